/*
 * Reads a DOT graph description from a stream and builds its nodes and edges in the given Network.
 * A StreamTokenizer set up by setTokenizerSyntax feeds nextToken, which also counts lines and
 * hides newline tokens. parse finds the graph header and passes the body to stmt_list, which hands
 * each statement to attr_stmt, ID_ID, subgraph, node_stmt or edge_stmt. Nodes are kept by DOT ID
 * in the nodes map, so each ID yields one node. Defaults from node, edge and graph statements
 * collect in flat key/value lists, and unknown keys become "v_"-prefixed attributes whose types
 * parse settles once all input has been read.
 */
package de.caldenia.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.P.h;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Class that transforms GraphViz .dot files to a caldenia Network
 * 
 */
public class DOTReader {

	/**
	 * Hands out one token per call; every parser method reads through nextToken, so each token
	 * passes through eol for line counting and quote handling.
	 */
	private final StreamTokenizer tokenizer;

	/**
	 * Defaults from "node [...]" statements, as a flat list alternating key and value, e.g.
	 * ["color","red","shape","box"]; getOrCreateNode puts it ahead of a node's own pairs, so a
	 * pair the node names itself is applied later and wins.
	 */
	private final ArrayList attrs_node;
	/**
	 * Pairs from "graph [...]" and top-level "a = b" statements, in the same alternating key/value
	 * layout.
	 */
	private final ArrayList attrs_graph;
	/**
	 * Defaults from "edge [...]" statements; edge_stmt puts them before the statement's own pairs
	 * for every edge it creates.
	 */
	private final ArrayList attrs_edge;

	/**
	 * Maps each DOT ID string to the object createNode returned for it, so an ID met again reuses
	 * the same node; parse walks it at the end to fill 'id' and 'name'.
	 */
	private final Map nodes;
	/**
	 * Receives everything that is read: its graph creates nodes and edges, and its attribute
	 * managers hold names, labels and custom attributes.
	 */
	private final Network net;

	/**
	 * Edge attributes created for unknown keys, collected so parse can narrow their type once
	 * every edge has its value.
	 */
	private final ArrayList edgeCustomAttributes;
	/**
	 * Node attributes created for unknown keys, kept for the same type narrowing in parse.
	 */
	private final ArrayList nodeCustomAttributes;

	// maps color names {String color_name, java.awt.Color color_value}
	private final HashMap colorMap = new HashMap();

	/**
	 * Second character of the edge operator: '>' for a digraph, '-' for a graph. The tokenizer
	 * splits '->' and '--' into two ordinary tokens, so edge_stmt sees '-' first and then checks
	 * the next token against this.
	 */
	private char EDGEOP;
	/**
	 * Set from the header keyword; when true, edge_stmt asks the Network to make each new edge
	 * directed.
	 */
	private boolean digraph;
	/**
	 * Graph ID read after the header keyword; stays empty when the header has none.
	 */
	private String graphName = "";

	/**
	 * Resolution used by inchToPixel; starts at 96 and is replaced by a dpi or resolution graph
	 * attribute, which then affects only sizes and positions converted after it.
	 */
	private int dpi = 96;
	/**
	 * Becomes true once any node receives a pos value that parses into two coordinates; read
	 * through getHasLayout.
	 */
	private boolean hasLayout = false;
	/**
	 * One-based line counter that eol advances on each newline token; it is used only in log
	 * messages.
	 */
	private int inputLine = 1;

	/**
	 * Receives the parse problems this class reports; malformed input is logged and skipped
	 * instead of being thrown.
	 */
	private static final Logger logger = Logger.getLogger(DOTReader.class);

	/**
	 * {@link Reader} for the DOT language
	 * 
	 * @param inputStream
	 *            InputStream corresponding to the DOT file
	 * @param net
	 *            {@link Network} related to the input
	 */
	public DOTReader(InputStream inputStream, Network net) {
		// The reader decodes with the platform default charset. The tokenizer must be configured
		// before parse reads any token, so setTokenizerSyntax runs here.
		tokenizer = new StreamTokenizer(new BufferedReader(new InputStreamReader(inputStream)));
		setTokenizerSyntax();

		this.net = net;

		// The three default lists start empty, so elements created before any attribute statement
		// get no defaults.
		attrs_node = new ArrayList();
		attrs_graph = new ArrayList();
		attrs_edge = new ArrayList();

		edgeCustomAttributes = new ArrayList();
		nodeCustomAttributes = new ArrayList();
		nodes = new HashMap(100);
		// Fills the named-color table once per reader; createColor looks names up in it.
		createColorMap();
	}

	/**
	 * Set the syntax of the StreamTokenizer
	 */
	private void setTokenizerSyntax() {
		// resetSyntax makes every character ordinary, so each category below is built from scratch
		// and later calls override the wider ranges set before them.
		tokenizer.resetSyntax();
		// Newlines come back as TT_EOL so eol can count lines; eol swallows them, so no other
		// method ever sees one.
		tokenizer.eolIsSignificant(true);

		// Both comment forms are dropped by the tokenizer itself before any method sees them.
		tokenizer.slashStarComments(true);
		tokenizer.slashSlashComments(true);

		// Control characters and space only separate tokens.
		tokenizer.whitespaceChars(0, ' ');
		// Every character from '!' up counts as part of a word, including digits, '.', '#' and
		// '_', so numbers, IDs such as 'n1' and colors such as '#ff0000' arrive as single TT_WORD
		// tokens with sval set; no numeric parsing is enabled.
		tokenizer.wordChars('!', 255);
		tokenizer.ordinaryChar('[');
		tokenizer.ordinaryChar(']');
		tokenizer.ordinaryChar('{');
		tokenizer.ordinaryChar('}');
		// '-' and '>' are split out so 'a->b' yields word, '-', '>', word; a negative number such
		// as '-3' is split too, and getAttrList joins it back.
		tokenizer.ordinaryChar('-');
		tokenizer.ordinaryChar('>');
		tokenizer.ordinaryChar(',');
		tokenizer.ordinaryChar('/');
		tokenizer.ordinaryChar('*');
		// ':' separates a node ID from its port and compass point.
		tokenizer.ordinaryChar(':');
		// Quoted text comes back with the quote character as ttype and the unquoted content in
		// sval; eol turns that type into TT_WORD so quoted IDs and values are handled like bare
		// words.
		tokenizer.quoteChar('\"');
		// Statement separators carry no meaning for this parser, so 'a; b;' reads the same as 'a
		// b'.
		tokenizer.whitespaceChars(';', ';'); // treat ';' like whitespace
		// '=' separates attribute keys from values and marks a top-level ID = ID statement.
		tokenizer.ordinaryChar('=');
	}

	/**
	 * Parse {@link InputStream} for DOT "Graph" and load it into the
	 * {@link Network}
	 * 
	 * @throws IOException
	 *             thrown by {@link StreamTokenizer}
	 */
	public void parse() throws IOException {
		// Records whether a graph or digraph keyword was met; without one nothing is
		// post-processed and only an error is logged.
		boolean foundGraph = false;
		// Stray non-word tokens before the header are skipped.
		while (nextToken() != StreamTokenizer.TT_EOF) {
			if (tokenizer.ttype != StreamTokenizer.TT_WORD) {
				continue;
			}
			// 'strict' is stepped over so that the keyword after it is examined.
			if (tokenizer.sval.equalsIgnoreCase("strict")) {
				nextToken();
			}
			// The keyword decides both edge direction and which character must follow '-' in edge
			// statements.
			if (tokenizer.sval.equalsIgnoreCase("digraph")) {
				digraph = true;
				foundGraph = true;
				EDGEOP = '>';
			} else if (tokenizer.sval.equalsIgnoreCase("graph")) {
				digraph = false;
				foundGraph = true;
				EDGEOP = '-';
			}

			// An optional graph ID follows the keyword. Reading past it leaves the tokenizer on
			// the next token: 'digraph G {' sets graphName to "G" and stops on '{'.
			if (nextToken() == StreamTokenizer.TT_WORD) {
				graphName = tokenizer.sval;
				nextToken();
			}
			// stmt_list reads until end of input, so only the first graph in a stream is read;
			// without '{' the outer loop keeps scanning.
			if (tokenizer.ttype == '{') {
				stmt_list();
				break;
			}
		}
		if (!foundGraph) {
			logger.error("Format not comform");
		} else {
			// Type narrowing runs only after all statements, because every node and edge must
			// already carry its value.
			final q[] nodesArray = net.getGraph2D().getNodeArray();
			final d[] edgeArray = net.getGraph2D().getEdgeArray();

			checkCustomAttributes(nodeCustomAttributes, nodesArray);
			checkCustomAttributes(edgeCustomAttributes, edgeArray);

			// Looked up once; 'name' is created by getOrCreateNode when the first node is made.
			AttributeInterface id = (AttributeInterface) net.getNodeAttributeManager().getAttribute("id");
			AttributeInterface name = (AttributeInterface) net.getNodeAttributeManager().getAttribute("name");
			q node2 = null;
			// The map key is the DOT ID. 'id' is set from it for every node, and 'name' too unless
			// 'name' is the label attribute, which may hold a label.
			for (String s : (Set<String>) nodes.keySet()) {
				node2 = (q) nodes.get(s);
				id.set(node2, s);
				// Compares by reference: it asks whether the 'name' attribute object is the one
				// the manager uses as label.
				if (name != net.getNodeAttributeManager().getLabelAttribute())
					name.set(node2, s);
			}
		}
	}

