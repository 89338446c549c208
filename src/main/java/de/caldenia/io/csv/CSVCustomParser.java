package de.caldenia.io.csv;

import com.opencsv.CSVParserBuilder;
import com.opencsv.ICSVParser;
import com.opencsv.enums.CSVReaderNullFieldIndicator;

import java.io.IOException;
import java.util.Locale;

/**
 * A CSV parser with two additions: lines that start with a given prefix are ignored (they are
 * returned as one cell, and lastLineIgnored() tells so), and runs of cell delimiters outside text
 * frames can be merged into one. A text frame of '\0' means cells are not framed.
 */
public class CSVCustomParser implements ICSVParser {

  private final ICSVParser parser;
  private final char delimiter;
  private final char quote;
  private final boolean mergeDelimiters;
  private final String ignorePrefix;
  private boolean lastLineIgnored;

  public CSVCustomParser(final char delimiter, final char quote, final boolean mergeDelimiters,
      final String ignoreLinesStartingWith) {
    this.delimiter = delimiter;
    this.quote = quote;
    this.mergeDelimiters = mergeDelimiters;
    this.ignorePrefix = ignoreLinesStartingWith == null ? "" : ignoreLinesStartingWith;
    parser = new CSVParserBuilder().withSeparator(delimiter).withQuoteChar(quote)
        .withIgnoreQuotations(quote == NULL_CHARACTER).withEscapeChar(NULL_CHARACTER).build();
  }

  /** Whether the line given last was ignored. */
  public boolean lastLineIgnored() {
    return lastLineIgnored;
  }

  private boolean ignore(final String line) {
    lastLineIgnored = line != null && !parser.isPending() && !ignorePrefix.isEmpty() && line.startsWith(ignorePrefix);
    return lastLineIgnored;
  }

  /**
   * Collapses runs of delimiters outside text frames into one and drops delimiters at the start and
   * end of the line.
   */
  private String merge(final String line) {
    if (!mergeDelimiters || line == null) {
      return line;
    }
    final StringBuilder sb = new StringBuilder(line.length());
    boolean inQuotes = parser.isPending();
    for (int i = 0; i < line.length(); i++) {
      final char c = line.charAt(i);
      if (quote != NULL_CHARACTER && c == quote) {
        inQuotes = !inQuotes;
      } else if (c == delimiter && !inQuotes
          && (sb.length() == 0 ? !parser.isPending() : sb.charAt(sb.length() - 1) == delimiter)) {
        continue;
      }
      sb.append(c);
    }
    if (!inQuotes && sb.length() > 0 && sb.charAt(sb.length() - 1) == delimiter) {
      sb.setLength(sb.length() - 1);
    }
    return sb.toString();
  }

  @Override
  public String[] parseLineMulti(final String line) throws IOException {
    if (ignore(line)) {
      return new String[] { line };
    }
    return parser.parseLineMulti(merge(line));
  }

  @Override
  public String[] parseLine(final String line) throws IOException {
    if (ignore(line)) {
      return new String[] { line };
    }
    return parser.parseLine(merge(line));
  }

  @Override
  public boolean isPending() {
    return parser.isPending();
  }

  @Override
  public char getSeparator() {
    return delimiter;
  }

  @Override
  public char getQuotechar() {
    return quote;
  }

  @Override
  public String parseToLine(final String[] values, final boolean applyQuotesToAll) {
    return parser.parseToLine(values, applyQuotesToAll);
  }

  @Override
  public void parseToLine(final String[] values, final boolean applyQuotesToAll, final Appendable out)
      throws IOException {
    parser.parseToLine(values, applyQuotesToAll, out);
  }

  @Override
  public CSVReaderNullFieldIndicator nullFieldIndicator() {
    return parser.nullFieldIndicator();
  }

  @Override
  public String getPendingText() {
    return parser.getPendingText();
  }

  @Override
  public void setErrorLocale(final Locale locale) {
    parser.setErrorLocale(locale);
  }
}
