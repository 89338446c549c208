// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.parser;

import org.calderio.graphml.P.bt;

/** Parse context handed to realizer serializers (see input.ParseContext). */
public class ParseContext extends org.calderio.graphml.input.ParseContext {
  public ParseContext(bt graph) {
    super(graph);
  }
}
