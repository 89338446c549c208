/*
 * Converts between a graph with its layout and the LEDA/GraphWin text format, in both directions.
 * Writing numbers the nodes and edges and emits a header section of node and edge lines whose
 * |{...}| payload comes from an optional parameter encoder. Graph, node and edge attribute
 * sections follow, describing geometry, colors, line styles and labels. Reading walks the same
 * sections in the same order: it rebuilds nodes and edges, hands payloads to an optional parameter
 * parser, skips the graph attributes and applies the node and edge attributes by position. Static
 * mapping methods, used in pairs (one per direction), translate shape, line style, label position
 * and color codes, while the Network entry points keep the network in a field that decides each
 * edge's direction.
 */
package de.teltadex.algo.io;

import de.teltadex.algo.utils.EdgeNumbering;
import de.teltadex.algo.utils.EdgeNumbering.LexicographicalEdgeComparator;
import de.teltadex.algo.utils.Helper4Array;
import de.teltadex.algo.utils.Helper4Colors;
import de.teltadex.algo.utils.Helper4Strings;
import de.caldenia.base.Network;
import de.caldenia.io.IOOptions;
import de.caldenia.io.InputHandler;
import de.caldenia.io.OutputHandler;
import de.caldenia.util.NodeNumbering;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.calderio.graphml.P.B;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.P.fw;
import org.calderio.graphml.P.g;
import org.calderio.graphml.P.gi;
import org.calderio.graphml.h.q;
import org.calderio.graphml.l.d;

/**
 * Acts as both input and output handler; every use of the encoder and parser is guarded by the
 * has- checks, so without them only the structure and layout are transferred.
 */
public class GWIOHandler extends d implements InputHandler, OutputHandler {
	public GWParameterEncoder getParameterEncoder() {
		return parameterEncoder;
	}

	public boolean hasParameterEncoder() {
		return parameterEncoder != null;
	}

	public void setParameterEncoder(GWParameterEncoder parameterEncoder) {
		this.parameterEncoder = parameterEncoder;
	}

	public GWParameterParser getParameterParser() {
		return parameterParser;
	}

	public boolean hasParameterParser() {
		return parameterParser != null;
	}

	public void setParameterParser(GWParameterParser parameterParser) {
		this.parameterParser = parameterParser;
	}

	@Override
	public void write(bt graph, OutputStream output) throws IOException {
		// OutputStreamWriter without a charset uses the platform default encoding, and since the
		// two-argument write closes the writer, the caller's stream is closed when this returns.
		BufferedWriter bufferedWriter = new BufferedWriter(
				new OutputStreamWriter(output));
		write(graph, bufferedWriter);
	}

	/**
	 * Node i goes on the i-th node line, and edges follow the order of the lexicographical
	 * comparator built on that node numbering; edge lines refer to nodes by 1-based number, so
	 * index 0 appears as 1. The attribute sections reuse both numberings so their lines match the
	 * header lines one by one.
	 */
	public void write(bt graph, BufferedWriter output) throws IOException {
		NodeNumbering nNum = new NodeNumbering(graph, graph.getNodeArray());
		EdgeNumbering eNum = new EdgeNumbering(graph,
				new LexicographicalEdgeComparator(nNum));
		// The encoder gets start before any encode call and end only after every section has been
		// written.
		if (hasParameterEncoder())
			parameterEncoder.start(graph);
		output.write("LEDA.GRAPH");
		output.newLine();
		output.write(hasParameterEncoder() ? parameterEncoder
				.getNodeTypeString() : "unknown");
		output.newLine();
		output.write(hasParameterEncoder() ? parameterEncoder
				.getEdgeTypeString() : "unknown");
		output.newLine();
		output.write("" + nNum.size());
		output.newLine();
		// Each node line is the payload wrapped in |{ and }|; without an encoder it is the empty
		// |{}|, which read still accepts.
		for (int i = 0; i < nNum.size(); i++) {
			output.write("|{");
			if (hasParameterEncoder()) {
				final q node = nNum.getNode(i);
				output.write(Helper4Strings.join(parameterEncoder.encode(node),
						" "));
			}
			output.write("}|");
			output.newLine();
		}
		output.write("" + eNum.size());
		output.newLine();
		// Example: an edge from node index 2 to index 0 with payload tokens a and b gives '3 1 0
		// |{a b}|'; the third field is always 0 here and read ignores it.
		for (int i = 0; i < eNum.size(); i++) {
			final org.calderio.graphml.h.d edge = eNum.getEdge(i);
			output.write("" + (nNum.getIndex(edge.c()) + 1));
			output.write(" ");
			output.write("" + (nNum.getIndex(edge.d()) + 1));
			output.write(" ");
			output.write("0");
			output.write(" ");
			output.write("|{");
			if (hasParameterEncoder()) {
				output.write(Helper4Strings.join(parameterEncoder.encode(edge),
						" "));
			}
			output.write("}|");
			output.newLine();
		}
		// The attribute sections must come in this order because read consumes them in the same
		// sequence.
		writeGWGraphAttributes(graph, output);
		writeGWNodeAttributes(graph, output, nNum);
		writeGWEdgeAttributes(graph, output, eNum);

		if (hasParameterEncoder()) {
			parameterEncoder.end();
		}

		output.close();
	}

