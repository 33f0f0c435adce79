/*
 * Test helper: starts the server stand-in and the program, finds the program's windows and works
 * them as a user would.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

class Gui {

    /** Starts the stand-in with its shipped settings but a shorter queue; returns its port. */
    static int startServer(final File data) throws Exception {
	Properties settings = new Properties();
	try (FileReader r = new FileReader("stubs/server.properties")) {
	    settings.load(r);
	}
	settings.setProperty("queueMillis", "300");
	final File file = new File(data.getParentFile(), data.getName() + ".properties");
	try (FileWriter w = new FileWriter(file)) {
	    settings.store(w, null);
	}
	final int port;
	try (ServerSocket s = new ServerSocket(0)) {
	    port = s.getLocalPort();
	}
	start(new Runnable() {
	    public void run() {
		try {
		    CDServer.main(new String[] { "" + port, data.getPath(), file.getPath() });
		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
	    }
	});
	for (int i = 0; i < 100; i++)
	    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
		return port;
	    } catch (Exception e) {
		Thread.sleep(50);
	    }
	throw new AssertionError("the server did not start");
    }

    static Thread start(Runnable r) {
	Thread t = new Thread(r);
	t.setDaemon(true);
	t.start();
	return t;
    }

    /** Starts the program with these arguments, as its command line does. */
    static Thread startClient(final String... args) {
	return start(new Runnable() {
	    public void run() {
		CDcreator.main(args);
	    }
	});
    }

    static Window window(String title) throws InterruptedException {
	for (int i = 0; i < 400; i++) {
	    for (Window w : Window.getWindows())
		if (w.isShowing() && title.equals(w instanceof java.awt.Dialog ?
			((java.awt.Dialog)w).getTitle() : ((Frame)w).getTitle()))
		    return w;
	    Thread.sleep(50);
	}
	throw new AssertionError("no window " + title);
    }

    static void gone(Window w) throws InterruptedException {
	for (int i = 0; i < 400 && w.isShowing(); i++)
	    Thread.sleep(50);
	if (w.isShowing()) throw new AssertionError("still open: " + w);
    }

    static <T> ArrayList<T> all(Container c, Class<T> type, ArrayList<T> found) {
	for (Component child : c.getComponents()) {
	    if (type.isInstance(child)) found.add(type.cast(child));
	    if (child instanceof Container) all((Container)child, type, found);
	}
	return found;
    }

    static <T> T find(Container c, Class<T> type, int index) {
	return all(c, type, new ArrayList<T>()).get(index);
    }

    static JTextField field(Container c, int index) {
	return find(c, JTextField.class, index);
    }

    static String message(Window w) {
	return find(w, JOptionPane.class, 0).getMessage().toString();
    }

    static void press(Container c, String text) {
	for (final AbstractButton b : all(c, AbstractButton.class, new ArrayList<AbstractButton>()))
	    if (text.equals(b.getText())) {
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			b.doClick();
		    }
		});
		return;
	    }
	throw new AssertionError("no button " + text);
    }

    /** Chooses the menu item whose text has this key, then waits until it ran or opened a window. */
    static void menu(final String key) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		CDcreator.mainWin.actionPerformed(new ActionEvent(CDcreator.mainWin, 0, key));
	    }
	});
	CDcreator.onEDT(new Runnable() {
	    public void run() {
	    }
	});
    }

    /** The component's text, read under its document's lock while the program may still write it. */
    static String text(JTextComponent c) throws Exception {
	AbstractDocument doc = (AbstractDocument)c.getDocument();
	doc.readLock();
	try {
	    return doc.getText(0, doc.getLength());
	} finally {
	    doc.readUnlock();
	}
    }

    /** The child of parent with this name. */
    static TreeNode child(TreeNode parent, String name) {
	for (int i = 0; i < parent.getChildCount(); i++)
	    if (parent.getChildAt(i).toString().equals(name)) return parent.getChildAt(i);
	throw new AssertionError("no " + name + " in " + parent);
    }

    static String children(TreeNode parent) {
	String s = "";
	for (int i = 0; i < parent.getChildCount(); i++)
	    s += (i > 0 ? " " : "") + parent.getChildAt(i) + (parent.getChildAt(i).isLeaf() ? "" : "/");
	return s;
    }

    /** Answers the input dialog that the program shows. */
    static void answer(String text) throws InterruptedException {
	Window w = window("Input");
	field(w, 0).setText(text);
	press(w, "OK");
	gone(w);
    }

    /** Checks the error box's message and closes it. */
    static void error(String message) throws InterruptedException {
	Window w = window(CDcreator.i18n("error"));
	if (!message(w).contains(message)) throw new AssertionError(message(w));
	press(w, "OK");
	gone(w);
    }
}
