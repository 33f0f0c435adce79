/*
 * Runs the session-creating server command while a QueueDialog shows queue progress, and reports
 * an unsuccessful result in an error box. run() uses the newSession command unless the object is
 * an OpenSession, then hands over to the inherited run. processHint passes rank hints to
 * queueDialog, so that dialog must already exist.
 */
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

import javax.swing.JOptionPane;


public class NewSession extends Command {
    
    protected QueueDialog queueDialog;

    void cancelCommand() {
	try {
	    writeCommand("noop");
	} catch (IOException ioe) {
	    System.out.println("cancelCommand: IOException");
	}
    }
	    
    /**
     * Skips the first token and uses the second only if it is a number: for "rank 3" the dialog
     * rank becomes 3, while "rank x" changes nothing.
     */
    protected void parseRankHint(String line)
	throws IOException {

	StreamTokenizer st = new StreamTokenizer(new StringReader(line));
	st.nextToken();
	if (st.nextToken() != StreamTokenizer.TT_NUMBER)
	    return;
	queueDialog.setRank((int)st.nval);
	
    }

    void processHint(String line) {
	
	try {
	    if (line.startsWith("rank"))
		parseRankHint(line);
	} catch (IOException ioe) {}
	    
    }

    public void run() {
	
	if (! (this instanceof OpenSession))
	    run("newSession", "titleCreateSession", "createSession");
	super.run();

    }

    protected void run(String command, String title, String status) {

	queueDialog = new QueueDialog(CDcreator.mainWin,
	    i18n(title), i18n(status));
	showDialog(queueDialog);

	// Unless the session ID is "none", it is appended with its spaces escaped.
	if (State.sessionID != "none")
	    command += " " + spaceToEsc(State.sessionID);
	execCommand(command);

	try {
	    if (cancel)
	    readResult();
	} catch (IOException ioe) {
	    System.out.println(command + ": IOException");
	}
	
	hideDialog();
	
	if (!lastResultOK())
	    showDialog((new JOptionPane(lastResult,
		JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
		okButton)).createDialog(CDcreator.mainWin, i18n("error")));
	
    }
	
}
