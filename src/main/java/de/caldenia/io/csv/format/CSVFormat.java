/*
 * Defines the contract shared by the CSV format handlers, along with a table of what each format
 * can do. A handler is bound to one network and the common options. Reading calls readHeader, then
 * readLine for each row, then finish; writing calls writeHeader, then writeBody. getFormatInfo
 * ties a handler to its CSVFormatInfo entry, whose flags tell which of these paths the format
 * supports.
 */
package de.caldenia.io.csv.format;

import static de.caldenia.io.csv.format.CSVFormat.CSVCapabilities.*;

import com.opencsv.ICSVWriter;

import de.caldenia.base.Network;
import de.caldenia.io.csv.CSVCommonParameters;

import java.util.EnumSet;

public abstract class CSVFormat {
	/**
	 * Unlike network this field is not final; subclasses read the directed-edges flag from it when
	 * creating edges.
	 */
	protected CSVCommonParameters options;
	protected final Network network;
	
	public CSVFormat(Network network, CSVCommonParameters options) {
		this.network = network;
		this.options = options;
	}

	public abstract void writeHeader(ICSVWriter writer);
	public abstract void writeBody(ICSVWriter writer);
	public abstract void readHeader(String[] line);
	public abstract void readLine(String[] line);
	public abstract void finish();

	//returns the format type identifier associated with this 
	//format handler instance
	public abstract CSVFormatInfo getFormatInfo();

	public enum CSVCapabilities {
		CAN_READ,
		CAN_WRITE,
		SUPPORTS_HEADER,
		SUPPORTS_ROW_LABELS,
		SUPPORTS_DIRECTED_EDGES
	}

	public enum CSVFormatInfo {
		
		ADJACENCY_MATRIX(
				"adjacency matrix",
				EnumSet.of(CAN_READ, CAN_WRITE, SUPPORTS_HEADER, SUPPORTS_ROW_LABELS, SUPPORTS_DIRECTED_EDGES)
		),
		ADJACENCY_LIST(
				"adjacency list",
				EnumSet.of(CAN_READ, CAN_WRITE, SUPPORTS_DIRECTED_EDGES)
		),
		LINK_LIST(
				"link list",
				EnumSet.of(CAN_READ, CAN_WRITE, SUPPORTS_HEADER, SUPPORTS_DIRECTED_EDGES)
		),
		NODE_LIST(
				"node list",
				EnumSet.of(CAN_READ, SUPPORTS_HEADER)
		),
		EXTENDED_EDGE_LIST(
				"extended edge list",
				EnumSet.of(CAN_READ, SUPPORTS_HEADER, SUPPORTS_DIRECTED_EDGES)
		);
		
		
		private final String name;
		private final boolean canRead;
		private final boolean canWrite;
		private final boolean supportsHeader;
		private final boolean supportsRowLabels;
		private final boolean supportsDirectedEdges;

		/**
		 * Flattens the capability set into booleans once, at construction. Example: NODE_LIST
		 * passes only CAN_READ and SUPPORTS_HEADER, so canWrite() is false, which matches
		 * CSVNodeList, whose write methods throw.
		 */
		private CSVFormatInfo(String name, EnumSet capabilities) {
			this.name = name;
			this.canRead = capabilities.contains(CAN_READ);
			this.canWrite = capabilities.contains(CAN_WRITE);
			this.supportsHeader = capabilities.contains(SUPPORTS_HEADER);
			this.supportsRowLabels = capabilities.contains(SUPPORTS_ROW_LABELS);
			this.supportsDirectedEdges = capabilities.contains(SUPPORTS_DIRECTED_EDGES);
		}

		/**
		 * Returns the display name given in the constant, not the enum constant's name.
		 */
		public String toString() {
			return this.name;
		}
		
		public boolean canRead() {
			return canRead;
		}
		
		public boolean canWrite() {
			return canWrite;
		}
		
		public boolean supportsHeader() {
			return supportsHeader;
		}
		
		public boolean supportsRowLabels() {
			return supportsRowLabels;
		}
		
		public boolean supportsDirectedEdges() {
			return supportsDirectedEdges;
		}
	}
}
