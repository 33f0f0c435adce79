/*
 * Shown while a session request waits in the server's queue: the status text, the current place
 * in the queue and a Cancel button. Cancel hides the dialog, which Command.showDialog turns into
 * a cancel of the request.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class QueueDialog extends JDialog {

    JLabel rankLabel = new JLabel(CDcreator.i18n("queueRank") + "    ");

    QueueDialog(Frame owner, String title, String status) {
	super(owner, title);
	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	panel.add(new JLabel(status));
	panel.add(rankLabel);
	getContentPane().add(panel, BorderLayout.CENTER);
	JPanel buttons = new JPanel(new FlowLayout());
	JButton cancelButton = new JButton(CDcreator.i18n("cancel"));
	cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		setVisible(false);
	    }
	});
	buttons.add(cancelButton);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
	CDcreator.mainWin.center(this);
    }

    void setRank(int rank) {
	rankLabel.setText(CDcreator.i18n("queueRank") + " " + rank);
    }
}
