/*
 * Turns GraphML key declarations and data values into network attributes, with an
 * ExtendedAttributeFactory deciding scope, deny rules and how values are stored. acceptKey filters
 * each key, has the factory define an attribute, applies any attr.default and attr.description,
 * and records the attribute under the key's id. parseData later finds that attribute again,
 * through a data element's key or a key element's id, and hands the unescaped text to the factory.
 * A key therefore has to be accepted before any data that refers to it, and setNetwork only passes
 * the network on to the factory.
 */
package de.caldenia.io.graphml.attributes;

import com.opencsv.ICSVParser;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Network;
import de.caldenia.io.graphml.CustomIOHandler;
import de.caldenia.io.graphml.GraphMLIOHandler;
import de.caldenia.io.graphml.Helper4GraphMLIO;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.calderio.graphml.c.b;
import org.calderio.graphml.c.k;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExtendedAttributesInputHandler implements CustomIOHandler.CustomInputHandler, k {

	/**
	 * Attribute on data elements that holds the id of the key declaration they belong to.
	 */
	private static final String ATTR_KEY = "key";
	
	private static final String ATTR_DESCRIPTION = "attr.description";
	private static final String ATTR_DEFAULT = "attr.default";
	
	private static final String ATTR_TYPE = "attr.type";
	private static final String ATTR_NAME = "attr.name";

	private final ExtendedAttributeFactory attributeFactory;
	/**
	 * Key id to AttributeStructure, filled only by acceptKey; the map is a raw HashMap, so every
	 * read casts.
	 */
	private final HashMap key2Attribute;
	private final Logger logger = Logger
		.getLogger(ExtendedAttributesInputHandler.class);

	/**
	 * @param factory the factory that defines the attributes and sets their values
	 */
	public ExtendedAttributesInputHandler(final ExtendedAttributeFactory factory) {
		this.attributeFactory = factory;
		this.key2Attribute = new HashMap();
	}

	public void setNetwork(final Network nw) {
		attributeFactory.setNetwork(nw);
	}

	/**
	 * Returns false, defining nothing, for another scope, a missing name or type, a denied name or
	 * an unsupported type; otherwise returns true once the attribute is registered.
	 */
	public boolean acceptKey(final NamedNodeMap map, final int scopeType) {
		if (scopeType != attributeFactory.getScopeType()) {
			return false;
		}
		
		final Node nameNode = map.getNamedItem(ATTR_NAME);
		final Node typeNode = map.getNamedItem(ATTR_TYPE);
		final Node defaultNode = map.getNamedItem(ATTR_DEFAULT);
		final Node descriptionNode = map.getNamedItem(ATTR_DESCRIPTION);
		
		if (nameNode == null || typeNode == null) {
			return false;
		}
		
		final String name = nameNode.getNodeValue();
		if (attributeFactory.isDenyKey(name)) {
			return false;
		}
		
		final String typeStr = typeNode.getNodeValue();
		// The helper gives -1 for type strings it cannot map, and such keys are skipped with a
		// warning.
		final byte type = Helper4GraphMLIO.getByteForTypeString(typeStr);
		if (type == -1) {
			logger.warn("ignoring unsupported attribute type " + typeStr);
			return false;
		}
		
		// Data elements refer to the key by this id, so it, not the name, becomes the map key.
		final String id = map.getNamedItem("id").getNodeValue();
		
		// The attribute must exist first, because convertFromString asks it whether it is a list.
		final AttributeStructure attr = attributeFactory.defineAttribute(name, type, scopeType);
		
		
		if (defaultNode != null) {
			attr.setDefaultValue(convertFromString(defaultNode.getNodeValue(), attr));
		}
		
		if (descriptionNode != null) {
			attr.setDescription(descriptionNode.getNodeValue());
		}
		
		// A second key with the same id replaces the earlier entry.
		key2Attribute.put(id, attr);
		return true;
	}

	/**
	 * With isDefault the node is a key element; otherwise it is a data element, and an empty one
	 * is skipped, so its element keeps whatever value it had.
	 */
	public void parseData(final b element, final boolean isDefault, final Node node) {		
		if (isDefault) {
			readDefaultValue(node);
		} else {
			if (node.getFirstChild() == null) return;
			final AttributeStructure attr = (AttributeStructure) key2Attribute
			.get(node.getAttributes().getNamedItem(ATTR_KEY).getNodeValue());
			// Data values are unescaped here, because only defaults go through convertFromString.
			final String value = StringEscapeUtils.unescapeXml(readValue(node));
			if (attributeFactory != null) {
				attributeFactory.setValue(element, attr, value);
			}
		}
	}

	/**
	 * Scans only element children of the key element: a "default" child sets the default value and
	 * a "desc" child sets the description.
	 */
	private void readDefaultValue(final Node node) {
		final String key = node.getAttributes().getNamedItem("id").getNodeValue();
		AttributeStructure attr = (AttributeStructure)key2Attribute.get(key);
		final NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			final Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getLocalName().equals("default")) {
					attr.setDefaultValue(convertFromString(readValue(child), attr));
				}
				if (child.getLocalName().equals("desc")) {
					attr.setDescription(readValue(child));
				}
			}
		}
	}

	/**
	 * Gives null for null input and the unescaped text for plain attributes; a list attribute is
	 * parsed as one CSV line into a fixed-size list backed by the parsed array, and on a parse
	 * error or unbalanced quotes it is logged and gives null.
	 */
	protected Object convertFromString(
		final String content,
		final AttributeStructure attribute) {
		
		if (content == null) {
			return null;
		}

		final String text = StringEscapeUtils.unescapeXml(content);
		if (attribute.isList()) {
			// if value is a list we have to parse the stuff
			final ICSVParser csvParser = (ICSVParser) GraphMLIOHandler.CSV_PARSER
					.get();
			try {
				// we have a list...
				final String[] list = csvParser.parseLine(text);
				// isPending is true when the line ended inside an open quoted field.
				if (csvParser.isPending()) {
					// the quotes in the string are unbalanced, the value
					// is dropped
					logger.warn("error while parsing attribute list [" + text
							+ "] in attribute " + attribute.getName()
							+ ": unbalanced quotes");
					return null;
				}
				return Arrays.asList(list);
			} catch (final IOException e) {
				logger.warn("error while parsing attribute list [" + text
						+ "] in attribute " + attribute.getName(), e);
				return null;
			}
		} else {
			return text;
		}
	}

	/**
	 * Only the first child's value is used, and an element with no children gives null.
	 */
	private String readValue(final Node node) {
		if (node.getFirstChild() == null) {
			return null;
		}
		return node.getFirstChild().getNodeValue();
	}

	/**
	 * Nothing is done here, since defaults are already set on the attributes while keys are read.
	 */
	public void applyDefault(final b graph) {
	}

}
