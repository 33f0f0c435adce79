/*
 * The jobs of the client, each from the program's start against the server stand-in on loopback,
 * in the order a user goes through them: every test goes on from where the one before left.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tests run in name order, a1 to a9 then b1 to b6, and each relies on the state the earlier ones
 * left, so a rename can reorder them and break the chain.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * data is the server's data folder, whose mail, session and disc files the tests read back;
     * local holds the files laid out from the local side.
     */
    static File data, local;
    static int port;
    /**
     * The thread running CDcreator.main; it ends once the session is made or opened, which a5 and
     * b4 wait for.
     */
    static Thread client;
    /**
     * Read from the account mail in a3 and typed into the login dialog in a4 and b4.
     */
    static String password;

    @BeforeClass
    public static void start() throws Exception {
	data = Files.createTempDirectory("server").toFile();
	local = Files.createTempDirectory("local").toFile();
	// 3 and 5 bytes; with readme.txt's 39 they give the 47 bytes b3 expects.
	Files.writeString(new File(local, "one.txt").toPath(), "one");
	Files.writeString(new File(local, "two.txt").toPath(), "two!!");
	try (RandomAccessFile big = new RandomAccessFile(new File(local, "big.bin"), "rw");
	     RandomAccessFile huge = new RandomAccessFile(new File(local, "huge.bin"), "rw")) {
	    // 64 MiB is 2048 pieces of 32768 bytes, so the upload is still running when b5 presses
	    // Cancel; 6 GiB is meant to exceed the size limit b6 checks.
	    big.setLength(64L << 20);
	    huge.setLength(6L << 30);
	}
	port = Gui.startServer(data);
	// No third argument, so main makes a new session after login.
	client = Gui.startClient("localhost", "" + port);
    }

    static String i18n(String id) {
	return CDcreator.i18n(id);
    }

    @Test
    public void a1_connectShowsInfoAndTakesHints() throws Exception {
	// By the time this window shows, Connect has set the limits and flags the assertions check.
	Window w = Gui.window(i18n("titleConnectedTo"));
	assertTrue(Gui.message(w).contains("Burning server stand-in"));
	assertEquals(16, CDcreator.maxSpeed);
	assertEquals(10, CDcreator.maxCopies);
	assertTrue(CDcreator.mp3Support);
	Gui.press(w, "OK");
    }

    @Test
    public void a2_loginRefusesEmptyFields() throws Exception {
	// Field 0 is the user name and field 1 the password; an empty one gives an error box and the
	// dialog stays open.
	Window login = Gui.window(i18n("LDTitle"));
	Gui.press(login, "OK");
	Gui.error(i18n("LDNoUserName"));
	Gui.field(login, 0).setText("anna");
	Gui.press(login, "OK");
	Gui.error(i18n("LDNoPassword"));
	assertTrue(login.isShowing());
    }

    @Test
    public void a3_newAccount() throws Exception {
	Window login = Gui.window(i18n("LDTitle"));
	Gui.press(login, i18n("LDNewAccount"));
	Window account = Gui.window(i18n("NADTitle"));
	Gui.press(account, "OK");
	Gui.error(i18n("NADNoUserName"));
	Gui.field(account, 0).setText("anna");
	Gui.field(account, 1).setText("anna@example.org");
	Gui.press(account, "OK");
	Window notice = Gui.window(i18n("NADWaitForEMailTitle"));
	assertEquals(i18n("NADWaitForEMail"), Gui.message(notice));
	Gui.press(notice, "OK");
	Gui.gone(account);
	// The server writes the new account's mail as a file named after the user in the data folder.
	String mail = Files.readString(new File(data, "mail/anna.txt").toPath());
	assertTrue(mail.startsWith("To: anna@example.org\n"));
	// The password is the text after the 10 characters of "Password: ", trimmed; "Password: xyz\n"
	// gives "xyz".
	password = mail.substring(mail.indexOf("Password: ") + 10).trim();

	// A second account for the same user name must fail; Cancel then closes the account dialog and
	// leaves the login dialog.
	Gui.press(login, i18n("LDNewAccount"));
	account = Gui.window(i18n("NADTitle"));
	Gui.field(account, 0).setText("anna");
	Gui.field(account, 1).setText("other@example.org");
	Gui.press(account, "OK");
	Gui.error(i18n("NADFailed"));
	Gui.press(account, i18n("cancel"));
    }

    @Test
    public void a4_loginWithWrongThenRightPassword() throws Exception {
	Window login = Gui.window(i18n("LDTitle"));
	// The user name set in a2 is still in field 0, so only the password changes.
	Gui.field(login, 1).setText("wrong");
	Gui.press(login, "OK");
	Gui.error(i18n("LDFailed"));
	assertTrue(login.isShowing());
	Gui.field(login, 1).setText(password);
	Gui.press(login, "OK");
	// The dialog closing is the sign of success; Login.run then set State.userID.
	Gui.gone(login);
	assertEquals("anna", State.userID);
    }

    @Test
    public void a5_newSessionWaitsInTheQueue() throws Exception {
	QueueDialog queue = (QueueDialog)Gui.window(i18n("titleCreateSession"));
	ArrayList<String> ranks = new ArrayList<String>();
	// Polls the rank until main ends; the label starts with spaces and no digit, so only numbered
	// ranks are kept, each once.
	while (client.isAlive()) {
	    String rank = queue.rankLabel.getText();
	    if (rank.matches(".*\\d") && !ranks.contains(rank)) ranks.add(rank);
	    Thread.sleep(10);
	}
	String r = i18n("queueRank") + " ";
	// With queueMillis at 300 the request moves up one place per step, from 3 to 1.
	assertEquals("[" + r + "3, " + r + "2, " + r + "1]", ranks.toString());
	assertEquals("1", State.sessionID);
	assertTrue(new File(data, "sessions/1/owner").exists());

	// The test expects a rank hint without a number to leave the label as it was.
	NewSession session = new NewSession();
	session.queueDialog = queue;
	session.processHint("rank x");
	assertEquals(r + "1", queue.rankLabel.getText());
	session.processHint("rank 7");
	assertEquals(r + "7", queue.rankLabel.getText());
    }

    @Test
    public void a6_cancelWithdrawsTheSessionRequest() throws Exception {
	final CommandError[] error = new CommandError[1];
	// exec blocks until the queue is done or cancelled, so it runs on its own thread while the
	// test presses Cancel.
	Thread t = Gui.start(new Runnable() {
	    public void run() {
		try {
		    new NewSession().exec();
		} catch (CommandError e) {
		    error[0] = e;
		}
	    }
	});
	Gui.press(Gui.window(i18n("titleCreateSession")), i18n("cancel"));
	t.join(5000);
	assertNotNull(error[0]);
	// The cancelled request must leave no second session, and the connection must still answer a
	// List afterwards.
	assertFalse(new File(data, "sessions/2").exists());
	List list = new List();
	list.run("/");
	assertTrue(Arrays.asList(list.getStrings()).contains("Music dir"));
    }

    @Test
    public void a7_optionsDialog() throws Exception {
	Gui.menu("menuOptions");
	Window w = Gui.window(i18n("titleOptions"));
	JComboBox speed = Gui.find(w, JComboBox.class, 0);
	JSpinner copies = Gui.find(w, JSpinner.class, 0);
	// The speed list ends at the server's maximum from a1.
	assertEquals("16x", speed.getItemAt(speed.getItemCount() - 1));
	assertEquals("8x", speed.getSelectedItem());
	assertEquals(10, ((SpinnerNumberModel)copies.getModel()).getMaximum());
	speed.setSelectedItem("16x");
	copies.setValue(3);
	// Checks the simulate box and keeps each other box as it was.
	for (JCheckBox box : Gui.all(w, JCheckBox.class, new ArrayList<JCheckBox>()))
	    box.setSelected(box.getText().equals(i18n("optionSimulate")) || box.isSelected());
	Gui.press(w, i18n("continue"));
	Gui.gone(w);
	assertEquals(16, Options.speed);
	assertEquals(3, Options.copies);
	assertTrue(Options.simulate);

	Gui.menu("menuOptions");
	w = Gui.window(i18n("titleOptions"));
	speed = Gui.find(w, JComboBox.class, 0);
	assertEquals("16x", speed.getSelectedItem());
	assertEquals(3, Gui.find(w, JSpinner.class, 0).getValue());
	// A change followed by Cancel must not reach Options.
	speed.setSelectedItem("2x");
	Gui.press(w, i18n("cancel"));
	Gui.gone(w);
	assertEquals(16, Options.speed);
    }

    @Test
    public void a8_logWindow() throws Exception {
	Gui.menu("menuLog");
	Window w = Gui.window(i18n("titleLogWin"));
	String log = Gui.text(Gui.find(w, JTextArea.class, 0));
	// setProtocol goes out while connecting; "ok 1" is the new session's answer whose text became
	// the session ID.
	assertTrue(log, log.contains("> setProtocol 4\n"));
	assertTrue(log.contains("< ok 1\n"));
	Gui.press(w, i18n("close"));
    }

    @Test
    public void a9_helpWindow() throws Exception {
	Gui.menu("menuHelp");
	Window w = Gui.window(i18n("titleHelpWin"));
	JEditorPane page = Gui.find(w, JEditorPane.class, 0);
	// The page may still be loading, so its text is polled for up to five seconds.
	for (int i = 0; i < 100 && !Gui.text(page).contains("Load project"); i++)
	    Thread.sleep(50);
	assertTrue(Gui.text(page).contains("Load project"));
	w.dispose();
    }

    @Test
    public void b1_serverFiles() throws Exception {
	TreeNode server = Gui.child((TreeNode)CDcreator.mainWin.fileTree.getModel().getRoot(),
	    i18n("serverFiles"));
	// Gui.children marks folders with a trailing slash.
	assertEquals("Music/ Photos/ readme.txt", Gui.children(server));
    }

    /** Selects the file or folder in the file tree, when given, and the entry in the CD tree. */
    static void select(String[] file, String cd) {
	// A null file clears the file tree's selection; a CD path of "" selects the root, since empty
	// names are skipped.
	final TreePath f = file == null ? null : path(CDcreator.mainWin.fileTree, file);
	final TreePath c = path(CDcreator.mainWin.cdTree, cd.split("/"));
	CDcreator.onEDT(new Runnable() {
	    public void run() {
		CDcreator.mainWin.fileTree.setSelectionPath(f);
		CDcreator.mainWin.cdTree.setSelectionPath(c);
	    }
	});
    }

    /**
     * Walks down from the tree's root, matching each name against a child's text.
     */
    static TreePath path(javax.swing.JTree tree, String[] names) {
	TreeNode node = (TreeNode)tree.getModel().getRoot();
	TreePath p = new TreePath(node);
	for (String name : names)
	    if (name.length() > 0)
		p = p.pathByAddingChild(node = Gui.child(node, name));
	return p;
    }

    /** The names from the local root down to the test's local folder's entry. */
    static String[] local(String name) {
	// The local folder's path is split on slashes; with local at /tmp/x this gives "/:", "tmp",
	// "x", name.
	return ("/:" + (local + "/" + name).replace("/", "\n")).split("\n");
    }

    static String[] server(String name) {
	return new String[] { i18n("serverFiles"), name };
    }

    /**
     * One line per logged command; an empty second argument leaves a trailing space, as in the
     * mkdir and rm lines b2 expects.
     */
    static String commands() {
	String s = "";
	for (int i = 0; i < Project.getNumOfCommands(); i++)
	    s += Project.getCommandType(i) + " " + Project.getCommandArg1(i) + " " +
		Project.getCommandArg2(i) + "\n";
	return s;
    }

    @Test
    public void b2_layOutTheCD() throws Exception {
	// Makes New in the root, adds both local files to it and two server entries to the root, then
	// renames one file and removes one server file.
	select(null, "");
	Gui.menu("menuMkdir");
	Gui.answer("New");
	select(local("one.txt"), "/New");
	Gui.menu("menuAdd");
	select(local("two.txt"), "/New");
	Gui.menu("menuAdd");
	select(server("Music"), "");
	Gui.menu("menuAdd");
	select(server("readme.txt"), "");
	Gui.menu("menuAdd");
	select(null, "/New/two.txt");
	Gui.menu("menuRename");
	Gui.answer("2.txt");
	select(null, "/Music/Track List.txt");
	Gui.menu("menuRemove");
	assertEquals("Music/ New/ readme.txt", Gui.children(Project.CDRoot));
	assertEquals("2.txt one.txt", Gui.children(Project.getCDNode(Project.CDRoot, "/New")));
	// The test expects add's second argument to be the target folder with a trailing slash, the
	// root as "//", and server entries prefixed "server:".
	assertEquals("mkdir /New \n" +
	    "add " + local + "/one.txt /New/\n" +
	    "add " + local + "/two.txt /New/\n" +
	    "add server:/Music/ //\n" +
	    "add server:/readme.txt //\n" +
	    "mv /New/two.txt /New/2.txt\n" +
	    "rm /Music/Track List.txt \n", commands());
    }

    @Test
    public void b3_burn() throws Exception {
	Gui.menu("menuBurn");
	Window w = Gui.window(i18n("titleBurn"));
	// Only the two local files are uploaded; the three files count 3 + 5 + 39 = 47 bytes.
	assertTrue(Gui.message(w), Gui.message(w).contains("3 files, 47 bytes written"));
	Gui.press(w, "OK");
	assertEquals(3, Project.numOfFiles);
	assertEquals(47, Project.size);
	Path disc = new File(data, "sessions/1/disc").toPath();
	TreeMap<String, String> tree = new TreeMap<String, String>();
	// Maps each path under the disc folder to its content, "" for folders and for the disc root
	// itself; the TreeMap sorts the keys so the string is stable.
	for (Path p : (Iterable<Path>)Files.walk(disc)::iterator)
	    tree.put(disc.relativize(p).toString(), Files.isDirectory(p) ? "" : Files.readString(p));
	assertEquals("{=, Music=, New=, New/2.txt=two!!, New/one.txt=one, " +
	    "readme.txt=Files that the server stand-in serves.\n}", tree.toString());
	// The options sent before burn, from a7, are stored per session; an empty volume ID is stored
	// as an empty value.
	String options = Files.readString(new File(data, "sessions/1/options.properties").toPath());
	assertTrue(options.contains("speed=16\n"));
	assertTrue(options.contains("copies=3\n"));
	assertTrue(options.contains("simulate=true\n"));
	assertTrue(options.contains("volumeID=\n"));
    }

    @Test
    public void b4_reopenTheSessionAndLoadItsProject() throws Exception {
	// An unknown session ID brings an error box, which the test closes while OpenSession waits on
	// its own thread.
	State.sessionID = "99";
	final CommandError[] error = new CommandError[1];
	Thread t = Gui.start(new Runnable() {
	    public void run() {
		try {
		    new OpenSession().exec();
		} catch (CommandError e) {
		    error[0] = e;
		}
	    }
	});
	Gui.error("unknown session 99");
	t.join(5000);
	assertNotNull(error[0]);

	// Set to audio so the test can check that loading the project brings the mode back to data.
	Mode.type = Mode.audio;
	// A third argument makes main open session 1 and load its project after connect and login.
	client = Gui.startClient("localhost", "" + port, "1");
	Gui.press(Gui.window(i18n("titleConnectedTo")), "OK");
	Window login = Gui.window(i18n("LDTitle"));
	Gui.field(login, 1).setText(password);
	Gui.press(login, "OK");
	client.join(10000);
	assertEquals("1", State.sessionID);
	assertEquals(Mode.data, Mode.type);
	assertEquals("Music/ New/ readme.txt", Gui.children(Project.CDRoot));
	assertEquals("2.txt one.txt", Gui.children(Project.getCDNode(Project.CDRoot, "/New")));
	// The replayed rm leaves the server folder Music with no entries.
	assertEquals("", Gui.children(Project.getCDNode(Project.CDRoot, "/Music")));
    }

    @Test
    public void b5_cancelStopsTheUpload() throws Exception {
	select(local("big.bin"), "");
	Gui.menu("menuAdd");
	File disc = new File(data, "sessions/1/disc");
	// Deepest paths first, so each folder is empty when it is deleted.
	for (Path p : (Iterable<Path>)Files.walk(disc.toPath()).sorted(Comparator.reverseOrder())::iterator)
	    Files.delete(p);
	Gui.menu("menuBurn");
	// Cancel in the upload's progress dialog stops it before anything is sent for the burn, so no
	// disc folder appears.
	Gui.press(Gui.window("PutDialog"), i18n("cancel"));
	Window w = Gui.window(i18n("titleBurn"));
	assertEquals(i18n("uploadCanceled"), Gui.message(w));
	Gui.press(w, "OK");
	assertFalse(disc.exists());
    }

    @Test
    public void b6_tooBigIsRefused() throws Exception {
	// huge.bin joins the big.bin added in b5, and the layout is refused before any upload.
	select(local("huge.bin"), "");
	Gui.menu("menuAdd");
	Gui.menu("menuBurn");
	Window w = Gui.window(i18n("titleBurn"));
	assertEquals(i18n("tooBig"), Gui.message(w));
	Gui.press(w, "OK");
	assertFalse(new File(data, "sessions/1/uploads" + local + "/huge.bin").exists());
	assertFalse(new File(data, "sessions/1/disc").exists());
    }
}
