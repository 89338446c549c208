package de.caldenia.gui.tabs.option;

import de.caldenia.gui.util.filechooser.FileChooser;
import de.caldenia.gui.util.filechooser.FileChooserFactory;

import java.awt.Color;
import java.io.File;

/**
 * Caldenia option item for File input.
 * 
 */
public class InputFileOptionItem extends FileOptionItem {

	/**
	 * @param preferenceName
	 *            the preference name.
	 * @param purpose
	 *            the purpose of the caldenia option item.
	 */
	public InputFileOptionItem(final String preferenceName, final String purpose) {
		super(preferenceName, purpose);
	}

	/**
	 * @param preferenceName
	 *            the preference name.
	 * @param acceptedFiles
	 *            a filter to only accept selected files.
	 * @param purpose
	 *            the purpose of the caldenia option item.
	 */
	public InputFileOptionItem(final String preferenceName, final String[] acceptedFiles, final String purpose) {
		super(preferenceName, acceptedFiles, purpose);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean hasValue(final boolean validate) {

		final File value = getValue();
		// A missing file is never a value, even without validation.
		if (value == null) {
			return false;
		} else if (!validate) {
			return true;
		} else {
			// Directories and files that are unreadable or do not exist all fail. Only a failure
			// recolours the text field.
			boolean valid = true;
			if (value.isDirectory()) {
				valid = false;
			}

			if (!value.canRead()) {
				valid = false;
			}

			if (!value.exists()) {
				valid = false;
			}

			if (!valid) {
				textField.setForeground(Color.RED);
			}
			return valid;
		}

	}

	@Override
	protected FileChooser createChooser() {
		// Open mode, so the chooser picks an existing file.
		return FileChooserFactory.getChooser(FileChooser.Mode.OPEN, null);
	}

}
