// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.input;

/** Receives errors found while parsing; errors are printed. */
public class ErrorHandler {
  public void reportError(String where, String message, Exception cause, ParseContext context) {
    System.err.println("GraphML: " + where + ": " + message + (cause == null ? "" : " (" + cause + ")"));
  }
}
