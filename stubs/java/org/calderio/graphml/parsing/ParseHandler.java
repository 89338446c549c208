// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.parsing;

/** Base of handlers that get told about parsed elements. */
public class ParseHandler {
}
