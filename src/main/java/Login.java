/**
 * Logs the user in with the login command; on success the user name becomes State.userID.
 */
class Login extends Command {

    private String user, password;

    Login(String user, String password) {
	this.user = user;
	this.password = password;
    }

    public void run() {
	execCommand("login " + spaceToEsc(user) + " " + spaceToEsc(password));
	if (lastResultOK())
	    State.userID = user;
	super.run();
    }
}
