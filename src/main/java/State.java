/**
 * Who is logged in and which session is in use; "none" until a session is made or opened.
 */
class State {

    static String userID = "";
    static String sessionID = "none";
}
