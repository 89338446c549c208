/*
 * Describes one attribute as a GraphML key for output: its name, content type, description,
 * default, and the value for each node or edge or for the network, each XML-escaped. List values
 * are joined into one CSV line with the provider's own parser. Unset values and values equal to
 * the default come back as null.
 */
package de.caldenia.io.graphml.attributes;

import com.opencsv.ICSVParser;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.io.graphml.GraphMLIOHandler;
import de.caldenia.io.graphml.Helper4GraphMLIO;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.calderio.graphml.a.d;
import org.calderio.graphml.e.l;

public class ExtendedAttributeProvider implements d {

    protected final AttributeStructure attribute;
    /**
     * Created once per provider and reused by every convertToString call, including those made by
     * DyadAttributeProvider.
     */
    protected final ICSVParser csvParser;

    public ExtendedAttributeProvider(final AttributeStructure attribute) {
        this.attribute = attribute;
        this.csvParser = (ICSVParser) GraphMLIOHandler.CSV_PARSER.get();
    }

    public boolean hasDescription() {
        final String description = attribute.getDescription();
        return description != null && !description.trim().equals("");
    }

    public String getDescription() {
        if (hasDescription()) {
            return StringEscapeUtils.escapeXml(attribute.getDescription());
        }
        return "";
    }

    public boolean hasDefaultValue() {
        // Network attributes never report a default; for the others, a null default or one whose
        // string form is blank counts as none.
        if (attribute.getScope() == AttributeScope.NETWORK) {
            return false;
        } else {
            final Object defaultValue = attribute.getDefaultValue();
            return defaultValue != null && !defaultValue.toString().trim().equals("");
        }
    }

    public String getDefaultValue() {
        if (hasDefaultValue()) {
            return StringEscapeUtils.escapeXml(convertToString(attribute.getDefaultValue()));
        }
        return "";
    }

    @Override
    public int getContentType() {
        // Goes through the type's string form to reach the GraphML content type code.
        return Helper4GraphMLIO.getByteForTypeString(Helper4GraphMLIO.getStringForType(attribute.getType()));
    }

    @Override
    public String getName() {
        // The type-dependent prefix is prepended before escaping.
        return StringEscapeUtils.escapeXml(Helper4GraphMLIO.getNamePrefix(attribute.getType()) + attribute.getName());
    }

    @Override
    public Object getValue(final l item) {
        final Object value;
        if (attribute.getScope().equals(AttributeScope.NETWORK)) {
            value = ((NetworkAttribute) attribute).get();
        } else {
            value = getValueOfItem(item);
        }
        if (value == null) {
            return null;
        }
        return StringEscapeUtils.escapeXml(convertToString(value));
    }

    private Object getValueOfItem(final l item) {
        final Object owner = Helper4GraphMLIO.getGraphElement(item);
        final AttributeInterface attr = (AttributeInterface) attribute;
        // Returns null when the element holds the attribute's default, so getValue returns null
        // for it just as for a missing value.
        return attr.isDefault(owner) ? null : attr.get(owner);
    }

    /**
     * A list becomes one CSV line of its elements' toString values, with quoting applied to every
     * field; e.g. [1, 2] gives one line with the fields "1" and "2". Other values use toString.
     */
    protected String convertToString(final Object value) {
        if (value == null) {
            return null;
        } else if (attribute.isList()) {
            final List castValue = (List) value;
            final String[] elems = (String[]) castValue.stream().map(Object::toString).toArray(size -> new String[size]);
            return csvParser.parseToLine(elems, true);
        } else {
            return value.toString();
        }
    }
}
