/*
 * Stand-in for the remote burning server, which cannot be had here; a folder stands in for its
 * burner. Start it from the project's folder: java -cp target/classes CDServer PORT DATA [SETTINGS]
 * SETTINGS defaults to stubs/server.properties. It listens on the loopback address only and serves
 * each client in a thread of its own.
 *
 * The protocol: the client writes one command a line, words split by single spaces; a word that
 * holds spaces goes through Command.spaceToEsc. The server answers each command with any number of
 * lines "hint <text>" and "info <text>", then one result line, "ok <text>" or "error <text>".
 *   CDWP                       the greeting: hints of the settings' features and limits, info
 *   client, setProtocol, system, vm, user, noop                        ok
 *   login USER PASSWORD        ok when the password is the account's
 *   newAccount USER EMAIL      makes the account with a new password, "mailed" into DATA/mail/
 *   list PATH                  a hint "NAME SIZE", or "NAME dir", per entry of the served folder
 *   newSession                 hints "rank N" while the request waits, then ok ID; a noop while
 *                              it waits withdraws it: error, then the noop's ok
 *   openSession ID             ok ID for a session of the logged-in user
 *   loadProject ID             a hint per line of the session's project
 *   put PATH OFFSET BASE64     writes a piece of an uploaded file; offset 0 starts it anew
 *   type audio|image|data      starts the session's project anew; add, mkdir, mv, rm are added
 *   option NAME VALUE          sets a burn option
 *   burn                       writes the disc's tree into DATA/sessions/ID/disc and the options
 *                              beside it, into options.properties
 * DATA holds accounts.properties, mail/ and sessions/ID/ with owner, project, uploads/ and disc/.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

public class CDServer implements Runnable {

    private static File data;
    private static Properties settings = new Properties();
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;
    private String user;
    private File session;
    private Properties options = new Properties();

    CDServer(Socket socket) {
	this.socket = socket;
    }

    public static void main(String[] args) throws IOException {
	data = new File(args[1]);
	data.mkdirs();
	try (FileReader r = new FileReader(args.length > 2 ? args[2] : "stubs/server.properties")) {
	    settings.load(r);
	}
	ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50,
	    InetAddress.getLoopbackAddress());
	System.out.println("Listening on " + server.getLocalSocketAddress());
	while (true)
	    new Thread(new CDServer(server.accept())).start();
    }

    public void run() {
	try {
	    in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
		StandardCharsets.UTF_8));
	    out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(),
		StandardCharsets.UTF_8), true);
	    String line;
	    while ((line = in.readLine()) != null) {
		String result;
		try {
		    result = answer(line);
		} catch (Exception e) {
		    result = "error " + e;
		}
		out.println(result);
	    }
	    socket.close();
	} catch (IOException e) {
	}
    }

    private String answer(String line) throws Exception {
	String[] w = line.split(" ");
	for (int i = 1; i < w.length; i++)
	    w[i] = Command.removeEscChars(w[i]);
	String arg1 = w.length > 1 ? w[1] : "", arg2 = w.length > 2 ? w[2] : "";
	if (session == null && Arrays.asList("put", "type", "add", "mkdir", "mv", "rm", "option",
		"burn").contains(w[0]))
	    return "error no session";
	switch (w[0]) {
	case "CDWP":
	    for (String hint : settings.getProperty("hints").split(";"))
		out.println("hint " + hint);
	    for (String info : settings.getProperty("info").split(";"))
		out.println("info " + info);
	    return "ok";
	case "client": case "setProtocol": case "system": case "vm": case "user": case "noop":
	    return "ok";
	case "login":
	    if (!arg2.equals(accounts().getProperty(arg1)))
		return "error wrong user name or password";
	    user = arg1;
	    return "ok";
	case "newAccount":
	    return newAccount(arg1, arg2);
	case "list":
	    File[] files = new File(settings.getProperty("served"), arg1).listFiles();
	    if (files == null) return "error no folder " + arg1;
	    for (File f : files)
		out.println("hint " + Command.spaceToEsc(f.getName()) + " " +
		    (f.isDirectory() ? "dir" : "" + f.length()));
	    return "ok";
	case "newSession":
	    return newSession();
	case "openSession":
	    if (session(arg1) == null) return "error unknown session " + arg1;
	    session = session(arg1);
	    return "ok " + arg1;
	case "loadProject":
	    if (session(arg1) == null) return "error unknown session " + arg1;
	    File project = new File(session(arg1), "project");
	    if (project.exists())
		for (String l : Files.readAllLines(project.toPath()))
		    out.println("hint " + l);
	    return "ok";
	case "put":
	    File upload = new File(session, "uploads/" + arg1);
	    upload.getParentFile().mkdirs();
	    try (RandomAccessFile f = new RandomAccessFile(upload, "rw")) {
		if (arg2.equals("0")) f.setLength(0);
		f.seek(Long.parseLong(arg2));
		f.write(Base64.getDecoder().decode(w.length > 3 ? w[3] : ""));
	    }
	    return "ok";
	case "type": case "add": case "mkdir": case "mv": case "rm":
	    Files.writeString(new File(session, "project").toPath(), line + "\n",
		StandardOpenOption.CREATE, w[0].equals("type") ?
		StandardOpenOption.TRUNCATE_EXISTING : StandardOpenOption.APPEND);
	    return "ok";
	case "option":
	    options.setProperty(arg1, arg2);
	    return "ok";
	case "burn":
	    return burn();
	}
	return "error unknown command " + w[0];
    }

    private static synchronized Properties accounts() throws IOException {
	Properties accounts = new Properties();
	File f = new File(data, "accounts.properties");
	if (f.exists())
	    try (FileReader r = new FileReader(f)) {
		accounts.load(r);
	    }
	return accounts;
    }

    /**
     * Replays the session's project onto a new disc folder, taking added files from the uploads
     * or the served folder, and writes the options beside it.
     */
    private String burn() throws IOException {
	File disc = new File(session, "disc");
	delete(disc);
	disc.mkdirs();
	for (String line : Files.readAllLines(new File(session, "project").toPath())) {
	    String[] w = line.split(" ");
	    for (int i = 1; i < w.length; i++)
		w[i] = Command.removeEscChars(w[i]);
	    if (w[0].equals("add")) {
		File from = w[1].startsWith("server:") ?
		    new File(settings.getProperty("served"), w[1].substring(7)) :
		    new File(session, "uploads/" + w[1]);
		File to = new File(disc, w[2]);
		to.mkdirs();
		copy(from, new File(to, from.getName()));
	    }
	    else if (w[0].equals("mkdir"))
		new File(disc, w[1]).mkdirs();
	    else if (w[0].equals("mv")) {
		File from = new File(disc, w[1]);
		File to = new File(disc, w[2]);
		from.renameTo(w[2].endsWith("/") ? new File(to, from.getName()) : to);
	    }
	    else if (w[0].equals("rm"))
		delete(new File(disc, w[1]));
	}
	try (FileWriter w = new FileWriter(new File(session, "options.properties"))) {
	    options.store(w, "burn options");
	}
	long[] written = new long[2];
	Files.walk(disc.toPath()).filter(Files::isRegularFile).forEach(p -> {
	    written[0]++;
	    written[1] += p.toFile().length();
	});
	out.println("info " + written[0] + " files, " + written[1] + " bytes written to " + disc);
	return "ok burnt";
    }

    private static void copy(File from, File to) throws IOException {
	if (from.isDirectory()) {
	    to.mkdirs();
	    for (File f : from.listFiles())
		copy(f, new File(to, f.getName()));
	}
	else Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void delete(File f) {
	File[] files = f.listFiles();
	if (files != null)
	    for (File child : files)
		delete(child);
	f.delete();
    }

    private static synchronized String newAccount(String user, String eMail) throws IOException {
	Properties accounts = accounts();
	if (accounts.containsKey(user)) return "error the user name " + user + " is taken";
	String password = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);
	accounts.setProperty(user, password);
	try (FileWriter w = new FileWriter(new File(data, "accounts.properties"))) {
	    accounts.store(w, "user=password");
	}
	File mail = new File(data, "mail");
	mail.mkdirs();
	Files.writeString(new File(mail, user + ".txt").toPath(),
	    "To: " + eMail + "\nUser: " + user + "\nPassword: " + password + "\n");
	return "ok";
    }

    private static synchronized File newSessionDir() {
	int id = 1;
	while (new File(data, "sessions/" + id).exists()) id++;
	File dir = new File(data, "sessions/" + id);
	dir.mkdirs();
	return dir;
    }

    /**
     * Waits in the queue behind queueAhead sessions, each leaving after queueMillis; a line that
     * comes meanwhile withdraws the request.
     */
    private String newSession() throws Exception {
	if (user == null) return "error not logged in";
	long wait = Long.parseLong(settings.getProperty("queueMillis"));
	for (int rank = Integer.parseInt(settings.getProperty("queueAhead")); rank > 0; rank--) {
	    out.println("hint rank " + rank);
	    for (long end = System.currentTimeMillis() + wait; System.currentTimeMillis() < end;
		 Thread.sleep(20))
		if (in.ready()) {
		    in.readLine();
		    out.println("error the session request was withdrawn");
		    return "ok";
		}
	}
	session = newSessionDir();
	Files.writeString(new File(session, "owner").toPath(), user);
	return "ok " + session.getName();
    }

    /**
     * The session ID's folder when it belongs to the logged-in user, else null.
     */
    private File session(String id) throws IOException {
	File owner = new File(data, "sessions/" + id + "/owner");
	return owner.exists() && Files.readString(owner.toPath()).equals(user) ?
	    owner.getParentFile() : null;
    }
}
