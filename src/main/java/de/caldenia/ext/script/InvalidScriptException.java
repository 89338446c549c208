/*
 * Checked exception for scripts that cannot be parsed, checked or run; the string constructors
 * join their parts with ": ".
 */
package de.caldenia.ext.script;

public class InvalidScriptException extends Exception {

  public InvalidScriptException(final String msg) {
    super(msg);
  }

  public InvalidScriptException(final String msg, final String u) {
    super(msg + ": " + u);
  }

  public InvalidScriptException(final String msg, final String u, final String v) {
    super(msg + ": " + u + ": " + v);
  }

  public InvalidScriptException(final Exception e) {
    super(e);
  }

}
