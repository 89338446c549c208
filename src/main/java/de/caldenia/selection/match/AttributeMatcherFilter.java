package de.caldenia.selection.match;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.Helper4Attributes;

/**
 * Filter which selects objects based on attribute values. More specifically
 * input values get converted into the specified attribute type using {@link Helper4Attributes}.
 * The converted objects are filtered using the {@link MatcherFilter}.
 *
 */
public class AttributeMatcherFilter extends MatcherFilter {

  /**
   * The reference value passed to the constructor must already be of this type, or the matcher
   * compares unlike objects.
   */
  private final AttributeStructure.AttributeType type;

  /**
   * Creates a new instance
   *
   * @param match    the matcher to match the attribute value with
   * @param compare  the already converted attribute value to compare with
   * @param attrType the type to which objects are to be converted
   */
  public AttributeMatcherFilter(Matcher match, Object compare, AttributeStructure.AttributeType attrType) {
    super(match, compare);
    type = attrType;
  }

  /**
   * Returns the type to which input objects are converted to
   */
  public AttributeStructure.AttributeType getType() {
    return type;
  }

  /**
   * Unlike accept, this converts the input first. An input that cannot be converted is rejected
   * without consulting the matcher.
   */
  public boolean acceptObject(Object o) {
    Object converted = Helper4Attributes.convertTo(type, o);
    if (converted == null) {
      return false;
    }
    return accept(converted);
  }

}
