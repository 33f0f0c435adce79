/**
 * A file or folder on the server, named by its path there. A path that ends in a slash names a
 * folder, and toString writes a folder so, so that a logged "add server:..." line replays as a
 * folder. The listing runs the List command, whose hint lines give each entry's escaped name and
 * its size, or "dir" for a folder.
 */
import java.io.File;

class ServerFile extends File2 {

    private boolean dir;
    private long size = 0;

    ServerFile(String path) {
	super(path);
	dir = path.endsWith("/");
    }

    public boolean isDirectory() {
	return dir;
    }

    public long length() {
	return size;
    }

    public File[] listFiles() {
	List list = new List();
	list.run(getPath());
	String[] entries = list.getStrings();
	File[] files = new File[entries.length];
	for (int i = 0; i < entries.length; i++) {
	    int j = entries[i].indexOf(' ');
	    String kind = entries[i].substring(j + 1);
	    ServerFile f = new ServerFile(new File(this,
		Command.removeEscChars(entries[i].substring(0, j))).getPath()
		+ (kind.equals("dir") ? "/" : ""));
	    if (!f.dir) f.size = Long.parseLong(kind);
	    files[i] = f;
	}
	return files;
    }

    public String toString() {
	return dir ? getPath() + "/" : getPath();
    }
}
