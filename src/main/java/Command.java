/*
 * The base of the commands that the client sends to the server over the connection that Connect
 * opens. A command is one line, words split by single spaces; a word that holds spaces goes
 * through spaceToEsc. The server answers with any number of "hint <text>" and "info <text>" lines,
 * handed to processHint and processInfo, then one result line, "ok <text>" or "error <text>",
 * whose text becomes lastResult. Every line sent and received goes into the Log. exec runs the
 * command and throws CommandError when it failed or was cancelled.
 */
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Stack;

import javax.swing.JDialog;

public class Command {

    Object[] cancelButton = { i18n("cancel") };
    Object[] okButton = { i18n("OK") };
    String lastResult;
    String infoStr = "";
    int status = 0;
    boolean cancel = false;
    private boolean resultOK = false;
    private JDialog waitDialog;
    private static Stack<LinkedList<String>> reading = new Stack<LinkedList<String>>();


    void cancelCommand() {
    }

    void exec() throws CommandError {
	run();
	waitDialog = null;
	if (status != 0)
	    throw new CommandError(lastResult);
    }

    /**
     * An IOException, also the one for a missing connection, makes the result a failure whose
     * text is the exception's message.
     */
    void execCommand(String command) {
	try {
	    writeCommand(command);
	    readResult();
	} catch (IOException e) {
	    resultOK = false;
	    lastResult = e.getMessage();
	}
    }

    /**
     * Closes the waiting dialog; closing it this way cancels nothing.
     */
    void hideDialog() {
	JDialog d = waitDialog;
	waitDialog = null;
	CDcreator.later(d, false);
    }

    static String i18n(String id) {
	return CDcreator.i18n(id);
    }

    boolean lastResultOK() {
	return resultOK;
    }

    /**
     * The number that follows key in arg, or null when key does not occur or no number follows.
     */
    static Integer parse(String arg, String key) {
	int i = arg.indexOf(key);
	if (i < 0) return null;
	try {
	    return Integer.valueOf(arg.substring(i + key.length()).trim().split(" ")[0]);
	} catch (NumberFormatException e) {
	    return null;
	}
    }

    /**
     * Received lines are logged by readResult already.
     */
    void processHint(String arg) {
    }

    void processInfo(String arg) {
	infoStr += arg + "\n";
    }

    /**
     * A command sent while another reads its answer, as when LoadProject's replay lists a server
     * folder, is answered after that one: the rest of that answer is first read into its queue.
     */
    void readResult() throws IOException {
	if (!reading.isEmpty())
	    while (reading.peek().isEmpty() || !isResult(reading.peek().getLast()))
		reading.peek().add(readLine());
	LinkedList<String> queue = new LinkedList<String>();
	reading.push(queue);
	try {
	    while (true) {
		String line = queue.isEmpty() ? readLine() : queue.removeFirst();
		if (line.startsWith("hint "))
		    processHint(line.substring(5));
		else if (line.startsWith("info "))
		    processInfo(line.substring(5));
		else {
		    resultOK = line.startsWith("ok");
		    int i = line.indexOf(' ');
		    lastResult = i < 0 ? "" : line.substring(i + 1);
		    return;
		}
	    }
	} finally {
	    reading.pop();
	}
    }

    private static boolean isResult(String line) {
	return !line.startsWith("hint ") && !line.startsWith("info ");
    }

    private static String readLine() throws IOException {
	String line = CDcreator.inStream.readLine();
	if (line == null)
	    throw new IOException(i18n("noConnection"));
	Log.put("< " + line);
	return line;
    }

    static String removeEscChars(String s) {
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (c == '\\' && i + 1 < s.length()) {
		c = s.charAt(++i);
		if (c == 's') c = ' ';
	    }
	    buf.append(c);
	}
	return buf.toString();
    }

    /**
     * The last step of every command: a command that was cancelled or whose result was no ok
     * failed, unless a subclass has set a status already.
     */
    public void run() {
	if (status == 0 && (cancel || !resultOK))
	    status = 1;
    }

    /**
     * Shows d without waiting while the command goes on; when the user closes it, or presses an
     * option that closes it, before hideDialog, the command is cancelled.
     */
    void showDialog(final JDialog d) {
	waitDialog = d;
	d.setModal(false);
	d.addComponentListener(new ComponentAdapter() {
	    public void componentHidden(ComponentEvent e) {
		if (waitDialog == d) {
		    cancel = true;
		    cancelCommand();
		}
	    }
	});
	CDcreator.later(d, true);
    }

    /**
     * Shows the modal dialog d and returns when the user has closed it.
     */
    void showInfoWin(final JDialog d) {
	CDcreator.onEDT(new Runnable() {
	    public void run() {
		d.setVisible(true);
	    }
	});
    }

    static String spaceToEsc(String s) {
	return s.replace("\\", "\\\\").replace(" ", "\\s");
    }

    /**
     * Long commands, such as the pieces of an upload, are logged shortened.
     */
    void writeCommand(String command) throws IOException {
	Log.put("> " + (command.length() > 200 ? command.substring(0, 200) + "..." : command));
	if (CDcreator.outStream == null)
	    throw new IOException(i18n("noConnection"));
	CDcreator.outStream.write((command + "\n").getBytes(StandardCharsets.UTF_8));
	CDcreator.outStream.flush();
    }

}