	/**
	 * Writes seven value lines, each after a # comment line; readGWGraphAttributes skips exactly
	 * seven non-comment lines, so adding or removing a value here must be matched there.
	 */
	protected void writeGWGraphAttributes(bt graph, BufferedWriter output)
			throws IOException {
		output.write("# version string");
		output.newLine();
		output.write(graphVersionString);
		output.newLine();

		output.write("# scaling  wxmin  wymin  wxmax  wymax");
		output.newLine();
		final Rectangle boundingBox = graph.getBoundingBox();
		// Only the bounding box comes from the graph: a box at (10,20) of size 100 by 50 gives
		// '1.00000 10.0 20.0 110.0 70.0', the minimum corner and the corner found by adding width
		// and height.
		output.write("1.00000 " + boundingBox.getX() + " " + boundingBox.getY()
				+ " " + (boundingBox.getWidth() + boundingBox.getX()) + " "
				+ (boundingBox.getHeight() + boundingBox.getY()));
		output.newLine();
		output.write("# node label font and size");
		output.newLine();
		output.write(graphNodeLabelString);
		output.newLine();
		output.write("# edge label font and size");
		output.newLine();
		output.write(graphEdgeLabelString);
		output.newLine();
		output.write("# node index format");
		output.newLine();
		output.write(graphNodeIndexString);
		output.newLine();
		output.write("# edge index format");
		output.newLine();
		output.write(graphEdgeIndexString);
		output.newLine();
		output.write("# multi-edge distance");
		output.newLine();
		output.write(graphMultiEdgeDistanceString);
		output.newLine();
	}

	/**
	 * One line per node in numbering order, with twelve fields joined by single spaces; the reader
	 * decides from the first line alone whether colors are RGB triples or single color indexes.
	 */
	protected void writeGWNodeAttributes(bt graph, BufferedWriter output,
			NodeNumbering nNum) throws IOException {
		output.write("#");
		output.newLine();
		output.write("# node infos");
		output.newLine();
		output
				.write("# x y shape bclr(r,g,b) bwidth r1 r2 clr(r,g,b) ltype lclr(r,g,b) lpos lstr");
		output.newLine();
		for (int i = 0; i < nNum.size(); i++) {
			final q node = nNum.getNode(i);
			String representation[] = new String[12];
			// x and y
			representation[0] = "" + graph.getCenterX(node);
			representation[1] = "" + graph.getCenterY(node);

			// shape of the node
			byte shapeType = 0;
			// Realizers that are not fS keep shape code 0, which getGwNodeShape turns into
			// GraphWin shape 3.
			if (graph.getRealizer(node) instanceof fS) {
				fS sNR = (fS) graph
						.getRealizer(node);
				shapeType = sNR.getShapeType();
			}
			representation[2] = Byte
					.toString(GWIOHandler.getGwNodeShape(shapeType));

			// border color
			representation[3] = Helper4Colors.toRGBString(graph.getRealizer(
					node).getLineColor());

			// border width
			byte lineThickness = getLineThickness(graph.getRealizer(node)
					.getLineType());
			// Thickness 3 becomes '3.00000'; the reader looks for a dot in this field when
			// deciding the color format.
			representation[4] = "" + lineThickness + ".00000";

			// w | h
			representation[5] = "" + graph.getRealizer(node).getWidth() / 2.0d;
			// GraphWin stores half the width and height, so a width of 60 is written as 30.0 and
			// doubled again on reading.
			representation[6] = "" + graph.getRealizer(node).getHeight()
					/ 2.0d;

			// fill color
			representation[7] = Helper4Colors.toRGBString(graph.getRealizer(
					node).getFillColor());
			// label type
			representation[8] = Integer.toString(1);

			// label color
			representation[9] = Helper4Colors.toRGBString(graph.getRealizer(
					node).getLabel().getTextColor());

			// Only model 5 keeps its position; for any other model getGwLabelPosition yields 0,
			// which reads back as model 1 and position 100.
			byte m = graph.getRealizer(node).getLabel().getModel();
			byte p = graph.getRealizer(node).getLabel().getPosition();
			representation[10] = "" + getGwLabelPosition(m, p);
			// The label text comes last because it may contain spaces; the reader gathers every
			// remaining token into the label.
			representation[11] = graph.getRealizer(node).getLabelText();

			output.write(Helper4Strings.join(representation, " "));
			output.newLine();
		}
	}

