/*
 * Wraps the handlers' byte streams in buffered character readers and writers; the writer always
 * encodes UTF-8, while a reader may be given another charset.
 */
package de.caldenia.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Readers and writers for the handlers' streams. Text files are UTF-8 unless a charset is given.
 */
public final class Helper4IO {

  private Helper4IO() {
  }

  public static BufferedReader createBufferedStreamReader(final InputStream in) {
    return createBufferedStreamReader(in, StandardCharsets.UTF_8);
  }

  public static BufferedReader createBufferedStreamReader(final InputStream in, final Charset charset) {
    // A null charset falls back to UTF-8 rather than the platform default, so a reader with no
    // chosen encoding decodes what createBufferedStreamWriter wrote.
    return new BufferedReader(new InputStreamReader(in, charset == null ? StandardCharsets.UTF_8 : charset));
  }

  public static BufferedWriter createBufferedStreamWriter(final OutputStream out) {
    return new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
  }
}
