/*
 * A Swing tree node that mirrors a directory lazily. A node built from a File reads its entries
 * only when its children are first asked for, while a node built from a name is an empty root that
 * counts as already expanded. Children live in a TreeNodesList, a growable array sorted by
 * heapsort with compare, which puts directories before files and orders names case-insensitively.
 * The public insert and remove methods set or clear the child's parent and drop the File, so an
 * expand after resetExpanded keeps the edited list instead of rereading the disk.
 */
import java.io.File;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class DirTreeNode
    implements MutableTreeNode {

    /**
     * A growable array of child nodes; numOfNodes is the count, and slots past it are unused.
     */
    protected static class TreeNodesList {

	public TreeNodesList(int length) {
	    nodes = new TreeNode[length];
	    numOfNodes = 0;
	}


	public void append(TreeNode newNode) {
	    insert(newNode, numOfNodes);
	}


	private int compare(int i, int j) {
	    return DirTreeNode.compare(nodes[i], nodes[j]);
	}


	public TreeNode getNode(int index) {
	    return nodes[index];
	}


	public int getNumOfNodes() {
	    return numOfNodes;
	}


	public void insert(TreeNode newNode, int index) {
	    // An index past the end is ignored. When the array is full it grows by 100 slots, and
	    // later entries then shift right by one.
	    if (index > numOfNodes) return;
	    if (numOfNodes == nodes.length) {
		// extend list
		TreeNode[] oldTab = nodes;
		nodes = new TreeNode[numOfNodes+100];
		for (int i = 0; i < numOfNodes; i++)
		    nodes[i] = oldTab[i];
	    }
	    for (int i = numOfNodes; i > index; i--)
		nodes[i] = nodes[i-1];
	    nodes[index] = newNode;
	    numOfNodes++;
	}


	public void remove(int index) {
	    if (index < 0) return;
	    for (int i = index; i < numOfNodes-1; i++)
		nodes[i] = nodes[i+1];
	    numOfNodes--;
	}


	// sort nodes, using the heapsort method
	public void sort() {
	    int i;

	    // The first pass builds a max-heap by sifting each node up to its parent (k+1)/2-1, so k=4
	    // moves to 1 and k=2 to 0. The second pass swaps the maximum into position i and sifts the
	    // new root down through children 2k+1 and 2k+2 within [0, i). The result is ascending by
	    // compare, so directories come first.
	    for (i = 1; i < numOfNodes; i++) {
		int k = i;
		do {
		    int m = (k+1)/2 - 1;
		    if (compare(m, k) < 0) {
			swap(m, k);
			k = m;
		    }
		    else break;
		} while (k != 0);
	    }
	    for (i = numOfNodes-1; i > 0; i--) {
		swap(0, i);
		int k = 0;
		do {
		    int m = 2*(k+1) - 1;
		    if ((m < i) &&
			((m+1 < i) && (compare(m, m+1) < 0)))
			m++;
		    if ((m < i) && (compare(k, m) < 0)) {
			swap(k, m);
			k = m;
		    }
		    else break;
		} while (k < i);
	    }
	}


	private void swap(int i, int j) {
	    TreeNode tmp = nodes[i];
	    nodes[i] = nodes[j];
	    nodes[j] = tmp;
	}


	protected TreeNode[] nodes;
	protected int numOfNodes;
    }


    DirTreeNode(String dirName) {
	name = dirName;
	file = null;
	childs = new TreeNodesList(10);
	expanded = true;
	isDir = true;
	isExe = false;
    }


    DirTreeNode(File file) {
	this(file, false);
    }


    DirTreeNode(File file, boolean dir) {
	name = file.getName();
	// A File with an empty name, such as a filesystem root, is named from the first character of
	// its path plus a colon ("/" gives "/:"), or "a" when the path is empty too.
	if (name.length() == 0) {
	    if (file.getPath().length() > 0)
		name = file.getPath().substring(0, 1) + ":";
	    else name = "a";
	}
	this.file = file;
	expanded = false;
	isDir = dir;
	if (!isDir) isDir = this.file.isDirectory();
	isExe = false;
    }


    public Enumeration children() {
	return null;
    }


    public static int compare(TreeNode node1, TreeNode node2) {
	String string1 = node1.toString().toLowerCase();
	String string2 = node2.toString().toLowerCase();

	// Any directory sorts before any file (the result is -1 or 1); two nodes of the same kind
	// compare by lowercased name.
	if (node1.isLeaf())
	    if (node2.isLeaf())
		return string1.compareTo(string2);
	    else
		return 1;
	else if (node2.isLeaf())
	    return -1;
	else
	    return string1.compareTo(string2);
    }

    protected DirTreeNode createNode(File file) {
	return new DirTreeNode(file);
    }


    private DirTreeNode createNode2(File file) {
	DirTreeNode node = createNode(file);
	node.setParent(this);
	return node;
    }


    public boolean getAllowsChildren() {
	return !isLeaf();
    }


    public TreeNode getChildAt(int index) {
	expand();

	return childs.getNode(index);
    }


    public int getChildCount() {
	expand();

	return childs.getNumOfNodes();
    }

    public File getFile() {
	return file;
    }

    public int getIndex(String name) {
	int i;
	for (i = 0; i < getChildCount(); i++)
	    if (getChildAt(i).toString().equals(name)) break;
	if (i < getChildCount()) return i;
	else return -1;
    }


    public int getIndex(TreeNode child) {
	int i;
	for (i = 0; i < getChildCount(); i++)
	    if (getChildAt(i) == child) break;
	if (i < getChildCount()) return i;
	else return -1;
    }


    public TreeNode getParent() {
	return parent;
    }


    protected void expand() {
	if (expanded) return;
	if (file == null) {
	    expanded = true;
	    return;
	}
	// The file is cast to File2. A null listing yields no children, and in audio mode only
	// directories, .wav files and, with mp3Support, .mp3 files are kept.
	File[] files = ((File2)file).listFiles();
	int fl = 0;
	if (files != null) fl = files.length;
	childs = new TreeNodesList(fl + 10);
	expanded = true;
	for (int i = 0; i < fl; i++) {
	    File file = files[i];
	    if (Mode.audioCD() &&
		!file.isDirectory() &&
		!file.getName().toLowerCase().endsWith(".wav") &&
		!(CDcreator.mp3Support &&
		  file.getName().toLowerCase().endsWith(".mp3")))
		continue;
	    childs.append(createNode2(file));
	}
	childs.sort();
    }


    public void insert(MutableTreeNode child) {
	insert2(child);
	file = null;
    }

    public void insert(MutableTreeNode child, int index) {
	insert2(child, index);
	file = null;
    }


    private void insert2(MutableTreeNode child) {
	expand();
	int index = 0;
	// The loop stops at the first child that is not less than the new one, so the list stays
	// sorted and an equal child goes before the existing equal ones.
	while (index < childs.getNumOfNodes() &&
	       compare(childs.getNode(index), child) < 0)
	    index++;
	insert2(child, index);
    }


    private void insert2(MutableTreeNode child, int index) {
	expand();
	childs.insert(child, index);
	child.setParent(this);
    }


    public boolean isExecutable() {
	return isExe;
    }


    public boolean isExpanded() {
	return expanded;
    }


    public boolean isLeaf() {
	return !isDir;
    }


    public void remove(int index) {
	if (index < 0) {
	    System.out.println("DirTreeNode.remove: index = " + index);
	    return;
	}
	((MutableTreeNode)childs.getNode(index)).setParent(null);
	childs.remove(index);
	file = null;
    }


    public void remove(MutableTreeNode child) {
	remove(getIndex(child));
    }


    public void removeFromParent() {
	((MutableTreeNode)getParent()).remove(this);
    }


    public void resetExpanded() {
	expanded = false;
    }


    public void setParent(MutableTreeNode parent) {
	this.parent = parent;
    }


    public void setUserObject(Object o) {
	name = (String)o;
    }


    public String toString() {
	return name;
    }


    private TreeNode parent = null;
    private String name;
    protected File file;
    protected boolean expanded, isDir, isExe;
    protected TreeNodesList childs;
}
