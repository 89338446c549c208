/*
 * Reads and writes graphs in DOT text. Reading delegates to DOTReader and keeps its layout flag,
 * so doLayoutAfterLoading asks for layout only when the last file read had no positions. Writing
 * walks the node array and then the edge array. Each node becomes one statement with position,
 * fill color, shape, its other attributes and size. Each edge becomes one statement with its
 * attributes and line color. Both are identified by the "name" node attribute, or by "id" when
 * "name" is absent.
 */
package de.caldenia.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

public class DOTHandler implements InputHandler, OutputHandler {

	private static final Logger logger = Logger.getLogger(DOTHandler.class);
	/**
	 * Starts true, so doLayoutAfterLoading returns false before any read. Each read overwrites it,
	 * so the value reflects only the most recent file.
	 */
	private boolean hasLayout = true;
	
	public String getFileFormatDescription() {
		return "DOT Files";
	}
	public String getFileFormatID() {
		return "filetype.dot";
	}
	public String[] getFileNameExtensions() {
		String result[] = { "dot", "canon", "gv", "xdot", "xdot1.2", "xdot1.4", "txt" };
		return result;
	}
	public boolean isLayoutEnabled() {
		return false;
	}
	public void read(InputStream is, Network net) throws IOException {
		DOTReader reader = new DOTReader(is, net);
		reader.parse();
		hasLayout = reader.getHasLayout();
	}
	public boolean canRead() {
		return true;
	}
	public IOOptions getInputOptions() {
		return null;
	}
	public boolean isInputOptionsEnabled() {
		return false;
	}
	public boolean doLayoutAfterLoading() {
		return !hasLayout;
	}
	