	/**
	 * Checks all custom attributes for their types and sets the most specific
	 * type that fits the values of all objects
	 * 
	 * @param list
	 *            {@link AttributeInterface} to be checked
	 * @param objectList
	 *            list of {@link Object}s related to the corresponding
	 *            {@link AttributeInterface}
	 */
	private void checkCustomAttributes(List list, Object[] objectList) {
		// Each attribute is judged on its own across all objects; a type is set only if one of the
		// five candidates fits every object, otherwise the attribute keeps the Text type it was
		// created with.
		for (Object o : list) {
			AttributeInterface attributeInterface = (AttributeInterface) o;

			// Each flag starts true and is cleared by the first object whose value does not fit,
			// so the result holds for all objects at once; with an empty object array nothing is
			// cleared and the attribute becomes Binary.
			boolean bool = true;
			boolean integ = true;
			boolean doub = true;
			boolean doubLi = true;
			boolean intLi = true;
			// Accepts an optional comma-separated list of numbers, each an integer or a decimal
			// with digits after the point and an optional exponent, the minus sign possibly
			// followed by spaces. '1', '-2.5', '.5', '1.0e-3' and '1, 2.5' match; '1.', '1e5' and
			// '+1' do not; an empty or blank string matches.
			final String fullDoubLiRegex = "\\s*((-?\\s*\\d+|((-?\\s*\\d+|\\d*)\\.\\d+((e|E)-?\\d+)?))(\\s*,\\s*(-?\\s*\\d+|((-?\\s*\\d+|\\d*)\\.\\d+((e|E)-?\\d+)?)))*)?\\s*";

			for (Object object : objectList) {
				final String str = attributeInterface.getString(object);

				// An object whose getString is null rules out the single-value types but not the
				// list types, so one missing value among numbers still allows a list type.
				if (str == null) {
					bool = false;
					integ = false;
					doub = false;
					continue;
				}

				// Case is ignored, so 'TRUE' and 'false' both keep Binary possible.
				if (!(str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false"))) {
					bool = false;
				}
				// Failing the number-list pattern rules out both decimal forms.
				if (!str.matches(fullDoubLiRegex)) {
					doubLi = false;
					doub = false;
				}
				// Integer-list pattern: comma-separated integers with optional signs and spaces,
				// or an empty string. '3', '-4' and '1, 2' match; '1.5' does not.
				if (!str.matches("\\s*(-?\\s*\\d+\\s*(,\\s*-?\\s*\\d+\\s*)*)?")) {
					intLi = false;
					integ = false;
				}
				// A comma or a blank value allows a list at most, never a single number. Example:
				// '1,2' passes both list patterns but clears integ and doub here, so it ends as
				// IntegerList.
				if (str.contains(",") || str.matches("\\s*")) {
					doub = false;
					integ = false;
				}
			}
			// Most specific type first. Worked cases: 'true','FALSE' give Binary; '1','2' give
			// Integer; '1','2.5' fail the integer pattern and give Decimal; '1,2','3' give
			// IntegerList; '1,2.5' gives DecimalList; 'red' fits nothing and stays Text.
			if (bool) {
				attributeInterface.setType(AttributeType.Binary);
			} else if (integ) {
				attributeInterface.setType(AttributeType.Integer);
			} else if (doub) {
				attributeInterface.setType(AttributeType.Decimal);
			} else if (intLi) {
				attributeInterface.setType(AttributeType.IntegerList);
			} else if (doubLi) {
				attributeInterface.setType(AttributeType.DecimalList);
			}
		}
	}

	/**
	 * Read the remaing statements in the DOT "Graph" and load them into the
	 * {@link Network}
	 * 
	 * @throws IOException
	 */
	private void stmt_list() throws IOException {
		// Steps past the opening '{' that parse stopped on.
		nextToken();

		String name;
		// Runs until end of input rather than to the matching '}': a closing brace falls into the
		// last branch and is skipped like any other stray token.
		while (tokenizer.ttype != StreamTokenizer.TT_EOF) {

			if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
				// The ID is saved because the lookahead below replaces sval.
				name = tokenizer.sval;

				// Keywords are compared case-insensitively; attr_stmt reads the '[' list that must
				// follow.
				if (tokenizer.sval.equalsIgnoreCase("graph")
						|| tokenizer.sval.equalsIgnoreCase("node")
						|| tokenizer.sval.equalsIgnoreCase("edge")) {
					attr_stmt();
				} else if (tokenizer.sval.equalsIgnoreCase("subgraph")) {
					subgraph(name);
				} else if (nextToken() == '=') {
					ID_ID(name);
				} else if (tokenizer.ttype == '-') {
					edge_stmt(name);
				} else if (tokenizer.ttype == ':' || tokenizer.ttype == '[') {
					node_stmt(name);
				} else {
					// A bare ID creates the node with node defaults only. The lookahead was not
					// consumed, so the next round examines it; in 'a b' that is 'b'.
					getOrCreateNode(name, null);
				}
			} else if (tokenizer.ttype == '{') {
				// An anonymous '{ ... }' block is skipped the same way.
				subgraph(null);
			} else {
				// Any other token, including '}', is skipped.
				nextToken();
			}
		}
	}

	/**
	 * Read (and ignore) a subgraph statement of the DOT "Graph" file
	 * 
	 * @param name
	 *            Name of the subgraph
	 * @throws IOException
	 */
	private void subgraph(String name) throws IOException {
		// The current token on entering the brace loop is expected to be the opening '{', counted
		// here as one.
		int brackets = 1;
		String subgraphName = "";

		// For the 'subgraph ID {' form the keyword and optional ID are stepped over so the loop
		// starts on the '{'; a bare '{' enters the loop directly.
		if (tokenizer.ttype == StreamTokenizer.TT_WORD
				&& tokenizer.sval.equalsIgnoreCase("subgraph")) {
			if (nextToken() == StreamTokenizer.TT_WORD) {
				subgraphName = tokenizer.sval;
				nextToken();
			}
		}
		// Reads until braces balance. Example: '{ a { b } }' counts 1, then 2 at the inner '{', 1
		// at its '}', and 0 at the last '}', where the loop stops.
		while (brackets > 0 && tokenizer.ttype != StreamTokenizer.TT_EOF) {
			if (nextToken() == '}') {
				--brackets;
			}
			if (tokenizer.ttype == '{') {
				++brackets;
			}
		}
		// Moves past the closing '}' so callers continue on the token after the block.
		nextToken();
	}

	/**
	 * Create a node or get the corresponding node entry to a name from the
	 * {@link HashMap} nodes
	 * 
	 * @param name
	 *            name of the corresponding node to be returned
	 * @param alAtt
	 *            list of additional attribute names and values of the node
	 * @return new or stored node
	 */
	private q getOrCreateNode(String name, ArrayList alAtt) {
		q node = null;

		// An ID seen before returns its existing node untouched; an attribute list given with this
		// later mention is not applied.
		if (nodes.containsKey(name)) {
			node = (q) nodes.get(name);
		} else {
			// A new node is registered under its ID before any attributes are applied.
			node = net.getGraph2D().createNode();
			nodes.put(name, node);

			// The 'name' text attribute is created with the first node and reused after; if the
			// manager has no label attribute yet, 'name' becomes it, so labels default to the DOT
			// ID.
			AttributeInterface nodeName = (AttributeInterface) net.getNodeAttributeManager().getAttribute("name");
			if (nodeName == null) {
				nodeName = (AttributeInterface) net.getNodeAttributeManager().createAttribute("name", AttributeType.Text);
			}
			if (net.getNodeAttributeManager().getLabelAttribute() == null) {
				net.getNodeAttributeManager().setLabelAttribute(nodeName);
			}
			// Stores the DOT ID; parse writes it again at the end unless 'name' is the label
			// attribute.
			nodeName.set(node, name);

			// Records whether a label pair was seen, so the ID goes into the label attribute only
			// when no label was given.
			boolean hasSetLabel = false;

			// Copying leaves attrs_node unchanged. Defaults come first and the node's own pairs
			// after, so with [color=red] as default and [color=blue] on the node, blue is set last
			// and wins.
			ArrayList tempAttr = new ArrayList(attrs_node);
			// Fetched once; position, fill color, shape and size are applied to it in list order.
			eW realizer = net.getGraph2D().getRealizer(node);
			if (alAtt != null && !alAtt.isEmpty()) {
				tempAttr.addAll(alAtt);
			}
			if (!tempAttr.isEmpty()) {
				// Walks the flat list two entries at a time: the key from one next() and the value
				// from the following one. A trailing key without value ends the walk.
				for (Iterator c = tempAttr.iterator(); c.hasNext();) {
					String ent = (String) c.next();
					if (!c.hasNext()) {
						break;
					}
					// pos is in points as 'x,y'. Example at 96 dpi: '144,72' gives 144/72*96 = 192
					// and 72/72*96 = 96 as the center. A value without exactly two parts is
					// skipped without a log entry; a part that is not a number is logged and
					// skipped.
					if (ent.equals("pos")) {
						String[] posArray = ((String) c.next()).split(",");
						double x = 0;
						double y = 0;
						try {
							if (posArray.length != 2) {
								continue;
							}
							x = pointToPixel(Double.parseDouble(posArray[0]));
							y = pointToPixel(Double.parseDouble(posArray[1]));
						} catch (NumberFormatException e) {
							logger.error("pos coordinates could not be parsed in line: " + inputLine);
							continue;
						}
						// Only a fully parsed pos marks the result as laid out.
						realizer.setCenter(x, y);
						setHasLayout(true);
					} else if (ent.equals("color")) {
						// createColor does not return null; an unreadable color is logged and
						// becomes black.
						realizer.setFillColor(createColor((String) c.next()));
					} else if (ent.equals("label")) {
						// The 'label' text attribute is created on first use and shared by all
						// nodes.
						String label = (String) c.next();
						AttributeInterface office = (AttributeInterface) net.getNodeAttributeManager().getAttribute(
								"label");
						if (office == null) {
							office = (AttributeInterface) net.getNodeAttributeManager().createAttribute("label",
									AttributeType.Text);
						}
						office.set(node, label);
						hasSetLabel = true;
						// The text goes into 'label' and also into the current label attribute.
						// When that label attribute is 'name', this overwrites the name, and
						// parse() leaves it in place. hasSetLabel keeps the ID
						// from replacing the label below.
						net.getNodeAttributeManager().getLabelAttribute().set(node, label);
					} else if (ent.equals("shape")) {
						String shapeName = (String) c.next();
						// Shape names take effect only when the realizer is an fS; other realizers
						// keep their look. 'box', 'rect' and 'rectangle' set one code and
						// 'ellipse' and 'circle' share another; 'plaintext' and 'none' make the
						// node transparent instead of changing its shape, and unknown names change
						// nothing.
						if (realizer instanceof fS) {
							final fS shapeNodeRealizer = (fS) realizer;
							if (shapeName.equals("box")) {
								shapeNodeRealizer.setShapeType((byte) 0);
							} else if (shapeName.equals("ellipse")) {
								shapeNodeRealizer.setShapeType((byte) 2);
							} else if (shapeName.equals("circle")) {
								shapeNodeRealizer.setShapeType((byte) 2);
							} else if (shapeName.equals("triangle")) {
								shapeNodeRealizer.setShapeType((byte) 5);
							} else if (shapeName.equals("trapezium")) {
								shapeNodeRealizer.setShapeType((byte) 9);
							} else if (shapeName.equals("parallelogram")) {
								shapeNodeRealizer.setShapeType((byte) 3);
							} else if (shapeName.equals("hexagon")) {
								shapeNodeRealizer.setShapeType((byte) 4);
							} else if (shapeName.equals("octagon")) {
								shapeNodeRealizer.setShapeType((byte) 7);
							} else if (shapeName.equals("plaintext") || shapeName.equals("none")) {
								shapeNodeRealizer.setTransparent(true);
							} else if (shapeName.equals("rect") || shapeName.equals("rectangle")) {
								shapeNodeRealizer.setShapeType((byte) 0);
							} else if (shapeName.equals("box3d")) {
								shapeNodeRealizer.setShapeType((byte) 6);
							}
						}
					} else if (ent.equals("width")) {
						// width is in inches; at 96 dpi, '0.75' gives 72 pixels. A value that is
						// not a number is logged and the width stays as it was.
						try {
							double w = inchToPixel(Double.parseDouble((String) c.next()));
							realizer.setWidth(w);
						} catch (NumberFormatException e) {
							logger.error("Could not parse node width in line: " + inputLine);
							continue;
						}
					} else if (ent.equals("height")) {
						// height uses the same inch-to-pixel rule as width.
						try {
							double h = inchToPixel(Double.parseDouble((String) c.next()));
							realizer.setHeight(h);
						} catch (NumberFormatException e) {
							logger.error("Could not parse node width in line: " + inputLine);
							continue;
						}
					} else {
						// Any other key becomes a node attribute named 'v_' plus the key, e.g.
						// 'weight=3' goes into 'v_weight' and a key 'id' into 'v_id', not 'id'. It
						// starts as Text and is listed in nodeCustomAttributes for type narrowing
						// in parse.
						String attrClass = "v_" + ent;
						String value = (String) c.next();
						AttributeInterface custom = (AttributeInterface) net.getNodeAttributeManager().getAttribute(
								attrClass);

						if (custom == null) {
							custom = (AttributeInterface) net.getNodeAttributeManager().createAttribute(attrClass,
									AttributeType.Text);
							nodeCustomAttributes.add(custom);
						}
						custom.set(node, value);
					}
				}
			}
			// Without a label pair the label attribute shows the DOT ID; when that attribute is
			// 'name' this rewrites the value set above.
			if (!hasSetLabel) {
				net.getNodeAttributeManager().getLabelAttribute().set(node, name);
			}
		}
		return node;
	}

