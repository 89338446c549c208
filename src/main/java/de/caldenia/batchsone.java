/*
 * Reads command-line options into lists of scripts, export formats and input files plus save,
 * suffix, output-folder and attribute-export settings, then drives a ScriptBatch over each input
 * file without a GUI. Parsing runs first and any bad option, a repeated save choice or an empty
 * file list ends the program through usage(). After parsing, the mediator is created before the
 * ScriptBatch that takes it, every script is loaded and every export format is added, and only
 * then is each file run.
 */
package de.caldenia;

import de.caldenia.base.FakeMediator;
import de.caldenia.base.Mediator;
import de.caldenia.base.SimpleMediator;
import de.caldenia.ext.script.InvalidScriptException;
import de.caldenia.ext.script.ScriptBatch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Minimal command line interface for caldenia that does not start caldenia's GUI.
 */
public class batchsone {

	/**
	 * Static and filled lazily by createMediator(), so a later call in the same JVM reuses the
	 * same mediator.
	 */
	private static Mediator mediator;

	private batchsone() {
	}
	
	public static void main(String... args) {
		List<String> inFiles = new ArrayList<String>();
		List<String> exportFormats = new ArrayList<String>();
		List<String> scripts = new ArrayList<String>();
		boolean save = false;
		String suffix = null;
		File output = null;
		String nodeAttrExport = null;
		String edgeAttrExport = null;

		// An option that needs a value but is the last argument fails its hasNext() check and
		// falls through to usage(); for example "a.graphml --script" exits with status 1.
		Iterator<String> iter = Arrays.asList(args).iterator();
		while (iter.hasNext()) {
			String arg = iter.next();
			if (arg.equals("--script") && iter.hasNext()) {
				scripts.add(iter.next());
			} else if (arg.equals("--export") && iter.hasNext()) {
				exportFormats.add(iter.next());
			} else if (arg.equals("--output") && iter.hasNext()) {
				output = new File(iter.next());
			} else if (arg.equals("--suffix") && iter.hasNext()) {
				// Both --suffix and --save set save, so whichever comes second, as in "--save
				// --suffix _out", reaches usage() and exits.
				if (save) {
					usage();
				}
				save = true;
				suffix = iter.next();
			} else if (arg.equals("--export-node-attributes") && iter.hasNext()) {
				nodeAttrExport = iter.next();
			} else if (arg.equals("--export-edge-attributes") && iter.hasNext()) {
				edgeAttrExport = iter.next();
			} else if (arg.equals("--save")) {
				if (save) {
					usage();
				}
				save = true;
			} else if (!arg.startsWith("--")) {
				inFiles.add(arg);
			} else {
				usage();
			}
		}
		if (inFiles.isEmpty()) {
			usage();
		}

		createMediator();
		ScriptBatch batch = new ScriptBatch(mediator, output, suffix, save,
				nodeAttrExport, edgeAttrExport);

		// Scripts are loaded before any file is processed; the first script that fails to load
		// prints a message and returns without running any file.
		for (String script : scripts) {
			try {
				batch.addScript(script);
			} catch (IOException e) {
				System.err.println("cannot load script " + script + ": "
						+ e.getMessage());
				return;
			} catch (InvalidScriptException e) {
				System.err.println("cannot load script " + script + ": "
						+ e.getMessage());
				return;
			}
		}
		for (String f : exportFormats) {
			batch.addExportFormat(f);
		}
		for (String file : inFiles) {
			// A file that throws is reported with its stack trace and the loop goes on with the
			// next file.
			File f = new File(file).getAbsoluteFile();
			try {
				batch.run(f);
			} catch (Exception e) {
				System.err.println("exception while processing " + file);
				e.printStackTrace();
			}
		}
	}

	private static void createMediator() {
		// Reuses a mediator that already exists and creates a SimpleMediator only when there is
		// none; getInstance() gives a FakeMediator then.
		if (mediator == null) {
			if (Mediator.getInstance() instanceof FakeMediator) {
				mediator = new SimpleMediator();
			} else {
				mediator = Mediator.getInstance();
			}
		}
	}

	/**
	 * Prints the option summary to standard error and exits with status 1, so calls to it never
	 * return.
	 */
	private static void usage() {
		System.err.println("usage: java -cp caldenia.jar "
				+ batchsone.class.getCanonicalName() + " [options] file...");
		System.err
				.println("  --export format               export to that format, identified by its extension");
		System.err
				.println("  --script script.xml           add a script to execute");
		System.err
				.println("    (--script and --export can be specified multiple times)");
		System.err
				.println("  --suffix suffix               save to graphml with given suffix appended to filename");
		System.err
				.println("  --save                        save to graphml, overwriting any existing files");
		System.err
				.println("    (without --suffix or --save, doesn't save the result at all)");
		System.err
				.println("  --output folder               set folder for all output files");
		System.err
				.println("  --export-node-attributes ext  export node attributes as CSV with the given extension");
		System.err
				.println("  --export-edge-attributes ext  export edge attributes as CSV with the given extension");
		System.err
				.println("batchsone can load any file caldenia can load with default settings");
		System.exit(1);
	}
}
