/*
 * Converts one dyad attribute of a network to and from a square CSV matrix whose rows and columns
 * are keyed by the values of a chosen node attribute. On writing, the items of that node attribute
 * are put in an order (sorted, or as returned), and each ordered pair of items yields one cell. On
 * reading, the column order comes either from the sorted distinct attribute values or from a
 * header row. Each cell is then assigned to every pair of nodes whose attribute values match the
 * row and column keys. Listener events are fired before and after the assignments.
 */
package de.caldenia.io;

import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVWriter;
import com.opencsv.exceptions.CsvValidationException;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.DyadAttributeManager;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.base.Network;
import de.caldenia.io.csv.CSVCustomParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.calderio.graphml.h.q;

/** Functionality for reading and writing dyad attributes in CSV format. */
public class DyadAttributeIOHandler extends AttributeIOHandler {
	
	/**
	 * A zero-length typed array lets toArray return a q[] of the right size instead of an
	 * Object[].
	 */
	private static final q[] NODE_ARRAY = new q[0];
	/**
	 * Marker written for missing or NaN cells when the natural flag is set.
	 */
	private static final String NAN_STRING = "NA";
	
	/**
	 * Selects both the row and column order and whether header cells are written or expected; the
	 * read and write methods must treat each mode the same way for a file to round-trip.
	 */
	public enum DyadAttributeIOMode {
		SORT_NUM, SORT_LEX, JOIN_COLUMNS, JOIN_BOTH;

		@Override
		public String toString() {
			switch (this) {
			case SORT_NUM:
				return "sorted by attribute (numerically)";
			case SORT_LEX:
				return "sorted by attribute (lexicographically)";
			case JOIN_COLUMNS:
				return "attribute values as column headers";
			case JOIN_BOTH:
				return "attribute values as row and column headers";
			default:
				throw new UnsupportedOperationException();
			}
		}
	}

	/**
	 * Orders items by the string form of the attribute, using String.compareTo, so the order is
	 * case-sensitive and "10" sorts before "9".
	 */
	static final class LexicographicComparator implements Comparator<q> {
		private final AttributeInterface attr;

		LexicographicComparator(AttributeInterface attr) {
			this.attr = attr;
		}

		@Override
		public int compare(q o1, q o2) {
			return attr.getString(o1).compareTo(attr.getString(o2));
		}
	}

	/**
	 * Orders items by the numeric attribute value through Double.compare, which puts NaN after
	 * every number.
	 */
	static final class NumericComparator implements Comparator<q> {
		private final AttributeInterface attr;

		NumericComparator(AttributeInterface attr) {
			this.attr = attr;
		}

		@Override
		public int compare(q arg0, q arg1) {
			return Double.compare(attr.getDouble(arg0), attr.getDouble(arg1));
		}
	}
	
	@Override
	public String getFileFormatDescription() {
		return "Dyad Attribute List Files";
	}

	@Override
	public String getFileFormatID() {
		return "Filetype.attributeList";
	}

	@Override
	public String[] getFileNameExtensions() {
		return new String[] { "*.csv", "*.dat" };
	}

