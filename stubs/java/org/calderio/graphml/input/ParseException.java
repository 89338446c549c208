// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.input;

/** A GraphML element could not be parsed. */
public class ParseException extends Exception {
  public ParseException(String message) {
    super(message);
  }
}
