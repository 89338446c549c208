/*
 * Receives SAX events for a GraphML file written by ClusteringIOHandler and rebuilds the graph,
 * edge weights and clusterings from them. Nodes are created as node elements arrive, and each
 * node's file id is recorded so edges can be resolved. The node data entries that follow are
 * stored in per-clustering maps, in file order. Drawing details go into the graph only when it is
 * of type bt. endDocument turns each clustering map into a Clustering, available afterwards
 * through getClustering.
 */
package de.teltadex.algo.clustering.io;

import de.teltadex.algo.clustering.Cluster;
import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.graphs.GraphInterpretation;
import de.teltadex.algo.graphs.SimpleGraph;
import de.teltadex.algo.graphs.WeightedGraph;
import de.teltadex.algo.util.ColorProvider;

import java.util.LinkedList;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler {

	private i graph;
	private bt drawing;
	//set if the graph to read in is a drawing; locations, colors and labels
	//are then read into it. boolean variable is set at the beginning
	private boolean graph2d=false;
	/**
	 * Maps each created node to the numeric id it had in the file.
	 */
	private A_2 index=null;
	private h costs=null;
	private q node;
	private q sourceNode;
	private q targetNode;
	/**
	 * Built once, at the first edge, indexed by file id.
	 */
	private q [] nodes=null;
	private LinkedList clusterings;
	private GraphInterpretation interpretation;
	private boolean weighted=false;
	private q lastNode=null;
	private d lastEdge=null;
	/**
	 * Position of the next clustering entry for the current node; reset when a node starts.
	 */
	private int currentClustering=0;
	/**
	 * One map per clustering key holding each node's cluster index; clusterNames is the parallel
	 * list for names.
	 */
	private LinkedList clusters=null;
	private LinkedList clusterNames=null;
	//in the XML-File the Weights of Edges and the Labels of Nodes are stored
	//between two tags
	private String writeEdgeWeight=null;
	private String writeNodeLabel=null;
	//converts the hex colors of the file
	private ColorProvider colorProvider=null;

	public XMLHandler(i g) {
		super();
		graph=g;
		if(graph instanceof bt){
			drawing=(bt)graph;
			graph2d=true;
		}
		index=graph.createNodeMap();
		colorProvider=new ColorProvider();
	}

	protected Clustering getFirstClustering(){
		return (Clustering) clusterings.getFirst();
	}
	
	protected LinkedList getClustering(){
		return clusterings;
	}


	//--------------------------------------------------------------------------
// SAX DocumentHandler methods
//--------------------------------------------------------------------------

	public void startDocument() throws SAXException {
		// Fresh lists per document, so a handler used for a second parse does not keep the
		// previous file's clusterings.
		super.startDocument();
		clusters=new LinkedList();
		clusterNames=new LinkedList();
		clusterings=new LinkedList();
	}

	public void startElement(String uri, String localName,
	String qName, Attributes attrs) 
	    {
		if (qName.equals("node")){
		    createNode(attrs);
		}
		else if (qName.equals("key")){
			keyHandler(attrs);
		}
		else if(qName.equals("data")){
		   dataHandler(attrs);
		}   
		else if (qName.equals("edge")){
			createEdge(attrs);
		}
		else if (qName.equals("y:EdgeLabel")){
			//next characters() will contain the Weight...
			writeEdgeWeight="";
		}
		else if(qName.equals("y:Fill")){
			setColor(attrs);
		}
		else if(qName.equals("y:BorderStyle")){
			setBorderColor(attrs);
		}
		else if(qName.equals("y:Geometry")){
			setLocation(attrs);
		}
		else if(qName.equals("y:NodeLabel")){
			//next Characters() are supposed to contain the NodeLabel..
			writeNodeLabel="";
		}
		else
			System.out.println(localName);
	    }
	
	public void endElement(String uri, String localName, String qName) {
		if(qName.equals("y:EdgeLabel")){
		// costs exists only if a "d1" key was declared earlier in the file.
		costs.setDouble(lastEdge, Double.parseDouble(writeEdgeWeight));
		writeEdgeWeight=null;
		}
		if(qName.equals("y:NodeLabel")){
			if(graph2d)
				drawing.setLabelText(lastNode, writeNodeLabel);
			writeNodeLabel=null;
		}
	}

	private void setBorderColor(Attributes attrs) {
		if(graph2d){
			// Attributes are read by position, matching the writer's order of type, width and
			// color; substring(1) strips the leading '#'.
			String hexColor=attrs.getValue(2).substring(1);
			drawing.getRealizer(node).setLineColor(colorProvider.hexToColor(hexColor));
			drawing.getRealizer(node).setLineType(dh.e);
		}
	}

	private void setColor(Attributes attrs) {
		if(graph2d){
			String hexColor=attrs.getValue(0).substring(1);
			drawing.getRealizer(node).setFillColor(colorProvider.hexToColor(hexColor));
		}
	}

	private void setLocation(Attributes attrs) {
		if(graph2d){
			drawing.setCenter(lastNode,Double.parseDouble(attrs.getValue(0)),Double.parseDouble(attrs.getValue(1)));
		}
	}

	private void keyHandler(Attributes attrs) {
		// Each key id beginning with "cl" adds one index map and one name map, so the count of
		// clustering keys fixes how many clusterings endDocument builds.
		if(attrs.getValue(0).substring(0,2).equals("cl")){
			clusters.add(graph.createNodeMap());
			clusterNames.add(graph.createNodeMap());
		}
		else if(attrs.getValue(0).equals("d1")){
			costs=graph.createEdgeMap();
			weighted=true;
		}
	}

	private void dataHandler(Attributes attrs) {
		// An index entry is stored at the current position and then advances it; a name entry is
		// stored without advancing, so it must come just before its index entry.
		if (attrs.getValue(0).substring(0,2).equals("cl")){
			((A_2)clusters.get(currentClustering)).setInt(lastNode,(Integer.parseInt(attrs.getValue(1))));
			currentClustering++;
		}
		if (attrs.getValue(0).substring(0,2).equals("na")){
			((A_2)clusterNames.get(currentClustering)).set(lastNode,(attrs.getValue(1)));
		}
	}

	private void createNode(Attributes attrs) {
		// The leading character is dropped, so "n3" gives id 3.
		int id=Integer.parseInt(attrs.getValue(0).substring(1));
		node=graph.createNode();
		index.setInt(node, id);	
		lastNode=node;
		currentClustering=0;
	}

	private void createEdge(Attributes attrs) {
		//get all Nodes from Graph
		if(graph.edgeCount()==0){
			nodes=new q[graph.nodeCount()];
			for(x nc=graph.nodes();nc.ok();nc.next()){
				node=nc.node();
				nodes[index.getInt(node)]=node;
			}
		}
		//get Source and Targetnode
		sourceNode=nodes[Integer.parseInt(attrs.getValue(1).substring(1))];
		targetNode=nodes[Integer.parseInt(attrs.getValue(2).substring(1))];
		lastEdge=graph.createEdge(sourceNode,targetNode);
	}

	public void endDocument() throws SAXException {
		super.endDocument();
		if (weighted)
			interpretation=new WeightedGraph(graph,costs);
		else
			interpretation=new SimpleGraph(graph);
		for(int i=0;i<clusters.size();i++){
			Clustering clustering=new Clustering(graph,interpretation);
			int nodesLeft=0;
			int clusterno=0;
			y nodesLeftinCluster=new y();
			x nc=graph.nodes();
			String name=null;
			// Builds clusters in ascending order of cluster value: each pass takes all nodes equal
			// to clusterno and finds the smallest larger value. For values {0,2,2,5}, the passes
			// take one node, then two, then one, and stop because no larger value remains.
			while(nodesLeft<graph.nodeCount()){
				nodesLeftinCluster.clear();
				name=null;
				// <= rather than < lets a node whose value equals this sentinel still be found.
				int nextClusterno=Integer.MAX_VALUE;
				boolean hasNextClusterno=false;
				nc.toFirst();
				//is there anyother node that belongs to the same clustervalue??
				while(nc.ok()){
					int value=((A_2)clusters.get(i)).getInt(nc.node());
					if(value==clusterno){
						nodesLeft++;
						nodesLeftinCluster.add(nc.node());
						// Overwritten on every match, so the label comes from the last matching
						// node in iteration order.
						name=(String)((A_2)clusterNames.get(i)).get(nc.node());
					}
					else if(value>clusterno && value<=nextClusterno){
						nextClusterno=value;
						hasNextClusterno=true;
					}
					nc.next();
				}
				if(!nodesLeftinCluster.isEmpty()){
					Cluster newCluster=clustering.newCluster(nodesLeftinCluster.a());
					if(name!=null)
						newCluster.setLabel(name);
				}
				//continue with the next cluster number that occurs in the file
				if(!hasNextClusterno)
					break;
				clusterno=nextClusterno;
			}
			clusterings.addLast(clustering);
		}
	}

	/**
	 * SAX may deliver one element's text in several calls, so each chunk is appended; node labels
	 * are collected only when the graph is a drawing.
	 */
	public void characters(char[] chars, int start, int length){
		if(writeEdgeWeight!=null){
		for(int i=start;i<(start+length);i++){
			writeEdgeWeight=writeEdgeWeight+chars[i];
		}
		}
		if(writeNodeLabel!=null){
			if(drawing!=null)
			for(int i=start;i<(start+length);i++){
				writeNodeLabel=writeNodeLabel+chars[i];
			}
		}
	}
}
