/*
 * Parses BibTeX text into BibItem entries, either from a reader or from a list of file paths. Each
 * constructor calls startFile in a loop until the input ends; on '@', findBibCase reads the item
 * type and hands the braced body to readArguments. readArguments flattens the body into key=value
 * lines separated by carriage returns, expanding @string macros from replaceMap and stripping
 * LaTeX markup. GetItemFromString then turns that text into a BibItem. Entries and field names
 * accumulate in the instance and are read afterwards through getEntries and getAllFields.
 */
package de.caldenia.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class BibtexReader {
  private BufferedReader input;
  private final HashMap replaceMap;
  private final LinkedList Entries = new LinkedList();
  private final HashSet allFields = new HashSet();
  private static final Logger logger = Logger.getLogger(BibtexReader.class
      .getName());
  /**
   * Name of the file being read, copied into each item's filename field; stays null when parsing a
   * reader.
   */
  private String filename;

  /**
   * Skips empty path strings; a path that cannot be opened is logged and the remaining paths are
   * still read. This constructor never sets filename.
   */
  public BibtexReader(List files, String bla) {
    this.replaceMap = new HashMap();
    Iterator itr = files.iterator();
    while (itr.hasNext()) {
      String file = (String) itr.next();
      try {
        if (!file.isEmpty()) {
          readFile(file);
        }
      } catch (FileNotFoundException e) {
        logger.error("could not open file " + file);
        logger.debug(e);
      }
    }
  }

  /**
   * Paths are read in list order. The first path that cannot be opened, an empty line included, is
   * logged and ends reading; entries from earlier files are kept.
   */
  public BibtexReader(LinkedList files) {
    this.replaceMap = new HashMap();
    Iterator itr = files.iterator();
    while (itr.hasNext()) {
      String file = (String) itr.next();
      try {
        // Keeps only the part after the last separator; with no separator, lastIndexOf gives -1
        // and the whole path is kept.
        filename = file.substring(file.lastIndexOf(System
            .getProperty("file.separator")) + 1);
        readFile(file);
      } catch (FileNotFoundException e) {
        logger.error("could not open file " + file);
        logger.debug(e);
        break;
      }
    }

  }

  /**
   * Parses the reader to its end; the reader is not closed here.
   */
  public BibtexReader(BufferedReader input) {
    this.replaceMap = new HashMap();
    this.input = input;
    try {
      if (false) {
        throw (IOException) null;
      }
      while (startFile()) {
      }
    } catch (IOException e) {
      logger.debug(e);
    }

  }

  public List getEntries() {
    return this.Entries;
  }

  /**
   * The finally block closes the stream opened here, whatever ends parsing.
   */
  private void readFile(String filename) throws FileNotFoundException {
    this.input = Helper4IO
        .createBufferedStreamReader(new FileInputStream(new File(filename)));
    try {
      if (false) {
        throw (IOException) null;
      }
      while (startFile()) {
      }
    } catch (IOException e) {
      logger.error("Problem reading the stream");
      logger.debug(e);
    } finally {
      try {
        this.input.close();
      } catch (IOException e) {
        logger.debug(e);
      }
    }

  }

  /**
   * Returns the characters up to the next unescaped letter, which is consumed but left out.
   * Whitespace is dropped, and a '%' outside an escape drops the rest of the line. Backslashes are
   * kept, and a doubled backslash cancels the escape. After '@', readUntil('{') on "@ Article {"
   * yields "Article". End of stream throws IOException.
   */
  private String readUntil(char letter) throws IOException {
    String output = "";
    int counter = 0;
    boolean backS = false;
    counter = this.input.read();
    while (counter != letter || backS) {
      if (counter == -1) {
        throw new IOException("unexpected end of stream");
      }
      if (counter == '\n' || counter == ' ' || counter == '	') {
        counter = this.input.read();
      } else if (counter == '%' && !backS) {
        clearLine();
        counter = this.input.read();
      } else {
        if (counter == '\\') {
          backS = !backS;
        } else {
          if (backS) {
            backS = false;
          }
        }
        output = output + (char) counter;

        counter = this.input.read();
      }
    }

    return output;
  }

  private void clearLine() throws IOException {
    this.input.readLine();
  }

  private boolean isDigit(String arg) {
    boolean result = true;
    try {
      Integer.parseInt(arg);
    } catch (NumberFormatException e) {
      result = false;
    }
    return result;
  }

  /**
   * Reads an item body whose opening brace was already consumed, so nesting starts at 1 and the
   * loop ends at the brace that brings it to 0. Tracing smith2000, title={Foo}, year=2000} gives
   * id=smith2000, title=Foo and year=2000 separated by carriage returns. The citation key fills
   * key, each comma adds a carriage return to the start of the next key, and '=' writes the key
   * out. With forstring false, the "id=" prefix turns the citation key into an id field.
   */
  private String readArguments(boolean forstring) throws IOException {
    int counter = this.input.read();
    int nested = 1;
    String output = "";
    if (!forstring) {
      output = "id=";
    }

    // The first body character is read before the loop, so it starts the first key.
    String key = (char) counter + "";
    String value = "";
    boolean inValue = false;
    boolean inKey = true;
    boolean backS = false;
    boolean inQuote = false;
    boolean skipdash = false;
    boolean dontskip = false;
    while (counter != '}' || nested > 0) {
      // End of stream throws an unchecked exception, which passes through the IOException handlers
      // in startFile and the constructors.
      if (counter == -1) {
        throw new RuntimeException(
            "Bibtex parsing error. Please make sure no % symbols are used inside text content.");
      }
      counter = this.input.read();
      // Inside a value, text between two $ signs is copied as it stands with the signs dropped,
      // and a run of dashes collapses to one, so 1--10 becomes 1-10.
      if (inQuote) {
        if (dontskip) {
          if (counter != '$') {
            output = output + (char) counter;
            continue;
          } else {
            dontskip = false;
            continue;
          }
        }
        if (counter == '-' && !skipdash) {
          skipdash = true;
        } else if (counter == '-') {
          continue;
        } else {
          skipdash = false;
        }
      }

      // Carriage returns and line feeds from the input are dropped outside $ text; the separator
      // carriage returns come only from the comma branch.
      if (counter != 13 && counter != 10) {
        if (backS) {
          // an escaped comma is replaced by a space instead of being ignored
          if (counter == ',') {
            counter = ' ';
          } else if (counter == '\"') {
            int t = this.input.read();
            while (t == '{' || t == ' ') {
              nested += t == '{' ? 1 : 0;
              t = this.input.read();
            }
            counter = t;
          } else if (counter == '\'') {
            int t = this.input.read();
            while (t == '{' || t == ' ') {
              nested += t == '{' ? 1 : 0;
              t = this.input.read();
            }
            counter = t;
          }
          // Any other escaped character is kept and the backslash dropped, so \& gives &.
          backS = false;
        } else if (counter == '$') {
          dontskip = true;
          continue;
        } else if (counter == '{') {
          nested++;
          // Only the first brace level inside the item opens a value; deeper braces just count
          // nesting and are removed from the text.
          if (nested == 2 && !inQuote) {
            inQuote = true;
            inValue = true;
            output = output + value;
            value = "";
          }
          continue;
        } else if (counter == '}') {
          nested--;
          if (nested == 0) {
            break;
          }
          // Closing a value brace back to level 1 ends the value and resets dash collapsing.
          if (nested == 1 && inValue) {
            inQuote = false;
            inValue = false;
            skipdash = false;
          }
          continue;
        } else {
          if (counter == '\\') {
            backS = true;
            continue;
          } else {
            if (counter == '%') {
              clearLine();
              continue;
            } else if (counter == '~') {
              counter = ' ';
            } else if ((counter == ' ' || counter == 9) && !inQuote) {
              continue;
            } else if (counter == '\"') {
              // Quotes open or close a value only at the item's top level; inside braces they are
              // dropped.
              if (nested == 1) {
                inQuote = !inQuote;
                if (inQuote) {
                  output = output + value;
                  value = "";
                } else {
                  skipdash = false;
                }
              }
              continue;
            } else if (counter == '=' && inKey) {
              inKey = false;
              output = output + key + ((char) counter);
              key = "";
              continue;
            } else if (counter == ',' && !inQuote) {
              inKey = true;
              if (value.length() > 0) {
                String temp = (String) replaceMap.get(value.toLowerCase());
                if (temp != null) {
                  output = output + temp;
                } else {
                  output = output + value;
                }

              }
              value = "";
              counter = 13;
            } else if (counter == '#' && !inQuote) {
              if (value.length() > 0) {
                String temp = (String) replaceMap.get(value.toLowerCase());
                if (temp != null) {
                  output = output + temp;
                } else {
                  output = output + value;
                }
              }
              value = "";
              continue;
            }
          }
        }
      } else {
        continue;
      }

      // A character goes to the output inside a value, to the key before '=', and otherwise to the
      // bare-value buffer that is expanded later.
      if (inQuote) {
        output = output + (char) counter;
      } else if (inKey && !inValue) {
        key = key + (char) counter;
      } else {
        value = value + (char) counter;
      }
    }

    // A bare value still pending at the closing brace, such as year=2000 as the last field, is
    // written out here.
    if (!value.isEmpty()) {
      String temp = (String) replaceMap.get(value.toLowerCase());
      if (temp != null) {
        output = output + temp;
      } else {
        output = output + value;
      }
    }

    return output;
  }

  /**
   * Item types other than string, preamble and comment all become entries, and the type itself is
   * not stored.
   */
  private void findBibCase() throws IOException {
    String str = readUntil('{');
    if (str.compareToIgnoreCase("string") == 0) {
      analyseString();
    } else{
      if(str.compareToIgnoreCase("preamble")==0) {
        analysePreamble();
      } else if (str.compareToIgnoreCase("comment") == 0) {
        analyseComment();
      } else {
        analyseArticle();
      }
    }
  }

  private void analyseString() throws IOException {
    String arg = readArguments(true);
    StringTokenizer st = new StringTokenizer(arg, "=");
    String key = st.nextToken().trim();
    String value = st.nextToken();
    if (!isDigit(key)) {
      replaceMap.put(key.toLowerCase(), value);
    }

  }

  /**
   * Preamble and comment bodies are read only to move past them; their text is discarded.
   */
  private void analysePreamble() throws IOException {
    String arg = readArguments(false);
  }
  private void analyseComment() throws IOException {
    String arg = readArguments(false);
  }
  private void analyseArticle() throws IOException {
    String arg = readArguments(false);
    Entries.add(GetItemFromString(arg));

  }

  /**
   * Splits on carriage returns and then on '='. A line with no '=', or with '=' inside its value,
   * does not give exactly two parts and is dropped. Only the author key is matched regardless of
   * case; other keys are stored as written, and every item gets a filename field.
   */
  private BibItem GetItemFromString(String arg) {
    BibItem item = new BibItem();
    String[] lines = arg.split("\r");
    for (String line : lines) {
      String[] split = line.split("=");
      if (split.length == 2) {
        if (split[0].equalsIgnoreCase("author")) {
          item.setAuthor(split[1]);
        } else {
          item.put(split[0], split[1]);
          this.allFields.add(split[0]);
        }
      }
    }
    this.allFields.add("filename");
    item.put("filename", filename);
    return item;
  }

  /**
   * Consumes one character per call and returns whether to keep reading. Whitespace continues, and
   * end of stream or a read error stops. '@' parses an item, '%' skips the line, and any other
   * character is logged and skipped.
   */
  private boolean startFile() {
    try {
      int back = this.input.read();
      if (back == '\n' || back == '\r' || back == ' ' || back == '	') {
        return true;
      } else if (back == -1) {
        return false;
      } else {
        switch (back) {
        case '@':
          findBibCase();
          break;
        case '%':
          clearLine();
          break;
        default:
          logger.error((char) back + " does this belong here?");
          break;
        }
        return true;
      }
    } catch (IOException ex) {
      logger.error("error while reading file");
      logger.debug(ex);
      return false;
    }
  }
  public Set getAllFields() {
    return this.allFields;
  }
}
