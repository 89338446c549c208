// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.U;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.calderio.graphml.P.bt;

/** GraphML reader and writer of gzip-compressed files. */
public class P extends p {
  @Override
  public void write(bt graph, OutputStream out) throws IOException {
    GZIPOutputStream z = new GZIPOutputStream(out);
    super.write(graph, z);
    z.finish();
    z.flush();
  }

  @Override
  public void read(bt graph, InputStream in) throws IOException {
    super.read(graph, new GZIPInputStream(in));
  }
}
