// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.view.NodeLabel;

/** Node label (obfuscated name of view.NodeLabel). */
public class eE extends NodeLabel {
  public eE() {
    super();
  }
}
