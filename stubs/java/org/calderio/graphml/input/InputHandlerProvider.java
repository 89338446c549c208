// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.input;

/** Gives the input handler for a type. */
public interface InputHandlerProvider {
  InputHandler getProvider(Class type, ParseContext context);
}