	/**
	 * Read node statement in the DOT file and update the {@link Network}
	 * 
	 * @param name
	 * @return
	 * @throws IOException
	 */
	private q node_stmt(String name) throws IOException {
		q node = null;

		// For 'a:port' or 'a:port:compass' the port and compass IDs are read and dropped, and the
		// node is keyed by its ID alone. Example: 'a:p1:n [color=red]' ends on '['.
		if (tokenizer.ttype == ':') {
			// skip port and optional compass point
			nextToken();
			if (nextToken() == ':') {
				nextToken();
				nextToken();
			}
		}
		// An edge may start from a node with a port, as in 'a:p1 -> b'.
		if (tokenizer.ttype == '-') {
			edge_stmt(name);
		} else {
			ArrayList attr = null;
			// A malformed list yields null; the node is still created, with node defaults only.
			if (tokenizer.ttype == '[') {
				attr = getAttrList();
				if (attr == null) {
					logger.error("Attribute parsing error in line: " + inputLine);
				}
			}
			node = getOrCreateNode(name, attr);
		}
		// Null when the statement turned out to be an edge.
		return node;
	}

	/**
	 * Creates edge related to an node_stmt and update the {@link Network}
	 * accordingly
	 * 
	 * @param name
	 *            name of the first node of the edge statement
	 * @throws IOException
	 */
	private void edge_stmt(String name) throws IOException {
		// Holds the statement's own attribute pairs, read once after the whole chain.
		ArrayList poAtt = new ArrayList();
		ArrayList nodeList = new ArrayList();

		// Endpoints are created in the order they appear, so every node of a chain exists even
		// when a later part fails.
		nodeList.add(getOrCreateNode(name, null));

		// Each round consumes one operator and one endpoint; 'a -> b -> c' runs twice and leaves
		// [a, b, c] in nodeList.
		while (tokenizer.ttype == '-') {
			// The character after '-' must match the graph kind; '->' in a graph or '--' in a
			// digraph logs an error and ends the statement with its endpoints created but no
			// edges.
			if (nextToken() != EDGEOP) {
				logger.error("Edge parsing error in line: " + inputLine);
				return;
			}
			nextToken();

			// A subgraph or '{ ... }' endpoint is skipped whole and adds no node, so the chain
			// goes on from the last named node: 'a -> {b} -> c' yields one edge, a to c.
			if (tokenizer.ttype == StreamTokenizer.TT_WORD
					&& tokenizer.sval.equalsIgnoreCase("subgraph")
					|| tokenizer.ttype == '{') {
				subgraph(null);
			} else if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
				name = tokenizer.sval;
				// An endpoint's port and optional compass point are read past and dropped.
				if (nextToken() == ':') {
					nextToken();
					if (nextToken() == ':') {
						nextToken();
						nextToken();
					}
				}
				nodeList.add(getOrCreateNode(name, null));
			}
		}

		// A malformed list gives null, handled below, and then only edge defaults apply.
		if (tokenizer.ttype == '[') {
			poAtt = getAttrList();
		}

