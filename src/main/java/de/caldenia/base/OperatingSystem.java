package de.caldenia.base;

/**
 * enum representing the operating system caldenia is running on
 */
public enum OperatingSystem {
	/**
	 * Constant order fixes ordinal() and compareTo(), so append new systems rather than reorder.
	 */
	MAC,
	WINDOWS,
	LINUX,
	SOLARIS,
	OTHER;
}
