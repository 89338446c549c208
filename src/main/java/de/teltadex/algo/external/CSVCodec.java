/*
 * Converts between separated-value lines and string arrays. parseLine strips optional start and
 * end delimiters, then parseContent splits on the separator, honoring quoted fields and doubled
 * quotes; writeLine wraps writeContent's quoted output in the delimiters when both are set.
 * Delimiters can change later via setLineDelimiters; the other settings are fixed at construction.
 */
package de.teltadex.algo.external;

import java.util.LinkedList;
import java.util.List;

public class CSVCodec {

    /**
     * Separator value that makes any whitespace character a separator.
     */
    public static final char ALL_WHITESACE_SEPARATOR = '\0';

    public static final char DEFAULT_SEPARATOR = ',';

    public static final char DEFAULT_QUOTE_CHARACTER = '"';

    public static final char ESCAPE_CHARACTER = '"';

    public static final char DEFAULT_START_DELIMITER = '[';

    public static final char DEFAULT_END_DELIMITER = ']';

    public static final boolean DEFAULT_MERGE_SEPARATORS = false;

    /**
     * A NUL value makes isSeparator treat any whitespace as a separator.
     */
    private final char separator;

    private final char quotechar;

    private char startDelimiter;

    private char endDelimiter;

    /**
     * When true, a run of unquoted separators ends only one token.
     */
    private final boolean mergeSeparators;

    public CSVCodec() {
        this(DEFAULT_SEPARATOR);
    }

    public CSVCodec(char separator) {
        this(separator, DEFAULT_QUOTE_CHARACTER);
    }

    public CSVCodec(char separator, char quotechar) {
        this(separator, quotechar, DEFAULT_MERGE_SEPARATORS);
    }

    public CSVCodec(char separator, char quotechar, boolean mergeSeparators) {
        this(separator, quotechar, mergeSeparators, false);
    }

    public CSVCodec(char separator, char quotechar, boolean mergeSeparators, boolean lineDelimitersEnabled) {
        this.separator = separator;
        this.quotechar = quotechar;
        this.mergeSeparators = mergeSeparators;
        if (lineDelimitersEnabled) {
            this.startDelimiter = DEFAULT_START_DELIMITER;
            this.endDelimiter = DEFAULT_END_DELIMITER;
        } else {
            this.startDelimiter = '\0';
            this.endDelimiter = '\0';
        }
    }

    /**
     * Uses the default brackets, not the configured delimiters; a blank line throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    public boolean isList(String line) {
        String temp = line.trim();
        return (temp.charAt(0) == DEFAULT_START_DELIMITER) && (temp.charAt(temp.length() - 1) == DEFAULT_END_DELIMITER);
    }

    public boolean isLineDelimiterEnabled() {
        return ((startDelimiter != '\0') && (endDelimiter != '\0'));
    }

    public void setLineDelimiters(char start, char end) {
        startDelimiter = start;
        endDelimiter = end;
    }

    /**
     * Null gives an empty array, but an empty string gives one empty token, since the last token
     * is always added after the loop.
     */
    public String[] parseContent(String data) {
        if (data == null) {
            return new String[0];
        }

        List tokens = new LinkedList();
        StringBuffer sb = new StringBuffer();
        boolean inQuotes = false;
        boolean lastWasSeparator = false;
        do {
            // Trace, merging off: a,"b,""c""",,d gives a, then b,"c" (comma inside quotes, doubled
            // quotes collapsed), then an empty token, then d.
            for (int i = 0; i < data.length(); i++) {
                char c = data.charAt(i);
                if (c == quotechar) {
                    // this gets complex... the quote may end a quoted block, or escape another quote.
                    if (inQuotes && (data.length() > (i + 1)) && (data.charAt(i + 1) == quotechar)) {
                        // this is an escaped quote. copy it
                        sb.append(data.charAt(i + 1));

                        i++; // and skip the next quote ...
                    } else {
                        // A lone quote only toggles quoted mode and is not copied, so a"b"c yields
                        // abc.
                        inQuotes = !inQuotes;
                    }
                    lastWasSeparator = false;
                } else if (isSeparator(c) && !inQuotes) {
                    // With merging on, ",,a" gives "" and "a": the first comma still emits since
                    // lastWasSeparator starts false; the second is skipped.
                    if (!lastWasSeparator || !mergeSeparators) {
                        tokens.add(sb.toString());
                        sb = new StringBuffer(); // start work on next token
                    }

                    lastWasSeparator = true;
                } else {
                    sb.append(c);
                    lastWasSeparator = false;
                }
            }
        } while (false);

        // A trailing separator therefore yields a final empty token, and an unclosed quote keeps
        // the rest in the last token.
        tokens.add(sb.toString());

        return (String[]) tokens.toArray(new String[0]);
    }

    public String[] parseLine(String line) {
        if (line == null || line.length() == 0) {
            return new String[0];
        }

        int startpos = 0;
        int endpos = line.length();
        // Each end is stripped once and independently, so "[a,b" also becomes a,b; an empty line
        // returns an empty array before this.
        if (line.charAt(startpos) == startDelimiter) {
            startpos += 1;
        }
        if (line.charAt(endpos - 1) == endDelimiter) {
            endpos -= 1;
        }

        return parseContent(line.substring(startpos, endpos));
    }

    public String writeContent(Object[] values) {
        return writeContent(new StringBuffer(), values).toString();
    }

    public String writeLine(String[] values) {
        StringBuffer sb = new StringBuffer();
        if (isLineDelimiterEnabled()) {
            sb.append(startDelimiter);
        }

        writeContent(sb, values);

        if (isLineDelimiterEnabled()) {
            sb.append(endDelimiter);
        }

        return sb.toString();
    }

    /**
     * A null writes nothing between its separators, so it reads back as an empty string: a, null
     * and x"y give "a",,"x""y".
     */
    private StringBuffer writeContent(final StringBuffer sb, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                sb.append(separator);
            }
            String nextElement = values[i] == null ? null : values[i].toString();
            if (nextElement != null) {
                sb.append(quotechar);
                char[] charArray = nextElement.toCharArray();
                for (char nexttoken: charArray) {
                    // Doubling matches parseContent's escape rule, so quotes survive a round trip.
                    if (nexttoken == quotechar) {
                        sb.append(quotechar).append(nexttoken);
                    } else if (nexttoken == ESCAPE_CHARACTER) {
                        sb.append(nexttoken);
                    } else {
                        sb.append(nexttoken);
                    }
                }
                sb.append(quotechar);
            }
        }

        return sb;
    }

    protected boolean isSeparator(char c) {
        // Character.isWhitespace covers space, tab and line breaks alike.
        if (separator == ALL_WHITESACE_SEPARATOR) {
            return Character.isWhitespace(c);
        }

        return (c == separator);
    }

}
