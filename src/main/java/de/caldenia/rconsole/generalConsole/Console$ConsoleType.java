package de.caldenia.rconsole.generalConsole;

/**
 * Kinds of console text. A {@link ConsoleWriter} writes to every {@link Console} showing one of
 * its kinds; ALL is the kind of consoles that show everything.
 */
public enum Console$ConsoleType {
	USER, OUTPUT, ERROR, WARNING, ALL
}