	/**
	 * Writes one row per item of the node attribute and one cell per ordered pair, so n items give
	 * an n-by-n matrix, plus a header row in the join modes.
	 */
	public void write(final OutputStream outstream, final Network network,
			final String attributeName, final String additionalNodeAttributeName,
			DyadAttributeIOMode writeMode, boolean natural)
			throws IOException
	{
		if (network == null)
			throw new IOException("No attribute manager specified.");
		if (outstream == null)
			throw new IOException("No outstream specified.");
		
		try (Writer writer = Helper4IO.createBufferedStreamWriter(outstream);
				ICSVWriter out = new CSVWriterBuilder(writer)
								.withSeparator(this.outOptions.getCellDelimiter())
								.withQuoteChar(this.outOptions.getTextFrameDelimiter())
								.build())
		{
			DyadAttribute attribute = (DyadAttribute) network.getDyadAttributeManager()
									.getAttribute(attributeName);
			AttributeInterface addNodeAttr = (AttributeInterface) network.getNodeAttributeManager()
											.getAttribute(additionalNodeAttributeName);
			// Without the natural flag, missing cells are written as empty strings rather than
			// "NA".
			String missingValue = natural ? NAN_STRING : "";
			// The join modes keep this order from getAllItems unsorted, so only their header cells
			// let a reader recover the mapping.
			q[] nodes = (q[]) addNodeAttr.getAllItems().toArray(NODE_ARRAY);
			boolean joinRows = false;
			boolean joinColumns = false;
			int startAt = 0;
			switch (writeMode) {
			case SORT_LEX:
				Arrays.sort(nodes, new LexicographicComparator(addNodeAttr));
				break;
			case SORT_NUM:
				Arrays.sort(nodes, new NumericComparator(addNodeAttr));
				break;
			case JOIN_COLUMNS:
				joinColumns = true;
				break;
			case JOIN_BOTH:
				joinColumns = true;
				joinRows = true;
				// In JOIN_BOTH every line gets a leading label cell, which shifts all values one
				// column to the right.
				startAt = 1;
				break;
			default:
				throw new UnsupportedOperationException(writeMode.name());
			}
			String[] rowDescriptions =getAttributesSortedLikeNodes(addNodeAttr, nodes);
			int lineLength = nodes.length;
			String[] line = new String[lineLength+startAt];
			if (joinColumns) {
				// In JOIN_BOTH the corner cell holds the dyad attribute's name; for example, items
				// with values x and y give the header "name,x,y".
				if (joinRows) line[0] = attribute.getName();
				System.arraycopy(rowDescriptions, 0, line, startAt, lineLength);
				out.writeNext(line);
			}
			// Row i and column j both come from the same node order, so cell (i,j) is the value
			// from nodes[i] to nodes[j].
			for (int i = 0; i < rowDescriptions.length; i++) {
				q outerNode = nodes[i];
				if (joinRows)
					line[0] = rowDescriptions[i];
				for (int j = 0; j < rowDescriptions.length; j++) {
					line[startAt+j] = attribute.getString(outerNode, nodes[j], missingValue);
					// Double.NaN prints as "NaN", so in natural mode both missing values and NaN
					// values are written as "NA".
					if (natural && line[startAt+j].equals(new Double(Double.NaN).toString()))
						line[startAt+j] = NAN_STRING;
				}
				out.writeNext(line);
			}
		}
	}
	
	/**
	 * Returns the string attribute value of each item at the same index as in nodes, so these
	 * strings serve as row and column labels.
	 */
	private String[] getAttributesSortedLikeNodes(
			AttributeInterface addNodeAttr, q[] nodes)
	{
		String[] attrs = new String[nodes.length];
		for (int i = 0; i < attrs.length; i++)
			attrs[i] = addNodeAttr.getString(nodes[i]);
		return attrs;
	}

