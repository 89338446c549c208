// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.writer;

import org.calderio.graphml.P.bt;

/** Write context handed to realizer serializers (see output.WriteContext). */
public class WriteContext extends org.calderio.graphml.output.WriteContext {
  public WriteContext(bt graph) {
    super(graph);
  }
}
