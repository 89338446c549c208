// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.output;

/** Something that writes a part of a GraphML document (realizer serializers are). */
public interface OutputHandler {
}
