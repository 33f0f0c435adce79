/**
 * Asks the server for a new account; the server mails its password to the e-mail address.
 */
class NewAccount extends Command {

    private String userID, eMail;

    NewAccount(String userID, String eMail) {
	this.userID = userID;
	this.eMail = eMail;
    }

    public void run() {
	execCommand("newAccount " + spaceToEsc(userID) + " " + spaceToEsc(eMail));
	super.run();
    }
}
