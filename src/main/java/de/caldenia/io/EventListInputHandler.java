/*
 * Reads an event list CSV into a network. It empties the network, then parses the stream with the
 * delimiter and quote character taken from its options. The reader and the input file name go to
 * the event network configuration setup, after which the event network dialog is created and
 * shown.
 */
package de.caldenia.io;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.eventnet.EventnetConfigurationManager;
import de.caldenia.gui.window.DialogType;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class EventListInputHandler implements InputHandler{

	
	
	private final EventListInputOptions inputOptions;

	/**
	 * The options receive this handler and use its format description in their title.
	 */
	public EventListInputHandler(){
		this.inputOptions = new EventListInputOptions(this);
	}

	@Override
	public String getFileFormatDescription() {
		return "event list files";
	}

	@Override
	public String getFileFormatID() {
		return "fileType.csvEventList";
	}

	@Override
	public String[] getFileNameExtensions() {
		return new String[]{"csv", "txt"};
	}

	@Override
	public boolean isLayoutEnabled() {
		return false;
	}

	@Override
	public void read(InputStream instream, Network network)	throws IOException {
		if(network == null) throw new IOException("No network specified.");
		network.clear();
		if(instream == null)throw new IOException("No input stream specified.");
		try(Reader csvContent = Helper4IO.createBufferedStreamReader(instream);
		    CSVReader csvReader = new CSVReaderBuilder(csvContent)
		    		.withCSVParser(new CSVParserBuilder()
		    				.withSeparator(inputOptions.getCellDelimiter())
		    				.withQuoteChar(inputOptions.getTextFrameDelimiter())
		    				.build())
		    		.build()){

				// The rows are handed over as the open reader, so they are read inside init while
				// this block keeps the reader open.
				new EventnetConfigurationManager().init(csvReader, network, inputOptions.getInputFileName());


			// Both dialog steps run before the reader is closed, and an exception from init skips
			// them.
			DialogType.EVENTNET.createDialog(Mediator.getInstance().getWindow());
			DialogType.EVENTNET.showDialog(Mediator.getInstance().getWindow());
		}
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public IOOptions getInputOptions() {
		return inputOptions;
	}

	@Override
	public boolean isInputOptionsEnabled() {
		return true;
	}

	@Override
	public boolean doLayoutAfterLoading() {
		return false;
	}

}
