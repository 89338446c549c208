/*
 * Holds one attribute operation (create, alter or delete) in final fields and converts it to and
 * from the attributes of an XML element. Apart from create and isDelete, each field may be null to
 * mean the operation does not set it. The nested deserializer writes only non-null fields as XML
 * attributes and reads a missing attribute back as null. List default values go under their own
 * key as one CSV line, built with the parser supplier that the GraphML handler provides.
 */
package de.caldenia.attributes.gui;

import com.opencsv.ICSVParser;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.io.graphml.GraphMLIOHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.lang3.ArrayUtils;
import org.w3c.dom.Element;

public class AttributeConfigOperation {

    /**
     * True for a new attribute; applyToNetwork then builds it from name, type and defaultValue and
     * does not use oldName.
     */
    final boolean create;

    /**
     * Name of the existing attribute to alter or delete; loadFromXML sets it to null for a create.
     */
    final String oldName;

    final String name;

    final AttributeType type;

    final String description;

    final Object defaultValue;

    /**
     * Three-valued: null leaves the label alone, true makes this attribute the label, and false
     * only clears the current label.
     */
    final Boolean isLabel;

    /**
     * When true, applyToNetwork removes the attribute named by oldName and toString ignores the
     * other change fields.
     */
    final boolean isDelete;

    public AttributeConfigOperation(boolean create, String oldName,
            String name, AttributeType type, String description,
            Object defaultValue, Boolean isLabel, boolean isDelete) {
        this.create = create;
        this.oldName = oldName;
        this.name = name;
        this.type = type;
        this.description = description;
        this.defaultValue = defaultValue;
        this.isLabel = isLabel;
        this.isDelete = isDelete;
    }

    /**
     * Example: renaming "w" to "weight" gives "change w name=weight", and deleting it gives
     * "change w delete".
     */
    public String toString() {
        String ret;
        if (!create) {
            ret = "change " + oldName;
        } else {
            ret = "create";
        }
        if (!isDelete) {
            if (name != null) {
                ret += " name=" + name;
            }
            if (type != null) {
                ret += " type=" + type;
            }
            if (defaultValue != null) {
                ret += " default=" + defaultValue;
            }
            if (description != null) {
                ret += " desc=" + description;
            }
            if (isLabel != null) {
                ret += " label=" + isLabel;
            }
        } else {
            ret += " delete";
        }
        return ret;
    }

    /**
     * Shared instance with no per-instance state; the option item wraps it in a list deserializer
     * to handle a whole operation list.
     */
    static final CaldeniaOptionItemDeSerializer DESERIALIZER = new AttributeConfigOperationDeSerializer();