	/**
	 * In numeric mode each value is parsed with Double.parseDouble, so a non-numeric value makes
	 * the sort throw NumberFormatException.
	 */
	private String[] getSortedAttributeValues(
			AttributeInterface addNodeAttr,
			boolean numeric)
	{
		String[] attrs = (String[]) Helper4Attributes.getAllValues(addNodeAttr).toArray(STRING_ARRAY);
		if (numeric) {
			Arrays.sort(attrs, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return Double.compare(Double.parseDouble(o1),
										  Double.parseDouble(o2));
				}
			});
		} else {
			Arrays.sort(attrs);
		}
		return attrs;
	}

	/**
	 * Sets the dyad attribute from a matrix; if the attribute does not exist yet, it is created as
	 * a Decimal attribute.
	 */
	public void read(final InputStream inStream, final Network network,
			final String attributeName, final String additionalNodeAttributeName, 
			DyadAttributeIOMode readMode) throws IOException {
		if (inStream == null)
			throw new IOException("No instream specified.");
		// in order to make sure the reader closes the stream again
		// we will create the stream inside the try-with-resources statement
		CSVCustomParser parser = new CSVCustomParser(this.inOptions.getCellDelimiter(), this.inOptions.getTextFrameDelimiter(),
				this.inOptions.isMergeCellDelimiters(), this.inOptions.getIgnoreLines());
		try (BufferedReader brd = Helper4IO.createBufferedStreamReader(inStream);
				CSVReader in = new CSVReaderBuilder(brd).withCSVParser(parser).build()) {
			DyadAttributeManager dam = network.getDyadAttributeManager();
			// Nothing can be joined without this node attribute, so the import stops before
			// creating anything.
			if (!network.getNodeAttributeManager().isAttribute(additionalNodeAttributeName)) {
				JOptionPane
						.showMessageDialog(null , "joining attribute does not exist in network",
								"import failed", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (!dam.isAttribute(attributeName))
				dam.createAttribute(attributeName, AttributeStructure.AttributeType.Decimal);
			DyadAttribute attribute = (DyadAttribute) dam.getAttribute(attributeName);
			AttributeInterface addNodeAttr = (AttributeInterface) network.getNodeAttributeManager()
											.getAttribute(additionalNodeAttributeName);
			String[] additionalNodeAttrValues = null;
			int headingCount = 0;
			int size = 0;
			int startAt = 0;
			// In the sort modes, the column and row order is rebuilt from the current attribute
			// values, so the file must list rows and columns in that same order.
			switch (readMode) {
			case SORT_LEX:
				additionalNodeAttrValues = getSortedAttributeValues(addNodeAttr, false);
				size = additionalNodeAttrValues.length;
				break;
			case SORT_NUM:
				additionalNodeAttrValues = getSortedAttributeValues(addNodeAttr, true);
				size = additionalNodeAttrValues.length;
				break;
			case JOIN_COLUMNS:
				headingCount = 1;
				break;
			case JOIN_BOTH:
				headingCount = 1;
				startAt = 1;
				break;
			default:
				throw new UnsupportedOperationException();
			}
			if (headingCount == 1) {
				/* read column headings and thereby set order of values which is then applied to
				 * rows and to Nodes of additionalNodeAttr accordingly
				 */
				String[] line = in.readNext();
				// Lines the parser ignores are skipped, so the first line it keeps becomes the
				// header.
				while (line != null && parser.lastLineIgnored()) {
					line = in.readNext();
				}
				// An empty file returns here, after the dyad attribute may already have been
				// created.
				if (line == null)
					return;
				// In the JOIN_BOTH example header "name,x,y", startAt is 1, size is 2, and the
				// column keys are [x, y].
				size = line.length - startAt;
				additionalNodeAttrValues = new String[size];
				System.arraycopy(line, startAt, additionalNodeAttrValues, 0, size);
			}
			HashMap<Object, List<q>> nodeMap = Helper4Attributes
					.getNodeListByAttributeValue(addNodeAttr);
			try {
				// The post event sits in finally, so listeners get it even after the early returns
				// or exceptions below.
				dam.fireAttributeValuePreEvent();
				// use while to simply break/continue as needed
				int i = 0;
				String[] line;
				// i counts only the data rows that are kept, so ignored or blank lines do not
				// shift row keys in the sort modes.
				while ((line = in.readNext()) != null) {
					// skip empty lines and lines the parser marks as ignored
					if(parser.lastLineIgnored() || (line.length == 1 && line[0] == null))
						continue;
					// check if row looks well formed
					if (line.length - startAt != size) {
						// A row of the wrong width stops the import, but values from earlier rows
						// stay set.
						JOptionPane.showMessageDialog(null,
								"matrix size does not match", "import failed",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					// drop rows beyond the expected number of rows
					if (i >= size) {
						JOptionPane.showMessageDialog(null,
								"matrix is not quadratic. excess rows dropped.", "import failed",
								JOptionPane.WARNING_MESSAGE);
						break;
					}
					List<q> source;
					// In JOIN_BOTH the row key is the label in the first cell; otherwise it is the
					// i-th column key, which assumes rows are in column order.
					if (startAt == 1)
						source = nodeMap.get(line[0]);
					else
						source = nodeMap.get(additionalNodeAttrValues[i]);
					// if source is not in the network, continue with the next row
					if (source == null) {
						// A row whose key matches no node still counts, so the rows that follow
						// keep their positions.
						i++;
						continue;
					}
					for (int j = 0; j < size; j++) {
						List<q> target = nodeMap.get(additionalNodeAttrValues[j]);
						String value = line[startAt+j];
						if (target == null)
							continue;
						// Every node with the row value is paired with every node with the column
						// value; with the example, the row "x,1,2" sets all x-to-x pairs to "1"
						// and all x-to-y pairs to "2".
						for (q sourceNode : source)
							for (q targetNode : target)
								attribute.set(sourceNode, targetNode, value);
					}
					i++;
				}
				// Fewer kept rows than columns means some source keys received no values.
				if (i < size) {
					JOptionPane.showMessageDialog(null,
							"matrix is not quadratic. some values were not set.", "import failed",
							JOptionPane.WARNING_MESSAGE);
				}
			} finally {
				// notify listeners about the new values
				dam.fireAttributeValuePostEvent();
			}
		} catch (CsvValidationException e) {
			// opencsv's checked validation error is wrapped so callers only deal with IOException.
			throw new IOException("CSV validation failed", e);
		}
		
	}

}
