package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;

import java.util.ArrayList;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;

/**
 * Abstract class to structure incremental cluster quality calculations
 */
public abstract class ClusterQualityAnalysisIncremental extends
		AnalysisAlgorithm {


	String netAttribName = "cluster quality";
		AttributeInterface clusterAttrib;
		AttributeInterface edgeStrength;
		

		@Override
		protected void doMainAnalysis() {
			// clusterAttrib must be set before running; edgeStrength is not used here.
			double res = computeClusterQuality(network.getGraph2D(), clusterAttrib);
			NetworkAttribute nAttr = (NetworkAttribute) network
					.getNetworkAttributeManager().createAttribute(netAttribName,
							AttributeType.Decimal);
			nAttr.set(res);
		}

		/**
		 * Subclasses may override this; ChangeInShortestPaths returns DecimalList.
		 */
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
		
		public void setEdgeStrength(AttributeInterface edgeStrength) {
			this.edgeStrength = edgeStrength;
		}
		
		
		/**
		 * this method needs to be implemented by all descendant classes
		 * 
		 * @param g
		 *            graph to which the analysis should be applied
		 * @param cluster
		 *            cluster values to apply
		 */
		abstract double computeClusterQuality(bt g, b cluster);
		
		/**
		 * computes the cluster quality from the data map of the given attribute
		 * 
		 * @param g
		 *            graph to which the analysis should be applied
		 * @param cluster
		 *            cluster attribute to apply
		 */
		private double computeClusterQuality(bt g, AttributeInterface cluster) {
			return computeClusterQuality(g, cluster.getDataMap());
		}
		
		/**
		 * Returns FilterPosition entries, one per recorded step of the filtering.
		 */
		public abstract ArrayList computeClusterQualityIncremental();

		public static double computeClusterQuality(Measure type, bt g,
				AttributeInterface cluster) {
			return computeClusterQuality(type, g, cluster.getDataMap());
		}

		/**
		 * Unlike ClusterQualityAnalysis, weights are always null here, so both measures run
		 * unweighted. Any other value, including null, throws.
		 */
		public static double computeClusterQuality(Measure type, bt g,
				b cluster) {
			if (type==Measure.BorgattisN)
				return new BorgattiPearson().computeClusterQuality(g, cluster, null);
			else if (type==Measure.Modularity)
				return new ModularityIndex().computeClusterQuality(g, cluster, null);
			else
				throw new IllegalArgumentException("Measure Index not known.");
		}

		/**
		 * A separate enum from ClusterQualityAnalysis.Measure; constants with the same names are
		 * not interchangeable between the two.
		 */
		public enum Measure {
			// if there is a new cluster index this enum needs to be extended
			BorgattisN, Modularity;
			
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
		
		/**
		 * One sample of the filtering: edges still visible, the measured value, and the strength
		 * level at which it was taken.
		 */
		public static class FilterPosition {
			public String name;
			public int numEdges;
			public double coefficient;
			public double thresholdValue;

			/**
			 * The analysis that produced this entry; toString does not use it.
			 */
			final ClusterQualityAnalysisIncremental analysis;

			/**
			 * An entry that names no analysis.
			 */
			public FilterPosition(String name, int numEdges, double coefficient, double thresholdValue) {
				this(null, name, numEdges, coefficient, thresholdValue);
			}

			public FilterPosition(ClusterQualityAnalysisIncremental analysis, String name, int numEdges, double coefficient, double thresholdValue) {
				this.analysis = analysis;
				this.name = name;
				this.numEdges = numEdges;
				this.coefficient = coefficient;
				this.thresholdValue = thresholdValue;
			}
			
			public String toString() {
				return "coeff. "+coefficient+"\t, threshold. "+thresholdValue+")";
			}
		}
}
