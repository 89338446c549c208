package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;

/**
 * Base for measures that turn a clustering into a single decimal stored as a network attribute.
 */
public abstract class ClusterQualityAnalysis extends AnalysisAlgorithm {
	String netAttribName = "cluster quality";

	AttributeInterface clusterAttrib, edgeAttrib;

	
	@Override
	protected void doMainAnalysis() {
		// Both clusterAttrib and edgeAttrib must be set first; the private overload calls
		// getDataMap on each.
		double res = computeClusterQuality(network.getGraph2D(), clusterAttrib, edgeAttrib);
		NetworkAttribute nAttr = (NetworkAttribute) network
				.getNetworkAttributeManager().createAttribute(netAttribName,
						AttributeType.Decimal);
		nAttr.set(res);
	}

	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

	public abstract String getDefaultAttributeName();
		
	public void setTargetAttributeName(String name) {
		netAttribName = name;
	}

	public void setClusterAttribute(AttributeInterface cluster) {
		this.clusterAttrib = cluster;
	}
	
	/**
	 * this method needs to be implemented by all descendant classes
	 * 
	 * @param g
	 *            graph to which the analysis should be applied
	 * @param cluster
	 *            cluster values to apply
	 * @param edgeWeight
	 *            edge weights; may be null
	 */
	abstract double computeClusterQuality(bt g, b cluster, b edgeWeight);
	
	/**
	 * computes the cluster quality from the data maps of the given attributes
	 * 
	 * @param g
	 *            graph to which the analysis should be applied
	 * @param cluster
	 *            cluster attribute to apply
	 * @param edgeWeight
	 *            edge weight attribute to apply
	 */
	private double computeClusterQuality(bt g, AttributeInterface cluster, AttributeInterface edgeWeight) {
		return computeClusterQuality(g, cluster.getDataMap(), edgeWeight.getDataMap());
	}

	public static double computeClusterQuality(Measure type, bt g,
			AttributeInterface cluster) {
		// Passes null weights, so this overload gives the unweighted value.
		return computeClusterQuality(type, g, cluster.getDataMap(), null);
	}

	public static double computeClusterQuality(Measure type, bt g,
			b cluster, b edgeWeight) {
		// Only the two listed measures are handled; any other value, including null, throws.
		if (type==Measure.BorgattisN)
			return new BorgattiPearson().computeClusterQuality(g, cluster, edgeWeight);
		else if (type==Measure.Modularity)
			return new ModularityIndex().computeClusterQuality(g, cluster, edgeWeight);
		else
			throw new IllegalArgumentException("Measure Index not known.");
	}

	public enum Measure {
		// if there is a new cluster index this enum needs to be extended
		BorgattisN, Modularity;
		
		/**
		 * Modularity prints in lower case, so valueOf(toString()) does not round-trip for it.
		 */
		public String toString() {
			switch (this) {
			case BorgattisN: {
				return "BorgattisN";
			}
			case Modularity: {
				return "modularity";
			}
			default:
				throw new IllegalArgumentException();
			}
		}
	
	}
	
	public void setEdgeWeights(AttributeInterface edgeWeight) {
		this.edgeAttrib = edgeWeight;
	}
}
