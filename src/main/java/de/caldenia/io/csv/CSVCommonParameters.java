/*
 * Holds the CSV settings shared by reading and writing in final fields, plus three enums for the
 * choices offered. Each enum pairs a display label, returned by toString, with the value the
 * parser needs: a char for delimiters and a Charset for encodings.
 */
package de.caldenia.io.csv;

import java.nio.charset.Charset;

/**
 * Immutable object for holding common CSV parameters.
 *
 */
public class CSVCommonParameters {

  public final boolean rowLabelsEnabled;
  public final boolean directedEdgesEnabled;
  public final boolean mergeEmptyCells;
  public final CellDelimiter cellDelimiter;
  public final TextframeDelimiter textFrameDelimiter;
  public final Encoding encoding;



  /**
   * Values are stored as passed; no argument is checked for null.
   */
  public CSVCommonParameters(boolean rowLabelsEnabled, boolean directedEdgesEnabled, boolean mergeEmptyCells, CellDelimiter cellDelimiter, TextframeDelimiter textFrameDelimiter, Encoding encoding) {
    this.rowLabelsEnabled = rowLabelsEnabled;
    this.directedEdgesEnabled = directedEdgesEnabled;
    this.mergeEmptyCells = mergeEmptyCells;
    this.cellDelimiter = cellDelimiter;
    this.textFrameDelimiter = textFrameDelimiter;
    this.encoding = encoding;
  }

  /**
   * Enumeration for the cells separating delimiters used in CSV Files
   *
   */
  public enum CellDelimiter {
    /**
     * TAB and SPACE show a word as their label because the bare character would be invisible;
     * getCharValue gives the actual separator.
     */
    SEMICOLON(";", ';'), COMMA(",", ','), COLON(":", ':'), TAB("TAB", '\t'), SPACE("SPACE", ' ');

    private String stringrepresentation;
    private char charRepresentation;



    CellDelimiter(String stringrepresentation, char charRepresentation) {
      this.stringrepresentation = stringrepresentation;
      this.charRepresentation = charRepresentation;
    }

    @Override
    public String toString() {
      return stringrepresentation;
    }

    public char getCharValue() {
      return charRepresentation;
    }


  }

  /**
   * Enumeration of possible surrounding delimiters of cells, like double or single quotes.
   *
   */
  public enum TextframeDelimiter {
    /**
     * NONE uses '\0' as its char value instead of a printable quote character.
     */
    DOUBLE_QUOTE("\"", '"'), SINGLE_QUOTE("'", '\''), NONE("NONE", '\0');

    private String stringrepresentation;
    private char charRepresentation;

    TextframeDelimiter(String stringrepresentation, char charRepresentation) {
      this.stringrepresentation = stringrepresentation;
      this.charRepresentation = charRepresentation;
    }

    @Override
    public String toString() {
      return stringrepresentation;
    }

    public char getCharValue() {
      return charRepresentation;
    }
  }

  /**
   * Enumeration of possible encodings that can be used for reading/writing files.
   *
   */
  public enum Encoding {
    /**
     * DEFAULT's label is built from the platform charset, for example "DEFAULT (UTF-8)" on a UTF-8
     * system. Charset.forName throws if the JVM lacks a charset, which would stop this enum from
     * initialising; the Java platform guarantees only UTF-8 and UTF-16 of those named here.
     */
    DEFAULT(null, Charset.defaultCharset()), WINDOWS("windows-1252", Charset.forName("Cp1252")), MACINTOSH("macintosh",
        Charset.forName("MacRoman")), UTF8("UTF-8", Charset.forName("UTF-8")), UTF16("UTF-16", Charset
        .forName("UTF-16"));

    private final Charset charset;
    private final String name;


    Encoding(String inName, Charset inCharset) {
      charset = inCharset;
      if (inName == null) {
        name = "DEFAULT (" + inCharset.displayName() + ")";
      } else {
        name = inName;
      }
    }

    public Charset getCharset() {
      return charset;
    }

    @Override
    public String toString() {
      return name;
    }
  }


}
