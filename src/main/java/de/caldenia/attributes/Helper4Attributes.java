package de.caldenia.attributes;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVParser;
import com.opencsv.ICSVWriter;

import de.caldenia.util.Helper4Math;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper functions relates to the attribute types.
 *
 */
public final class Helper4Attributes {

	/**
	 * Lists are comma-separated; quote and escape are '\0', so entries are written and read
	 * without quoting or escaping.
	 */
	private static final char LIST_SEPARATOR = ',';
	private static final char LIST_QUOTE = '\0';
	private static final char LIST_ESCAPE = '\0';
	
	private Helper4Attributes() { }
	/**
	 * return the rank depending on the type of an attribute
	 */
    @Deprecated
	public static int getTypeRank(AttributeStructure.AttributeType type) {
		// The comparator orders by ascending rank: TextList first, Binary last. Long has no rank
		// and throws.
		switch(type) {
			case Binary:
				return 3;
			case Integer:
				return 2;
			case Decimal:
				return 1;
			case Text:
				return 0;
			case IntegerList:
			    return -1;
			case DecimalList:
			    return -2;
			case TextList:
			    return -3;
			default:
				throw new IllegalArgumentException("Illegal attribute type specified.");
		}
	}
	
	private static Comparator typeComparator;
	@Deprecated
	public static Comparator getTypeComparator() {
		if (typeComparator == null) {
			typeComparator = new Comparator<AttributeStructure>() {
				public int compare(AttributeStructure atts1, AttributeStructure atts2) {
					int rank1 = getTypeRank(atts1.getType());
					int rank2 = getTypeRank(atts2.getType());
					// Equal ranks fall back to the name, ignoring case; ranks are small, so the
					// subtraction cannot overflow.
					if (rank1 == rank2) {
						return atts1.getName().compareToIgnoreCase(atts2.getName());
					} else {
						return rank1 - rank2;
					}
				}
			};
		}
		return typeComparator;
	}
	
