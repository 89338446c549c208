package de.caldenia.attributes;

import java.util.LinkedList;
import java.util.Set;

public interface AttributeStructure {


  /**
   * The scope says which kind of items an attribute annotates.
   */
  public static enum AttributeScope {
    NODE, EDGE, NETWORK, DYAD;

  };

  public AttributeStructureManager getManager();

  /*******************************************************************************************/
  // attribute dependent information
  /*******************************************************************************************/

  public void remove();

  /*******************************************************************************************/

  public AttributeType getType();

  public void setType(AttributeType type);

  public String getName();

  public void setName(String name);

  /*******************************************************************************************/

  /**
   * set default value
   */
  public void setDefaultValue(Object val);

  /**
   * return uncasted default value for this attribute;
   */
  public Object getDefaultValue();

  /*******************************************************************************************/

  public void setDescription(String desc);

  public String getDescription();

  /*******************************************************************************************/
  // remaining infos
  /*******************************************************************************************/

  /**
   * getType() is a list of values
   */
  public boolean isList();

  /**
   * return the {@link AttributeScope scope} of that attribute
   */
  public AttributeScope getScope();
  
  /**
   * 
   * @return true, if the attribute can be modified
   */
  public boolean isWriteable();
  
  /**
   * 
   * @param writeable
   * 
   * @throws IllegalArgumentException if writeable==true and !isWriteable()
   */
  public void setWriteable(boolean writeable);

  /**
   * Returns a Set with all distinct values of this attribute (list values are counted as multiple
   * values if they exist)
   * 
   * @param countdefaults specifies if the default values should be counted as well
   */
  public Set getDistinctValues(boolean countdefaults);

  /**
   * Each constant carries the label returned by toString, e.g. IntegerList prints as "integer
   * list".
   */
  public enum AttributeType {
    Binary("binary"), Integer("integer"), Decimal("decimal"), Text("text"), IntegerList(
        "integer list"), DecimalList("decimal list"), TextList("text list"), Long("long");

    private final String label;

    private AttributeType(String lab) {
      label = lab;
    }

    public String toString() {
      return label;
    }

    /**
     * Text and all list types map to String.
     */
    public Class getRepresentationClass() {
      switch (this) {
        case Binary:
          return Boolean.class;
        case Integer:
          return Integer.class;
        case Decimal:
          return Double.class;
        case Long:
          return Long.class;
        default:
          return String.class;
      }
    }

    /**
     * returns the objects of a list type as integer, decimal or string.
     * In all other cases the unchanged type is returned.
     * @return the objects of a list type as integer, decimal or string.
     */
    public AttributeType getBaseType() {
      // Types that are not lists return themselves.
      switch (this) {
        case IntegerList:
          return Integer;
        case TextList:
          return Text;
        case DecimalList:
          return Decimal;
        default:
          return this;
      }
    }

    /**
     * returns a list of the given type.
     * this way integer -> integer list, decimal -> decimal list and all other types -> string list.
     * @return AttributeType of a list type
     */
    public AttributeType getListOfType() {
      // Only Integer and Decimal get a typed list. Binary, Text, Long and the list types all map
      // to TextList.
      switch (this) {
        case Integer:
          return IntegerList;
        case Decimal:
          return DecimalList;
        default:
          return TextList;
      }
    }

    /**
     * the default value of this type
     */
    public Object getTrivialValue() {
      // List types get a new LinkedList on every call, so callers never share the default list.
      switch (this) {
        case Binary:
          return Boolean.valueOf(false);
        case Integer:
          return java.lang.Integer.valueOf(0);
        case Decimal:
          return Double.valueOf(0.0);
        case Long:
          return java.lang.Long.valueOf(0);
        case IntegerList:
        case TextList:
        case DecimalList:
          return new LinkedList();
        case Text:
        default:
          return "";
      }
    }

  }

  public static enum AttributeCategory {
    All,
    Binary,
    Number,
    Text,
    NumberList,
    TextList,
    Simple,
    List;

    /**
     * Long belongs to no category except All. The default branch is reached only by a constant
     * that has no case here.
     */
    public boolean contains(AttributeType t) {
      switch (this) {
        case All:
          return true;
        case Binary:
          return t == AttributeType.Binary;
        case Number:
          return t == AttributeType.Integer || t == AttributeType.Decimal;
        case Text:
          return t == AttributeType.Text;
        case NumberList:
          return t == AttributeType.IntegerList || t == AttributeType.DecimalList;
        case TextList:
          return t == AttributeType.TextList;
        case Simple:
          return t == AttributeType.Binary || t == AttributeType.Integer || t == AttributeType.Decimal || t == AttributeType.Text;
        case List:
          return t == AttributeType.IntegerList || t == AttributeType.DecimalList || t == AttributeType.TextList;
        default:
          throw new IllegalArgumentException("unsupported AttributeCategory " + this);
      }
    }

    public static boolean belongsToCategory(AttributeCategory c, AttributeType t) {
      return c.contains(t);
    }
  };

}