		if (!nodeList.isEmpty()) {
			ArrayList edgeList = new ArrayList();
			q src = (q) nodeList.get(0);

			// Consecutive entries become edges: [a, b, c] gives a-b then b-c, each made directed
			// in a digraph, and all of them share the attributes below.
			for (int i = 1; i < nodeList.size(); i++) {
				d edge = net.getGraph2D().createEdge(src, (q) nodeList.get(i));
				edgeList.add(edge);
				if (digraph)
					net.makeDirected(edge);
				src = (q) nodeList.get(i);
			}

			// Defaults first, then the statement's own pairs, in the same flat key/value layout as
			// for nodes.
			ArrayList tempAttr = new ArrayList(attrs_edge);
			if (poAtt != null) {
				tempAttr.addAll(poAtt);
			}
			// With no pairs the new edges keep their default look.
			if (tempAttr.isEmpty()) {
				return;
			}
			for (Iterator c = tempAttr.iterator(); c.hasNext();) {
				String ent = (String) c.next();
				// A key without value ends the method; pairs before it have already been applied.
				if (!c.hasNext()) {
					return;
				}
				// The text goes into the edge 'label' attribute; that attribute becomes the
				// manager's label attribute only when this call creates it.
				if (ent.equals("label")) {
					String weight = (String) c.next();
					AttributeInterface office = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("label");
					if (office == null) {
						office = (AttributeInterface) net.getEdgeAttributeManager().createAttribute("label", AttributeType.Text);
						net.getEdgeAttributeManager().setLabelAttribute(office);
					}
					for (Iterator it = edgeList.iterator(); it.hasNext();)
						office.set((d) it.next(), weight);
				} else if (ent.equals("arrowhead")) {
					String value = (String) c.next();
					// Starts from h.b, which stays for any arrowhead name not listed; each listed
					// name picks its own constant.
					h arrow = h.b;
					if (value.equals("diamond")) {
						arrow = h.e;
					} else if (value.equals("ediamond")) {
						arrow = h.g;

					} else if (value.equals("dot")) {
						arrow = h.k;
					} else if (value.equals("odot")) {
						arrow = h.l;

					} else if (value.equals("tee")) {
						arrow = h.m;
					}
					for (Iterator it = edgeList.iterator(); it.hasNext();)
						net.getGraph2D().getRealizer((d) it.next()).setArrow(arrow);
				} else if (ent.equals("color")) {
					// One color is decoded and shared by every edge of the chain.
					final Color color = createColor((String) c.next());
					for (Iterator it = edgeList.iterator(); it.hasNext();)
						net.getGraph2D().getRealizer((d) it.next()).setLineColor(color);
				} else {
					// Unknown keys become 'v_'-prefixed edge attributes, created as Text and
					// listed for type narrowing in parse; every edge of the chain gets the same
					// value.
					String attrClass = "v_" + ent;
					String value = (String) c.next();
					AttributeInterface custom = (AttributeInterface) net.getEdgeAttributeManager().getAttribute(attrClass);

					if (custom == null) {
						custom = (AttributeInterface) net.getEdgeAttributeManager().createAttribute(attrClass, AttributeType.Text);
						edgeCustomAttributes.add(custom);
					}
					for (Iterator it = edgeList.iterator(); it.hasNext();)
						custom.set((d) it.next(), value);
				}
			}
		}
	}

	/**
	 * converts the String representation of a color into a {@link Color}
	 * 
	 * @param color
	 *            String name of the color in HTML or Hexadecimal or HSV
	 * @return {@link Color}
	 */
	private Color createColor(String color) {
		// Formats are tried in order and the first match decides. Six hex digits after '#' go to
		// Color.decode, e.g. '#ff8000' gives (255, 128, 0).
		if (color.startsWith("#") && color.length() == 7) {
			try {
				return Color.decode(color);
			} catch (NumberFormatException e) {
				logger.error("Could not decode Color: " + color + " in line: " + inputLine);
				return Color.BLACK;
			}
		} else if (color.matches("#[a-fA-F0-9]{8}")) {

			try {
				// Eight hex digits are read as red, green, blue and alpha, one byte each by shift
				// and mask: '#FF000080' yields red 255, green 0, blue 0, alpha 128.
				final long colorLong = Long.decode(color).intValue();
				return new Color((int) ((colorLong >> 24) & 0xFF), (int) ((colorLong >> 16) & 0xFF), (int) ((colorLong >> 8) & 0xFF), (int) ((colorLong >> 0) & 0xFF));
			} catch (Exception e) {
				logger.error("Could not decode Color: " + color + " in line: " + inputLine);
				return Color.BLACK;
			}

		} else if (color.matches("(((0(\\.\\d+)?)|(1(\\.0+)?))(\\s+|\\s*,\\s*)){2}((0(\\.\\d+)?)|(1(\\.0+)?))")) {

			try {
				// Three numbers from 0 to 1 separated by spaces or a comma are hue, saturation and
				// brightness. Example: '0.5,1,1' splits into three parts and Color.HSBtoRGB(0.5,
				// 1, 1) gives (0, 255, 255).
				String[] c = color.split("(\\s*,?\\s+)|(,)");
				float h = Float.parseFloat(c[0]);
				float s = Float.parseFloat(c[1]);
				float b = Float.parseFloat(c[2]);
				return new Color(Color.HSBtoRGB(h, s, b));
			} catch (Exception e) {
				logger.error("Could not decode Color: " + color + " in line: " + inputLine);
				return Color.BLACK;
			}

		} else {
			// Anything else is looked up by name in colorMap; the lookup is case-sensitive, so
			// 'Red' is not found.
			final Color temp = (Color) colorMap.get(color);
			if (temp != null) {
				return temp;
			}
		}

		// An unknown name, or a '#' value of any other length, falls through to black.
		logger.error("Could not decode Color: " + color + " in line: " + inputLine);
		return Color.BLACK;
	}

	/**
	 * Reads a "ID = ID" statement and adds it to the graph attributes
	 * 
	 * @param id1
	 *            ID on the left side of the statement
	 * @throws IOException
	 */
	private void ID_ID(String id1) throws IOException {
		// A top-level "a = b" is a graph attribute, read as "graph [a = b]" is, so a dpi set this
		// way takes effect and nodes and edges get nothing from it.
		nextToken();
		// Only a word value is accepted; a negative number such as 'a = -1' arrives as '-' and is
		// rejected here, while getAttrList would rejoin it.
		String id2;
		if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
			id2 = tokenizer.sval;
			// dpi is applied at once, before the pair is kept in attrs_graph.
			addGraphAttributes(new ArrayList(Arrays.asList(id1, id2)));
			attrs_graph.add(id1);
			attrs_graph.add(id2);
		} else {
			logger.error("\"ID = ID\" parsing error in line: " + inputLine);
		}
		// Steps past the value, or past the offending token on error, so stmt_list resumes on the
		// next statement.
		nextToken();
	}

	/**
	 * Reads attributes for all nodes or edges
	 * 
	 * @throws IOException
	 */
	private void attr_stmt() throws IOException {
		// Codes the keyword: 1 for graph, 2 for node, 3 for 'edge', the only other keyword
		// stmt_list passes here.
		int attr = 0;

		if (tokenizer.sval.equalsIgnoreCase("graph")) {
			attr = 1;
		} else if (tokenizer.sval.equalsIgnoreCase("node")) {
			attr = 2;
		} else {
			attr = 3;
		}
		// The keyword must be followed directly by '['; otherwise the statement is abandoned on
		// the current token, which stmt_list then examines.
		if (nextToken() != '[') {
			logger.error("Attribute parsing error in line: " + inputLine);
			return;
		}
		final ArrayList alAtt = getAttrList();
		// A malformed list sets no defaults at all, even for pairs read before the error.
		if (alAtt == null) {
			return;
		}
		// Graph pairs act at once through addGraphAttributes; node and edge pairs are only stored
		// and take effect for elements created later. Example: 'a; node [color=red]; b' colors b
		// but not a.
		if (attr == 1) {
			addGraphAttributes(alAtt);
			attrs_graph.addAll(alAtt);
		}
		if (attr == 2) {
			attrs_node.addAll(alAtt);
		}
		if (attr == 3) {
			attrs_edge.addAll(alAtt);
		}
	}

	/**
	 * Scans a flat key/value list for dpi or resolution and stores the last valid one in dpi;
	 * every other value is stepped over so keys and values stay paired. Example: [size, "4,4",
	 * dpi, 72] sets dpi to 72, after which a width of 1 inch gives 72 pixels. A value that is not
	 * an integer, such as '72.5', is logged and dpi keeps its previous value.
	 */
	private void addGraphAttributes(ArrayList alAtt) {
		for (Iterator c = alAtt.iterator(); c.hasNext();) {
			String ent = (String) c.next();
			// A trailing key without value is ignored.
			if (!c.hasNext()) {
				break;
			}
			if (ent.equals("dpi") || ent.equals("resolution")) {
				try {
					dpi = Integer.parseInt((String) c.next());
				} catch (NumberFormatException e) {
					logger.error("dpi could not be parsed in line: " + inputLine);
				}
			} else {
				c.next();
			}
		}
	}

	/**
	 * convert an inch measure into pixels
	 * 
	 * @param inch
	 *            value referring to inch
	 * @return pixel value of "inch" argument
	 */
	private double inchToPixel(double inch) {
		// Reads dpi at call time, so a later dpi statement changes only later conversions.
		// Example: 1.5 inches at 96 dpi is 144 pixels.
		return (inch * dpi);
	}

	/**
	 * convert an point measure into pixels
	 * 
	 * @param point
	 *            value referring to point
	 * @return pixel value of "point" argument
	 */
	private double pointToPixel(double point) {
		// 72 points per inch: 36 points at 96 dpi gives 0.5 * 96 = 48 pixels.
		return inchToPixel(point / 72.0);
	}

	/**
	 * reads a attribute list for a node, edge or graph
	 * 
	 * @return {@link ArrayList} of strings representing the attributes
	 * @throws IOException
	 */
	private ArrayList getAttrList() throws IOException {
		// Pairs from all consecutive bracket groups are merged, so '[a=1][b=2]' gives [a, 1, b,
		// 2].
		final ArrayList alAtt = new ArrayList();
		// Set when a value starts with '-', which the tokenizer splits from the number.
		boolean negative = false;

		// Entered on '[' and left on the first token after a closing ']' that is not another '['.
		while (tokenizer.ttype == '[') {
			nextToken();
			while (tokenizer.ttype != ']') {
				// Every key must be a word or quoted string; anything else aborts the whole list
				// with null, leaving the tokenizer inside the brackets.
				if (tokenizer.ttype != StreamTokenizer.TT_WORD) {
					logger.error("Attribute parsing error in line:" + inputLine);
					return null;
				}
				alAtt.add(tokenizer.sval);
				if (nextToken() != '=') {
					logger.error("Attribute parsing error in line: " + inputLine);
					return null;
				}
				// Rejoins the sign: 'x=-3' arrives as word, '=', '-', word and is stored as '-3'.
				if (nextToken() == '-') {
					negative = true;
					nextToken();
				}
				if (tokenizer.ttype != StreamTokenizer.TT_WORD) {
					logger.error("Attribute parsing error in line: " + inputLine);
					return null;
				} else {
					if (negative) {
						alAtt.add("-" + tokenizer.sval);
					} else {
						alAtt.add(tokenizer.sval);
					}
				}
				// Reset for each pair so a sign never carries over to the next value.
				negative = false;
				// Commas between pairs are optional: '[a=1 b=2]' and '[a=1, b=2]' give the same
				// list, and ';' needs no handling because the tokenizer drops it.
				if (nextToken() == ',') {
					nextToken();
				}
			}
			// Moves past ']' so the loop can check for a following '['.
			nextToken();
		}
		// Example: '[color=red, width=2]' returns [color, red, width, 2].
		return alAtt;
	}

	/**
	 * reads the next token in the stream
	 * 
	 * @return type of the read token
	 * @throws IOException
	 */
	private int nextToken() throws IOException {
		// Every parser read goes through here, so newline tokens are counted and skipped before
		// any caller looks at ttype.
		tokenizer.nextToken();

		eol();
		return tokenizer.ttype;
	}

	/**
	 * Increases the inputLine number and ignores comments
	 * 
	 * @throws IOException
	 */
	private void eol() throws IOException {
		// Loops because blank lines produce several newline tokens in a row; each one read
		// advances inputLine.
		while (tokenizer.ttype == StreamTokenizer.TT_EOL) {
			tokenizer.nextToken();
			inputLine++;
			if (tokenizer.ttype != StreamTokenizer.TT_EOF) {
				// A word starting with '#' right after a newline marks a line to drop, e.g. '#
				// note'; the inner loop reads up to the next newline or end of input.
				if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.startsWith("#")) {
					while (tokenizer.nextToken() != StreamTokenizer.TT_EOF && tokenizer.ttype != StreamTokenizer.TT_EOL) {
						// do nothing
					}
					// Recursing handles the newline that ended the dropped line and any further
					// '#' line right after it.
					eol();
				}
			}
		}
		// Quoted strings become plain words so callers check only TT_WORD; sval already holds the
		// text without its quotes.
		if (tokenizer.ttype == 0x22) { // Quote Char
			tokenizer.ttype = StreamTokenizer.TT_WORD;
		}
	}

	/**
	 * creates a {@link HashMap} mapping the color names to the matching
	 * {@link Color}s
	 */
	private void createColorMap() {
		// Names map to fixed RGB values and lookups in createColor are exact. Numbered variants
		// such as 'antiquewhite1' to 'antiquewhite4' are separate keys, and some names share a
		// value, e.g. 'aquamarine' and 'aquamarine1'.
		colorMap.put("aliceblue", new Color(240, 248, 255));
		colorMap.put("antiquewhite", new Color(250, 235, 215));
		colorMap.put("antiquewhite1", new Color(255, 239, 219));
		colorMap.put("antiquewhite2", new Color(238, 223, 204));
		colorMap.put("antiquewhite3", new Color(205, 192, 176));
		colorMap.put("antiquewhite4", new Color(139, 131, 120));
		colorMap.put("aquamarine", new Color(127, 255, 212));
		colorMap.put("aquamarine1", new Color(127, 255, 212));
		colorMap.put("aquamarine2", new Color(118, 238, 198));
		colorMap.put("aquamarine3", new Color(102, 205, 170));
		colorMap.put("aquamarine4", new Color(69, 139, 116));
		colorMap.put("azure", new Color(240, 255, 255));
		colorMap.put("azure1", new Color(240, 255, 255));
		colorMap.put("azure2", new Color(224, 238, 238));
		colorMap.put("azure3", new Color(193, 205, 205));
		colorMap.put("azure4", new Color(131, 139, 139));
		colorMap.put("beige", new Color(245, 245, 220));
		colorMap.put("bisque", new Color(255, 228, 196));
		colorMap.put("bisque1", new Color(255, 228, 196));
		colorMap.put("bisque2", new Color(238, 213, 183));
		colorMap.put("bisque3", new Color(205, 183, 158));
		colorMap.put("bisque4", new Color(139, 125, 107));
		colorMap.put("black", new Color(0, 0, 0));
		colorMap.put("blanchedalmond", new Color(255, 235, 205));
		colorMap.put("blue", new Color(0, 0, 255));
		colorMap.put("blue1", new Color(0, 0, 255));
		colorMap.put("blue2", new Color(0, 0, 238));
		colorMap.put("blue3", new Color(0, 0, 205));
		colorMap.put("blue4", new Color(0, 0, 139));
		colorMap.put("blueviolet", new Color(138, 43, 226));
		colorMap.put("brown", new Color(165, 42, 42));
		colorMap.put("brown1", new Color(255, 64, 64));
		colorMap.put("brown2", new Color(238, 59, 59));
		colorMap.put("brown3", new Color(205, 51, 51));
		colorMap.put("brown4", new Color(139, 35, 35));
		colorMap.put("burlywood", new Color(222, 184, 135));
		colorMap.put("burlywood1", new Color(255, 211, 155));
		colorMap.put("burlywood2", new Color(238, 197, 145));
		colorMap.put("burlywood3", new Color(205, 170, 125));
		colorMap.put("burlywood4", new Color(139, 115, 85));
		colorMap.put("cadetblue", new Color(95, 158, 160));
		colorMap.put("cadetblue1", new Color(152, 245, 255));
		colorMap.put("cadetblue2", new Color(142, 229, 238));
		colorMap.put("cadetblue3", new Color(122, 197, 205));
		colorMap.put("cadetblue4", new Color(83, 134, 139));
		colorMap.put("chartreuse", new Color(127, 255, 0));
		colorMap.put("chartreuse1", new Color(127, 255, 0));
		colorMap.put("chartreuse2", new Color(118, 238, 0));
		colorMap.put("chartreuse3", new Color(102, 205, 0));
		colorMap.put("chartreuse4", new Color(69, 139, 0));
		colorMap.put("chocolate", new Color(210, 105, 30));
		colorMap.put("chocolate1", new Color(255, 127, 36));
		colorMap.put("chocolate2", new Color(238, 118, 33));
		colorMap.put("chocolate3", new Color(205, 102, 29));
		colorMap.put("chocolate4", new Color(139, 69, 19));
		colorMap.put("coral", new Color(255, 127, 80));
		colorMap.put("coral1", new Color(255, 114, 86));
		colorMap.put("coral2", new Color(238, 106, 80));
		colorMap.put("coral3", new Color(205, 91, 69));
		colorMap.put("coral4", new Color(139, 62, 47));
		colorMap.put("cornflowerblue", new Color(100, 149, 237));
		colorMap.put("cornsilk", new Color(255, 248, 220));
		colorMap.put("cornsilk1", new Color(255, 248, 220));
		colorMap.put("cornsilk2", new Color(238, 232, 205));
		colorMap.put("cornsilk3", new Color(205, 200, 177));
		colorMap.put("cornsilk4", new Color(139, 136, 120));
		colorMap.put("crimson", new Color(220, 20, 60));
		colorMap.put("cyan", new Color(0, 255, 255));
		colorMap.put("cyan1", new Color(0, 255, 255));
		colorMap.put("cyan2", new Color(0, 238, 238));
		colorMap.put("cyan3", new Color(0, 205, 205));
		colorMap.put("cyan4", new Color(0, 139, 139));
		colorMap.put("darkgoldenrod", new Color(184, 134, 11));
		colorMap.put("darkgoldenrod1", new Color(255, 185, 15));
		colorMap.put("darkgoldenrod2", new Color(238, 173, 14));
		colorMap.put("darkgoldenrod3", new Color(205, 149, 12));
		colorMap.put("darkgoldenrod4", new Color(139, 101, 8));
		colorMap.put("darkgreen", new Color(0, 100, 0));
		colorMap.put("darkkhaki", new Color(189, 183, 107));
		colorMap.put("darkolivegreen", new Color(85, 107, 47));
		colorMap.put("darkolivegreen1", new Color(202, 255, 112));
		colorMap.put("darkolivegreen2", new Color(188, 238, 104));
		colorMap.put("darkolivegreen3", new Color(162, 205, 90));
		colorMap.put("darkolivegreen4", new Color(110, 139, 61));
		colorMap.put("darkorange", new Color(255, 140, 0));
		colorMap.put("darkorange1", new Color(255, 127, 0));
		colorMap.put("darkorange2", new Color(238, 118, 0));
		colorMap.put("darkorange3", new Color(205, 102, 0));
		colorMap.put("darkorange4", new Color(139, 69, 0));
		colorMap.put("darkorchid", new Color(153, 50, 204));
		colorMap.put("darkorchid1", new Color(191, 62, 255));
		colorMap.put("darkorchid2", new Color(178, 58, 238));
		colorMap.put("darkorchid3", new Color(154, 50, 205));
		colorMap.put("darkorchid4", new Color(104, 34, 139));
		colorMap.put("darksalmon", new Color(233, 150, 122));
		colorMap.put("darkseagreen", new Color(143, 188, 143));
		colorMap.put("darkseagreen1", new Color(193, 255, 193));
		colorMap.put("darkseagreen2", new Color(180, 238, 180));
		colorMap.put("darkseagreen3", new Color(155, 205, 155));
		colorMap.put("darkseagreen4", new Color(105, 139, 105));
		colorMap.put("darkslateblue", new Color(72, 61, 139));
		colorMap.put("darkslategray", new Color(47, 79, 79));
		colorMap.put("darkslategray1", new Color(151, 255, 255));
		colorMap.put("darkslategray2", new Color(141, 238, 238));
		colorMap.put("darkslategray3", new Color(121, 205, 205));
		colorMap.put("darkslategray4", new Color(82, 139, 139));
		colorMap.put("darkslategrey", new Color(47, 79, 79));
		colorMap.put("darkturquoise", new Color(0, 206, 209));
		colorMap.put("darkviolet", new Color(148, 0, 211));
		colorMap.put("deeppink", new Color(255, 20, 147));
		colorMap.put("deeppink1", new Color(255, 20, 147));
		colorMap.put("deeppink2", new Color(238, 18, 137));
		colorMap.put("deeppink3", new Color(205, 16, 118));
		colorMap.put("deeppink4", new Color(139, 10, 80));
		colorMap.put("deepskyblue", new Color(0, 191, 255));
		colorMap.put("deepskyblue1", new Color(0, 191, 255));
		colorMap.put("deepskyblue2", new Color(0, 178, 238));
		colorMap.put("deepskyblue3", new Color(0, 154, 205));
		colorMap.put("deepskyblue4", new Color(0, 104, 139));
		colorMap.put("dimgray", new Color(105, 105, 105));
		colorMap.put("dimgrey", new Color(105, 105, 105));
		colorMap.put("dodgerblue", new Color(30, 144, 255));
		colorMap.put("dodgerblue1", new Color(30, 144, 255));
		colorMap.put("dodgerblue2", new Color(28, 134, 238));
		colorMap.put("dodgerblue3", new Color(24, 116, 205));
		colorMap.put("dodgerblue4", new Color(16, 78, 139));
		colorMap.put("firebrick", new Color(178, 34, 34));
		colorMap.put("firebrick1", new Color(255, 48, 48));
		colorMap.put("firebrick2", new Color(238, 44, 44));
		colorMap.put("firebrick3", new Color(205, 38, 38));
		colorMap.put("firebrick4", new Color(139, 26, 26));
		colorMap.put("floralwhite", new Color(255, 250, 240));
		colorMap.put("forestgreen", new Color(34, 139, 34));
		colorMap.put("gainsboro", new Color(220, 220, 220));
		colorMap.put("ghostwhite", new Color(248, 248, 255));
		colorMap.put("gold", new Color(255, 215, 0));
		colorMap.put("gold1", new Color(255, 215, 0));
		colorMap.put("gold2", new Color(238, 201, 0));
		colorMap.put("gold3", new Color(205, 173, 0));
		colorMap.put("gold4", new Color(139, 117, 0));
		colorMap.put("goldenrod", new Color(218, 165, 32));
		colorMap.put("goldenrod1", new Color(255, 193, 37));
		colorMap.put("goldenrod2", new Color(238, 180, 34));
		colorMap.put("goldenrod3", new Color(205, 155, 29));
		colorMap.put("goldenrod4", new Color(139, 105, 20));
		// Both 'gray' and 'grey' spellings are entered with identical values, for the plain name
		// and for each of 0 to 100.
		colorMap.put("gray", new Color(192, 192, 192));
		colorMap.put("gray0", new Color(0, 0, 0));
		colorMap.put("gray1", new Color(3, 3, 3));
		colorMap.put("gray10", new Color(26, 26, 26));
		colorMap.put("gray100", new Color(255, 255, 255));
		colorMap.put("gray11", new Color(28, 28, 28));
		colorMap.put("gray12", new Color(31, 31, 31));
		colorMap.put("gray13", new Color(33, 33, 33));
		colorMap.put("gray14", new Color(36, 36, 36));
		colorMap.put("gray15", new Color(38, 38, 38));
		colorMap.put("gray16", new Color(41, 41, 41));
		colorMap.put("gray17", new Color(43, 43, 43));
		colorMap.put("gray18", new Color(46, 46, 46));
		colorMap.put("gray19", new Color(48, 48, 48));
		colorMap.put("gray2", new Color(5, 5, 5));
		colorMap.put("gray20", new Color(51, 51, 51));
		colorMap.put("gray21", new Color(54, 54, 54));
		colorMap.put("gray22", new Color(56, 56, 56));
		colorMap.put("gray23", new Color(59, 59, 59));
		colorMap.put("gray24", new Color(61, 61, 61));
		colorMap.put("gray25", new Color(64, 64, 64));
		colorMap.put("gray26", new Color(66, 66, 66));
		colorMap.put("gray27", new Color(69, 69, 69));
		colorMap.put("gray28", new Color(71, 71, 71));
		colorMap.put("gray29", new Color(74, 74, 74));
		colorMap.put("gray3", new Color(8, 8, 8));
		colorMap.put("gray30", new Color(77, 77, 77));
		colorMap.put("gray31", new Color(79, 79, 79));
		colorMap.put("gray32", new Color(82, 82, 82));
		colorMap.put("gray33", new Color(84, 84, 84));
		colorMap.put("gray34", new Color(87, 87, 87));
		colorMap.put("gray35", new Color(89, 89, 89));
		colorMap.put("gray36", new Color(92, 92, 92));
		colorMap.put("gray37", new Color(94, 94, 94));
		colorMap.put("gray38", new Color(97, 97, 97));
		colorMap.put("gray39", new Color(99, 99, 99));
		colorMap.put("gray4", new Color(10, 10, 10));
		colorMap.put("gray40", new Color(102, 102, 102));
		colorMap.put("gray41", new Color(105, 105, 105));
		colorMap.put("gray42", new Color(107, 107, 107));
		colorMap.put("gray43", new Color(110, 110, 110));
		colorMap.put("gray44", new Color(112, 112, 112));
		colorMap.put("gray45", new Color(115, 115, 115));
		colorMap.put("gray46", new Color(117, 117, 117));
		colorMap.put("gray47", new Color(120, 120, 120));
		colorMap.put("gray48", new Color(122, 122, 122));
		colorMap.put("gray49", new Color(125, 125, 125));
		colorMap.put("gray5", new Color(13, 13, 13));
		colorMap.put("gray50", new Color(127, 127, 127));
		colorMap.put("gray51", new Color(130, 130, 130));
		colorMap.put("gray52", new Color(133, 133, 133));
		colorMap.put("gray53", new Color(135, 135, 135));
		colorMap.put("gray54", new Color(138, 138, 138));
		colorMap.put("gray55", new Color(140, 140, 140));
		colorMap.put("gray56", new Color(143, 143, 143));
		colorMap.put("gray57", new Color(145, 145, 145));
		colorMap.put("gray58", new Color(148, 148, 148));
		colorMap.put("gray59", new Color(150, 150, 150));
		colorMap.put("gray6", new Color(15, 15, 15));
		colorMap.put("gray60", new Color(153, 153, 153));
		colorMap.put("gray61", new Color(156, 156, 156));
		colorMap.put("gray62", new Color(158, 158, 158));
		colorMap.put("gray63", new Color(161, 161, 161));
		colorMap.put("gray64", new Color(163, 163, 163));
		colorMap.put("gray65", new Color(166, 166, 166));
		colorMap.put("gray66", new Color(168, 168, 168));
		colorMap.put("gray67", new Color(171, 171, 171));
		colorMap.put("gray68", new Color(173, 173, 173));
		colorMap.put("gray69", new Color(176, 176, 176));
		colorMap.put("gray7", new Color(18, 18, 18));
		colorMap.put("gray70", new Color(179, 179, 179));
		colorMap.put("gray71", new Color(181, 181, 181));
		colorMap.put("gray72", new Color(184, 184, 184));
		colorMap.put("gray73", new Color(186, 186, 186));
		colorMap.put("gray74", new Color(189, 189, 189));
		colorMap.put("gray75", new Color(191, 191, 191));
		colorMap.put("gray76", new Color(194, 194, 194));
		colorMap.put("gray77", new Color(196, 196, 196));
		colorMap.put("gray78", new Color(199, 199, 199));
		colorMap.put("gray79", new Color(201, 201, 201));
		colorMap.put("gray8", new Color(20, 20, 20));
		colorMap.put("gray80", new Color(204, 204, 204));
		colorMap.put("gray81", new Color(207, 207, 207));
		colorMap.put("gray82", new Color(209, 209, 209));
		colorMap.put("gray83", new Color(212, 212, 212));
		colorMap.put("gray84", new Color(214, 214, 214));
		colorMap.put("gray85", new Color(217, 217, 217));
		colorMap.put("gray86", new Color(219, 219, 219));
		colorMap.put("gray87", new Color(222, 222, 222));
		colorMap.put("gray88", new Color(224, 224, 224));
		colorMap.put("gray89", new Color(227, 227, 227));
		colorMap.put("gray9", new Color(23, 23, 23));
		colorMap.put("gray90", new Color(229, 229, 229));
		colorMap.put("gray91", new Color(232, 232, 232));
		colorMap.put("gray92", new Color(235, 235, 235));
		colorMap.put("gray93", new Color(237, 237, 237));
		colorMap.put("gray94", new Color(240, 240, 240));
		colorMap.put("gray95", new Color(242, 242, 242));
		colorMap.put("gray96", new Color(245, 245, 245));
		colorMap.put("gray97", new Color(247, 247, 247));
		colorMap.put("gray98", new Color(250, 250, 250));
		colorMap.put("gray99", new Color(252, 252, 252));
		colorMap.put("green", new Color(0, 255, 0));
		colorMap.put("green1", new Color(0, 255, 0));
		colorMap.put("green2", new Color(0, 238, 0));
		colorMap.put("green3", new Color(0, 205, 0));
		colorMap.put("green4", new Color(0, 139, 0));
		colorMap.put("greenyellow", new Color(173, 255, 47));
		colorMap.put("grey", new Color(192, 192, 192));
		colorMap.put("grey0", new Color(0, 0, 0));
		colorMap.put("grey1", new Color(3, 3, 3));
		colorMap.put("grey10", new Color(26, 26, 26));
		colorMap.put("grey100", new Color(255, 255, 255));
		colorMap.put("grey11", new Color(28, 28, 28));
		colorMap.put("grey12", new Color(31, 31, 31));
		colorMap.put("grey13", new Color(33, 33, 33));
		colorMap.put("grey14", new Color(36, 36, 36));
		colorMap.put("grey15", new Color(38, 38, 38));
		colorMap.put("grey16", new Color(41, 41, 41));
		colorMap.put("grey17", new Color(43, 43, 43));
		colorMap.put("grey18", new Color(46, 46, 46));
		colorMap.put("grey19", new Color(48, 48, 48));
		colorMap.put("grey2", new Color(5, 5, 5));
		colorMap.put("grey20", new Color(51, 51, 51));
		colorMap.put("grey21", new Color(54, 54, 54));
		colorMap.put("grey22", new Color(56, 56, 56));
		colorMap.put("grey23", new Color(59, 59, 59));
		colorMap.put("grey24", new Color(61, 61, 61));
		colorMap.put("grey25", new Color(64, 64, 64));
		colorMap.put("grey26", new Color(66, 66, 66));
		colorMap.put("grey27", new Color(69, 69, 69));
		colorMap.put("grey28", new Color(71, 71, 71));
		colorMap.put("grey29", new Color(74, 74, 74));
		colorMap.put("grey3", new Color(8, 8, 8));
		colorMap.put("grey30", new Color(77, 77, 77));
		colorMap.put("grey31", new Color(79, 79, 79));
		colorMap.put("grey32", new Color(82, 82, 82));
		colorMap.put("grey33", new Color(84, 84, 84));
		colorMap.put("grey34", new Color(87, 87, 87));
		colorMap.put("grey35", new Color(89, 89, 89));
		colorMap.put("grey36", new Color(92, 92, 92));
		colorMap.put("grey37", new Color(94, 94, 94));
		colorMap.put("grey38", new Color(97, 97, 97));
		colorMap.put("grey39", new Color(99, 99, 99));
		colorMap.put("grey4", new Color(10, 10, 10));
		colorMap.put("grey40", new Color(102, 102, 102));
		colorMap.put("grey41", new Color(105, 105, 105));
		colorMap.put("grey42", new Color(107, 107, 107));
		colorMap.put("grey43", new Color(110, 110, 110));
		colorMap.put("grey44", new Color(112, 112, 112));
		colorMap.put("grey45", new Color(115, 115, 115));
		colorMap.put("grey46", new Color(117, 117, 117));
		colorMap.put("grey47", new Color(120, 120, 120));
		colorMap.put("grey48", new Color(122, 122, 122));
		colorMap.put("grey49", new Color(125, 125, 125));
		colorMap.put("grey5", new Color(13, 13, 13));
		colorMap.put("grey50", new Color(127, 127, 127));
		colorMap.put("grey51", new Color(130, 130, 130));
		colorMap.put("grey52", new Color(133, 133, 133));
		colorMap.put("grey53", new Color(135, 135, 135));
		colorMap.put("grey54", new Color(138, 138, 138));
		colorMap.put("grey55", new Color(140, 140, 140));
		colorMap.put("grey56", new Color(143, 143, 143));
		colorMap.put("grey57", new Color(145, 145, 145));
		colorMap.put("grey58", new Color(148, 148, 148));
		colorMap.put("grey59", new Color(150, 150, 150));
		colorMap.put("grey6", new Color(15, 15, 15));
		colorMap.put("grey60", new Color(153, 153, 153));
		colorMap.put("grey61", new Color(156, 156, 156));
		colorMap.put("grey62", new Color(158, 158, 158));
		colorMap.put("grey63", new Color(161, 161, 161));
		colorMap.put("grey64", new Color(163, 163, 163));
		colorMap.put("grey65", new Color(166, 166, 166));
		colorMap.put("grey66", new Color(168, 168, 168));
		colorMap.put("grey67", new Color(171, 171, 171));
		colorMap.put("grey68", new Color(173, 173, 173));
		colorMap.put("grey69", new Color(176, 176, 176));
		colorMap.put("grey7", new Color(18, 18, 18));
		colorMap.put("grey70", new Color(179, 179, 179));
		colorMap.put("grey71", new Color(181, 181, 181));
		colorMap.put("grey72", new Color(184, 184, 184));
		colorMap.put("grey73", new Color(186, 186, 186));
		colorMap.put("grey74", new Color(189, 189, 189));
		colorMap.put("grey75", new Color(191, 191, 191));
		colorMap.put("grey76", new Color(194, 194, 194));
		colorMap.put("grey77", new Color(196, 196, 196));
		colorMap.put("grey78", new Color(199, 199, 199));
		colorMap.put("grey79", new Color(201, 201, 201));
		colorMap.put("grey8", new Color(20, 20, 20));
		colorMap.put("grey80", new Color(204, 204, 204));
		colorMap.put("grey81", new Color(207, 207, 207));
		colorMap.put("grey82", new Color(209, 209, 209));
		colorMap.put("grey83", new Color(212, 212, 212));
		colorMap.put("grey84", new Color(214, 214, 214));
		colorMap.put("grey85", new Color(217, 217, 217));
		colorMap.put("grey86", new Color(219, 219, 219));
		colorMap.put("grey87", new Color(222, 222, 222));
		colorMap.put("grey88", new Color(224, 224, 224));
		colorMap.put("grey89", new Color(227, 227, 227));
		colorMap.put("grey9", new Color(23, 23, 23));
		colorMap.put("grey90", new Color(229, 229, 229));
		colorMap.put("grey91", new Color(232, 232, 232));
		colorMap.put("grey92", new Color(235, 235, 235));
		colorMap.put("grey93", new Color(237, 237, 237));
		colorMap.put("grey94", new Color(240, 240, 240));
		colorMap.put("grey95", new Color(242, 242, 242));
		colorMap.put("grey96", new Color(245, 245, 245));
		colorMap.put("grey97", new Color(247, 247, 247));
		colorMap.put("grey98", new Color(250, 250, 250));
		colorMap.put("grey99", new Color(252, 252, 252));
		colorMap.put("honeydew", new Color(240, 255, 240));
		colorMap.put("honeydew1", new Color(240, 255, 240));
		colorMap.put("honeydew2", new Color(224, 238, 224));
		colorMap.put("honeydew3", new Color(193, 205, 193));
		colorMap.put("honeydew4", new Color(131, 139, 131));
		colorMap.put("hotpink", new Color(255, 105, 180));
		colorMap.put("hotpink1", new Color(255, 110, 180));
		colorMap.put("hotpink2", new Color(238, 106, 167));
		colorMap.put("hotpink3", new Color(205, 96, 144));
		colorMap.put("hotpink4", new Color(139, 58, 98));
		colorMap.put("indianred", new Color(205, 92, 92));
		colorMap.put("indianred1", new Color(255, 106, 106));
		colorMap.put("indianred2", new Color(238, 99, 99));
		colorMap.put("indianred3", new Color(205, 85, 85));
		colorMap.put("indianred4", new Color(139, 58, 58));
		colorMap.put("indigo", new Color(75, 0, 130));
		// 'invis', 'none' and 'transparent' all map to the same value, (255, 255, 254).
		colorMap.put("invis", new Color(255, 255, 254));
		colorMap.put("ivory", new Color(255, 255, 240));
		colorMap.put("ivory1", new Color(255, 255, 240));
		colorMap.put("ivory2", new Color(238, 238, 224));
		colorMap.put("ivory3", new Color(205, 205, 193));
		colorMap.put("ivory4", new Color(139, 139, 131));
		colorMap.put("khaki", new Color(240, 230, 140));
		colorMap.put("khaki1", new Color(255, 246, 143));
		colorMap.put("khaki2", new Color(238, 230, 133));
		colorMap.put("khaki3", new Color(205, 198, 115));
		colorMap.put("khaki4", new Color(139, 134, 78));
		colorMap.put("lavender", new Color(230, 230, 250));
		colorMap.put("lavenderblush", new Color(255, 240, 245));
		colorMap.put("lavenderblush1", new Color(255, 240, 245));
		colorMap.put("lavenderblush2", new Color(238, 224, 229));
		colorMap.put("lavenderblush3", new Color(205, 193, 197));
		colorMap.put("lavenderblush4", new Color(139, 131, 134));
		colorMap.put("lawngreen", new Color(124, 252, 0));
		colorMap.put("lemonchiffon", new Color(255, 250, 205));
		colorMap.put("lemonchiffon1", new Color(255, 250, 205));
		colorMap.put("lemonchiffon2", new Color(238, 233, 191));
		colorMap.put("lemonchiffon3", new Color(205, 201, 165));
		colorMap.put("lemonchiffon4", new Color(139, 137, 112));
		colorMap.put("lightblue", new Color(173, 216, 230));
		colorMap.put("lightblue1", new Color(191, 239, 255));
		colorMap.put("lightblue2", new Color(178, 223, 238));
		colorMap.put("lightblue3", new Color(154, 192, 205));
		colorMap.put("lightblue4", new Color(104, 131, 139));
		colorMap.put("lightcoral", new Color(240, 128, 128));
		colorMap.put("lightcyan", new Color(224, 255, 255));
		colorMap.put("lightcyan1", new Color(224, 255, 255));
		colorMap.put("lightcyan2", new Color(209, 238, 238));
		colorMap.put("lightcyan3", new Color(180, 205, 205));
		colorMap.put("lightcyan4", new Color(122, 139, 139));
		colorMap.put("lightgoldenrod", new Color(238, 221, 130));
		colorMap.put("lightgoldenrod1", new Color(255, 236, 139));
		colorMap.put("lightgoldenrod2", new Color(238, 220, 130));
		colorMap.put("lightgoldenrod3", new Color(205, 190, 112));
		colorMap.put("lightgoldenrod4", new Color(139, 129, 76));
		colorMap.put("lightgoldenrodyellow", new Color(250, 250, 210));
		colorMap.put("lightgray", new Color(211, 211, 211));
		colorMap.put("lightgrey", new Color(211, 211, 211));
		colorMap.put("lightpink", new Color(255, 182, 193));
		colorMap.put("lightpink1", new Color(255, 174, 185));
		colorMap.put("lightpink2", new Color(238, 162, 173));
		colorMap.put("lightpink3", new Color(205, 140, 149));
		colorMap.put("lightpink4", new Color(139, 95, 101));
		colorMap.put("lightsalmon", new Color(255, 160, 122));
		colorMap.put("lightsalmon1", new Color(255, 160, 122));
		colorMap.put("lightsalmon2", new Color(238, 149, 114));
		colorMap.put("lightsalmon3", new Color(205, 129, 98));
		colorMap.put("lightsalmon4", new Color(139, 87, 66));
		colorMap.put("lightseagreen", new Color(32, 178, 170));
		colorMap.put("lightskyblue", new Color(135, 206, 250));
		colorMap.put("lightskyblue1", new Color(176, 226, 255));
		colorMap.put("lightskyblue2", new Color(164, 211, 238));
		colorMap.put("lightskyblue3", new Color(141, 182, 205));
		colorMap.put("lightskyblue4", new Color(96, 123, 139));
		colorMap.put("lightslateblue", new Color(132, 112, 255));
		colorMap.put("lightslategray", new Color(119, 136, 153));
		colorMap.put("lightslategrey", new Color(119, 136, 153));
		colorMap.put("lightsteelblue", new Color(176, 196, 222));
		colorMap.put("lightsteelblue1", new Color(202, 225, 255));
		colorMap.put("lightsteelblue2", new Color(188, 210, 238));
		colorMap.put("lightsteelblue3", new Color(162, 181, 205));
		colorMap.put("lightsteelblue4", new Color(110, 123, 139));
		colorMap.put("lightyellow", new Color(255, 255, 224));
		colorMap.put("lightyellow1", new Color(255, 255, 224));
		colorMap.put("lightyellow2", new Color(238, 238, 209));
		colorMap.put("lightyellow3", new Color(205, 205, 180));
		colorMap.put("lightyellow4", new Color(139, 139, 122));
		colorMap.put("limegreen", new Color(50, 205, 50));
		colorMap.put("linen", new Color(250, 240, 230));
		colorMap.put("magenta", new Color(255, 0, 255));
		colorMap.put("magenta1", new Color(255, 0, 255));
		colorMap.put("magenta2", new Color(238, 0, 238));
		colorMap.put("magenta3", new Color(205, 0, 205));
		colorMap.put("magenta4", new Color(139, 0, 139));
		colorMap.put("maroon", new Color(176, 48, 96));
		colorMap.put("maroon1", new Color(255, 52, 179));
		colorMap.put("maroon2", new Color(238, 48, 167));
		colorMap.put("maroon3", new Color(205, 41, 144));
		colorMap.put("maroon4", new Color(139, 28, 98));
		colorMap.put("mediumaquamarine", new Color(102, 205, 170));
		colorMap.put("mediumblue", new Color(0, 0, 205));
		colorMap.put("mediumorchid", new Color(186, 85, 211));
		colorMap.put("mediumorchid1", new Color(224, 102, 255));
		colorMap.put("mediumorchid2", new Color(209, 95, 238));
		colorMap.put("mediumorchid3", new Color(180, 82, 205));
		colorMap.put("mediumorchid4", new Color(122, 55, 139));
		colorMap.put("mediumpurple", new Color(147, 112, 219));
		colorMap.put("mediumpurple1", new Color(171, 130, 255));
		colorMap.put("mediumpurple2", new Color(159, 121, 238));
		colorMap.put("mediumpurple3", new Color(137, 104, 205));
		colorMap.put("mediumpurple4", new Color(93, 71, 139));
		colorMap.put("mediumseagreen", new Color(60, 179, 113));
		colorMap.put("mediumslateblue", new Color(123, 104, 238));
		colorMap.put("mediumspringgreen", new Color(0, 250, 154));
		colorMap.put("mediumturquoise", new Color(72, 209, 204));
		colorMap.put("mediumvioletred", new Color(199, 21, 133));
		colorMap.put("midnightblue", new Color(25, 25, 112));
		colorMap.put("mintcream", new Color(245, 255, 250));
		colorMap.put("mistyrose", new Color(255, 228, 225));
		colorMap.put("mistyrose1", new Color(255, 228, 225));
		colorMap.put("mistyrose2", new Color(238, 213, 210));
		colorMap.put("mistyrose3", new Color(205, 183, 181));
		colorMap.put("mistyrose4", new Color(139, 125, 123));
		colorMap.put("moccasin", new Color(255, 228, 181));
		colorMap.put("navajowhite", new Color(255, 222, 173));
		colorMap.put("navajowhite1", new Color(255, 222, 173));
		colorMap.put("navajowhite2", new Color(238, 207, 161));
		colorMap.put("navajowhite3", new Color(205, 179, 139));
		colorMap.put("navajowhite4", new Color(139, 121, 94));
		colorMap.put("navy", new Color(0, 0, 128));
		colorMap.put("navyblue", new Color(0, 0, 128));
		colorMap.put("none", new Color(255, 255, 254));
		colorMap.put("oldlace", new Color(253, 245, 230));
		colorMap.put("olivedrab", new Color(107, 142, 35));
		colorMap.put("olivedrab1", new Color(192, 255, 62));
		colorMap.put("olivedrab2", new Color(179, 238, 58));
		colorMap.put("olivedrab3", new Color(154, 205, 50));
		colorMap.put("olivedrab4", new Color(105, 139, 34));
		colorMap.put("orange", new Color(255, 165, 0));
		colorMap.put("orange1", new Color(255, 165, 0));
		colorMap.put("orange2", new Color(238, 154, 0));
		colorMap.put("orange3", new Color(205, 133, 0));
		colorMap.put("orange4", new Color(139, 90, 0));
		colorMap.put("orangered", new Color(255, 69, 0));
		colorMap.put("orangered1", new Color(255, 69, 0));
		colorMap.put("orangered2", new Color(238, 64, 0));
		colorMap.put("orangered3", new Color(205, 55, 0));
		colorMap.put("orangered4", new Color(139, 37, 0));
		colorMap.put("orchid", new Color(218, 112, 214));
		colorMap.put("orchid1", new Color(255, 131, 250));
		colorMap.put("orchid2", new Color(238, 122, 233));
		colorMap.put("orchid3", new Color(205, 105, 201));
		colorMap.put("orchid4", new Color(139, 71, 137));
		colorMap.put("palegoldenrod", new Color(238, 232, 170));
		colorMap.put("palegreen", new Color(152, 251, 152));
		colorMap.put("palegreen1", new Color(154, 255, 154));
		colorMap.put("palegreen2", new Color(144, 238, 144));
		colorMap.put("palegreen3", new Color(124, 205, 124));
		colorMap.put("palegreen4", new Color(84, 139, 84));
		colorMap.put("paleturquoise", new Color(175, 238, 238));
		colorMap.put("paleturquoise1", new Color(187, 255, 255));
		colorMap.put("paleturquoise2", new Color(174, 238, 238));
		colorMap.put("paleturquoise3", new Color(150, 205, 205));
		colorMap.put("paleturquoise4", new Color(102, 139, 139));
		colorMap.put("palevioletred", new Color(219, 112, 147));
		colorMap.put("palevioletred1", new Color(255, 130, 171));
		colorMap.put("palevioletred2", new Color(238, 121, 159));
		colorMap.put("palevioletred3", new Color(205, 104, 137));
		colorMap.put("palevioletred4", new Color(139, 71, 93));
		colorMap.put("papayawhip", new Color(255, 239, 213));
		colorMap.put("peachpuff", new Color(255, 218, 185));
		colorMap.put("peachpuff1", new Color(255, 218, 185));
		colorMap.put("peachpuff2", new Color(238, 203, 173));
		colorMap.put("peachpuff3", new Color(205, 175, 149));
		colorMap.put("peachpuff4", new Color(139, 119, 101));
		colorMap.put("peru", new Color(205, 133, 63));
		colorMap.put("pink", new Color(255, 192, 203));
		colorMap.put("pink1", new Color(255, 181, 197));
		colorMap.put("pink2", new Color(238, 169, 184));
		colorMap.put("pink3", new Color(205, 145, 158));
		colorMap.put("pink4", new Color(139, 99, 108));
		colorMap.put("plum", new Color(221, 160, 221));
		colorMap.put("plum1", new Color(255, 187, 255));
		colorMap.put("plum2", new Color(238, 174, 238));
		colorMap.put("plum3", new Color(205, 150, 205));
		colorMap.put("plum4", new Color(139, 102, 139));
		colorMap.put("powderblue", new Color(176, 224, 230));
		colorMap.put("purple", new Color(160, 32, 240));
		colorMap.put("purple1", new Color(155, 48, 255));
		colorMap.put("purple2", new Color(145, 44, 238));
		colorMap.put("purple3", new Color(125, 38, 205));
		colorMap.put("purple4", new Color(85, 26, 139));
		colorMap.put("red", new Color(255, 0, 0));
		colorMap.put("red1", new Color(255, 0, 0));
		colorMap.put("red2", new Color(238, 0, 0));
		colorMap.put("red3", new Color(205, 0, 0));
		colorMap.put("red4", new Color(139, 0, 0));
		colorMap.put("rosybrown", new Color(188, 143, 143));
		colorMap.put("rosybrown1", new Color(255, 193, 193));
		colorMap.put("rosybrown2", new Color(238, 180, 180));
		colorMap.put("rosybrown3", new Color(205, 155, 155));
		colorMap.put("rosybrown4", new Color(139, 105, 105));
		colorMap.put("royalblue", new Color(65, 105, 225));
		colorMap.put("royalblue1", new Color(72, 118, 255));
		colorMap.put("royalblue2", new Color(67, 110, 238));
		colorMap.put("royalblue3", new Color(58, 95, 205));
		colorMap.put("royalblue4", new Color(39, 64, 139));
		colorMap.put("saddlebrown", new Color(139, 69, 19));
		colorMap.put("salmon", new Color(250, 128, 114));
		colorMap.put("salmon1", new Color(255, 140, 105));
		colorMap.put("salmon2", new Color(238, 130, 98));
		colorMap.put("salmon3", new Color(205, 112, 84));
		colorMap.put("salmon4", new Color(139, 76, 57));
		colorMap.put("sandybrown", new Color(244, 164, 96));
		colorMap.put("seagreen", new Color(46, 139, 87));
		colorMap.put("seagreen1", new Color(84, 255, 159));
		colorMap.put("seagreen2", new Color(78, 238, 148));
		colorMap.put("seagreen3", new Color(67, 205, 128));
		colorMap.put("seagreen4", new Color(46, 139, 87));
		colorMap.put("seashell", new Color(255, 245, 238));
		colorMap.put("seashell1", new Color(255, 245, 238));
		colorMap.put("seashell2", new Color(238, 229, 222));
		colorMap.put("seashell3", new Color(205, 197, 191));
		colorMap.put("seashell4", new Color(139, 134, 130));
		colorMap.put("sienna", new Color(160, 82, 45));
		colorMap.put("sienna1", new Color(255, 130, 71));
		colorMap.put("sienna2", new Color(238, 121, 66));
		colorMap.put("sienna3", new Color(205, 104, 57));
		colorMap.put("sienna4", new Color(139, 71, 38));
		colorMap.put("skyblue", new Color(135, 206, 235));
		colorMap.put("skyblue1", new Color(135, 206, 255));
		colorMap.put("skyblue2", new Color(126, 192, 238));
		colorMap.put("skyblue3", new Color(108, 166, 205));
		colorMap.put("skyblue4", new Color(74, 112, 139));
		colorMap.put("slateblue", new Color(106, 90, 205));
		colorMap.put("slateblue1", new Color(131, 111, 255));
		colorMap.put("slateblue2", new Color(122, 103, 238));
		colorMap.put("slateblue3", new Color(105, 89, 205));
		colorMap.put("slateblue4", new Color(71, 60, 139));
		colorMap.put("slategray", new Color(112, 128, 144));
		colorMap.put("slategray1", new Color(198, 226, 255));
		colorMap.put("slategray2", new Color(185, 211, 238));
		colorMap.put("slategray3", new Color(159, 182, 205));
		colorMap.put("slategray4", new Color(108, 123, 139));
		colorMap.put("slategrey", new Color(112, 128, 144));
		colorMap.put("snow", new Color(255, 250, 250));
		colorMap.put("snow1", new Color(255, 250, 250));
		colorMap.put("snow2", new Color(238, 233, 233));
		colorMap.put("snow3", new Color(205, 201, 201));
		colorMap.put("snow4", new Color(139, 137, 137));
		colorMap.put("springgreen", new Color(0, 255, 127));
		colorMap.put("springgreen1", new Color(0, 255, 127));
		colorMap.put("springgreen2", new Color(0, 238, 118));
		colorMap.put("springgreen3", new Color(0, 205, 102));
		colorMap.put("springgreen4", new Color(0, 139, 69));
		colorMap.put("steelblue", new Color(70, 130, 180));
		colorMap.put("steelblue1", new Color(99, 184, 255));
		colorMap.put("steelblue2", new Color(92, 172, 238));
		colorMap.put("steelblue3", new Color(79, 148, 205));
		colorMap.put("steelblue4", new Color(54, 100, 139));
		colorMap.put("tan", new Color(210, 180, 140));
		colorMap.put("tan1", new Color(255, 165, 79));
		colorMap.put("tan2", new Color(238, 154, 73));
		colorMap.put("tan3", new Color(205, 133, 63));
		colorMap.put("tan4", new Color(139, 90, 43));
		colorMap.put("thistle", new Color(216, 191, 216));
		colorMap.put("thistle1", new Color(255, 225, 255));
		colorMap.put("thistle2", new Color(238, 210, 238));
		colorMap.put("thistle3", new Color(205, 181, 205));
		colorMap.put("thistle4", new Color(139, 123, 139));
		colorMap.put("tomato", new Color(255, 99, 71));
		colorMap.put("tomato1", new Color(255, 99, 71));
		colorMap.put("tomato2", new Color(238, 92, 66));
		colorMap.put("tomato3", new Color(205, 79, 57));
		colorMap.put("tomato4", new Color(139, 54, 38));
		colorMap.put("transparent", new Color(255, 255, 254));
		colorMap.put("turquoise", new Color(64, 224, 208));
		colorMap.put("turquoise1", new Color(0, 245, 255));
		colorMap.put("turquoise2", new Color(0, 229, 238));
		colorMap.put("turquoise3", new Color(0, 197, 205));
		colorMap.put("turquoise4", new Color(0, 134, 139));
		colorMap.put("violet", new Color(238, 130, 238));
		colorMap.put("violetred", new Color(208, 32, 144));
		colorMap.put("violetred1", new Color(255, 62, 150));
		colorMap.put("violetred2", new Color(238, 58, 140));
		colorMap.put("violetred3", new Color(205, 50, 120));
		colorMap.put("violetred4", new Color(139, 34, 82));
		colorMap.put("wheat", new Color(245, 222, 179));
		colorMap.put("wheat1", new Color(255, 231, 186));
		colorMap.put("wheat2", new Color(238, 216, 174));
		colorMap.put("wheat3", new Color(205, 186, 150));
		colorMap.put("wheat4", new Color(139, 126, 102));
		colorMap.put("white", new Color(255, 255, 255));
		colorMap.put("whitesmoke", new Color(245, 245, 245));
		colorMap.put("yellow", new Color(255, 255, 0));
		colorMap.put("yellow1", new Color(255, 255, 0));
		colorMap.put("yellow2", new Color(238, 238, 0));
		colorMap.put("yellow3", new Color(205, 205, 0));
		colorMap.put("yellow4", new Color(139, 139, 0));
		colorMap.put("yellowgreen", new Color(154, 205, 50));

	}

	/**
	 * True when at least one node got a two-part pos that parsed; it reflects the input only after
	 * parse has returned.
	 */
	public boolean getHasLayout() {
		return hasLayout;
	}

	/**
	 * Only getOrCreateNode calls this, and only with true; nothing in the reader sets it back to
	 * false.
	 */
	private void setHasLayout(boolean hasLayout) {
		this.hasLayout = hasLayout;
	}
}
