/*
 * Declares an empty package-private class that has no fields or methods.
 */
package de.caldenia.rconsole.gui;

class RInputConsole$1 {
	
}
