// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.output;

/** Base of handlers that add attributes to the element being written. */
public class AttributeOutputHandler implements OutputHandler {
}