	//export
	public void write(OutputStream os, Network net) throws IOException {
		if (net == null) {
			logger.error("No network specified");
			return;
		}
		if (os == null) {
			logger.error("No outputstream specified");
			return;
		}
		bt g2d = net.getGraph2D();
		q[] nodes = g2d.getNodeArray();
		d[] edges = g2d.getEdgeArray();

		BufferedWriter writer = Helper4IO.createBufferedStreamWriter(os);
		boolean isDirected = false;
		// Directedness is taken from the first edge alone, and the whole graph is written as
		// either a digraph or a graph. A network without edges is written as "graph {".
		if (edges != null && edges.length > 0) {
			if (net.isDirected(edges[0])) {
				isDirected = true;
			}
		}
		String arrow;
		if (isDirected) {
			writer.write("digraph {");
			arrow = " -> ";
			writer.newLine();
		} else {
			writer.write("graph {");
			arrow = " -- ";
			writer.newLine();
		}

		AttributeInterface nameAttribute;
		nameAttribute = (AttributeInterface) net.getNodeAttributeManager().getAttribute("name");
		// Falls back to "id" when "name" is missing. With neither attribute the method logs and
		// returns after only the header has been written, without writing nodes or edges.
		if (nameAttribute == null) {
			nameAttribute = (AttributeInterface) net.getNodeAttributeManager().getAttribute("id");
			if (nameAttribute == null) {
				logger.error("Nodeattribute ID fehlt");
				return;
			}
		}
		
		for (q node : nodes) {			
			eW realizer = g2d.getRealizer(node);
			// Integer identifiers are written as numbers, all others as quoted strings. Edge
			// endpoints use the same attribute so they match the node statements.
			if (nameAttribute.getType().equals(AttributeType.Integer)) {
				writer.write(nameAttribute.getInt(node) + " [");
			} else {
				writer.write("\"" + formatAttributeString(nameAttribute.getString(node)) + "\" [");
			}			
			
			//write pos attribute
			writer.write("pos = \"" + pixelToPoint(realizer.getCenterX()) + "," + pixelToPoint(realizer.getCenterY()) + "\"");
			//write color attribute
			if (!realizer.getFillColor().equals(new Color(204, 204, 255))) {
				String red = "", green="", blue="";
				Color color = realizer.getFillColor();
				// Each channel is padded to two hex digits: red 10, green 200 and blue 255 give
				// "#0ac8ff". Without the padding, 10 would become "a" and the color string would
				// be too short.
				if (color.getRed() < 16) {
					red = "0" + Integer.toHexString(color.getRed()); 
				} else {
					red = Integer.toHexString(color.getRed());
				}
				if (color.getGreen() < 16) {
					green = "0" + Integer.toHexString(color.getGreen()); 
				} else {
					green = Integer.toHexString(color.getGreen());
				}
				if (color.getBlue() < 16) {
					blue = "0" + Integer.toHexString(color.getBlue()); 
				} else {
					blue = Integer.toHexString(color.getBlue());
				}
				writer.write(", color = \"#" + red + green + blue +"\"");							
			}
			//write shape attribute
			if (realizer instanceof fS) {
				String shape = null;
				fS shapeRealizer = (fS) realizer;					
				// Only the listed shape codes have a DOT name, and any other code writes no shape.
				// A transparent realizer overrides the code with "none".
				if (shapeRealizer.getShapeType() == 0) {
					shape = "box";
				} else if (shapeRealizer.getShapeType() == 2) {
					shape = "ellipse";
				} else if (shapeRealizer.getShapeType() == 5) {
					shape = "triangle";
				} else if (shapeRealizer.getShapeType() == 9) {
					shape = "trapezium";
				} else if (shapeRealizer.getShapeType() == 3) {
					shape = "parallelogram";
				} else if (shapeRealizer.getShapeType() == 4) {
					shape = "hexagon";
				} else if (shapeRealizer.getShapeType() == 7) {
					shape = "octagon";
				} else if (shapeRealizer.getShapeType() == 6) {
					shape = "box3d";
				}
				if (shapeRealizer.isTransparent()) { 
					shape = "none";
				}
				if (shape != null) {
					writer.write(", shape = \"" + shape+"\"");
				}				
			}
			//write other own attributes
			for (AttributeInterface attr : (Set<AttributeInterface>)net.getNodeAttributeManager().getAttributes()) {
				// Both identifier attributes and the internal id are skipped, because the
				// identifier is already the statement's node id.
				if (!attr.getName().equals("name") && !attr.getName().equals("id") && !attr.getName().equals("caldenia_internal_id")) {
					String output = "";
					String attrName;
					// A "v_" prefix is dropped, so "v_weight" is written as "weight".
					if (attr.getName().startsWith("v_")) {
						attrName = formatAttributeString(attr.getName().substring(2)); //cut off v_
						if (attrName == null) {
							continue;
						}
					} else {
						attrName = formatAttributeString(attr.getName());
						if (attrName == null) {
							continue;
						}
					}			
					String content = formatAttributeString(attr.getString(node));
					// Attributes whose value is null for this node are left out of the statement.
					if (content != null) {
						writer.write(", \"" + attrName + "\" = \"" + content + "\"");
					}
				}
			}
			//write size attribute
			writer.write(", width = \"" + pixelToInch(realizer.getWidth()) + "\"");
			writer.write(", height = \"" + pixelToInch(realizer.getHeight()) + "\"");
			
			writer.write("];");
			writer.newLine();
		}
		
		for (d edge : edges) {
			if (nameAttribute.getType() == AttributeType.Integer) {
				writer.write(nameAttribute.getInt(edge.c()) + arrow + nameAttribute.getInt(edge.d()) + "[");
			} else {
				writer.write("\"" + formatAttributeString(nameAttribute.getString(edge.c())) + "\"" + arrow + "\"" + formatAttributeString(nameAttribute.getString(edge.d())) + "\"[");
			}
			//write other own attributes
			for (AttributeInterface attr : (Set<AttributeInterface>)net.getEdgeAttributeManager().getAttributes()) {
				// Edges skip only "id" and the internal id, so an edge attribute called "name" is
				// still written.
				if (!attr.getName().equals("id") && !attr.getName().equals("caldenia_internal_id")) {
					String output = "";
					String attrName;
					if (attr.getName().startsWith("v_")) {
						attrName = formatAttributeString(attr.getName().substring(2)); //cut off v_
						if (attrName == null) {
							continue;
						}
					} else {
						attrName = formatAttributeString(attr.getName());
						if (attrName == null) {
							continue;
						}
					}			
					String content = formatAttributeString(attr.getString(edge));
					if (content != null) {
						// Each attribute ends with ", ", and the color that always follows closes
						// the list, so no comma is left dangling.
						writer.write("\"" + attrName + "\" = \"" + content + "\", ");
					}
				}
			}
			//write color attribute
			String red = "", green="", blue="";
			Color lineColor = net.getGraph2D().getRealizer(edge).getLineColor(); 
			if (lineColor.getRed() < 16) {
				red = "0" + Integer.toHexString(lineColor.getRed()); 
			} else {
				red = Integer.toHexString(lineColor.getRed());
			}
			if (lineColor.getGreen() < 16) {
				green = "0" + Integer.toHexString(lineColor.getGreen()); 
			} else {
				green = Integer.toHexString(lineColor.getGreen());
			}
			if (lineColor.getBlue() < 16) {
				blue = "0" + Integer.toHexString(lineColor.getBlue()); 
			} else {
				blue = Integer.toHexString(lineColor.getBlue());
			}						
			writer.write("color = \"#" + red + green + blue + "\"");				

			writer.write("];");
			writer.newLine();
		}
					
		writer.write("}");
		// Closing the writer flushes its buffered text, so the output is complete only after this
		// call.
		writer.close();
	}

	/**
	 * Strips one leading and one trailing double quote, then turns any remaining double quotes
	 * into single ones so values cannot end the DOT string early. For example, "a"b" becomes a'b,
	 * and null passes through as null.
	 */
	private String formatAttributeString(String string) {
		String result = string;
		if (result != null && result.startsWith("\"")) {
			result = result.substring(1); 
		}
		if (result != null && result.endsWith("\"")) {
			result = result.substring(0,result.length()-1);
		}
		if (result != null && result.contains("\"")) {
			result = result.replace('\"','\''); //ersetze doppelte durch einfache Anführungszeichen
		}
		return result;	
	}
	
	private double pixelToInch(double pixel) {
		// Uses 96 pixels per inch: 192 pixels give 2.0.
		return pixel/96;
	}
	private double pixelToPoint(double pixel) {
		// Uses 0.75 points per pixel (72 points over 96 pixels): 100 pixels give 75.0.
		return pixel*0.75;		

	}
	
	public boolean canWrite() {
		return true;
	}

	public IOOptions getOutputOptions() {
		return null; 
	}



	public boolean isOutputOptionsEnabled() {
		return false; 
	}

	

}
