/*
 * Extends ExtensionFileFilter with a showAllFiles switch that makes accept take every file. It
 * also keeps its own list of the extensions added through addExtension(String), returned by
 * getExtensions. toString returns the description, so a filter placed in a list displays its
 * label.
 */
package de.caldenia.gui.util.filechooser;

import de.teltadex.algo.external.ExtensionFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewExtensionFileFilter extends ExtensionFileFilter {
	private boolean showAllFiles = false;
	private List extensions;

	public NewExtensionFileFilter() {
		super();
	}
	
	public NewExtensionFileFilter(String [] extensions) {
		super(extensions, null);
	}

	public NewExtensionFileFilter(String desc, String ... extensions) {
		super(extensions, desc);
	}

	public boolean getShowAllFiles() {
		return showAllFiles;
	}

	public void setShowAllFiles(boolean showAll) {
		showAllFiles= showAll;
	}

	@Override
	public boolean accept(File f) {
		if (showAllFiles)
			return true;
		return super.accept(f);
	}

	@Override
	public File addExtension(File file) {
		// The flag is cleared only for the duration of the superclass call and restored
		// afterwards, so the superclass works as if showAllFiles were off.
		final boolean temp = showAllFiles;
		showAllFiles = false;
		File result = super.addExtension(file);
		showAllFiles = temp;
		return result;
	}
	
	/**
	 * With ensure true the superclass method is called directly. With false, the override above
	 * runs and clears the flag around the call.
	 */
	public File addExtension(File file, boolean ensure) {
		if (ensure)
			return super.addExtension(file);
		return addExtension(file);
	}

	private List getExtensionList() {
		if (extensions == null) {
			extensions = new ArrayList();
		}
		return extensions;
	}

	@Override
	public void addExtension(String extension) {
		super.addExtension(extension);
		getExtensionList().add(extension);
	}
	
	public String[] getExtensions() {
		// getExtensionList runs first, so extensions is non-null before its size is read; without
		// any added extensions the result is an empty array.
		return (String[]) getExtensionList().toArray(new String[extensions.size()]);
	}
	
	public String toString() {
		return getDescription();
	}
	
}
