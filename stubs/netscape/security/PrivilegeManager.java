/*
 * Stand-in for the browser's applet-privilege API, which cannot be had outside a browser. A
 * desktop program needs no privilege to open sockets or read files: enablePrivilege grants
 * nothing and throws nothing.
 */
package netscape.security;

public class PrivilegeManager {

    public static void enablePrivilege(String privilege) {
    }
}
