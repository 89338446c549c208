// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** Handles a label's user data when labels are copied; policy 0 shares the data. */
public class DefaultUserDataHandler {
  final byte policy;

  public DefaultUserDataHandler(byte policy) {
    this.policy = policy;
  }
}
