package de.caldenia.visualization.layout.upwardPlanarity;

import de.caldenia.batchsone;

import java.io.File;

/**
 * This class runs the script 'pfad.xml' via batchsone on every file in one
 * folder.
 */
public class Aufeinmal {

	public static void main(String[] args) {

		File f = new File("\\meinVerzeichnis"); // put here the path of the
												// folder we want
												// to work in
		File[] graphs = f.listFiles();

		// Every entry of the folder, subfolders included, runs the same script once, given by
		// absolute path.
		for (File filex : graphs) {

			batchsone.main("--script", "pfad.xml", filex.getAbsolutePath());

		}
	}

}
