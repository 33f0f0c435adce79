/*
 * A login dialog with user name and password fields and cancel, new-account and OK buttons. OK
 * runs apply, which rejects an empty user name or password with an error box and otherwise
 * executes a Login command. A CommandError shows a failure message and keeps the dialog open,
 * while success lets the base class hide it. The new-account button opens a NewAccountDialog
 * centered on the main window.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends Dialog {

    public LoginDialog() {
    super("LDTitle");

    Container optionPanel = new JPanel() {
      // 10-pixel margin on all sides
      public Insets getInsets() {
	return new Insets(10,10,10,10);
      }
    };
    optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
    userPanel = createInputGroup();
    optionPanel.add(userPanel);

    getContentPane().add(optionPanel, BorderLayout.CENTER);
    getContentPane().add(createControlPanel(), BorderLayout.SOUTH);

    pack();
  }


  /**
   * Returning false keeps the dialog visible. The checks run in order, so an empty name is
   * reported before an empty password.
   */
  protected boolean apply() {
    String user = userIDField.getText();
    String pass = passwordField.getText();

    if (user.length() == 0) {
      JOptionPane.showMessageDialog(CDcreator.mainWin, i18n("LDNoUserName"),
				    i18n("error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (pass.length() == 0) {
      JOptionPane.showMessageDialog(CDcreator.mainWin, i18n("LDNoPassword"),
				    i18n("error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    try {
      new Login(user, pass).exec();
    }
    catch(CommandError e) {
      JOptionPane.showMessageDialog(CDcreator.mainWin, i18n("LDFailed"),
				    i18n("error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }


  /**
   * Replaces the base panel so the new-account button sits between cancel and OK. OKButton is
   * still assigned because it is the base class's field.
   */
  protected JPanel createControlPanel() {
    JPanel controlPanel = new JPanel();
    controlPanel.setLayout(new FlowLayout());
    final AbstractButton cancelButton = new JButton(i18n("cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
	cancelPressed();
      }
    });
    controlPanel.add(cancelButton);
    AbstractButton newAccountButton = new JButton(i18n("LDNewAccount"));
    newAccountButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
	newAccountPressed();
      }
    });
    controlPanel.add(newAccountButton);
    OKButton = new JButton(i18n("OK"));
    OKButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
	OKPressed();
      }
    });
    controlPanel.add(OKButton);

    return controlPanel;
  }


  protected JPanel createInputGroup() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(3, 40, 5, 5));
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // The user field is pre-filled with State.userID, while the password field always starts
    // empty.
    userIDField = new JTextField(State.userID);
    userIDField.setColumns(15);
    // tab is Dialog's static label width, so this 120 also applies to label boxes that other
    // dialogs build later.
    tab = 120;
    JLabel userLabel = new JLabel(i18n("LDUserName"));
    panel.add(createLabelItemBox(userLabel, userIDField));

    panel.add(Box.createVerticalStrut(10));

    passwordField = new JPasswordField("");
    passwordField.setColumns(15);
    JLabel passwordLabel = new JLabel(i18n("LDPassword"));
    panel.add(createLabelItemBox(passwordLabel, passwordField));

    return panel;
  }


  protected void newAccountPressed() {
    java.awt.Dialog dialog = new NewAccountDialog();
    CDcreator.mainWin.center(dialog);
    dialog.show();
  }


  JPanel userPanel;
  JTextField userIDField;
  JTextField passwordField;
}
