// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.c;

import org.calderio.graphml.P.bt;

/** Parse context handed to GraphML input handlers (see input.ParseContext). */
public class b extends org.calderio.graphml.parser.ParseContext implements org.calderio.graphml.b.b {
  public b(bt graph) {
    super(graph);
  }
}
