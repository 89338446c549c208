// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.output;

/** Gives the output handler for a type. */
public interface OutputHandlerProvider {
  OutputHandler getProvider(Class type, WriteContext context);
}
