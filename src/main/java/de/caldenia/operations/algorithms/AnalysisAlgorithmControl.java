/*
 * Builds a fixed, ordered list of analysis controls, each tied to one attribute name and one
 * attribute manager (node, edge or network), and runs them all on a network on request.
 * runAlgorithm first asks every control whether its attribute already exists and shows any
 * clashing names in a dialog. It then runs each control in list order inside an IOTask, bracketed
 * by graph pre and post events. Most controls configure an analysis algorithm and hand it to
 * initializeAlgo, which stores results under the control's attribute name. The network averages
 * instead read node attributes written by earlier entries, so list order matters.
 */
package de.caldenia.operations.algorithms;

import de.caldenia.analysis.ClusteringCoefficient;
import de.caldenia.analysis.centrality.DegreeCentrality;
import de.caldenia.analysis.centrality.EdgeBetweenness;
import de.caldenia.analysis.centrality.EdgeGraphEdgeCentralityProxy;
import de.caldenia.analysis.centrality.ShortestPathCentrality;
import de.caldenia.analysis.connectedness.ConnectedComponents;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.io.IOTask;
import de.caldenia.operations.algorithms.AbstractAnalysisAlgorithmControl.ManagerType;
import de.caldenia.util.UniformWeightMapFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * This class connects the analysis algorithm interface with the algorithms
 *
 */
public class AnalysisAlgorithmControl{
	
	/**
	 * Prefix for the network-level names, e.g. AVERAGE + "degree (std)" gives "average degree
	 * (std)".
	 */
	private static final String AVERAGE = "average ";
	/**
	 * Filled once in the constructor; insertion order is the execution order used by runAlgorithm.
	 */
	final List m_algoList = new LinkedList();
	
	public AnalysisAlgorithmControl() {
		// Degree, indegree and outdegree all standardize their values and use a uniform edge
		// strength map, so every edge weighs the same.
		m_algoList.add(new AbstractAnalysisAlgorithmControl("degree (std)", ManagerType.NODE) {
			public void runAlgorithm(Network net) {
				DegreeCentrality dc = new DegreeCentrality(DegreeCentrality.DegreeCentralityType.DEGREE);
				dc.setStandardize(true);
				dc.setEdgeStrength(UniformWeightMapFactory.getUniformEdgeMap(net.getEdgeAttributeManager()));
				initializeAlgo(dc, net);
			}
		});
		
		m_algoList.add(new AbstractAnalysisAlgorithmControl("indegree (std)", ManagerType.NODE) {
			public void runAlgorithm(Network net) {
				DegreeCentrality dc = new DegreeCentrality(DegreeCentrality.DegreeCentralityType.IN_DEGREE);
				dc.setStandardize(true);
				dc.setEdgeStrength(UniformWeightMapFactory.getUniformEdgeMap(net.getEdgeAttributeManager()));
				initializeAlgo(dc, net);
			}
		});
		
		m_algoList.add(new AbstractAnalysisAlgorithmControl("outdegree (std)", ManagerType.NODE) {
			public void runAlgorithm(Network net) {
				DegreeCentrality dc = new DegreeCentrality(DegreeCentrality.DegreeCentralityType.OUT_DEGREE);
				dc.setStandardize(true);
				dc.setEdgeStrength(UniformWeightMapFactory.getUniformEdgeMap(net.getEdgeAttributeManager()));
				initializeAlgo(dc, net);
			}
		});
				
		// The same uniform map serves as both edge strength and edge length, so all edges are
		// equally long; results are kept as absolute values instead of being standardized.
		m_algoList.add(new AbstractAnalysisAlgorithmControl("betweenness (%)", ManagerType.NODE) {
			public void runAlgorithm(Network net) {
				ShortestPathCentrality dc =
					new ShortestPathCentrality(ShortestPathCentrality.ShortestPathCentralityType.BETWEENNESS);
				dc.setStandardize(false);
				dc.setAbsoluteValue(true);
				AttributeInterface uweights =
					UniformWeightMapFactory.getUniformEdgeMap(net.getEdgeAttributeManager());
				dc.setEdgeStrength(uweights);
				dc.setEdgeLength(uweights);
				initializeAlgo(dc, net);
			}
		});
		
		m_algoList.add(new AbstractAnalysisAlgorithmControl("closeness (%)", ManagerType.NODE) {
			public void runAlgorithm(Network net) {
				ShortestPathCentrality dc =
					new ShortestPathCentrality(ShortestPathCentrality.ShortestPathCentralityType.CLOSENESS);
				dc.setStandardize(false);
				dc.setAbsoluteValue(true);
				AttributeInterface uweights =
					UniformWeightMapFactory.getUniformEdgeMap(net.getEdgeAttributeManager());
				dc.setEdgeStrength(uweights);
				dc.setEdgeLength(uweights);
				initializeAlgo(dc, net);
			}
		});
		
		m_algoList.add(new AbstractAnalysisAlgorithmControl("clustering coefficient", ManagerType.NODE) {
			public void runAlgorithm(Network net) {
				initializeAlgo(new ClusteringCoefficient(), net);
			}
		});
		
		//Edge based magic
		m_algoList.add(new AbstractAnalysisAlgorithmControl("betweenness (%)", ManagerType.EDGE) {
            // Shares its name with the node betweenness entry, but its conflict check goes to the
            // edge attribute manager, so the conflict dialog can list "betweenness (%)" twice.
            public void runAlgorithm(Network net) {
                EdgeBetweenness dc =
                    new EdgeBetweenness();
                dc.setStandardize(false);
                dc.setAbsoluteValue(true);
                AttributeInterface uweights =
                    UniformWeightMapFactory.getUniformEdgeMap(net.getEdgeAttributeManager());
                dc.setEdgeStrength(uweights);
                dc.setEdgeLength(uweights);
                initializeAlgo(dc, net);
            }
        });
		
		m_algoList.add(new AbstractAnalysisAlgorithmControl("closeness (%)", ManagerType.EDGE) {
			public void runAlgorithm(Network net) {
                // Node closeness is wrapped in EdgeGraphEdgeCentralityProxy; unlike the other
                // shortest-path entries, no uniform weight map is set here.
                EdgeGraphEdgeCentralityProxy proxy = new EdgeGraphEdgeCentralityProxy(new ShortestPathCentrality(ShortestPathCentrality.ShortestPathCentralityType.CLOSENESS));
				proxy.setStandardize(false);
				proxy.setAbsoluteValue(true);
				initializeAlgo(proxy, net);
			}
		});
		
		// Anything else
		
		m_algoList.add(new AbstractAnalysisAlgorithmControl("components",
			ManagerType.NODE) {
			public void runAlgorithm(Network net) {
				initializeAlgo(new ConnectedComponents(), net);
			}
		});
		
		// averages for networks
		m_algoList.add(new AbstractAnalysisAlgorithmControl(AVERAGE + "degree (std)", ManagerType.NETWORK) {
			public void runAlgorithm(Network net) {
				// Averages the node attribute written by the "degree (std)" entry earlier in the
				// list; if that attribute is missing, the value passed is null.
				net.getNetworkAttributeManager().createAttribute(getAttributeName(), AttributeType.Decimal, calculateAverageValue(net, net.getNodeAttributeManager(), "degree (std)"));
			}
		});
		
		m_algoList.add(new AbstractAnalysisAlgorithmControl(AVERAGE + "indegree (std)", ManagerType.NETWORK) {
			public void runAlgorithm(Network net) {
				net.getNetworkAttributeManager().createAttribute(getAttributeName(), AttributeType.Decimal, calculateAverageValue(net, net.getNodeAttributeManager(), "indegree (std)"));
			}
		});

		m_algoList.add(new AbstractAnalysisAlgorithmControl(AVERAGE + "outdegree (std)", ManagerType.NETWORK) {
			public void runAlgorithm(Network net) {
				net.getNetworkAttributeManager().createAttribute(getAttributeName(), AttributeType.Decimal, calculateAverageValue(net, net.getNodeAttributeManager(), "outdegree (std)"));
			}
		});
		
	}
	
