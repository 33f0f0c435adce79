/**
 * Holds the current job settings as statics: source (copy, current, server), type (audio, data),
 * makeImage and store. The predicates combine them, so a data job with makeImage false burns an
 * existing image file, and reset restores current, data, true and false.
 */
class Mode {

  public static final int audio = 0;
  public static final int data = 1;

  public static final int copy = 0;
  public static final int current = 1;
  public static final int server = 2;


  static int source = current;
  static int type = data;
  static boolean makeImage = true;
  static boolean store = false;


  static boolean audioCD() { return type == audio; }

  static boolean burnImageFile() { return type == data && !makeImage; }

  static boolean copyCD() { return source == copy; }

  static boolean makeISOImage() {
    return source != copy && type == data && makeImage;
  }

  static void reset() {
    source = current;
    type = data;
    makeImage = true;
    store = false;
  }

  static boolean serverSession() { return source == server; }

}
