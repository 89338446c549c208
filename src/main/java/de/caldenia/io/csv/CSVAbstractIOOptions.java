/*
 * Adapts a CSVAbstractEditor to the IO options interface. Every parser setting is read live from
 * the editor's components, and the editor's state is saved to and restored from a Configuration
 * under keys prefixed with dialogID. Setting a file also loads its text into the editor's preview.
 * The merge flag and the ignore-lines prefix are stored and restored only when isForInput is true.
 */
package de.caldenia.io.csv;

import de.caldenia.io.AbstractIOOptions;
import de.caldenia.io.IOHandlerInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

import org.apache.commons.configuration2.Configuration;
import org.calderio.graphml.M.I;
import org.calderio.graphml.M.ae;

/**
 * Superclass for GUI based options for CSV like import or exports. Treats the parts common to all CSV-like IO operations, that is the handling of the
 *  parser's parameters.
 */
public abstract class CSVAbstractIOOptions extends AbstractIOOptions {
	
	protected final IOHandlerInterface handler;
	private final CSVAbstractEditor editor;
	
	/**
	 * isForInput and dialogID are assigned to inherited fields, and dialogID prefixes every
	 * configuration key.
	 */
	protected CSVAbstractIOOptions(IOHandlerInterface handler, boolean isForInput, String dialogID, CSVAbstractEditor editor) {
		this.handler = handler;
		this.isForInput = isForInput;
		this.dialogID = dialogID;
		this.editor = editor;
	}

	@Override
	public void setFile(File file) {
		super.setFile(file);
		// The editor gets the file first so that a later encoding change can reread it. If
		// getFileAsString fails, the editor keeps its previous preview text.
		try {
			editor.setFile(file);
			editor.setPreviewText(getFileAsString());
		} catch (IOException e) {
		}
	}
	
	public I getEditor() {
		return editor;
	}

	@Override
	public char getCellDelimiter() {
		return editor.getCellDelimiter().getCharValue();
	}
	
	public boolean isMergeCellDelimiters(){
		return editor.isMergeCellDelimiters();
	}
	
	void setMergeCellDelimiters(boolean merge){
		editor.setMergeCellDelimiters(merge);
	}

	@Override
	public char getTextFrameDelimiter() {
		return editor.getTextframeDelimiter().getCharValue();
	}
	
	public Charset getEncoding(){
		return editor.getEncoding().getCharset();
	}
	
	public String getIgnoreLines(){
		// Output options throw here, because their editor does not show the ignore-lines field.
		if(!isForInput){
			throw new IllegalStateException("This IOHandler is for output only");
		}
		return editor.getIgnoreLines();
	}

	/** CSV-like IO operations have no OptionHandler assigned */
	@Override
	public ae getOptionHandler(){
		throw new IllegalStateException("The CSV IOOptions has no OptionHandler");
	}
	
	@Override
	public String getDialogID() {
		// Returns a fixed name per direction; the configuration keys use the dialogID field
		// instead.
		if (isForInput) {
			return "attrbsDialog.impexp.in";
		}
		return "attrbsDialog.impexp.out";
	}
	
	@Override
	public void retrieveConfiguration(Configuration configuration) {
		// Each key is applied only if present, and the order matters. Setting the cell delimiter
		// fires the editor's listener, which resets the merge flag, so the stored merge flag
		// restored afterwards wins. A named preset applied after the delimiters replaces them with
		// semicolon and double quote.
		if (configuration.getProperty(this.dialogID + ".cellDelimiter") != null) {
			editor.setCellDelimiter(configuration.getInt(this.dialogID + ".cellDelimiter"));
		}
		if (configuration.getProperty(this.dialogID + ".textFrame") != null) {
			editor.setTextframeDelimiter(configuration.getInt(this.dialogID + ".textFrame"));
		}
		if (configuration.getProperty(this.dialogID + ".preset") != null) {
			editor.setPreset(configuration.getInt(this.dialogID + ".preset"));
		}
		if(isForInput){
			if (configuration.getProperty(this.dialogID + ".mergeCellDelimiters") != null) {
				editor.setMergeCellDelimiters(configuration.getBoolean(this.dialogID + ".mergeCellDelimiters"));
			}
			if (configuration.getProperty(this.dialogID + ".ignoreLines") != null) {
				editor.setIgnoreLines(configuration.getString(this.dialogID + ".ignoreLines"));
			}
		}
	}

	@Override
	public void storeConfiguration(Configuration configuration) {
		// Positions rather than enum values are saved, so they keep their meaning only while the
		// enum and preset orders stay unchanged.
		configuration.setProperty(this.dialogID + ".cellDelimiter", editor.getCellDelimiterIndex());
		configuration.setProperty(this.dialogID + ".textFrame", editor.getTextframeDelimiterIndex());
		configuration.setProperty(this.dialogID + ".preset", editor.getPresetIndex());
		if (isForInput) {
			configuration.setProperty(this.dialogID + ".mergeCellDelimiters", editor.isMergeCellDelimiters());
			configuration.setProperty(this.dialogID + ".ignoreLines", editor.getIgnoreLines());
		}
	}

	/**
	 * False when any two of the three strings are equal, two nulls counting as equal. For example,
	 * ; with " and NA gives true, while ; with ; and NA gives false.
	 */
	boolean validSettings(String cellDel, String textframeDel, String nullValue) {
		boolean valid = true;
		if (Objects.equals(cellDel, textframeDel) || Objects.equals(cellDel, nullValue) || Objects.equals(textframeDel, nullValue)) {
			valid = false;
		}
		return valid;
	}
}