	/**
	 * Each edge line has 18 plus bend-count fields: width, line RGB, shape, style, direction,
	 * label type, label RGB, label position, two anchors and point count (indexes 0 to 14), then
	 * the source center, the bends, the target center and the label text.
	 */
	protected void writeGWEdgeAttributes(bt graph, BufferedWriter output,
			EdgeNumbering eNum) throws IOException {
		output.write("#");
		output.newLine();
		output.write("# edge infos");
		output.newLine();
		output
				.write("# width clr(r,g,b) shape style dir ltype lclr(r,g,b) lpos sanch tanch poly lstr");
		output.newLine();
		for (int i = 0; i < eNum.size(); i++) {
			final org.calderio.graphml.h.d edge = eNum.getEdge(i);
			int bendCount = graph.getRealizer(edge).bendCount();
			// With one bend the array has 19 slots: 15 source, 16 bend, 17 target, 18 label.
			String representation[] = new String[16 + bendCount + 2];

			// width
			byte lineThickness = getLineThickness(graph.getRealizer(edge)
					.getLineType());
			representation[0] = "" + lineThickness + ".00000";

			final Color lineColor = graph.getRealizer(edge).getLineColor();
			representation[1] = "" + lineColor.getRed();
			representation[2] = "" + lineColor.getGreen();
			representation[3] = "" + lineColor.getBlue();

			// edge shape
			representation[4] = "" + getGwEdgeShape(graph.getRealizer(edge));

			// style
			byte style = getGwLineStyle(graph.getRealizer(edge).getLineType());
			representation[5] = "" + style;

			// direction (1 directed, 0 undirected; 1 without a network) and label type, always 1
			representation[6] = network == null || network.isDirected(edge) ? "1" : "0";
			representation[7] = "1";

			// label color
			final Color textColor = graph.getRealizer(edge).getLabel()
					.getTextColor();
			representation[8] = "" + textColor.getRed();
			representation[9] = "" + textColor.getGreen();
			representation[10] = "" + textColor.getBlue();

			// label position
			byte labelPositionModel = graph.getRealizer(edge)
					.getLabel().getPosition();
			representation[11] = "" + getGwEdgeLabelPosition(labelPositionModel);

			// anchor for source node
			representation[12] = "(0,0)";
			// and target node
			representation[13] = "(0,0)";

			// number of points: bends plus source and target
			representation[14] = "" + (graph.getRealizer(edge).bendCount() + 2);

			// Koordinate für Kante vom Source-Knoten
			representation[15] = "(" + graph.getCenterX(edge.c()) + ","
					+ graph.getCenterY(edge.c()) + ")";

			// Koordinate fuer Bendpunkte
			for (int k = 0; k < graph.getRealizer(edge).bendCount(); k++) {
				// Bends fill slots 16 onward, so the target center lands at 16 plus the bend
				// count, written below as 14 + bendCount + 2.
				representation[16 + k] = "("
						+ graph.getRealizer(edge).getBend(k).b() + ","
						+ graph.getRealizer(edge).getBend(k).c() + ")";
			}

			// Koordinate für Kante vom Target-Knoten
			representation[14 + bendCount + 2] = "("
					+ graph.getCenterX(edge.d()) + ","
					+ graph.getCenterY(edge.d()) + ")";

			// label text
			representation[15 + bendCount + 2] = graph.getRealizer(edge)
					.getLabelText();

			output.write(Helper4Strings.join(representation, " "));
			output.newLine();
		}
	}

