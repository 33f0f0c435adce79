/*
 * The rules that the jobs rest on, without a server: Connect's hint rules, LoadProject's splitting
 * of escaped names, Project's path rules, DirTreeNode's order and audio filter, and a log that
 * keeps every line while the event thread shows it.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class RulesTest {

    @After
    public void reset() {
	// The settings live in static fields, so each test puts them back to these values to keep
	// later tests from starting with earlier results.
	CDcreator.mp3Support = CDcreator.verifySupport = false;
	CDcreator.maxCopies = 1;
	CDcreator.maxSpeed = 8;
	Options.reset();
	Mode.reset();
    }

    @Test
    public void connectHintsFirstKeywordWins() {
	Connect c = new Connect("localhost", 0);
	// Resets again after constructing Connect so the hint checks start from mp3 and verify off and
	// maxCopies 1.
	reset();
	c.processHint("mp3 verify");
	assertTrue(CDcreator.mp3Support);
	assertFalse(CDcreator.verifySupport);
	// The test expects the non-numeric "many" to leave maxCopies at 1 while maxSpeed still becomes
	// 24.
	c.processHint("maxCopies many maxSpeed 24");
	assertEquals(1, CDcreator.maxCopies);
	assertEquals(24, CDcreator.maxSpeed);
	c.processHint("defaultSpeed 12");
	assertEquals(12, Options.speed);
    }

    @Test
    public void loadProjectSplitsEscapedNames() {
	Project.setCDRoot(new CDNode("CD"));
	LoadProject load = new LoadProject();
	// The path holds both a space and a backslash, so it checks that escaping and unescaping
	// survive both.
	String file = Command.spaceToEsc("/tmp/my files/a\\b.txt");
	load.processHint("mkdir /My\\sDisc");
	load.processHint("add " + file + " /My\\sDisc/");
	load.processHint("mv /My\\sDisc/a\\\\b.txt /My\\sDisc/new name.txt");
	load.processHint("type image");
	// Command 1 is the add (command 0 is the mkdir); its argument must come back unescaped.
	assertEquals("/tmp/my files/a\\b.txt", Project.getCommandArg1(1));
	assertEquals("new name.txt", Gui.children(Project.getCDNode(Project.CDRoot, "/My Disc")));
	assertEquals("/tmp/my files/a\\b.txt",
	    Project.getCDNode(Project.CDRoot, "/My Disc/new name.txt").getFile().getPath());
	assertTrue(Mode.burnImageFile());
	load.processHint("type audio");
	assertTrue(Mode.audioCD());
    }

    @Test
    public void projectPathRules() {
	Project.setCDRoot(new CDNode("CD"));
	// The lookup of a missing path returns null, yet the next line expects it to leave "a/" under
	// the root.
	assertNull(Project.getCDNode(Project.CDRoot, "/a/b"));
	assertEquals("a/", Gui.children(Project.CDRoot));
	Project.mkdir("/a/b");
	Project.mkdir("/c");
	// Renaming a missing node, renaming onto the existing "/a" and removing a missing node must
	// add no command, leaving only the two mkdirs.
	Project.rename("/missing", "/x");
	Project.rename("/c", "/a");
	Project.remove("/missing");
	assertEquals(2, Project.getNumOfCommands());
	// A trailing slash moves "c" into "/a" instead of renaming it.
	Project.rename("/c", "/a/");
	assertEquals("b/ c/", Gui.children(Project.getCDNode(Project.CDRoot, "/a")));
	Project.remove("/a/b");
	assertEquals("c/", Gui.children(Project.getCDNode(Project.CDRoot, "/a")));
	// Commands 0 to 3 are mkdir, mkdir, mv, rm.
	assertEquals("rm", Project.getCommandType(3));
    }

    @Test
    public void dirTreeOrderAndAudioFilter() throws Exception {
	File dir = Files.createTempDirectory("tree").toFile();
	for (String d : new String[] { "b", "X", "A", "y" })
	    new File(dir, d).mkdir();
	for (String f : new String[] { "d.txt", "Z.wav", "c.TXT", "a.mp3", "B.wav" })
	    new File(dir, f).createNewFile();
	// Folders come first, then files, each group sorted without regard to case.
	assertEquals("A/ b/ X/ y/ a.mp3 B.wav c.TXT d.txt Z.wav",
	    Gui.children(new DirTreeNode(new SecFile(dir.getPath()))));
	// In audio mode only .wav files are listed, plus .mp3 when mp3Support is on; folders always
	// stay.
	Mode.type = Mode.audio;
	CDcreator.mp3Support = false;
	assertEquals("A/ b/ X/ y/ B.wav Z.wav", Gui.children(new DirTreeNode(new SecFile(dir.getPath()))));
	CDcreator.mp3Support = true;
	assertEquals("A/ b/ X/ y/ a.mp3 B.wav Z.wav",
	    Gui.children(new DirTreeNode(new SecFile(dir.getPath()))));
    }

    @Test
    public void logKeepsEveryLine() throws Exception {
	final JTextArea text = (JTextArea)((JScrollPane)Log.getView()).getViewport().getView();
	CDcreator.onEDT(new Runnable() {
	    public void run() {
		Log.clear();
	    }
	});
	for (int i = 0; i < 5000; i++) {
	    Log.put("line " + i);
	    // The short sleeps let the event thread show lines while more are still being put.
	    if (i % 50 == 0) Thread.sleep(1);
	}
	String lines = Gui.text(text);
	// Waits at most 50 × 20 ms = 1 s for the last line to appear.
	for (int i = 0; i < 50 && !lines.endsWith("line 4999\n"); i++) {
	    Thread.sleep(20);
	    lines = Gui.text(text);
	}
	assertEquals(5000, lines.split("\n").length);
    }
}
