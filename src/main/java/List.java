/**
 * Sends a list command for the escaped path and collects each hint line into an array that grows
 * by 100 slots when full. getStrings returns a new array holding just the collected lines.
 */
class List extends Command {

    String[] strs = new String[100];
    int count = 0;


    String[] getStrings() {
	String[] result = new String[count];
	for (int i = 0; i < count; i++)
	    result[i] = strs[i];
	return result;
    }

    void processHint(String arg) {
	if (count == strs.length) {
	    String[] v = strs;
	    strs = new String[count+100];
	    for (int i = 0; i < count; i++)
		strs[i] = v[i];
	}
	strs[count++] = arg;
    }

    public void run(String arg) {
	execCommand("list " + spaceToEsc(arg));
	super.run();
    }


}