    static final class AttributeConfigOperationDeSerializer extends
    CaldeniaOptionItemDeSerializer {

        private static final String KEY_DELETE = "delete";
        private static final String KEY_LABEL = "label";
        private static final String KEY_DEFAULT = "default";
        private static final String KEY_DEFAULT_LIST = "defaultlist";
        private static final String KEY_DESC = "desc";
        private static final String KEY_TYPE = "type";
        private static final String KEY_NAME = "name";
        private static final String OPERATION_CREATE = "create";
        private static final String OPERATION_MODIFY = "modify";
        private static final String KEY_ATTRIBUTE = "attribute";
        private static final String KEY_OPERATION = "operation";

        public AttributeConfigOperation loadFromXML(Element xml) {
            boolean create;
            final String oldName;
            // Any operation value other than "create", including a missing attribute, is read as a
            // modify of the attribute named by the attribute key.
            if (xml.getAttribute(KEY_OPERATION).equals(OPERATION_CREATE)) {
                create = true;
                oldName = null;
            } else {
                create = false;
                oldName = xml.getAttribute(KEY_ATTRIBUTE);
            }
            final String name = loadStringFromXML(xml, KEY_NAME);

            final AttributeType type;
            if (!xml.hasAttribute(KEY_TYPE)) {
                type = null;
            } else {
                // valueOf needs the exact enum constant name that storeToXML writes with name();
                // an unknown name throws IllegalArgumentException.
                type = AttributeType.valueOf(xml.getAttribute(KEY_TYPE));
            }

            final String description = loadStringFromXML(xml, KEY_DESC);

            final Object def;
            // defaultlist takes precedence over default. It is split as CSV into a List, while
            // default stays a plain String whatever the target type.
            if (xml.hasAttribute(KEY_DEFAULT_LIST)) {
                def = convertAttributeValueFromString(
                        loadStringFromXML(xml, KEY_DEFAULT_LIST), true);
            } else {
                def = convertAttributeValueFromString(
                        loadStringFromXML(xml, KEY_DEFAULT), false);
            }

            final Boolean isLabel = loadBooleanFromXML(xml, KEY_LABEL);
            final Boolean isDelete = loadBooleanFromXML(xml, KEY_DELETE);

            return new AttributeConfigOperation(create, oldName, name, type,
                    description, def, isLabel, isDelete);
        }

        private String loadStringFromXML(Element xml, String key) {
            if (!xml.hasAttribute(key)) {
                return null;
            } else {
                return xml.getAttribute(key);
            }
        }

        private Boolean loadBooleanFromXML(Element xml, String key) {
            if (!xml.hasAttribute(key)) {
                return null;
            } else {
                // parseBoolean reads anything other than "true", ignoring case, as false.
                return Boolean.parseBoolean(xml.getAttribute(key));
            }
        }

        public void storeToXML(Element xml, AttributeConfigOperation coreObject) {
            // modify is written for every operation that does not create, deletes included; the
            // delete flag is stored separately.
            if (!coreObject.create) {
                xml.setAttribute(KEY_OPERATION, OPERATION_MODIFY);
                xml.setAttribute(KEY_ATTRIBUTE, coreObject.oldName);
            } else {
                xml.setAttribute(KEY_OPERATION, OPERATION_CREATE);
            }

            storeStringToXML(xml, coreObject.name, KEY_NAME);
            if (coreObject.type != null) {
                xml.setAttribute(KEY_TYPE, coreObject.type.name());
            }
            storeStringToXML(xml, coreObject.description, KEY_DESC);

            // Only List defaults go under defaultlist, which matches the list branch of
            // loadFromXML.
            if (coreObject.defaultValue instanceof List) {
                storeStringToXML(xml, convertAttributeValueToString(
                        coreObject.defaultValue, true), KEY_DEFAULT_LIST);
            } else {
                storeStringToXML(xml, convertAttributeValueToString(
                        coreObject.defaultValue, false), KEY_DEFAULT);
            }
            storeBooleanToXML(xml, coreObject.isLabel, KEY_LABEL);
            // isDelete is always written, because the primitive autoboxes to a non-null Boolean.
            storeBooleanToXML(xml, coreObject.isDelete, KEY_DELETE);

        }

        /**
         * Overrides the untyped base method by casting and delegating, so a non-operation object
         * throws ClassCastException.
         */
        @Override
        public void storeToXML(Element xml, Object coreObject) {
            storeToXML(xml, (AttributeConfigOperation) coreObject);
        }

        private void storeBooleanToXML(Element xml, Boolean value, String key) {
            if (value != null) {
                xml.setAttribute(key, value.toString());
            }
        }

        private void storeStringToXML(Element xml, String value, String key) {
            if (value != null) {
                xml.setAttribute(key, value);
            }
        }

        protected String convertAttributeValueToString(Object value,
                boolean list) {
            if (value == null) {
                return null;
            }
            if (list) {

                // Converts each element to a string and joins them into one CSV line, with the
                // true argument quoting every value so a separator inside a value survives the
                // trip.
                return CSV_PARSER.get()
                        .parseToLine((String[])
                                Helper4Attributes.convertToStringList(value)
                                .toArray(ArrayUtils.EMPTY_STRING_ARRAY),
                                true);

            } else {
                return Helper4Attributes.convertToString(value);
            }

        }

        /**
         * The same supplier GraphML IO uses, so list defaults share that format's CSV settings.
         */
        private static final Supplier<ICSVParser> CSV_PARSER = GraphMLIOHandler.CSV_PARSER;

        protected Object convertAttributeValueFromString(String string,
                boolean list) {
            if (string == null) {
                return null;
            }
            if (!list) {
                return string;
            } else {
                try {
                    final ICSVParser csvParser = CSV_PARSER.get();
                    final String[] line = csvParser.parseLine(string);
                    // isPending means the text ended inside an open quoted value; that incomplete
                    // result becomes null instead of a partial list.
                    if (csvParser.isPending()) {
                        return null;
                    } else {
                        // Arrays.asList returns a fixed-size list backed by the parsed array.
                        return Arrays.asList(line);
                    }
                } catch (IOException e) {
                    return null;
                }
            }

        }
    }

}
