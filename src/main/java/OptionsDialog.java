/*
 * Shows a modal dialog whose controls are preset from the static Options fields and, on confirm,
 * copies the chosen values back into them. The constructor places the steps group beside the
 * writing and copies groups, adds the filesystem group only in ISO-image mode, and appends a
 * Cancel/Continue bar. Continue runs apply and then hides the dialog. Cancel or closing the window
 * sets the canceled flag and hides it without touching Options, so callers check wasCanceled after
 * the modal show returns.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StreamTokenizer;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OptionsDialog extends JDialog {
    
    private JCheckBox blankTOCBox, closeCDBox, DAOBox, HFSBox, formatBox,
	jolietBox, offlineBox, rockRidgeBox,
	simulateBox, verifyBox;
    private JComboBox speedBox;
    private MySpinner copiesSpinner;
    private JTextField volumeIDField;
    /**
     * Cleared at the end of the constructor and set only by cancelPressed; OK leaves it false.
     */
    private boolean canceled;

    public OptionsDialog() {

	super(CDcreator.mainWin, i18n("titleOptions"), true);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent we) {
		cancelPressed();
	    }
	});

	Container all;
	Container cpan;
	Container upan;

		/* Create all the panel
		 */

		all = new JPanel() {
		    public Insets getInsets() {
			return new Insets(10, 10, 10, 10);
		    }
		};
		all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));

		upan = new JPanel();
		upan.setLayout(new BoxLayout(upan, BoxLayout.X_AXIS));
		upan.add(createStepsGroup());

		cpan = new JPanel();
		cpan.setLayout(new BoxLayout(cpan, BoxLayout.Y_AXIS));
		cpan.add(createWritingGroup());
		cpan.add(createCopiesGroup());
		upan.add(cpan);
		all.add(upan);

		if (Mode.makeISOImage())
	    	all.add(createFilesystemGroup());

		getContentPane().add(all, BorderLayout.CENTER);

		/* Create the control panel with the OK and Cancel button.
		 */
		getContentPane().add(createControlPanel(), BorderLayout.SOUTH);
		canceled = false;
    }

    /**
     * Checkboxes that createStepsGroup builds only for certain media or modes are null-checked.
     * The DAO, verify and offline boxes always exist, even when not added to a panel, so a hidden
     * one writes back its preset value unchanged. The filesystem fields are read under the same
     * Mode.makeISOImage() test that decided whether they were built.
     */
    public void apply() {
	if (blankTOCBox != null)
	    Options.blankTOC = blankTOCBox.isSelected();
	if (closeCDBox != null)
	    Options.closeCD = closeCDBox.isSelected();
	Options.copies = copiesSpinner.getValue();
	Options.DAO = DAOBox.isSelected();
	if (formatBox != null)
	    Options.format = formatBox.isSelected();
	Options.offline = offlineBox.isSelected();
	Options.simulate = simulateBox.isSelected();
	Options.speed = getSpeed();
	
	Options.verify = verifyBox.isSelected();

	if (Mode.makeISOImage()) {
	    Options.HFS = HFSBox.isSelected();
	    Options.joliet = jolietBox.isSelected();
	    Options.rockRidge = rockRidgeBox.isSelected();
	    Options.volumeID = volumeIDField.getText();
	}

    }

    public void cancelPressed() {
	canceled = true;
	setVisible(false);
    }

	/**
	 * Creates the controlPanel
	 */
	private JPanel createControlPanel() {

		JPanel sub;
		JButton cancelButton, okButton;

		sub = new JPanel();
		sub.setLayout(new FlowLayout());

		cancelButton = new JButton(i18n("cancel"));
		cancelButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
				cancelPressed();
			}
		});
		sub.add(cancelButton);

		okButton = new JButton(i18n("continue"));
		okButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
				OKPressed();
			}
		});
		sub.add(okButton);

		return sub;
	}

    private JPanel createCopiesGroup() {

	JPanel jp = new JPanel();
	
	jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
	jp.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(
		    BorderFactory.createLineBorder(Color.black),
		    i18n("OptionsDialog.copiesGroup")),
		    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		copiesSpinner = new MySpinner(1,1, CDcreator.maxCopies, 1);
	// Preset from Options.copies so that reopening the dialog shows the last confirmed count.
	copiesSpinner.setValue(Options.copies);
	jp.add(createLabelItemBox(
	    new JLabel(i18n("OptionsDialog.copies")), copiesSpinner.getComponent()));
	jp.add(Box.createHorizontalStrut(0));
	
	return jp;
    }

    private JPanel createFilesystemGroup() {

	JPanel jp = new JPanel();
	
	jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
	jp.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(
		    BorderFactory.createLineBorder(Color.black),
		    i18n("filesystemGroup")),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));

	volumeIDField = new JTextField(Options.volumeID);
	volumeIDField.setColumns(16);
	jp.add(createLabelItemBox(
	    new JLabel(i18n("volumeID")), volumeIDField));

	jolietBox = new JCheckBox(
			i18n("jolietOption"), Options.joliet);
		jp.add(jolietBox);

	rockRidgeBox = new JCheckBox(
		i18n("rockRidgeOption"), Options.rockRidge);
		jp.add(rockRidgeBox);
	    
	HFSBox = new JCheckBox(
		i18n("HFSOption"), Options.HFS);
		jp.add(HFSBox);

	return jp;
    }

    /**
     * Puts the label, a fixed 10-pixel gap and the item in one horizontal box; it is static so
     * that every group can share it.
     */
    static Box createLabelItemBox(JComponent l, JComponent item) {
	
	Box hb;
	
	hb = Box.createHorizontalBox();
	hb.add(l);
	hb.add(Box.createHorizontalStrut(10));
	hb.add(item);

	return hb;
    }

    static JComboBox createSpeedBox() {
	
	JComboBox jcb;
	// One slot for 1x plus one for each even speed up to the maximum: with maxSpeed 8 the entries
	// are 1x, 2x, 4x, 6x, 8x.
	String s[] = new String[CDcreator.maxSpeed / 2 + 1];
	
	s[0] = "1x";
	for (int i = 2; i <= CDcreator.maxSpeed; i += 2) {
	    s[i / 2] = i + "x";
	}
	
	jcb = new JComboBox(s);
	// Index speed/2 matches that layout: speed 4 selects index 2, "4x", and speed 1 selects index
	// 0, "1x".
	jcb.setSelectedIndex(Options.speed / 2);
	jcb.setToolTipText(i18n("TTspeedBox"));
	return jcb;
    }

    private JPanel createStepsGroup() {

	JPanel jp = new JPanel();
	
	jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
	jp.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(
		    BorderFactory.createLineBorder(Color.black),
		    i18n("stepsGroup")), 
		    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		    
	// The format option exists only for DVD+RW media.
	if( Options.medium == Options.DVDPLUSRW) {
		formatBox = new JCheckBox(
			i18n("OptionsDialog.format"), Options.format);
		formatBox.setToolTipText(i18n("OptionsDialog.formatTip"));
		jp.add(formatBox);
	}
		    
	// Blanking is offered in copy mode or on rewritable media, either DVD+RW or CD-RW.
	if (Mode.copyCD() 
		|| Options.medium == Options.DVDPLUSRW 
		|| Options.medium == Options.CDRW ) {
		    blankTOCBox = new JCheckBox(
			i18n("blankTOC"), Options.blankTOC);
		    blankTOCBox.setToolTipText(i18n("TTblankTOCBox"));
		    jp.add(blankTOCBox);
		}

	// Closing applies only to CD media, and is left out when copying with cdrdao.
	if ((!Mode.copyCD() || !CDcreator.cdrdao) && 
		( Options.medium == Options.CDR
        || Options.medium == Options.CDRW
        )) {
	    
	    closeCDBox = new JCheckBox(
		    i18n("closeCD"), Options.closeCD);
		    closeCDBox.setToolTipText(i18n("TTcloseCDBox"));
		    jp.add(closeCDBox);
	    
	}
	verifyBox = new JCheckBox(
	    i18n("verifyOption"), Options.verify);
	verifyBox.setToolTipText(i18n("TTverifyOption"));
	
	// The box is always created so that apply can read it, but it is shown only when verification
	// is supported and the project is not an audio CD.
	if(CDcreator.verifySupport && !Mode.audioCD())
	    jp.add(verifyBox);

	offlineBox = new JCheckBox(
	    i18n("burnOffline"), Options.offline);
	offlineBox.setToolTipText(i18n("TTofflineBox"));
	
	    jp.add(offlineBox);
	   
	
	jp.add(Box.createHorizontalStrut(0));
	
	return jp;
    }

    private JPanel createWritingGroup() {

	JPanel jp = new JPanel();
	
	jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
	jp.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(
		    BorderFactory.createLineBorder(Color.black),
		    i18n("burnGroup")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		    
		speedBox = createSpeedBox();
		jp.add(createLabelItemBox(
		    new JLabel(i18n("speed")), speedBox));

	simulateBox = new JCheckBox(
		i18n("optionSimulate"), Options.simulate);
		simulateBox.setToolTipText(i18n("optionSimulateTip"));
		jp.add(simulateBox);

		
	DAOBox = new JCheckBox(
		i18n("optionDAO"), Options.DAO);
		DAOBox.setToolTipText(i18n("optionDAOTip"));

	// DAO is shown only for audio CDs; otherwise the hidden box keeps Options.DAO and apply writes
	// that same value back.
	if (Mode.audioCD())
	    jp.add(DAOBox);
	jp.add(Box.createHorizontalStrut(0));
	
	return jp;
    }

    /**
     * Reads the leading number of the selected label, so "4x" gives 4; a non-numeric label or any
     * exception gives 1.
     */
    private int getSpeed() {

	try {
	    StreamTokenizer st =
		new StreamTokenizer(new StringReader((String)speedBox.getSelectedItem()));
	    if (st.nextToken() != StreamTokenizer.TT_NUMBER)
		return 1;
	    return (int)st.nval;
	} catch (Exception e) {
	    return 1;
	}
	
    }

    static String i18n(String s) {
	return CDcreator.i18n(s);
    }

    /**
     * Applies before hiding, so Options already holds the new values when the modal show call
     * returns.
     */
    public void OKPressed() {

	apply();
	setVisible(false);
    }

    public boolean wasCanceled() {
	return canceled;
    }

}
