/**
 * A spinner over whole numbers from min to max.
 */
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class MySpinner {

    private JSpinner spinner;

    MySpinner(int value, int min, int max, int step) {
	// Built from int arguments, the model holds Integer values, which the cast in getValue relies
	// on; min to max bounds both spinning and typed input.
	spinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
    }

    JComponent getComponent() {
	return spinner;
    }

    Integer getValue() {
	return (Integer)spinner.getValue();
    }

    void setValue(Object value) {
	spinner.setValue(value);
    }
}
