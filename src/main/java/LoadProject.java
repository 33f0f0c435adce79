/**
 * Asks the server to load the project for State.sessionID and replays each hint line as a project
 * operation. The first word picks add, mkdir, mv, rm or type, and the text is split at the next
 * two spaces into two unescaped arguments, so "mv a b c" gives "a" and "b c". For type, "image"
 * burns an existing image (makeImage false) and "data" builds one. Any other operation word is
 * ignored.
 */
class LoadProject extends Command {

  void processHint(String arg) {
    String op = "";
    String arg1 = "";
    String arg2 = "";
    int i = arg.indexOf(" ");
    if (i < 0) op = arg;
    else {
      op = arg.substring(0, i);
      String a = arg.substring(i + 1);
      i = a.indexOf(" ");
      if (i < 0) arg1 = a;
      else {
	arg1 = a.substring(0, i);
	arg2 = a.substring(i + 1);
      }
    }
    arg1 = removeEscChars(arg1);
    arg2 = removeEscChars(arg2);
    if (op.equals("add"))
      Project.add(arg1, arg2);
    else if (op.equals("mkdir"))
      Project.mkdir(arg1);
    else if (op.equals("mv"))
      Project.rename(arg1, arg2);
    else if (op.equals("rm"))
      Project.remove(arg1);
    else if (op.equals("type")) {
      if (arg1.equals("audio"))
	Mode.type = Mode.audio;
      else if (arg1.equals("image")) {
	Mode.makeImage = false;
	Mode.type = Mode.data;
      }
      else if (arg1.equals("data")) {
	Mode.makeImage = true;
	Mode.type = Mode.data;
      }
    }
  }
  
  public void run() {
    execCommand("loadProject " + spaceToEsc(State.sessionID));
    super.run();
  }
  

}
