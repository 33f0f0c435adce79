/**
 * A local file; its listing first asks the privilege manager for file reading.
 */
import java.io.File;

import netscape.security.PrivilegeManager;

class SecFile extends File2 {

    SecFile(String path) {
	super(path);
    }

    public File[] listFiles() {
	PrivilegeManager.enablePrivilege("UniversalFileRead");
	String[] names = list();
	if (names == null) return null;
	File[] files = new File[names.length];
	for (int i = 0; i < names.length; i++)
	    files[i] = new SecFile(new File(this, names[i]).getPath());
	return files;
    }
}