	@Override
	public void read(bt graph, InputStream input) throws IOException {
		// InputStreamReader without a charset uses the platform default encoding; unlike write,
		// reading leaves the stream open.
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(input));
		read(graph, bufferedReader);
	}

	/**
	 * Expects the layout that write produces: header line, two type lines, node count and node
	 * lines, edge count and edge lines, then the three attribute sections. The graph is cleared
	 * first, so its old content is gone even when parsing later throws.
	 */
	public void read(bt graph, BufferedReader reader) throws IOException {
		graph.clear();
		if (hasParameterParser()) {
			parameterParser.start(graph);
		}
		// Only the prefix is checked, so text after LEDA.GRAPH on the first line is tolerated.
		String line_ = reader.readLine();
		if (!line_.startsWith("LEDA.GRAPH")) {
			throw new IOException("This is not a LEDA graph");
		}

		// Without a parser the two type lines are still consumed, so the node count is taken from
		// the right line.
		if (hasParameterParser()) {
			parameterParser.setNodeTypeString(reader.readLine());
			parameterParser.setEdgeTypeString(reader.readLine());
		} else {
			reader.readLine();
			reader.readLine();
		}
		int noOfNodes = Integer.parseInt(reader.readLine());
		// Keeps nodes in file order so that 1-based edge references and the node attribute lines
		// can be matched to them by position.
		q[] nodeArray = new q[noOfNodes];

		for (int i = 0; i < noOfNodes; i++) {
			line_ = reader.readLine();
			line_ = line_.trim();
			q node = graph.createNode();
			nodeArray[i] = node;
			if (hasParameterParser()) {
				// remove the |{ and }|
				final String[] parameters = line_.substring(2, line_.length() - 2)
						.split(" ", 0);
				parameterParser.parse(node, parameters);
			}
		}
		int noOfEdges = Integer.parseInt(reader.readLine());
		org.calderio.graphml.h.d[] edgeArray = new org.calderio.graphml.h.d[noOfEdges];
		for (int i = 0; i < noOfEdges; i++) {
			line_ = reader.readLine();
			line_ = line_.trim();
			String[] edgeInfo = line_.split(" ", 0);
			q source, target;
			// A reference that is not a number, is 0 or exceeds the node count, or a line with
			// fewer than two fields, all reach the catch and become the same IOException.
			try {
				// choose the source of the edge by looking up the node array
				source = nodeArray[Integer.parseInt(edgeInfo[0]) - 1];
				target = nodeArray[Integer.parseInt(edgeInfo[1]) - 1];
			} catch (Exception e) {
				throw new IOException(
						"Either source or target node does not exist");
			}
			org.calderio.graphml.h.d edge = graph.createEdge(source, target);
			edgeArray[i] = edge;
			// remove the |{ and }|
			if (hasParameterParser()) {
				// Fields 0 to 2 are source, target and the unused third value; from index 3 on the
				// markers are removed, so '|{a' becomes 'a', 'b}|' becomes 'b', and an empty
				// '|{}|' leaves one empty string.
				for (int j = 3; j < edgeInfo.length; j++) {
					edgeInfo[j] = edgeInfo[j].replace("|{", "");
					edgeInfo[j] = edgeInfo[j].replace("}|", "");
				}
				parameterParser.parse(edge, Helper4Array.subArray(edgeInfo, 3));
			}
		}

		readGWGraphAttributes(graph, reader);

		readGWNodeAttributes(graph, reader, nodeArray);
		readGWEdgeAttributes(graph, reader, edgeArray);

		if (hasParameterParser()) {
			parameterParser.end();
		}

		graph.fitGraph2DView();
	}

	/**
	 * The graph parameter is unused; readNextLine also skips the # comment lines between the
	 * values.
	 */
	protected void readGWGraphAttributes(bt graph, BufferedReader reader)
			throws IOException {
		// the graph attributes (version string, scaling, fonts, index
		// formats, multi-edge distance) are skipped
		readNextLine(reader);
		readNextLine(reader);
		readNextLine(reader);

		readNextLine(reader);

		readNextLine(reader);

		readNextLine(reader);

		readNextLine(reader);
	}

	/**
	 * Reads one attribute line per node in nodeArray order, which matches the node section; each
	 * realizer is cast to fS, so the graph must give its nodes realizers of that kind.
	 */
	protected void readGWNodeAttributes(bt graph, BufferedReader reader,
			q[] nodeArray) throws IOException {
		String line_;
		// isRGB is decided only on the first line; every later line is parsed with the format
		// found there.
		boolean isRGB = true; // store the given format
		boolean firstLine = false;
		for (q node : nodeArray) {
			line_ = readNextLine(reader);

			String[] nodeString = line_.split(" ");
			// nodeString[0]=pos.x
			// nodeString[1]=pos.y
			// nodeString[2]=int of kind of shape
			// nodeString[3]=bcolor in RGB
			// nodeString[4]=width of border
			// nodeString[5]=0.5*width
			// nodeString[6]=0.5*height
			// nodeString[7]=fillcolor in RGB
			// nodeString[8]=frameflag
			// nodeString[9]=textcolor
			// nodeString[10]=position of textlabel
			// nodeString[11]=labeltext

			fS realizer = (fS) graph
					.getRealizer(node);
			int textIndex = 0;
			// With RGB colors token 4 is the green part of the border color, an integer without a
			// dot; with index colors it is the border width, such as '1.00000'.
			if (!firstLine) {
				firstLine = true;
				// a dot in nodeString[4] (the border width) means the colors
				// are given as index, otherwise as rgb
				for (int k = 0; k < nodeString[4].length(); k++) {
					if (nodeString[4].charAt(k) == '.') {
						isRGB = false;
					}
				}
			}
			// coordinates
			realizer.setCenter(Double.parseDouble(nodeString[0]), Double
					.parseDouble(nodeString[1]));

			// shape
			int number = Integer.parseInt(nodeString[2]);
			// Codes 0 and 1 set shape type 2, codes 2 and 3 set 0, and any other code leaves the
			// realizer's shape unchanged.
			if (number == 0 || number == 1) {
				realizer.setShapeType((byte) 2);
			}
			if (number == 2 || number == 3) {
				realizer.setShapeType((byte) 0);
			}

			// line color
			if (isRGB) {
				realizer.setLineColor(createColor(nodeString[3],
						nodeString[4], nodeString[5]));
				// textIndex counts the extra tokens taken by RGB triples: after the border color,
				// every later field sits two positions further right.
				textIndex += 2;
			} else
				realizer.setLineColor(parseColorIndex(Integer
						.parseInt(nodeString[3])));

			// linetype
			int thickness = (int) Double.parseDouble(nodeString[4
					+ textIndex]);
			// Thickness is clamped to 1..7, the range parseLineStyle distinguishes for solid
			// lines; node borders are always read as style 0.
			if (thickness <= 0)
				thickness = 1;
			if (thickness > 7)
				thickness = 7;
			realizer.setLineType(parseLineStyle(0, thickness));

			// width and height
			realizer.setHeight(Double
					.parseDouble(nodeString[6 + textIndex]) * 2.0);
			realizer
					.setWidth(Double.parseDouble(nodeString[5 + textIndex]) * 2.0);

			if (isRGB) {
				realizer.setFillColor(createColor(nodeString[7 + textIndex],
						nodeString[8 + textIndex], nodeString[9 + textIndex]));
				textIndex += 2;
			} else
				realizer.setFillColor(parseColorIndex(Integer
						.parseInt(nodeString[7 + textIndex])));
			if (isRGB) {
				realizer.getLabel()
						.setTextColor(
								createColor(nodeString[9 + textIndex], nodeString[10 + textIndex],
										nodeString[11 + textIndex]));
				textIndex += 2;
			} else {
				int indexC = Integer.parseInt(nodeString[9 + textIndex]);
				realizer.getLabel().setTextColor(parseColorIndex(indexC));
			}

			// In RGB form textIndex is 6 here, so the label position is token 16 and the label
			// starts at 17; in index form these are 10 and 11.
			int labelPosition = Integer.parseInt(nodeString[10 + textIndex]);

			realizer.getLabel().setModel(parseLabelModel(labelPosition));
			realizer.getLabel().setPosition(parseLabelPosition(labelPosition));
			String nodeLabel = "";
			// Tokens are rejoined with single spaces and trimmed, so a label split into a and b
			// comes back as 'a b'.
			for (int k = 11 + textIndex; k < nodeString.length; k++) {
				nodeLabel = nodeLabel + " " + nodeString[k];
			}
			// remove the leading whitespaces
			nodeLabel = nodeLabel.trim();
			// set node label
			realizer.getLabel().setText(nodeLabel);
		}

	}

    /**
     * A number that fails to parse or lies outside 0..255 throws an IllegalArgumentException
     * (NumberFormatException is one), and a fully transparent black is returned instead of failing
     * the read.
     */
    @SuppressWarnings("unused")
	private Color createColor(String string, String string2, final String string3) {
		Color c = null;
		try {
			return new Color(Integer.parseInt(string), Integer
					.parseInt(string2), Integer.parseInt(string3));
		} catch (IllegalArgumentException ex) {
			return new Color(0, 0, 0,0);
		}
	}

	/**
	 * Reads one attribute line per edge in edgeArray order, sets color, style, label and bend
	 * points, then may replace the realizer according to the shape code.
	 */
	protected void readGWEdgeAttributes(bt graph, BufferedReader reader,
			org.calderio.graphml.h.d[] edgeArray) throws IOException {
		String line_;
		int i = 0;
		boolean isRGB = true;
		boolean firstLine = false;
		String edgeLabelString = "";
		org.calderio.graphml.h.d e = null;

		for (i = 0; i < edgeArray.length; i++) {
			e = edgeArray[i];
			line_ = readNextLine(reader);
			// linestring[0]=width
			// linestring[1]=color(r,g,b)or index
			// linestring[2]=int of kind of shape
			// linestring[3]=int of style
			// linestring[4]=direction
			// linestring[5]=ltype :D
			// linestring[6]=lcolor rbg or index
			// linestring[7]=lpos
			// linestring[8]=sanch
			// linestring[9]=tanch
			// linestring[10]=poly 0<num<infinit
			// linestring[11+poly]=lstring
			String[] lineString = line_.split(" ");

			// Width is floored and clamped to 1..7, e.g. '2.50000' gives 2 and '0' gives 1.
			int width = (int) Math.floor(Double.parseDouble(lineString[0]));
			if (width <= 0)
				width = 1;
			if (width > 7)
				width = 7;

			int index = 0;

			// In RGB layout token 9 is the green of the label color; in index layout it is the
			// target anchor '(0,0)'.
			if (!firstLine) {
				firstLine = true;
				// a '(' in lineString[9] (the target anchor) means the colors
				// are given as index, otherwise as rgb
				if (lineString[9].charAt(0) != '(')
					isRGB = true;
				else
					isRGB = false;

			}
			// index works like textIndex in the node reader: the number of extra tokens consumed
			// so far by RGB triples.
			if (isRGB) { // we have rgb
				index = 2;
				// set the color
				graph.getRealizer(e).setLineColor(createColor(lineString[1],
						lineString[2], lineString[3]));
			} else {
				index = 0; // no more rgb information
				// get the index and parse the color
				int colorIndex = Integer.parseInt(lineString[1]);
				graph.getRealizer(e).setLineColor(parseColorIndex(colorIndex));
			}
			// get shaping type
			int shapeType = Integer.parseInt(lineString[2 + index]);
			// get the style
			int style = Integer.parseInt(lineString[3 + index]);
			// set the linestyle
			graph.getRealizer(e).setLineType(parseLineStyle(style, width));

			// the direction is set on the network's link after its realizer; the label type is
			// not used
			final int direction = Integer.parseInt(lineString[4 + index]);
			// labelC holds the label type, which is not applied; in index layout it is overwritten
			// with the label color index.
			int labelC = Integer.parseInt(lineString[5 + index]);
			// check if we saved an rgb color
			if (isRGB) {
				// read and set the rgb color for the edge label
				graph.getRealizer(e).getLabel().setTextColor(
						createColor(lineString[6 + index], lineString[7 + index], lineString[8
								+ index]));
				index += 2;
			} else {
				// read the index of the label
				labelC = Integer.parseInt(lineString[6 + index]);
				// set the color
				graph.getRealizer(e).getLabel().setTextColor(
						parseColorIndex(labelC));
			}

			// In RGB form index is now 4, so the label position is token 11, the anchors 12 and 13
			// and the point count 14, as writeGWEdgeAttributes lays them out.
			final int labelPosition = Integer.parseInt(lineString[7 + index]);
			graph.getRealizer(e).getLabel().setModel(
					parseEdgeLabelModel(labelPosition));
			graph.getRealizer(e).getLabel().setPosition(
					parseEdgeLabelPosition(labelPosition));
			// useless yet
			String sanchor, tanchor;
			sanchor = lineString[8 + index];
			tanchor = lineString[9 + index];
			// number coordinates from the edge
			int nbEdgeCoords = Integer.parseInt(lineString[10 + index]);

			// get all coordinates
			if (nbEdgeCoords > 2)
				for (int j = 12 + index; j < 10 + index + nbEdgeCoords; j++) {
					// The point count includes source and target; the loop starts one past the
					// source point and stops before the target, so with count 3 in RGB form j is
					// 16 only, the single bend, and endpoints are never added.
					String tmp = lineString[j];
					// remove the () symbols
					tmp = tmp.substring(1, tmp.length() - 1);
					String[] tmpcoord = tmp.split(",");
					// set the point
					double x = Double.parseDouble(tmpcoord[0]);
					double y = Double.parseDouble(tmpcoord[1]);

					graph.getRealizer(e).addPoint(x, y);

				}
			// read the label text
			String edgeLabel = "";
			// The label starts right after the target point, at token 11 + index + count, e.g. 18
			// for one bend in RGB form.
			for (int k = 11 + index + nbEdgeCoords; k < lineString.length; k++) {
				edgeLabel = edgeLabel + " " + lineString[k];
			}
			// remove the leading whitespaces
			edgeLabel = edgeLabel.trim();

			// set the label text
			graph.getRealizer(e).setLabelText(edgeLabel);

			// The replacement realizer is constructed from the current one, on which color, style,
			// label and points were set above; codes other than 0 to 3 keep the current realizer.
			switch (shapeType) {
			case 0:
				graph.setRealizer(e, new fw(graph
						.getRealizer(e)));
				break;
			case 1:
				graph.setRealizer(e, new g(graph
						.getRealizer(e)));
				break;
			case 2:
				graph.setRealizer(e, new B(graph
						.getRealizer(e)));
				break;
			case 3:
				graph.setRealizer(e, new gi(graph.getRealizer(e)));
				break;
			}
			// Direction 0 makes the link undirected and any other value directed; without a
			// network the value is read and dropped.
			if (network != null) {
				network.setDirected(e, direction != 0);
			}

		}

	}

	@Override
	public String getFileFormatString() {
		return "GraphWin file";
	}

	@Override
	public String getFileNameExtension() {
		return "gw";
	}

	@Override
	public String getFileFormatDescription() {
		return "LEDA graph files";
	}

	@Override
	public String getFileFormatID() {
		return "fileType.gw";
	}

	@Override
	public String[] getFileNameExtensions() {
		return new String[] { getFileNameExtension() };
	}

	@Override
	public boolean isLayoutEnabled() {
		return true;
	}

	@Override
	public void read(InputStream in, Network network) throws IOException {
		// The network stays in the field after this call, so later reads and writes on a bare
		// graph through this instance still consult it; the parser installed here also stays set.
		this.network = network;
		setParameterParser(new NetworkGWParameters(network));
		read(network.getGraph2D(), in);
	}

	@Override
	public void write(OutputStream out, Network network) throws IOException {
		// As with read, the network and the installed encoder remain set on this instance; a write
		// with no network ever set marks every edge as directed.
		this.network = network;
		setParameterEncoder(new NetworkGWParameters(network));
		write(network.getGraph2D(), out);
	}

	@Override
	public IOOptions getInputOptions() {
		return null;
	}

	@Override
	public boolean isInputOptionsEnabled() {
		return false;
	}

	@Override
	public IOOptions getOutputOptions() {
		return null;
	}

	@Override
	public boolean isOutputOptionsEnabled() {
		return false;
	}

	@Override
	public boolean doLayoutAfterLoading() {
		return false;
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public boolean canWrite() {
		return true;
	}

	/**
	 * Indexes 0 to 16 each have a color; any other index, including negatives, falls back to
	 * black.
	 */
	public static Color parseColorIndex(int colorIndex) {
		switch (colorIndex) {
		case 0: // BLAC
			return Color.BLACK;
		case 1: // WHIT
			return Color.WHITE;
		case 2: // RED
			return Color.RED;
		case 3: // GREE
			return Color.GREEN;
		case 4: // BLUE
			return Color.BLUE;
		case 5: // YELL
			return Color.YELLOW;
		case 6: // MAGE
			return Color.MAGENTA;
		case 7: // CYEL
			return Color.ORANGE;
		case 8: // CYAN
			return Color.CYAN;
		case 9: // BROW
			return new Color(153, 102, 51);
		case 10: // ROSE
			return Color.PINK;
		case 11: // DGRE
			return new Color(0, 120, 0);
		case 12: // DBLU
			return new Color(0, 0, 120);
		case 13: // LGRA
			return Color.LIGHT_GRAY;
		case 14: // GRAY
			return Color.GRAY;
		case 15: // DGRA
			return Color.DARK_GRAY;
		case 16: // IVOR
			return new Color(255, 255, 240);
		}
		return Color.BLACK;// black is the default color
	}

	/**
	 * Inverse of getGwLabelPosition for model 5: GraphWin positions 0 to 8 map to codes 100 to
	 * 111, e.g. 2 gives 108; other values give 100.
	 */
	public static byte parseLabelPosition(int position) {
		switch (position) {
		case 0:
			return 100;
		case 1:
			return 104;
		case 2:
			return 108;
		case 3:
			return 105;
		case 4:
			return 110;
		case 5:
			return 106;
		case 6:
			return 109;
		case 7:
			return 107;
		case 8:
			return 111;
		}
		return 100;
	}

	/**
	 * Position 0 selects model 1 and positions 1 to 8 select model 5; any other value falls back
	 * to 1.
	 */
	public static byte parseLabelModel(int model) {
		switch (model) {
		case 0:
			return 1;
		case 1:
			return 5;
		case 2:
			return 5;
		case 3:
			return 5;
		case 4:
			return 5;
		case 5:
			return 5;
		case 6:
			return 5;
		case 7:
			return 5;
		case 8:
			return 5;
		}
		return 1;
	}

	/**
	 * Inverse of getGwEdgeLabelPosition: positions 3, 4 and 5 map to 11, 12 and 10, everything
	 * else to 12.
	 */
	public static byte parseEdgeLabelPosition(int t) {
		switch (t) {
		case 3:
			return 11;
		case 4:
			return 12;
		case 5:
			return 10;
		}
		return 12;
	}

	/**
	 * Paired with parseEdgeLabelPosition: positions 3 and 5 select model 2, while 4 and anything
	 * else select model 1.
	 */
	public static byte parseEdgeLabelModel(int t) {
		switch (t) {
		case 3:
			return 2;
		case 4:
			return 1;
		case 5:
			return 2;
		}
		return 1;
	}

	/**
	 * Style 0 distinguishes widths 1 to 6 with any other width giving dh.g, and styles 1 and 2
	 * distinguish 1 to 4 with any other width sharing the last constant; e.g. style 1 width 3
	 * gives dh.j, style 3 always dh.h, unknown styles dh.a.
	 */
	public static dh parseLineStyle(int style, int thickness) {
		switch (style) {
		case 0:
			switch (thickness) {
			case 1:
				return dh.a;
			case 2:
				return dh.b;
			case 3:
				return dh.c;
			case 4:
				return dh.d;
			case 5:
				return dh.e;
			case 6:
				return dh.f;
			default:
				return dh.g;
			}
		case 1:
			switch (thickness) {
			case 1:
				return dh.h;
			case 2:
				return dh.i;
			case 3:
				return dh.j;
			case 4:
				return dh.k;
			default:
				return dh.l;
			}
		case 2:
			switch (thickness) {
			case 1:
				return dh.m;
			case 2:
				return dh.n;
			case 3:
				return dh.o;
			case 4:
				return dh.p;
			default:
				return dh.q;
			}
		case 3:
			return dh.h;
		}
		return dh.a;
	}

	/**
	 * Only model 5 is translated; any other model, or a model 5 position outside the table, yields
	 * 0.
	 */
	public static byte getGwLabelPosition(int model, int pos) {
		if (model == 5) {
			switch (pos) {
			case 100:
				return 0;
			case 104:
				return 1;
			case 105:
				return 3;
			case 106:
				return 5;
			case 107:
				return 7;
			case 108:
				return 2;
			case 109:
				return 6;
			case 110:
				return 4;
			case 111:
				return 8;

			}
		} else {
			return 0;
		}

		return 0;
	}

	/**
	 * Reverse of parseLineStyle's first argument: the five dashed constants give 1, the five
	 * dotted ones 2, and everything else 0.
	 */
	public static byte getGwLineStyle(dh lineStyle) {
		// dashes
		if (lineStyle.equals(dh.h))
			return 1;
		if (lineStyle.equals(dh.i))
			return 1;
		if (lineStyle.equals(dh.j))
			return 1;
		if (lineStyle.equals(dh.k))
			return 1;
		if (lineStyle.equals(dh.l))
			return 1;

		// dots
		if (lineStyle.equals(dh.m))
			return 2;
		if (lineStyle.equals(dh.n))
			return 2;
		if (lineStyle.equals(dh.o))
			return 2;
		if (lineStyle.equals(dh.p))
			return 2;
		if (lineStyle.equals(dh.q))
			return 2;

		// default
		if (lineStyle.equals(dh.a))
			return 0;
		if (lineStyle.equals(dh.b))
			return 0;
		if (lineStyle.equals(dh.c))
			return 0;
		if (lineStyle.equals(dh.d))
			return 0;
		if (lineStyle.equals(dh.e))
			return 0;
		if (lineStyle.equals(dh.f))
			return 0;
		if (lineStyle.equals(dh.g))
			return 0;
		return 0;
	}

	public static byte getGwEdgeLabelPosition(int position) {
		switch (position) {
		case 10:
			return 5;
		case 11:
			return 3;
		case 12:
			return 4;
		}
		return 4;
	}

	/**
	 * Shape type 2 gives 1, types 0, 1 and 6 give 3, and anything else 2; since the reader maps 1
	 * back to type 2 and 2 or 3 to type 0, every type other than 0 and 2 reads back as 0.
	 */
	public static byte getGwNodeShape(int shape) {
		switch (shape) {
		case 0:
			return 3;
		case 1:
			return 3;
		case 2:
			return 1;
		case 6:
			return 3;
		default:
			return 2;
		}

	}

	/**
	 * Returns the width that parseLineStyle encodes in each dh constant, 1 to 7 for solid and 1 to
	 * 5 for the other two styles; unknown constants give 1.
	 */
	public static byte getLineThickness(dh t) {
		if (t.equals(dh.h))
			return 1;
		if (t.equals(dh.i))
			return 2;
		if (t.equals(dh.j))
			return 3;
		if (t.equals(dh.k))
			return 4;
		if (t.equals(dh.l))
			return 5;

		if (t.equals(dh.m))
			return 1;
		if (t.equals(dh.n))
			return 2;
		if (t.equals(dh.o))
			return 3;
		if (t.equals(dh.p))
			return 4;
		if (t.equals(dh.q))
			return 5;

		if (t.equals(dh.a))
			return 1;
		if (t.equals(dh.b))
			return 2;
		if (t.equals(dh.c))
			return 3;
		if (t.equals(dh.d))
			return 4;
		if (t.equals(dh.e))
			return 5;
		if (t.equals(dh.f))
			return 6;
		if (t.equals(dh.g))
			return 7;

		return 1;
	}

	/**
	 * Inverse of the switch at the end of readGWEdgeAttributes; any other realizer class is
	 * written as 0.
	 */
	public static byte getGwEdgeShape(aB edge) {
		if (edge instanceof fw)
			return 0;
		if (edge instanceof g)
			return 1;
		if (edge instanceof B)
			return 2;
		if (edge instanceof gi)
			return 3;
		return 0;
	}

	/**
	 * Returns the next line that, after trimming, is neither empty nor starts with #; the returned
	 * line is trimmed.
	 */
	protected static String readNextLine(BufferedReader reader)
			throws IOException {
		String line;
		do {
			line = reader.readLine();
			line = line.trim();
		} while (line.length() <= 0 || line.charAt(0) == '#');
		return line;
	}

	/**
	 * Written as they are into the graph attribute section; reading skips those lines, so these
	 * fields never change on read.
	 */
	protected String graphVersionString = "GraphWin 1.400000";
	protected String graphNodeLabelString = "0 14";
	protected String graphEdgeLabelString = "0 13";
	protected String graphNodeIndexString = "%d";
	protected String graphEdgeIndexString = "%d";
	protected String graphMultiEdgeDistanceString = "1.000000";
	/**
	 * Optional; when null, node and edge lines carry empty payloads and both type lines read
	 * 'unknown'.
	 */
	private GWParameterEncoder parameterEncoder;
	/**
	 * Optional; when null, the type lines and payloads are read and discarded.
	 */
	private GWParameterParser parameterParser;
	/** The network read or written, whose links' directions are the edge infos' direction field. */
	private Network network;
}
