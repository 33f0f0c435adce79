/*
 * Burns the CD layout in the current session. A layout over the size limit is refused and nothing
 * is sent. Otherwise it uploads each local file that the layout's add commands name, for a folder
 * every file under it, in pieces while a PutDialog shows the progress; Cancel there stops the
 * burn. Then it sends the project's type, each logged command, the burn options and the burn
 * command, and shows the server's info lines or its error.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

import javax.swing.JOptionPane;

class Burn extends Command {

    private PutDialog putDialog;

    private void count(DirTreeNode node) {
	if (node.isLeaf()) {
	    Project.numOfFiles++;
	    Project.size += node.getFile().length();
	}
	else for (int i = 0; i < node.getChildCount(); i++)
	    count((DirTreeNode)node.getChildAt(i));
    }

    private boolean put(File f) throws IOException {
	File[] files = f.listFiles();
	if (files != null) {
	    for (int i = 0; i < files.length; i++)
		if (!put(files[i])) return false;
	    return true;
	}
	putDialog.setMessage(f.getPath());
	putDialog.setRange(0, (int)f.length());
	byte[] buf = new byte[32768];
	long offset = 0;
	int n;
	try (FileInputStream in = new FileInputStream(f)) {
	    do {
		if (putDialog.wasButtonPressed()) {
		    cancel = true;
		    return false;
		}
		n = Math.max(in.read(buf), 0);
		execCommand("put " + spaceToEsc(f.getPath()) + " " + offset + " " +
		    Base64.getEncoder().encodeToString(Arrays.copyOf(buf, n)));
		offset += n;
		putDialog.setProgress((int)offset);
	    } while (lastResultOK() && n > 0);
	}
	return lastResultOK();
    }

    public void run() {
	Project.size = 0;
	Project.numOfFiles = 0;
	count(Project.CDRoot);
	String message;
	if (Project.isTooBig())
	    message = i18n("tooBig");
	else if (!upload())
	    message = cancel ? i18n("uploadCanceled") : lastResult;
	else if (!send())
	    message = lastResult;
	else message = infoStr;
	showInfoWin(new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE,
	    JOptionPane.DEFAULT_OPTION, null, okButton)
	    .createDialog(CDcreator.mainWin, i18n("titleBurn")));
	super.run();
    }

    private boolean send() {
	boolean ok = send("type " + (Mode.audioCD() ? "audio" :
	    Mode.burnImageFile() ? "image" : "data"));
	for (int i = 0; i < Project.getNumOfCommands(); i++)
	    ok = ok && send(Project.getCommandType(i) + " " +
		spaceToEsc(Project.getCommandArg1(i)) + " " + spaceToEsc(Project.getCommandArg2(i)));
	String[] options = { "medium " + Options.getMediumName(), "speed " + Options.speed,
	    "copies " + Options.copies, "simulate " + Options.simulate, "DAO " + Options.DAO,
	    "verify " + Options.verify, "offline " + Options.offline,
	    "blankTOC " + Options.blankTOC, "closeCD " + Options.closeCD,
	    "format " + Options.format };
	for (int i = 0; i < options.length; i++)
	    ok = ok && send("option " + options[i]);
	if (Mode.makeISOImage())
	    ok = ok && send("option joliet " + Options.joliet) &&
		send("option rockRidge " + Options.rockRidge) &&
		send("option HFS " + Options.HFS) &&
		send("option volumeID " + spaceToEsc(Options.volumeID));
	return ok && send("burn");
    }

    private boolean send(String command) {
	execCommand(command);
	return lastResultOK();
    }

    private boolean upload() {
	putDialog = new PutDialog();
	CDcreator.later(putDialog, true);
	boolean ok = true;
	try {
	    for (int i = 0; ok && i < Project.getNumOfCommands(); i++)
		if (Project.getCommandType(i).equals("add") &&
		    !Project.getCommandArg1(i).startsWith("server:"))
		    ok = put(new File(Project.getCommandArg1(i)));
	} catch (IOException e) {
	    lastResult = e.toString();
	    status = 1;
	    ok = false;
	}
	CDcreator.later(putDialog, false);
	return ok;
    }
}
