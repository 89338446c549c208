/*
 * Resolves a GraphML key's type and cleaned name, lets the subclass create the attribute in its
 * scope's manager, then converts the text of each data value. Element values go through
 * setAttributeValue, network values through setNetworkAttributeValue and dyad values through
 * setDyadAttributeValue. List values are split with a parser obtained from
 * GraphMLIOHandler.CSV_PARSER, and parse problems are logged as warnings rather than thrown.
 */
package de.caldenia.io.graphml.attributes;

import com.opencsv.ICSVParser;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.attributes.IDAttributeInitializedListener;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Network;
import de.caldenia.io.graphml.GraphMLIOHandler;
import de.caldenia.io.graphml.Helper4GraphMLIO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.calderio.graphml.b.b;

/**
 * Base for factories that turn GraphML keys of one scope into caldenia attributes and parse their
 * values. network must be set before defineAttribute or setValue is called.
 */
public abstract class AbstractAttributeFactory implements ExtendedAttributeFactory {

    private final Logger logger = Logger.getLogger(AbstractAttributeFactory.class);
    /**
     * Written by setNetwork; the subclass defineAttribute methods read their attribute managers
     * from it.
     */
    protected Network network;

    @Override
    public void setNetwork(final Network network) {
        this.network = network;
    }

    @Override
    public boolean isDenyKey(final String id) {
        return false;
    }

    protected abstract AttributeStructure defineAttribute(String name, AttributeType type);

    @Override
    public AttributeStructure defineAttribute(final String id, final int typeInGraphMLCode, final int scopeType) {
        if (scopeType != getScopeType()) {
            throw new IllegalArgumentException("Passed scope type differs from expected scope type.");
        }
        final AttributeType type = Helper4GraphMLIO.getTypeForString(id, Helper4GraphMLIO.getStringForType(typeInGraphMLCode));
        final String name = Helper4GraphMLIO.cleanAttributeName(id, type);
        return defineAttribute(name, type);
    }

    /**
     * Unescapes XML entities first. A non-list attribute gets the unescaped string through set; a
     * list attribute gets its owner's list replaced by a new empty one, which is then filled from
     * the CSV tokens.
     */
    protected void setAttributeValue(final b item, final AttributeInterface attribute, final String value) {
        final String unescapedValue = StringEscapeUtils.unescapeXml(value);
        final Object owner = Helper4GraphMLIO.getGraphElement(item);
        if (attribute.isList()) {
            // The owner gets a fresh list first, so earlier values are dropped, and targetList is
            // read back through getList so the tokens land in the list the attribute holds.
            attribute.set(owner, new ArrayList());
            final List targetList = attribute.getList(owner);
            try {
                final ICSVParser csvParser = (ICSVParser) GraphMLIOHandler.CSV_PARSER.get();
                final List result = Arrays.asList(csvParser.parseLine(unescapedValue));
                // Unbalanced quotes only produce a warning; the tokens already parsed are still
                // stored.
                if (csvParser.isPending()) {
                    logger.warn("error while parsing attribute list [" + unescapedValue + "] in attribute " + attribute.getName() + ": unbalanced quotes");
                }
                // Only the three list types have branches; any other list type leaves the new list
                // empty.
                switch (attribute.getType()) {
                    case TextList:
                        targetList.addAll(result);
                        break;
                    case DecimalList:
                        for (final String token: (List<String>) result) {
                            try {
                                targetList.add(Double.parseDouble(token));
                            } catch (final Exception ex) {
                                logger.warn("error while parsing attribute value: " + token + " in attribute " + attribute.getName());
                            }
                        }
                        break;
                    // As with decimals, tokens that fail to parse are skipped after a warning,
                    // e.g. "1,x,3" yields [1, 3].
                    case IntegerList:
                        for (final String token: (List<String>) result) {
                            try {
                                targetList.add(Integer.parseInt(token));
                            } catch (final Exception ex) {
                                logger.warn("error while parsing attribute value: " + token + " in attribute " + attribute.getName());
                            }
                        }
                }
            } catch (final IOException ex) {
                logger.warn("error while parsing attribute list: [" + unescapedValue + "] in attribute " + attribute.getName(), ex);
            }
        } else {
            attribute.set(owner, unescapedValue);
        }
    }

    /**
     * Network attributes hold one value, so no owner is looked up and item is unused. A list is
     * created only when none exists, so each call appends its tokens, and every token is stored as
     * a string whatever the list type.
     */
    protected void setNetworkAttributeValue(final b item, final NetworkAttribute attribute, final String value) {
        if (attribute.isList()) {
            if (attribute.get() == null) {
                attribute.set(new LinkedList());
            }
            final List targetList = attribute.getList();
            final ICSVParser csvParser = (ICSVParser) GraphMLIOHandler.CSV_PARSER.get();
            try {
                targetList.addAll(Arrays.asList(csvParser.parseLine(value)));
                if (csvParser.isPending()) {
                    logger.warn("error while parsing attribute list [" + value + "] in attribute " + attribute.getName() + ": unbalanced quotes");
                }
            } catch (final IOException ex) {
                logger.warn("error while parsing attribute list: [" + value + "] in attribute " + attribute.getName(), ex);
            }
        } else {
            attribute.set(value);
        }
    }

    /**
     * Decodes a nested CSV value: the outer line gives one string per row, and each row is parsed
     * again into cells. Any parse error or unbalanced quotes abort with a warning and leave the
     * attribute unchanged.
     */
    protected void setDyadAttributeValue(final b item, final DyadAttribute attribute, final String value) {
        final ICSVParser csvParser = (ICSVParser) GraphMLIOHandler.CSV_PARSER.get();
        String[] rows;
        try {
            rows = csvParser.parseLine(value);
            if (csvParser.isPending()) {
                logger.warn("error while parsing dyad attribute " + attribute.getName() + ": unbalanced quotes");
                return;
            }
        } catch (final IOException ex) {
            logger.warn("error while parsing dyad attribute " + attribute.getName(), ex);
            return;
        }
        // Each first-dimension slot is replaced by the parsed row below, so the length of each row
        // follows the data, not rows.length.
        final String[][] matrix = new String[rows.length][rows.length];
        for (int i = 0; i < rows.length; i++) {
            try {
                matrix[i] = csvParser.parseLine(rows[i]);
                if (csvParser.isPending()) {
                    logger.warn("error while parsing row " + i + " of dyad attribute " + attribute.getName() + ": unbalanced quotes");
                    return;
                }
            } catch (final IOException ex) {
                logger.warn("error while parsing row " + i + " of dyad attribute " + attribute.getName(), ex);
                return;
            }
        }
        // The matrix is not set now but when the network's node ID attribute reports
        // initialization, and only if that attribute was set. The network is taken from the
        // attribute's manager, not from the network field.
        final IDAttribute idAttribute = attribute.getManager().getNetwork().getNodeAttributeManager().getIDAttribute();
        idAttribute.addInitializeListener(new IDAttributeInitializedListener() {
            @Override
            public void initialized(final IDAttribute initializedAttribute) {
                if (idAttribute.wasSet()) {
                    attribute.set(matrix);
                }
            }
        });
    }
}
