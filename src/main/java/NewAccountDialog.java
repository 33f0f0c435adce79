/*
 * Collects a user name and e-mail address for a new account and, in apply, sends them as a
 * NewAccount request. The constructor builds a padded input panel from createInputGroup, adds a
 * control panel from the inherited createControlPanel, and packs the window. createInputGroup
 * creates the two text fields that apply reads, so the constructor must have run before apply. On
 * success the dialog hides itself and tells the user to wait for an e-mail.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewAccountDialog extends Dialog {

	JPanel userPanel;
	JTextField userIDField, passwordField, passwordField2, eMailField;
	
	public NewAccountDialog() {
		
		super("NADTitle");
		Container all;

		/* Create all the panel		 */
		all = new JPanel() {
		    public Insets getInsets() {
				return new Insets(10, 10, 10, 10);
		    }
		};
		all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));
		userPanel = createInputGroup();
		all.add(userPanel);
		
		getContentPane().add(all, BorderLayout.CENTER);

		getContentPane().add(createControlPanel("OK"), BorderLayout.SOUTH);

		pack();

	}

	/**
	 * Returns false without sending anything when either field is empty, and false with an error
	 * box when the request throws; returns true only after exec completed, the dialog was hidden
	 * and the notice shown.
	 */
	protected boolean apply() {
		
		String userID = userIDField.getText();
		String eMail = eMailField.getText();
		
		if (userID.length() == 0) {
			JOptionPane.showMessageDialog(CDcreator.mainWin,
				i18n("NADNoUserName"), i18n("error"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (eMail.length() == 0) {
			//todo: print error message
			return false;
		}

			
		try {
			new NewAccount(userID, eMail).exec();
			setVisible(false);
			JOptionPane.showMessageDialog(CDcreator.mainWin,
				i18n("NADWaitForEMail"), i18n("NADWaitForEMailTitle"),
				JOptionPane.INFORMATION_MESSAGE);
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(CDcreator.mainWin,
				i18n("NADFailed"), i18n("error"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}		
	}

	protected JPanel createInputGroup() {
		
		JPanel jp = new JPanel();
	
		jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
		
		jp.setBorder(BorderFactory.createEmptyBorder(3, 40, 5, 5));
		jp.setAlignmentX(Component.LEFT_ALIGNMENT);

		// The user name starts out as the value already held in State.userID, so an earlier entry
		// is offered again.
		userIDField = new JTextField(State.userID);
		userIDField.setColumns(15);
		tab = 100;
		jp.add(createLabelItemBox(new JLabel(i18n("NADUserName")),
			userIDField));

		jp.add(Box.createVerticalStrut(10));
		
		eMailField = new JTextField("");
		eMailField.setColumns(25);
		jp.add(createLabelItemBox(new JLabel(i18n("NADeMail")),
			eMailField));

		return jp;
	}
	
}
