/*
 * Opens a 600 by 400 window at (200, 200) that shows the page at url in an HtmlPane.
 */
import java.net.URL;

import javax.swing.JFrame;

public class HelpWin
    extends JFrame {

    public HelpWin(URL url) {
	super(CDcreator.i18n("titleHelpWin"));
	setBounds(200, 200, 600, 400);
	setContentPane(new HtmlPane(url));
    }
}
