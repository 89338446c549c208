// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.l;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.calderio.graphml.P.bt;

/** Base of the file format handlers: reads and writes a drawable graph. */
public abstract class d {
  public abstract void write(bt graph, OutputStream out) throws IOException;

  public abstract void read(bt graph, InputStream in) throws IOException;

  public abstract String getFileFormatString();

  public abstract String getFileNameExtension();

  public boolean canRead() {
    return true;
  }

  public boolean canWrite() {
    return true;
  }
}
