/**
 * A node of the CD layout: a file or folder laid out on the disc, or a named folder. Its children
 * are CDNodes too.
 */
import java.io.File;

class CDNode extends DirTreeNode {

    CDNode(File file) {
	super(file);
    }

    CDNode(String name) {
	super(name);
    }

    protected DirTreeNode createNode(File file) {
	return new CDNode(file);
    }
}
