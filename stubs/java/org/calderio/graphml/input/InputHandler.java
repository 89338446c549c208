// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.input;

/** Something that reads a part of a GraphML document (realizer serializers are). */
public interface InputHandler {
}
