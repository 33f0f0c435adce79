/*
 * A scrolling, read-only view of an HTML page that follows the links the user clicks.
 */
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HtmlPane extends JScrollPane implements HyperlinkListener {

    private JEditorPane html;

    HtmlPane(URL url) {
	try {
	    // A page that cannot be read shows the exception's text as plain text in its place, so the
	    // window still opens.
	    html = new JEditorPane(url);
	} catch (IOException e) {
	    html = new JEditorPane("text/plain", e.toString());
	}
	html.setEditable(false);
	html.addHyperlinkListener(this);
	setViewportView(html);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
	// Only a click follows a link; entering or leaving one does nothing, and a page that fails to
	// load leaves the current one shown and goes into the Log.
	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
	    try {
		html.setPage(e.getURL());
	    } catch (IOException ioe) {
		Version.debug("HtmlPane", ioe.toString());
	    }
    }
}
