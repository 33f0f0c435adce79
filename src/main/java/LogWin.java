/*
 * A modal window, owned by the main window, that shows the shared log view above a close button
 * and is centered at 440 by 330. Log.getView returns the same scroll pane each time, so adding it
 * here takes it out of any container that held it before.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class LogWin extends JDialog {

  public LogWin() {
    super(CDcreator.mainWin, i18n("titleLogWin"), true);
    getContentPane().add(Log.getView(), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.setLayout(new FlowLayout());
    AbstractButton close = new JButton(i18n("close"));
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
	setVisible(false);
      }
    });
    buttons.add(close);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setSize(440, 330);
    CDcreator.mainWin.center(this);
  }


  static String i18n(String id) {
    return CDcreator.i18n(id);
  }


}
