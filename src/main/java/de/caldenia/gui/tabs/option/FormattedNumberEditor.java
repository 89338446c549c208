package de.caldenia.gui.tabs.option;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Spinner editor that shows and parses numbers with a given format.
 */
public class FormattedNumberEditor extends JSpinner.DefaultEditor {

	private static final long serialVersionUID = 1L;

	public FormattedNumberEditor(JSpinner spinner, NumberFormat format) {
		super(spinner);
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setValueClass(Double.class);
		// no limits here: the model clamps values that are out of range
		JFormattedTextField ftf = getTextField();
		ftf.setEditable(true);
		ftf.setFormatterFactory(new DefaultFormatterFactory(formatter));
		ftf.setHorizontalAlignment(JFormattedTextField.RIGHT);
	}
}
