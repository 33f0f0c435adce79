/*
 * Keeps the disc layout as a tree of CDNode objects under CDRoot and logs each add, mkdir, rm and
 * mv as a command triple that callers read back by index. The TreePath overloads only log, so the
 * tree must already hold the change. The String overloads first apply the change to CDRoot and
 * then log it. setCDRoot swaps the tree and clears the log.
 */
import java.io.File;

import javax.swing.tree.TreePath;

class Project {
    
    public static CDNode CDRoot;
    
    static class Command {

	public String type;
	public String arg1;
	public String arg2;
	
	public Command(String t, String a1, String a2) {
	    
	    super();
	    type = t;
	    arg1 = a1;
	    arg2 = a2;

	}

    }

    /**
     * Starts with room for 5 commands; append grows the array by 100 when it is full, so the sixth
     * command lands in a new array of 105.
     */
    private static Command[] commands = new Command[5];
    private static int numOfCommands = 0;
    public static int numOfFiles = 0;
    public static long size = 0;

	public static void add(CDNode cdNode, TreePath p) {
		File f;
		String pre;
		
		f = cdNode.getFile();
		pre = "";
		if (f instanceof ServerFile)
		    pre = "server:";
		append("add", pre + f, toString(p) + "/");
	}

	public static void add(String source, String dest) {
		File2 f;
		CDNode cdNode;
		
		if (source.startsWith("server:"))
		    f = new ServerFile(source.substring(7));
		else
		    f = new SecFile(source);
		cdNode = new CDNode(f);
		CDNode d = getCDNode(CDRoot, dest);
		d.insert(cdNode);
		append("add", source, dest);
	}

	private static void append(String type, String arg1, String arg2) {
	    
	  Version.debug("Project::append()", type + " " + arg1 + " " + arg2);
	  if (numOfCommands == commands.length) {
		Command c[] = commands;
		
		commands = new Command[numOfCommands + 100];
		for (int i = 0; i < numOfCommands; i++)
		    commands[i] = c[i];
		}	
		commands[numOfCommands] = new Command(type, arg1, arg2);
		++numOfCommands;
		
	}

	public static String getCommandArg1(int i) {
		return commands[i].arg1;
	}

	public static String getCommandArg2(int i) {
		return commands[i].arg2;
	}

	public static String getCommandType(int i) {
		return commands[i].type;
	}

	/**
	 * Walks slash-separated names from cdNode, creating a missing directory for each component
	 * followed by a slash but only looking up the last one. For "/a/b" it finds or creates a, then
	 * returns child b or null. For "a/" it returns a, creating it if needed.
	 */
	protected static CDNode getCDNode(CDNode cdNode, String s) {
		int i, j;
		String n, r;
		CDNode cdNode1;
		
		/* skip leading slashes */
		for (i = 0; i < s.length() && s.charAt(i) == '/'; ++i) {
		    }
		
		r = s.substring(i);
		if (r.length() == 0)
		    return cdNode;
		j = r.indexOf("/");
		if (j < 0) {    /* no slash inside */
		    i = cdNode.getIndex(r);
		    if (i < 0)
				return null;
		    else return (CDNode)cdNode.getChildAt(i);
		}
		n = r.substring(0, j);
		// The remainder keeps its leading slash, which the recursive call skips.
		r = r.substring(r.indexOf("/"));
		i = cdNode.getIndex(n);
		if (i < 0) {
		    cdNode1 = new CDNode(n);
		    cdNode.insert(cdNode1);
		    return getCDNode(cdNode1, r);
		} 
		else  return getCDNode((CDNode)cdNode.getChildAt(i), r);
	}

	public static int getNumOfCommands() {
		return numOfCommands;
	}

	public static boolean isTooBig() {
		// Five GiB, 5368709120 bytes, computed in long arithmetic so the product does not overflow
		// int.
		return size > (1024L * 1024 * 1024 * 5);
	}

	public static void mkdir(TreePath p) {
		
	    append("mkdir", toString(p), "");
	}

	public static void mkdir(String s) {
		// The added slash makes getCDNode create every component, including the last.
		getCDNode(CDRoot, s + "/");
		append("mkdir", s, "");
	}

    public static void remove(TreePath p) {
	append("rm", toString(p), "");
    }

    public static void remove(String path) {

	DirTreeNode n = getCDNode(CDRoot, path);
	if (n == null) return; // did not succeed
	n.removeFromParent();
	append("rm", path, "");

    }

	public static void rename(TreePath p, String n) {
		
	    append("mv", toString(p), toString(p.getParentPath()) + "/" + n);
	}

	public static void rename(String oldPath, String newPath) {
		
		int i;
		DirTreeNode newParent, target = getCDNode(CDRoot, oldPath);
		
		if (target == null) return;	//did not succeed
		
		i = newPath.lastIndexOf('/');
		if (i < 0) return; // stop at this point
		
		String newParentName = newPath.substring(0, i);
		String newName = newPath.substring(i + 1);
		newParent = getCDNode(CDRoot, newParentName);
		if (newParent == null) return;
		// An empty new name, as in "/dir/", moves the node under newParent and keeps its name;
		// otherwise an existing sibling with that name stops the rename.
		if (newName.length() == 0) {
		    target.removeFromParent();
		    newParent.insert(target);
		} else {
		    if (newParent.getIndex(newName) >= 0) return;
		    target.removeFromParent();
		    target.setUserObject(newName);
		    newParent.insert(target);
		}
		append("mv", oldPath, newPath);
	}

	public static void setCDRoot(CDNode cdNode) {
		
		CDRoot = cdNode;
		numOfCommands = 0;
	}

	private static String toString(TreePath p) {
		
		String s = "", t;
		CDNode cdn;
		
		// Starts at 1 to skip the root; a path holding only the root yields "/".
		for (int i = 1; i < p.getPathCount(); ++i) {
		    cdn = (CDNode)p.getPathComponent(i);
		    t = cdn.toString();
		    s += "/" + t;
		}
		if (s.length() == 0)
		    return "/";
		else return s;
		
	}

}
