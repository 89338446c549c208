// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.input;

/** Receives errors found while parsing; errors are collected and printed. */
public class ErrorHandler {
  private final java.util.List<String> errors = new java.util.ArrayList<>();

  public void reportError(String where, String message, Exception cause, ParseContext context) {
    errors.add(where + ": " + message);
    System.err.println("GraphML: " + where + ": " + message + (cause == null ? "" : " (" + cause + ")"));
  }

  public java.util.List<String> getErrors() {
    return errors;
  }
}
