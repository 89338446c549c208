// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.e;

import org.calderio.graphml.P.bt;

/** Write context handed to GraphML output handlers (see output.WriteContext). */
public class l extends org.calderio.graphml.writer.WriteContext {
  public l(bt graph) {
    super(graph);
  }
}
