package de.caldenia.io;

import de.caldenia.base.Network;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file format into a network.
 */
public interface InputHandler extends IOHandlerInterface {

  void read(InputStream in, Network network) throws IOException;

  /** Options shown before reading, or null. */
  IOOptions getInputOptions();

  boolean isInputOptionsEnabled();

  /** true if the network needs the default layout after it was read. */
  boolean doLayoutAfterLoading();
}
