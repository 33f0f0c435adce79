/*
 * The program's start and the state that the other classes share. main takes the server's host
 * and port and an optional session ID, resets Options and Mode, and opens the main window: its
 * menu bar, the local and server file trees on the left and the CD layout, Project.CDRoot, on the
 * right. Then, off the Swing event thread, it connects, shows the login dialog and makes a new
 * session, or opens the given one and loads its project. The commands keep the connection in
 * socket, inStream and outStream, and Connect sets the server's feature flags and limits.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CDcreator extends JFrame implements ActionListener {

    static CDcreator mainWin;
    static Socket socket;
    static BufferedReader inStream;
    static DataOutputStream outStream;
    static boolean anonymousUse, audioCDSupport, cdrdao, copySupport, DVDplusRWSupport,
	mp3Support, verifySupport;
    static int maxCopies = 1;
    static int maxSpeed = 8;
    static String osName = System.getProperty("os.name");
    static String osVersion = System.getProperty("os.version");
    static String vmName = System.getProperty("java.vm.name");
    static String vmVersion = System.getProperty("java.vm.version");
    private static ResourceBundle bundle = ResourceBundle.getBundle("CDcreator");

    JTree fileTree = new JTree(), cdTree = new JTree();


    CDcreator() {
	super(i18n("titleMain"));
	setDefaultCloseOperation(EXIT_ON_CLOSE);
	JMenuBar menuBar = new JMenuBar();
	JMenu menu = new JMenu(i18n("menuFile"));
	String[] items = { "menuLoadProject", "menuBurn", "menuOptions", "menuLog", "menuHelp",
	    "menuQuit", "menuAdd", "menuMkdir", "menuRename", "menuRemove" };
	for (int i = 0; i < items.length; i++) {
	    if (i == 6) {
		menuBar.add(menu);
		menu = new JMenu(i18n("menuCD"));
	    }
	    JMenuItem item = new JMenuItem(i18n(items[i]));
	    item.setActionCommand(items[i]);
	    item.addActionListener(this);
	    menu.add(item);
	}
	menuBar.add(menu);
	setJMenuBar(menuBar);
	fileTree.setRootVisible(false);
	fileTree.setShowsRootHandles(true);
	showTrees();
	getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
	    new JScrollPane(fileTree), new JScrollPane(cdTree)), BorderLayout.CENTER);
	setSize(700, 500);
    }

    public void actionPerformed(ActionEvent evt) {
	final String c = evt.getActionCommand();
	if (c.equals("menuLoadProject") || c.equals("menuBurn"))
	    new Thread() {
		public void run() {
		    if (c.equals("menuBurn")) try {
			new Burn().exec();
		    } catch (CommandError e) {}
		    else loadProject();
		}
	    }.start();
	else if (c.equals("menuOptions")) {
	    OptionsDialog dialog = new OptionsDialog();
	    dialog.pack();
	    center(dialog);
	    dialog.setVisible(true);
	}
	else if (c.equals("menuLog"))
	    new LogWin().setVisible(true);
	else if (c.equals("menuHelp"))
	    new HelpWin(CDcreator.class.getResource("help.html")).setVisible(true);
	else if (c.equals("menuQuit"))
	    System.exit(0);
	else editCD(c);
    }

    void center(Component c) {
	Rectangle r = getBounds();
	c.setLocation(r.x + (r.width - c.getWidth()) / 2, r.y + (r.height - c.getHeight()) / 2);
    }

    /**
     * Changes the CD tree as the menu item c says and logs the change in Project. Add and New
     * folder put into the selected CD folder, the folder of the selected file, or the root.
     */
    void editCD(String c) {
	TreePath p = cdTree.getSelectionPath();
	TreePath folder = p == null ? new TreePath(Project.CDRoot) :
	    ((TreeNode)p.getLastPathComponent()).isLeaf() ? p.getParentPath() : p;
	CDNode parent = (CDNode)folder.getLastPathComponent();
	if (c.equals("menuAdd")) {
	    TreePath f = fileTree.getSelectionPath();
	    if (f == null || ((DirTreeNode)f.getLastPathComponent()).getFile() == null) return;
	    CDNode node = new CDNode(((DirTreeNode)f.getLastPathComponent()).getFile());
	    parent.insert(node);
	    Project.add(node, folder);
	}
	else if (c.equals("menuMkdir")) {
	    String name = JOptionPane.showInputDialog(this, i18n("folderName"));
	    if (name == null || name.length() == 0 || parent.getIndex(name) >= 0) return;
	    CDNode node = new CDNode(name);
	    parent.insert(node);
	    Project.mkdir(folder.pathByAddingChild(node));
	}
	else {
	    if (p == null || p.getPathCount() < 2) return;
	    CDNode node = (CDNode)p.getLastPathComponent();
	    folder = p.getParentPath();
	    parent = (CDNode)node.getParent();
	    if (c.equals("menuRemove")) {
		Project.remove(p);
		node.removeFromParent();
	    } else {
		String name = JOptionPane.showInputDialog(this, i18n("newName"), node.toString());
		if (name == null || name.length() == 0 || parent.getIndex(name) >= 0) return;
		Project.rename(p, name);
		node.removeFromParent();
		node.setUserObject(name);
		parent.insert(node);
	    }
	}
	((DefaultTreeModel)cdTree.getModel()).nodeStructureChanged(parent);
	cdTree.expandPath(folder);
    }

    static String i18n(String id) {
	return bundle.getString(id);
    }

    /**
     * Shows or hides c on the Swing event thread, without waiting.
     */
    static void later(final Component c, final boolean visible) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		c.setVisible(visible);
	    }
	});
    }

    /**
     * Loads the current session's project into a fresh CD layout and shows it.
     */
    static void loadProject() {
	Project.setCDRoot(new CDNode(i18n("cdRoot")));
	try {
	    new LoadProject().exec();
	} catch (CommandError e) {
	    JOptionPane.showMessageDialog(mainWin, e.getMessage(), i18n("error"),
		JOptionPane.ERROR_MESSAGE);
	}
	onEDT(new Runnable() {
	    public void run() {
		mainWin.showTrees();
	    }
	});
    }

    public static void main(String[] args) {
	Options.reset();
	Mode.reset();
	Project.setCDRoot(new CDNode(i18n("cdRoot")));
	onEDT(new Runnable() {
	    public void run() {
		mainWin = new CDcreator();
		mainWin.setVisible(true);
	    }
	});
	try {
	    new Connect(args[0], Integer.parseInt(args[1])).exec();
	    final LoginDialog[] login = new LoginDialog[1];
	    onEDT(new Runnable() {
		public void run() {
		    login[0] = new LoginDialog();
		    mainWin.center(login[0]);
		    login[0].setVisible(true);
		}
	    });
	    if (login[0].wasCanceled()) return;
	    if (args.length < 3) {
		NewSession session = new NewSession();
		session.exec();
		State.sessionID = session.lastResult;
	    } else {
		State.sessionID = args[2];
		new OpenSession().exec();
		loadProject();
	    }
	} catch (CommandError e) {}
    }

    /**
     * Runs r on the Swing event thread and waits for it.
     */
    static void onEDT(Runnable r) {
	if (SwingUtilities.isEventDispatchThread())
	    r.run();
	else try {
	    SwingUtilities.invokeAndWait(r);
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }

    /**
     * Shows the local folders, the user's home and the server's files, in audio mode filtered
     * as DirTreeNode does, beside the CD layout.
     */
    void showTrees() {
	DirTreeNode files = new DirTreeNode("files");
	File[] roots = File.listRoots();
	for (int i = 0; i < roots.length; i++)
	    files.insert(new DirTreeNode(new SecFile(roots[i].getPath())));
	files.insert(new DirTreeNode(new SecFile(System.getProperty("user.home"))));
	DirTreeNode server = new DirTreeNode(new ServerFile("/"));
	server.setUserObject(i18n("serverFiles"));
	files.insert(server);
	fileTree.setModel(new DefaultTreeModel(files));
	cdTree.setModel(new DefaultTreeModel(Project.CDRoot));
    }
}
