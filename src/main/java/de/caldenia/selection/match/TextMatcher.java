package de.caldenia.selection.match;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Collection of text Matchers.
 *
 */
public abstract class TextMatcher extends Matcher {

  TextMatcher(String name) {
    super(name);
  }

  public static TextMatcher fullMatch = new TextMatcher("is") {

    /**
     * Checks whether the input object is equal to the reference object, ignoring case.
     */
    public boolean matches(String a, String b) {
      // A null reference never matches, because equalsIgnoreCase returns false for null.
      return a.equalsIgnoreCase(b);
    }

    public boolean matches(Object a, Object b) {
      return matches((String) a, (String) b);
    }
  };

  public static TextMatcher startsWithMatch = new TextMatcher("starts with") {

    /**
     * Checks whether the input object starts with the reference object, ignoring case.
     */
    public boolean matches(String a, String b) {
      // An empty reference matches every input, in this and the next two matchers.
      return a.toLowerCase().startsWith(b.toLowerCase());
    }

    public boolean matches(Object a, Object b) {
      return matches((String) a, (String) b);
    }
  };

  public static TextMatcher endsWithMatch = new TextMatcher("ends with") {

    /**
     * Checks whether the input object ends with the reference object, ignoring case.
     */
    public boolean matches(String a, String b) {
      return a.toLowerCase().endsWith(b.toLowerCase());
    }

    public boolean matches(Object a, Object b) {
      return matches((String) a, (String) b);
    }
  };

  public static TextMatcher substringMatch = new TextMatcher("contains") {

    /**
     * Checks whether the input object contains the reference object, ignoring case.
     */
    public boolean matches(String a, String b) {
      return a.toLowerCase().contains(b.toLowerCase());
    }

    public boolean matches(Object a, Object b) {
      return matches((String) a, (String) b);
    }
  };

  /**
   * The reference is compiled anew on every call.
   */
  public static TextMatcher regexMatch = new TextMatcher("java regex") {

    /**
     * Checks whether the input object matches the java regular expression specified by the
     * reference object.
     */
    public boolean matches(String a, String b) {
      try {
        // CASE_INSENSITIVE with UNICODE_CASE folds case beyond ASCII; DOTALL lets "." match line
        // breaks as well.
        Pattern p = Pattern.compile(b,
            Pattern.CANON_EQ | Pattern.UNICODE_CASE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        // matches() requires the whole input to match, so "ab" does not match input "xaby"; use
        // ".*ab.*" for that.
        return p.matcher(a).matches();
      } catch (PatternSyntaxException pse){
        //ignore what we can not compile
      }
      return false;
    }

    public boolean matches(Object a, Object b) {
      return matches((String) a, (String) b);
    }
  };
}
