package de.caldenia.base;

/**
 * This class is just a collection of constants for the edge confirmation mode.
 */
public final class EdgeConfirmation {

  /**
   * Private constructor so no object can be created.
   */
  private EdgeConfirmation() {
  }

  /** edge needs confirmation of source node. */
  public static final int SENDER_CONFIRMED = 1;
  /** edge needs confirmation of target node. */
  public static final int RECEIVER_CONFIRMED = 2;
  /** edge need no more confirmation. */
  public static final int CONFIRMED = 3;

  /**
   * Checks if the given value is a valid confirmation mode.
   * 
   * @param confirmation the int to be checked for validity
   * @return <code>true</code> if the value is a valid confirmation mode,
   *         <code>false</code> otherwise
   */
  public static boolean isValid(int confirmation) {
    // Relies on the constants forming the contiguous range 1 to 3, so 0, negatives and 4 are
    // rejected; a mode outside that range needs this check changed.
    return confirmation >= SENDER_CONFIRMED && confirmation <= CONFIRMED;
  }

  /**
   * Checks if the edges need no more confirmation.
   * 
   * @param confirmation the int to be checked for validity
   * @return <code>true</code> if the edges need no more confirmation,
   *         <code>false</code> otherwise
   */
  public static boolean isConfirmed(int confirmation) {
    return confirmation == CONFIRMED;
  }

  /**
   * Checks if the edges only have one needed confirmation.
   * 
   * @param confirmation the int to be checked for validity
   * @return <code>true</code> if the edges only have one needed confirmation,
   *         <code>false</code> otherwise
   */
  public static boolean isUnconfirmed(int confirmation) {
    // Every valid mode is either confirmed or unconfirmed here, never both.
    return confirmation == SENDER_CONFIRMED || confirmation == RECEIVER_CONFIRMED;
  }
}
