/**
 * Opens the existing session State.sessionID with the openSession command.
 */
class OpenSession extends NewSession {

    public void run() {
	run("openSession", "titleOpenSession", "openSession");
	super.run();
    }
}
