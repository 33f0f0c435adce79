/**
 * Thrown by Command.exec when a command failed or was cancelled; the message is the server's
 * result text.
 */
class CommandError extends Exception {

    CommandError(String message) {
	super(message);
    }
}
