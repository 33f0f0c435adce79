/**
 * A file that DirTreeNode can list: its listing holds File2s again, of its own kind.
 */
import java.io.File;

abstract class File2 extends File {

    File2(String path) {
	super(path);
    }

    public abstract File[] listFiles();
}
