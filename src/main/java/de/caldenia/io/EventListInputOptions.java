/*
 * Supplies the import settings for event list files: a preset, the cell delimiter and text frame
 * characters, and a preview of the selected file. All of these are built into a new option
 * structure on each getOptionHandler call. The file name is passed on to the event network setup.
 */
package de.caldenia.io;

import de.caldenia.util.Lang;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.calderio.graphml.M.M;
import org.calderio.graphml.M.ae;
import org.calderio.graphml.M.ah;
import org.calderio.graphml.M.l;
import org.calderio.graphml.M.r;

public class EventListInputOptions extends AbstractIOOptions {

	private final EventListInputHandler handler;

	
	public EventListInputOptions(EventListInputHandler fromHandler){
		handler = fromHandler;
		dialogID = "io.eventlist.input";
	}
	
	/**
	 * The event list handler's read passes this name to the event network setup.
	 */
	public String getInputFileName(){
		return file.getName();
	}
	
	@Override
	public ae getOptionHandler() {
		oh = new ae(handler.getFileFormatDescription() + " "                                
				+ Lang.getString("io.adjacencyMatrix.format"));

		//create options that are visible for the user
		oh.j(Lang.getString("io.adjacencyMatrix.format")); 
		final ah preset = oh.a(Lang.getString("io.adjacencyMatrix.preset"), PRE_SET_FOR,0);
		// the spreadsheet presets use ';' as cell delimiter and '"' as text frame
		preset.addPropertyChangeListener(
				new PropertyChangeListener(){
					@Override
					public void propertyChange(PropertyChangeEvent pce) {
						// The lookups run only when the preset changes, so the delimiter options
						// created further down exist by then; any other preset value leaves both
						// fields unchanged.
						if(pce.getNewValue().equals("MS Excel")||
								pce.getNewValue().equals("OppenOffice")){
							((M) oh.i(Lang.getString("io.adjacencyMatrix.cellDelimiter"))).a((Object) ";");
							((M) oh.i(Lang.getString("io.adjacencyMatrix.textframe"))).a((Object) "\"");
						}
					}
				});
		final M cDelimiter = oh.a(Lang.getString("io.adjacencyMatrix.cellDelimiter"),CELL_DELIMITERS,0);
		final M tFrame = oh.a(Lang.getString("io.adjacencyMatrix.textframe"),TEXTFRAME,0);
		// If the file cannot be read, the preview shows a fixed failure text and the option
		// structure is still returned.
		oh.j(Lang.getString("io.adjacencyMatrix.fileView"));
		try {
			oh.b(getFileAsString());
		} catch (final IOException e) {
			oh.b("Open File failed.");
		}

		// As in the edge attribute matrix options, the cell delimiter and the text frame are
		// grouped under the preset's user-defined entry.
		final l groupGenerator = new l(oh);       
		final r userDefined = groupGenerator.a(preset, 
				Lang.getString("io.adjacencyMatrix.preset.userDefined"));
		groupGenerator.a(userDefined, cDelimiter);
		groupGenerator.a(userDefined, tFrame);
		return oh;
	}


	@Override
	public String getDialogID() {
		// This is the fixed id set in the constructor, the same for every call.
		return dialogID;
	}

}
