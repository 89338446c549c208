// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.view.EdgeLabel;

/** Edge label (obfuscated name of view.EdgeLabel). */
public class aA extends EdgeLabel {
  public aA() {
    super();
  }

  public aA(String text) {
    super(text);
  }

  public aA(String text, byte model) {
    super(text, model);
  }
}