	/**
	 * Converts the string representation of {@code value}, provided it is not
	 * {@code null}.
	 * @param value input value.
	 * @return string representation of value.
	 * <ul>
	 * <li>List: {@link #writeList(List)}</li>
	 * <li>Decimal without fractional part: String.format("%d", (int) value)</li>
	 * <li>other: value.toString()</li>
	 * </ul>
	 */
	public static final String convertToString(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof List) {
			return writeList((List) value);
		}
		if (value instanceof Double) {
			double dval = ((Double) value).doubleValue();
			// Whole values print without a fraction: 3.0 gives "3", 2.5 gives "2.5". 1e10 is
			// outside int range and NaN casts to 0, so neither matches and both use toString.
			if (dval == (int) dval) {
				return String.format("%d", (int) dval);
			}
		}
		return value.toString();
	}
	/**
	 * Converts the double-valued representation of a string if possible.
	 * @param value double value to be converted.
	 * @return value representation or {@code null}.
	 * <ul>
         * <li> {@code null} -&gt; {@code null} </li>
         * <li> {@code Double} -&gt; {@code Double}</li>
         * <li> {@code Integer} -&gt; {@code double}</li>
         * <li> {@code Binary} -&gt; {@code 1.0 if value, else 0.0}</li>
         * <li> {@code List} -&gt; {@code null}</li> 
         * <li> {@code other} -&gt; {@code double if possible, else null}</li>
         * </ul>
	 */
	public static final Double convertToDouble(Object value) {
		if (value == null) {
			return null;
		}
		else if (value instanceof Double) {
		    Double ret = (Double) value;
		    // NaN counts as no value, both for Double input and for parsed strings.
		    if (Double.isNaN(ret)) return null;
		    else return ret;
		}
		else if (value instanceof Integer) {
			return ((Integer) value).doubleValue();
		}
		else if (value instanceof Boolean) {
			return ((Boolean) value) ? 1.0 : 0.0;
		}
		else if (value instanceof List) {
			return null;
		}
		else {
			// Other objects go through their trimmed string form; "true" and "false" in any case
			// give 1.0 and 0.0, but only after numeric parsing fails.
			String s = value.toString().trim();
			try {
				double ret = Double.parseDouble(s);
				if (Double.isNaN(ret)) {
				    return null;
				} else {
				    return ret;
				}
			} catch (NumberFormatException e) {
				if (s.equalsIgnoreCase("true")) {
					return 1.0;
				} else if (s.equalsIgnoreCase("false")) {
					return 0.0;
				}
				return null;
			}
		}
	}
	
	public static final Integer convertToInteger(Object value) {
		if (value == null) {
			return null;
		}
		else if (value instanceof Double) {
			// Truncates toward zero: 2.9 gives 2, -2.9 gives -2, and NaN gives 0.
			return ((Double) value).intValue();
		}
		else if (value instanceof Integer) {
			return (Integer) value;
		}
		else if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		else if (value instanceof List) {
			return null;
		}
		else {
			String s = value.toString().trim();
			try {
				// Parsed as a double, then truncated, so "2.7" gives 2 and "1e3" gives 1000.
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e) {
				if (s.equalsIgnoreCase("true")) {
					return 1;
				} else if (s.equalsIgnoreCase("false")) {
					return 0;
				}
				return null;
			}
		}
	}
	
	public static final Long convertToLong(Object value) {
	    if (value == null) {
	        return null;
	    }
	    else if (value instanceof Double) {
	        return ((Double) value).longValue(); 
	    }
	    else if (value instanceof Integer) {
	        return ((Integer) value).longValue();
	    }
	    else if (value instanceof Long) {
	        return ((Long) value);
	    }
	    else if (value instanceof Boolean) {
	        return ((Boolean) value) ? 1L : 0L;
	    }
	    else if (value instanceof List) {
	        return null;
	    }
	    else {
	        String s = value.toString().trim();
            try {
                // Strict long parsing: "2.5" is not a long and gives null here, unlike
                // convertToInteger.
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                if (s.equalsIgnoreCase("true")) {
                    return 1L;
                } else if (s.equalsIgnoreCase("false")) {
                    return 0L;
                }
                return null;
            }
	    }
	}
	
	public static final Boolean convertToBoolean(Object value) {
		if (value == null) {
			return null;
		}
		else if (value instanceof Boolean) {
			return (Boolean) value;
		}
		else if (value instanceof Double) {
			// Numbers are true unless Helper4Math.areClose reports them close to 0.
			return !Helper4Math.areClose(Double.parseDouble(value.toString()), 0);
		}
		else if (value instanceof Integer) {
			return !Helper4Math.areClose(Double.parseDouble(value.toString()), 0);
		}
		else if (value instanceof List) {
			return null;
		}
		else {
			try {
				// Anything other than "true" in any case gives false, e.g. "1" and "yes".
				return Boolean.parseBoolean(value.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}
	
	public static final List convertToIntegerList(Object value) {
		if (value == null) {
			// null gives an empty list, never null.
			return new LinkedList();
		} else if (value instanceof String[]) {
			return convertToIntegerList(Arrays.asList((String[]) value));
		}
		else if (value instanceof List) {
			// If every element already has the target type, the same list instance is returned;
			// the empty list counts as such. anyNull is set when some element, null included, is
			// not an Integer.
			List origValue = (List) value;
			boolean anyNull = false;
			for (Object obj : origValue) {
				if (!(obj instanceof Integer)) {
					anyNull = true;
					break;
				}
			}
			if (!anyNull) {
				return (List) value;
			} else {
				// The new list drops elements that do not convert: ["1", "x", 2.5] gives [1, 2].
				LinkedList ret = new LinkedList();
				for (Object obj : origValue) {
					Integer result = convertToInteger(obj);
					if (result != null) {
					    ret.add(result);
					}
				}
				return ret;
			}
		}
		else if (value instanceof String) {
			// A string is split on commas first and each piece converted: "1, 2,x" gives [1, 2],
			// since pieces are trimmed.
			return convertToIntegerList(convertToStringList(value));
		} else {
			// A single scalar becomes a one-element list, or an empty one if it does not convert.
			LinkedList ret = new LinkedList();
			Integer result = convertToInteger(value);
			if (result != null) ret.add(result);
			return ret;
		}
	}
	
	public static final List convertToDoubleList(Object value) {
		if (value == null) {
			return new LinkedList();
		} else if (value instanceof String[]) {
			return convertToDoubleList(Arrays.asList((String[]) value));
		}
		else if (value instanceof List) {
			List origValue = (List) value;
			boolean anyNull = false;
			for (Object obj : origValue) {
				if (!(obj instanceof Double)) {
					anyNull = true;
					break;
				}
			}
			if (!anyNull) {
				return (List) value;
			} else {
				LinkedList ret = new LinkedList();
				for (Object obj : origValue) {
				    Double result = convertToDouble(obj);
				    if (result != null) {
				        ret.add(result);
				    }
				}
				return ret;
			}
		}
		else if (value instanceof String) {
			return convertToDoubleList(convertToStringList(value));
		} else {
			LinkedList ret = new LinkedList();
			Double result = convertToDouble(value);
			if (result != null) {
			    ret.add(result);
			}
			return ret;
		}
	}
	
	public static final List convertToStringList(Object value) {
		if (value == null) {
			return new LinkedList();
		} else if (value instanceof String[]) {
			return convertToStringList(Arrays.asList((String[]) value));
		}
		else if (value instanceof List) {
			List origValue = (List) value;
			boolean anyNull = false;
			for (Object obj : origValue) {
				if (!(obj instanceof String)) {
					anyNull = true;
					break;
				}
			}
			if (!anyNull) {
				return (List) value;
			} else {
				LinkedList ret = new LinkedList();
				for (Object obj : origValue) {
				    String result = convertToString(obj);
				    if (result != null) {
				        ret.add(result);
				    }
				}
				return ret;
			}
		}
		else if (value instanceof String) {
			List ret = new LinkedList();
			String s = (String) value;
			// An empty string gives an empty list rather than one empty entry.
			if (!s.isEmpty()) {
			    ret.addAll(Arrays.asList(readList(s)));
			}
			return ret;
		} else {
		    List ret = new LinkedList();
		    String result = convertToString(value);
		    if (result != null) {
		        ret.add(result);
		    }
		    return ret;
		}
	}
	
	
	/**
	 * Converts {@code value} to an object of type {@code type}, provided {@code type} is not {@code null}.
	 * @param type The type to which it is converted. 
	 * @param value The value to be converted 
	 * @return an object of type {@code type} representing {@code value}.
	 * <ul>
	 * <li>Integer: {@link #convertToInteger}</li>
	 * <li>Decimal: {@link #convertToDouble}</li>
	 * <li>Binary: {@link #convertToBoolean}</li>
	 * <li>Text: {@link #convertToString}</li>
	 * <li>IntegerList: {@link #convertToIntegerList}</li>
	 * <li>DecimalList: {@link #convertToDoubleList}</li>
	 * <li>TextList: {@link #convertToStringList}</li>
	 * <li>Long: {@link #convertToLong}</li>
	 * </ul>
	 */
	public static final Object convertTo ( AttributeStructure.AttributeType type, Object value) {
		// type must be non-null even when value is null.
		if (type == null) {
			throw new NullPointerException();
		}
		if (value == null) {
			return null;
		}
		switch (type) {
			case Binary:
				return convertToBoolean(value);
			case Integer:
				return convertToInteger(value);
			case Decimal:
				return convertToDouble(value);
			case Text:
				return convertToString(value);
			case IntegerList:
				return convertToIntegerList(value);
			case DecimalList:
				return convertToDoubleList(value);
			case TextList:
				return convertToStringList(value);
			case Long:
			    return convertToLong(value);
			default:
			    throw new IllegalArgumentException("illegal attribute type "+type+" specified");
		}
	}
	/**
	 * Converts {@code value} like {@link #convertTo}, but never returns {@code null}.
	 * @return the converted value if possible, else the trivial attribute value.
	 */
	public static final Object convertNonNull(AttributeStructure.AttributeType type, Object value) {
		if (type == null) {
			throw new NullPointerException();
		}
		Object out = convertTo(type, value);
		return out != null ? out : type.getTrivialValue();
	}
	/**
	 * @return {@code true} if {@code value} can be converted to another value
	 * of type {@code source}, reconverting the value of type {@code source} to a value of type
	 * {@code target} that coincides with the original value.
	 */
	public static final boolean isConversionLossless(AttributeStructure.AttributeType target, AttributeStructure.AttributeType source, Object value) {
		// Example: "2.5" with source Integer becomes 2, which comes back as "2", not "2.5", so
		// false. "3" round-trips and gives true.
		Object toSource = convertTo(source, value);
		if (toSource == null) {
			return false;
		}
		// Text via Decimal is accepted once the value converts to a number, without the round-trip
		// comparison.
		if (target == AttributeStructure.AttributeType.Text && source == AttributeStructure.AttributeType.Decimal) {
			return true;
		}
		Object roundTrip = convertTo(target, toSource);
		return roundTrip != null && roundTrip.equals(value);
	}
	
	
	/**
	 * Transforms a list to a comma-separated string that is returned.
	 * The entries are written without quotation marks; {@code null} entries
	 * become empty strings.
	 * @return a string representing the list.
	 */
	public static final String writeList(List list) {
		StringWriter writer = new StringWriter();
		ICSVWriter opencsvWriter = new CSVWriterBuilder(writer).withSeparator(LIST_SEPARATOR).withQuoteChar(LIST_QUOTE).withEscapeChar(LIST_ESCAPE).withLineEnd("").build();		
		String[] lineArr = new String[list.size()];
		int i = 0;
		for (Object entry : list) {
		    // Entries are converted from their toString, so a Double 2.0 is written as "2.0", not
		    // "2".
		    lineArr[i] = entry == null ? "" : Helper4Attributes.convertToString(entry.toString());
		    i++;
		}
		opencsvWriter.writeNext(lineArr);
		
		try {
		    // Closing flushes into the StringWriter before its buffer is read.
		    opencsvWriter.close();
		} catch (IOException e) {
		    
		}
		return  writer.getBuffer().toString();
	}
	/**
	 * Splits a comma-separated string into an array that is returned,
	 * without quoting or escaping.
	 * @param str a string.
	 * @return the entries of the string, or an empty array if parsing fails.
	 */
	public static final String[] readList(String str) {
		
		// Leading whitespace is kept: "a, b" reads as ["a", " b"].
		ICSVParser opencsvParser = new CSVParserBuilder().withSeparator(LIST_SEPARATOR).withQuoteChar(LIST_QUOTE).withEscapeChar(LIST_ESCAPE).withStrictQuotes(false).withIgnoreLeadingWhiteSpace(false).build();
		
		
		try {
		    return opencsvParser.parseLine(str);
		} catch (IOException e) {
		    // A parse failure gives an empty array, never null.
		    return new String[0];
		}
	}
	/**
	 * @param col A collection of attribute structures.
	 * @return an array of names in an attribute list in the same order.
	 */
	public static final String[] getAttributeNames(Collection col) {
		String[] out = new String[col.size()];
		int i = 0;
		for (Object s : col) {
			// Every element must be an AttributeStructure, else ClassCastException.
			AttributeStructure as = (AttributeStructure) s;
			out[i++] = as.getName();
		}
		return out;
	}
	
	public static final Set getAllValues(AttributeInterface attr) {
		Set out = new HashSet();
		for (Object item : attr.getAllItems()) {
			// Items whose string values are equal count once.
			out.add(attr.getString(item));
		}
		return out;
	}
	
	public static final HashMap getNodeListByAttributeValue(AttributeInterface attr) {
		HashMap out = new HashMap();
		for (Object item : attr.getAllItems()) {
			String value = (String) attr.getString(item);
			// Groups items by string value; each list keeps the getAllItems order.
			if (!out.containsKey(value)) {
				out.put(value, new LinkedList());
			}
			((List) out.get(value)).add(item);
		}
		return out;
	}

	
	public static final Map getNodeByAttributeValue(AttributeInterface attr) {
		Map out = new HashMap();
		if (attr == null) {
			return out;
		}
		for (Object item : attr.getAllItems()) {
			// Returns null as soon as an item is default or two items share a string value. A null
			// attribute gives an empty map.
			if (attr.isDefault(item)){
				return null;
			}
			String value = (String) attr.getString(item);
			if (out.containsKey(value)) {
				return null;
			}
			out.put(value, item);
		}
		return out;
	}
	
	public static final boolean isUnique(AttributeInterface attr) {
		// Also true for a null attribute, which yields an empty map.
		return getNodeByAttributeValue(attr) != null;
	}
}
