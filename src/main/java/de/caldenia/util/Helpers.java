/*
 * Shortens file names and file paths to fixed lengths for display: names drop a trailing
 * ".graphml" and keep a head and tail around "...", while long paths keep only their last 60
 * characters.
 */
package de.caldenia.util;

import java.io.File;

public class Helpers {

	private static final int SHORT_FILENAME_LENGTH = 10;
	private static final int SHORT_TOOLTIP_LENGTH = 60;

	private Helpers() {
	}

	public static String getShortenedName(String fileName) {

		String noSuffix = fileName.replaceAll("\\.graphml$", "");
		String newName;

		if (noSuffix.length() <= SHORT_FILENAME_LENGTH) {
			return noSuffix;
		} else {

			// check, if we have a backup-file or a normal one
			int suffixStart = noSuffix.length();
			// Checks the second-to-last character; when it is "-", the head keeps 6 characters and
			// the tail only the last one, so "abcdefghijk-1" becomes "abcdef...1".
			String suffixnominus1 = noSuffix.substring(suffixStart - 2,
					suffixStart - 1);
			String suffixnominus2 = null;
			if (!suffixnominus1.equals("-")) {
				suffixnominus2 = noSuffix.substring(0, 5);
				newName = suffixnominus2 + "...";
				newName = newName
						+ noSuffix.substring(suffixStart - 2, suffixStart);
			} else {
				suffixnominus2 = noSuffix.substring(0, 6);
				newName = suffixnominus2 + "...";
				newName = newName + noSuffix.substring(suffixStart - 1,
						suffixStart);
			}
			return newName;
		}
	}
	
	
	public static String getShortenedToolTip(File file){
		
		if( file.toString().length() <SHORT_TOOLTIP_LENGTH ){
			return file.toString();
		}
		String name = file.getName();
		// A file name longer than the limit shows its first 60 characters rather than the path's
		// tail.
		if(name.length() > SHORT_TOOLTIP_LENGTH){
			return name.substring(0,SHORT_TOOLTIP_LENGTH)+"...";
		}
		String parentPath = file.getPath();
		
		String subPath = parentPath.substring(
				parentPath.length()-SHORT_TOOLTIP_LENGTH);
		return "..."+subPath;
	}
}
