/*
 * Opens the client's connection to the server and stores the streams that other commands use
 * through CDcreator. run shows a cancellable waiting dialog, opens a socket to serverName:portNo,
 * wraps its input and output in CDcreator.inStream and CDcreator.outStream, sends a greeting line
 * and reads the reply. When the reply is OK it sends the client, protocol, system, VM and user
 * commands and shows the gathered info. Otherwise it shows a warning and leaves CDcreator.socket
 * null. Hint lines that arrive meanwhile set CDcreator feature flags, limits and the default
 * speed.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import netscape.security.PrivilegeManager;

    public class Connect extends Command {
    private String serverName;
    private int portNo;
    JOptionPane pane;


    public Connect(String srvName, int portNumber) {
	serverName = srvName;
	portNo = portNumber;
    }

    /**
     * Each hint sets at most one setting: the branches are tested in order and the first whose
     * keyword occurs anywhere in arg wins, so a hint containing both "mp3" and "verify" only sets
     * mp3Support; for the numeric keys a null result from parse falls through to the next branch.
     */
    void processHint(String arg) {
	super.processHint(arg);
	Integer val;
	if (arg.indexOf("anonymousUse") >= 0) CDcreator.anonymousUse = true;
	else if (arg.indexOf("audioCDSupport") >= 0) CDcreator.audioCDSupport = true;
	else if (arg.indexOf("cdrdao") >= 0) CDcreator.cdrdao = true;
	else if (arg.indexOf("copy") >= 0) CDcreator.copySupport = true;
	else if ((val = parse(arg, "defaultSpeed")) != null)
	    Options.speed = val;
	else if (arg.indexOf("DVDplusRWSupport") >= 0)
	    CDcreator.DVDplusRWSupport = true;
	else if ((val = parse(arg, "maxCopies")) != null)
	    CDcreator.maxCopies = val;
	else if ((val = parse(arg, "maxSpeed")) != null)
	    CDcreator.maxSpeed = val;
	else if (arg.indexOf("mp3") >= 0) CDcreator.mp3Support = true;
	else if (arg.indexOf("verify") >= 0) CDcreator.verifySupport = true;
    }

    /**
     * pane is null until run creates it, so info lines that arrive before then update no dialog.
     */
    void processInfo(String arg) {
	super.processInfo(arg);
	if (pane != null)
	    pane.setMessage(infoStr);
    }

    public void run() {
	pane = new JOptionPane(i18n("tryToConnect"),
			       JOptionPane.INFORMATION_MESSAGE,
			       JOptionPane.DEFAULT_OPTION,
			       null,
			       cancelButton);

	showDialog(pane.createDialog(CDcreator.mainWin,
				     i18n("titleTryToConnect")));

	Socket sk = null;
	try {
	    // A first failure is retried once after asking the privilege manager for UniversalConnect;
	    // if the retry also throws, the outer catch treats it as no connection.
	    try {
		sk = new Socket(serverName, portNo);
	    }
	    catch(Exception e) {
		// request the UniversalConnect privilege and retry
		PrivilegeManager.enablePrivilege("UniversalConnect");
		sk = new Socket(serverName, portNo);
	    }
	    CDcreator.inStream = new BufferedReader
		(new InputStreamReader(sk.getInputStream()));
	    CDcreator.outStream = new DataOutputStream(sk.getOutputStream());
	    // The greeting is written before readResult, and an exception from either lands in the
	    // catch below, which closes and discards the socket.
	    CDcreator.outStream.writeBytes("CDWP\n");
	    readResult();
	}
	catch(Exception e) {
	    try {
		if (sk != null) sk.close();
	    }
	    catch(Exception e2) {}
	    sk = null;
	}
	// CDcreator.socket is assigned on every path, and it is null when any step above threw.
	CDcreator.socket = sk;

	hideDialog();

	JDialog dialog;
	if (sk == null) {
	    // status is set to 2 only on this no-connection path.
	    status = 2;
	    Version.showDebugInfo("no Connection");
	    pane = new JOptionPane
		(i18n("noConnection"),
		 JOptionPane.WARNING_MESSAGE,
		 JOptionPane.DEFAULT_OPTION,
		 null,
		 okButton);
	    dialog = pane.createDialog(CDcreator.mainWin, i18n("error"));
	}
	else if (!lastResultOK()) {
	    // A socket that opened but whose reply was not OK is closed and withdrawn from CDcreator,
	    // and the reply text itself becomes the warning message.
	    try {
		sk.close();
	    }
	    catch(Exception e) {}
	    CDcreator.socket = null;
	    pane = new JOptionPane
		(lastResult,
		 JOptionPane.WARNING_MESSAGE,
		 JOptionPane.DEFAULT_OPTION,
		 null,
		 okButton);
	    dialog = pane.createDialog(CDcreator.mainWin, i18n("error"));
	}
	else {
	    // The success pane is created only after these commands run, so it shows infoStr as they
	    // left it.
	    execCommand("client webCDcreator 2.4.2");
	    execCommand("setProtocol 4");
	    execCommand("system " + CDcreator.osName + " " +
			CDcreator.osVersion);
	    execCommand("vm " + CDcreator.vmName + " " +
			CDcreator.vmVersion);
	    execCommand("user noID " + State.userID);
	    pane = new JOptionPane
		(infoStr,
		 JOptionPane.INFORMATION_MESSAGE,
		 JOptionPane.DEFAULT_OPTION,
		 null,
		 okButton);
	    dialog = pane.createDialog(CDcreator.mainWin,
				     i18n("titleConnectedTo"));
	}
	// Each of the three branches assigns dialog, and showInfoWin displays it before the base run
	// continues.
	showInfoWin(dialog);
	super.run();
    }
}
