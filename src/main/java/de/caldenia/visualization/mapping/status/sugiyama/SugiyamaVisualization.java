/*
 * Lays out the network's graph in layers by prominence. Nodes are grouped by distance value, each
 * node's layer index is stored in a node map, and an orthogonal layouter reads that map as cluster
 * data. An optional background with one line per layer is then added, built from the first node of
 * each layer. Graph listeners are detached during the layout, and clear() runs in the finally
 * block even when the layout throws.
 */
package de.caldenia.visualization.mapping.status.sugiyama;

import de.caldenia.visualization.mapping.ProminenceModel;
import de.caldenia.visualization.mapping.ProminenceVisualization;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.h.o;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.multistage.CoreLayouter;
import org.calderio.graphml.multistage.LayoutGraph;
import org.calderio.graphml.orthogonal.DefaultNodePlacer;
import org.calderio.graphml.orthogonal.OrthogonalKeys;
import org.calderio.graphml.orthogonal.OrthogonalLayouter;

public class SugiyamaVisualization extends ProminenceVisualization implements
		CoreLayouter {		

	private static final Logger logger = Logger.getLogger(SugiyamaVisualization.class);

	private boolean showBackground = true;

	public SugiyamaVisualization() {
		super();
	}

	public void doLayout() {
		init();
		try {			
			model = new ProminenceModel(net, nodeWeight);

			/////////////////////////////////////////////////////////
			// calculate layers
			/////////////////////////////////////////////////////////

			ProminenceModelValueLayerer ml = new ProminenceModelValueLayerer();
			// Every layer holds at least one node, so firstNode below always finds one.
			NodeList[] layers = ml.calculateLayers(model);

			/////////////////////////////////////////////////////////
			// only for drawing the level background. 
			// TODO: find a way to derive the level nodes from the used drawing strategy
			/////////////////////////////////////////////////////////

			Node2[] layerNodes = new Node2[layers.length];
			
			// The first node of each layer stands for the whole layer. Its centre y is read only
			// when the background is built, after the layout.
			for(int i = 0; i < layers.length; ++i) {
				layerNodes[i] = layers[i].firstNode();
			}
			
			/////////////////////////////////////////////////////////
			// set layer and layer ID for use by Sugiyama layouter
			/////////////////////////////////////////////////////////
			
			ArrayNodeMap clustering = net.getGraph2D().createNodeMap();
			// For example, three layers give their nodes levels 0, 1 and 2, following the
			// layerer's ascending distance order.
			int level = 0;
			for(NodeList layer : layers) {
				NodeCursor nc = layer.cursor();
				while(nc.ok()) {
					clustering.setInt(nc.node(), level);
					logger.debug("cluster of node " + nc.node() + " is " + level);
					nc.next();
				}
				level++;
			}			
			
			/////////////////////////////////////////////////////////
			// layer dependent layout
			/////////////////////////////////////////////////////////
			
			//De-register the graph listeners while the layout runs
			Iterator iter = net.getGraph2D().getGraphListeners();
			Iterator iter2 = net.getGraph2D().getGraphListeners();
			// Listeners are detached before the layout and added back from iter2 once the cluster
			// data has been removed.
			while (iter.hasNext()) {
		      net.getGraph2D().removeGraphListener((o) iter.next());
		    }		
			OrthogonalLayouter orthogLayouter = new OrthogonalLayouter();
			// The layouter finds each node's layer through CLUSTER_KEY, so the clustering map must
			// stay alive until this provider is removed below.
			net.getGraph2D().addDataProvider (OrthogonalKeys.CLUSTER_KEY, clustering);
			orthogLayouter.setLayoutStyle((byte) 6);
			orthogLayouter.setNodePlacer(new DefaultNodePlacer());
			orthogLayouter.setComponentLayouterEnabled(false);
			orthogLayouter.doLayout(net.getGraph2D());
			if(showBackground) {
				// The background is built after doLayout, so the bounding box and the
				// representatives' coordinates are the laid-out ones.
				SugiyamaBackgroundDrawable bgDrawable = new SugiyamaBackgroundDrawable(getName(), 
						net.getGraph2D().getBoundingBox(),
						layerNodes, nodeWeight);
				net.addVisualizationBGDrawable(bgDrawable, true);
			}				
			
			//clean up
			net.getGraph2D().removeDataProvider(OrthogonalKeys.CLUSTER_KEY);
			// The provider is removed before the map is disposed, so no registered provider refers
			// to a disposed map.
			net.getGraph2D().disposeNodeMap(clustering);
			    
			//re-register listeners
			while (iter2.hasNext()) {
			      net.getGraph2D().addGraphListener((o) iter2.next());
			 }

		} finally {
			clear();
		}
	}

	public String getName() {
		return "Sugiyama";
	}

	public String getProperty() {
		return "Property.Sugiyama";
	}

	public void setShowBackground(boolean b) {
		showBackground = b;
	}

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	/**
	 * The argument only goes through canLayout, which accepts every graph; the layout itself
	 * always runs on the network's own Graph2D.
	 */
	public void doLayout(LayoutGraph graph) {
		if (!canLayout(graph)) {
			return;
		}
		doLayout();
	}

}
