package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.util.filechooser.FileChooser;
import de.caldenia.gui.util.filechooser.NewExtensionFileFilter;
import de.caldenia.util.ConfigurationManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * A text field for a file name with a button that opens a file chooser. The directory last
 * chosen is remembered in the configuration under the given key.
 */
public abstract class FileOptionItem extends AbstractCaldeniaOptionItem<File> {

	protected final JTextField textField = new JTextField();

	private final JPanel panel = new JPanel(new BorderLayout(2, 0));

	private final String description;

	private final String[] extensions;

	/** configuration key of the last directory, may be null. */
	private final String directoryKey;

	/**
	 * @param description
	 *          describes the files (e.g. "csv file")
	 * @param extension
	 *          the file name extension, with or without dot
	 */
	public FileOptionItem(String description, String extension) {
		this(description, new String[] { extension }, null);
	}

	/**
	 * @param directoryKey
	 *          the configuration key under which the last directory is remembered
	 */
	public FileOptionItem(String description, String extension, String directoryKey) {
		this(description, new String[] { extension }, directoryKey);
	}

	public FileOptionItem(String description, String[] extensions, String directoryKey) {
		this.description = description;
		this.extensions = extensions;
		this.directoryKey = directoryKey;
		textField.addActionListener(editingStoppedListener);
		textField.getDocument().addDocumentListener(valueChangedListener);
		final JButton button = new JButton("\u2026");
		button.setMargin(new java.awt.Insets(0, 4, 0, 4));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseFile(SwingUtilities.getWindowAncestor(button));
			}
		});
		panel.setOpaque(false);
		panel.add(textField, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
	}

	/**
	 * @return the chooser (open or save) the button shows
	 */
	protected abstract FileChooser createChooser();

	/**
	 * Called after the user chose a file with the chooser.
	 */
	protected void afterFileSelectedAction() {
	}

	private void chooseFile(Window parent) {
		FileChooser chooser = createChooser();
		NewExtensionFileFilter filter = new NewExtensionFileFilter(description, extensions);
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		File current = getValue();
		if (current != null && current.getParentFile() != null) {
			chooser.setCurrentDirectory(current.getParentFile());
		} else if (directoryKey != null && ConfigurationManager.containsKey(directoryKey)) {
			chooser.setCurrentDirectory(new File(ConfigurationManager.getString(directoryKey)));
		}
		FileChooser.Result result;
		if (parent instanceof java.awt.Dialog) {
			result = chooser.showDialog((java.awt.Dialog) parent);
		} else {
			result = chooser.showDialog(parent instanceof Frame ? (Frame) parent : null);
		}
		if (result != FileChooser.Result.APPROVE || chooser.getSelectedFile() == null) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (directoryKey != null && file.getParentFile() != null) {
			ConfigurationManager.setProperty(directoryKey, file.getParentFile().getAbsolutePath());
		}
		setValue(file);
		afterFileSelectedAction();
	}

	/**
	 * @return the file named in the text field, or null if it is empty
	 */
	@Override
	public File getValue() {
		String text = textField.getText().trim();
		return text.isEmpty() ? null : new File(text);
	}

	/**
	 * @param value
	 *          a File or a file name
	 */
	public boolean setValue(Object value) {
		textField.setForeground(Color.BLACK);
		textField.setText(value == null ? "" : value instanceof File ? ((File) value).getPath()
				: value.toString());
		fireListenersValueChanged(false);
		return true;
	}

	@Override
	public boolean hasValue(boolean validate) {
		return getValue() != null;
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}

	/**
	 * Stores the path as element text.
	 */
	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return new CaldeniaOptionItemDeSerializer() {
			@Override
			public File loadFromXML(Element element) {
				String text = element.getTextContent().trim();
				return text.isEmpty() ? null : new File(text);
			}

			@Override
			public void storeToXML(Element element, Object value) {
				element.setTextContent(((File) value).getPath());
			}
		};
	}
}