	/**
	 * calculates the average value of a numerical attribute
	 * @param net network to be analyzed
	 * @param mgr attribute manager specifying the type of object that should be averaged
	 * @param attributeName name of the attribute that should be used to calculate the average
	 * @return null if the calculation fails, else Double containing the avg value 
	 */
	final Double calculateAverageValue(Network net, AttributeManager mgr, String attributeName) {
		// Any null argument, or a missing attribute just below, gives null instead of an
		// exception.
		if(attributeName == null || net == null || mgr == null) return null;
		double sum = 0;
		
		AttributeInterface attri = (AttributeInterface)mgr.getAttribute(attributeName);
		if(attri == null) return null;
		
		// Each value is cast to Double, so the attribute must hold Double values for all items;
		// e.g. 0.2, 0.4 and 0.6 sum to 1.2, divided by 3 gives 0.4. With no items the division is
		// 0.0/0, which is NaN.
		for(Object elem : attri.getAllItems()) {
			sum += (Double)attri.get(elem);
		}
		return sum / attri.getItemsCount();
	}
	
	public void runAlgorithm(final Network net) {
		// toString joins the clashing names, each followed by a newline, for the dialog, e.g.
		// "degree (std)\ncomponents\n".
		final List itemList = new LinkedList() {
			public String toString() {
				String res = "";
				for (Iterator iter = iterator(); iter.hasNext();) {
					res += iter.next() + "\n";
				}
				return res;
			}
		};
		// This first pass only collects attribute names that already exist in the matching
		// manager; nothing is computed yet.
		for (Iterator iter = m_algoList.iterator(); iter.hasNext();) {
			AnalysisAlgorithmControlInterface element = (AnalysisAlgorithmControlInterface) iter.next();
			if (element.causesConflict(net)) {
				itemList.add(element.getAttributeName());
			}
		}
		
		// Because of short-circuiting, the dialog appears only when there are conflicts; a return
		// of 0 lets the run go ahead, and any other result skips every algorithm.
		if (itemList.isEmpty() || (((CaldeniaWindow)Mediator.getInstance().getMainFrame()).createOptionDialog(itemList) == 0)) {
			new IOTask(new Runnable() {
				public void run() {
					// Pre and post events bracket the whole batch; the finally block fires the
					// post event even if an algorithm throws.
					net.getGraph2D().firePreEvent();
					try {
						// Runs in list order, so the network averages read the node degree
						// attributes computed just before them.
						for (Iterator iter = m_algoList.iterator(); iter.hasNext();) {
							AnalysisAlgorithmControlInterface element = (AnalysisAlgorithmControlInterface) iter.next();
							element.runAlgorithm(net);
						}
					} finally {
						net.getGraph2D().firePostEvent();
					}
				}
			}).executeTask();
		}
	}
}
