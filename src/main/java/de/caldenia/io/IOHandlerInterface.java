package de.caldenia.io;

/**
 * What every reader and writer of a file format tells about itself. InputHandler and OutputHandler
 * add the reading and writing parts.
 */
public interface IOHandlerInterface {

  /** Text shown in file choosers, e.g. "GraphML files". */
  String getFileFormatDescription();

  /** Stable identifier of the format, e.g. "fileType.graphML". */
  String getFileFormatID();

  /** File name extensions without the dot; a leading "*." is tolerated. */
  String[] getFileNameExtensions();

  /** true if the format stores node positions. */
  boolean isLayoutEnabled();

  default boolean canRead() {
    return this instanceof InputHandler;
  }

  default boolean canWrite() {
    return this instanceof OutputHandler;
  }
}
