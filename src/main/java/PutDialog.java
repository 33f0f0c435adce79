/*
 * Shows a modal progress window with a file label, a progress bar and a Cancel button, centred
 * over the main window. Callers set the range, then update the message and progress. Pressing
 * Cancel or closing the window hides it and sets buttonPressed, which wasButtonPressed reports and
 * nothing here clears.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class PutDialog extends JDialog {
    
    JLabel label;
    JProgressBar bar;
    boolean buttonPressed = false;

    PutDialog() {

	super(CDcreator.mainWin, "PutDialog", true);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent we) {
		handleButton();
	    }
	});
	
	getContentPane().setLayout(new BoxLayout(getContentPane(),
	    BoxLayout.Y_AXIS));

	Container main = new JPanel() {
	    public Insets getInsets() {
		return new Insets(10, 10, 5, 10);
	    }
	};
	main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
	
	label = new JLabel();
	label.setBorder(BorderFactory.createTitledBorder(CDcreator.i18n("file")));
	label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
	// Equal minimum, maximum and preferred sizes keep the label at 400 by 50 however long the file
	// name is.
	Dimension dim = new Dimension(400, 50);
	label.setMaximumSize(dim);
	label.setMinimumSize(dim);
	label.setPreferredSize(dim);
	main.add(label);
	
	main.add(Box.createVerticalStrut(10));

	bar = new JProgressBar();
	bar.setStringPainted(true);
	main.add(bar);
	
	getContentPane().add(main);

	Container buttons = new JPanel() {
	    public Insets getInsets() {
		return new Insets(5, 10, 10, 10);
	    }
	};
	buttons.setLayout(new FlowLayout(FlowLayout.CENTER));

	getContentPane().add(buttons);

	JButton cancelButton = new JButton(CDcreator.i18n("cancel"));
	cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		handleButton();
	    }
	});
	buttons.add(cancelButton);

	pack();
    }

    /**
     * Shared by the Cancel button and window closing, so both end the wait the same way.
     */
    public void handleButton() {
	buttonPressed = true;
	setVisible(false);
    }

    /**
     * Centres the packed dialog on its owner: an owner at x 100 with width 800 puts a 400-wide
     * dialog at x 300.
     */
    public void pack() {
	super.pack();
	Rectangle r = getParent().getBounds();
	Rectangle b = getBounds();
	setLocation(r.x + (r.width - b.width) / 2,
	    r.y + (r.height - b.height) / 2);
    }

    public void setMessage(String s) {
	label.setText(s);
    }

    public void setRange(int minValue, int maxValue) {
	bar.setMinimum(minValue);
	bar.setMaximum(maxValue);
    }

    public void setProgress(int value) {
	bar.setValue(value);
    }

    public boolean wasButtonPressed() {
	return buttonPressed;
    }

}
