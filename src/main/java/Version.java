/**
 * Debug output, which goes into the Log.
 */
class Version {

    static void showDebugInfo(String s) {
	Log.put(s);
    }

    static void debug(String where, String what) {
	Log.put(where + ": " + what);
    }
}
