/*
 * Base for the program's modal dialogs, owned by CDcreator.mainWin and given a localized title.
 * Subclasses build their content, usually add the panel from createControlPanel, and implement
 * apply. OK calls apply and hides the dialog only when apply returns true. The cancel button and
 * the window's close box both mark the dialog canceled and hide it. createLabelItemBox lays out
 * one labelled field, and the label width comes from the shared static tab.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class Dialog
    extends JDialog {

    /**
     * Set by cancelPressed and never cleared here, so wasCanceled stays true once a cancel has
     * happened.
     */
    private boolean canceled;


    public Dialog(String title) {
	super(CDcreator.mainWin, i18n(title), true);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent evt) {
		cancelPressed();
	    }
	});
    }

    protected abstract boolean apply();

    public void cancelPressed() {
	canceled = true;
	setVisible(false);
    }

    protected JPanel createControlPanel() {
	return createControlPanel("continue");
    }


    protected JPanel createControlPanel(String actionLabel) {
	JPanel controlPanel = new JPanel();
	controlPanel.setLayout(new FlowLayout());
	final AbstractButton cancelButton = new JButton(i18n("cancel"));
	cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		cancelPressed();
	    }
	});
	controlPanel.add(cancelButton);
	OKButton = new JButton(i18n(actionLabel));
	OKButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		OKPressed();
	    }
	});
	controlPanel.add(OKButton);

	return controlPanel;
    }


    public static JPanel createLabelItemBox(JComponent label,
					    JComponent item) {
	JPanel tmpPanel = new JPanel();
	tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
	// tab is static, so a width set by one dialog applies to every later call from any dialog; a
	// value of 0 falls back to 120.
	if (tab > 0)
	    label.setPreferredSize(new Dimension(tab, 20));
	else
	    label.setPreferredSize(new Dimension(120, 20));
	tmpPanel.add(label);
	tmpPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	tmpPanel.add(item);
	tmpPanel.add(Box.createHorizontalGlue());
	tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

	return tmpPanel;
    }

    protected static String i18n(String id) {
	return CDcreator.i18n(id);
    }

    protected void OKPressed() {
	if (apply()) setVisible(false);
    }

    protected boolean wasCanceled() {
	return canceled;
    }

    protected JButton OKButton = null;
    protected static int tab = 0;
}
