package de.caldenia.util.math;

/**
 * Thrown when a linear-algebra computation fails, for example when an iterative solver breaks
 * down.
 */
public class LinearAlgebraException extends Exception {

  private static final long serialVersionUID = 1L;

  public LinearAlgebraException(String message) {
    super(message);
  }

  public LinearAlgebraException(String message, Throwable cause) {
    super(message, cause);
  }
}
