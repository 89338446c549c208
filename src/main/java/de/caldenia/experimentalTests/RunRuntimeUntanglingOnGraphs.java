package de.caldenia.experimentalTests;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Records the runtimes of the backbone (untangling) steps of an experiment run.
 */
public class RunRuntimeUntanglingOnGraphs {

	/** the file the runtimes are appended to, in the working directory. */
	static final String RUNTIME_FILE = "runtimes.csv";

	/**
	 * Appends one tab-separated line: the step, its setting and the time in seconds.
	 */
	public static synchronized void WriteRuntimes(String step, String setting, double seconds) {
		try (BufferedWriter wr = new BufferedWriter(new FileWriter(RUNTIME_FILE, true))) {
			wr.write(step + "\t" + setting + "\t" + seconds + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
