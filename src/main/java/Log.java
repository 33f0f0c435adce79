/*
 * Keeps one application-wide log text area in a scroll pane with no horizontal scrollbar. put adds
 * a line to a string buffer and schedules put2 on the Swing event thread. put2 appends everything
 * gathered so far, empties the buffer and scrolls to the bottom.
 */
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** The log mechanism */
public class Log {

    public static void clear() {
	textArea.setText("");
    }

    public static JComponent getView() {
	return scrollPane;
    }

    private static JScrollPane init() {
	scrollPane = new JScrollPane(textArea);
	scrollPane.setHorizontalScrollBarPolicy
	    (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	return scrollPane;
    }


    public static void put(String line) {
	synchronized (Log.class) {
	    buf += line + "\n";
	}
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		put2();
	    }
	});
    }

    private static void put2() {
	synchronized (Log.class) {
	    textArea.append(buf);
	    buf = "";
	}
	JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
	scrollBar.setValue(scrollBar.getMaximum());
    }


    /**
     * Declared before scrollPane because static initializers run in textual order and init wraps
     * textArea.
     */
    private static JTextArea textArea = new JTextArea();
    private static JScrollPane scrollPane = init();
    private static String buf = "";
}
