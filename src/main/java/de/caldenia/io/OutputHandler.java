package de.caldenia.io;

import de.caldenia.base.Network;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a network in a file format.
 */
public interface OutputHandler extends IOHandlerInterface {

  void write(OutputStream out, Network network) throws IOException;

  /** Options shown before writing, or null. */
  IOOptions getOutputOptions();

  boolean isOutputOptionsEnabled();
}
