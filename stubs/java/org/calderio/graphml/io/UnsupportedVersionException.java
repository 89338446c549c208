// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.io;

/** Thrown when serialized data has a version this code cannot read. */
public class UnsupportedVersionException extends RuntimeException {
  public UnsupportedVersionException() {
    super("unsupported version");
  }
}
