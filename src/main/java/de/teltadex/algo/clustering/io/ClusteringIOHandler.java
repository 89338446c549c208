/*
 * Reads and writes clusterings as GraphML. Reading clears the given graph and runs a SAX parse
 * with XMLHandler, which rebuilds the graph and returns one Clustering per clustering key. Writing
 * emits one key per clustering, then every node with its cluster index per clustering and optional
 * drawing data, then every edge with an optional weight label. Graph, drawing and weights are
 * taken from the first clustering in the list. The attribute and data order written here is what
 * XMLHandler reads back by position.
 */
package de.teltadex.algo.clustering.io;

import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.generators.EmbeddedClusteredGraph;
import de.teltadex.algo.graphs.GraphInterpretation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Input and Output of clusterings in GraphML format.
 */
public class ClusteringIOHandler{

	public ClusteringIOHandler() {

	}

/**
 * reads from a XML-File storing Graph and Clustering into an existing 
 * Graph;
 * the Graph is cleared before anything is written into it
 */
public LinkedList read(i graph, String filename){
	// Clearing first matters because XMLHandler maps file node ids to nodes it creates in this
	// graph.
	graph.clear();
	XMLHandler handler = new XMLHandler(graph);
	SAXParserFactory sf = SAXParserFactory.newInstance();
	try {
	  // Disabling external entities keeps the parser from loading entity content from outside the
	  // file.
	  sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  SAXParser sp = sf.newSAXParser();
	  sp.parse(new File(filename), handler);
	} catch(Exception t) {
	  // Any parse or IO failure surfaces unchecked, with the file name and original cause
	  // attached.
	  throw new RuntimeException("Failed reading file "+filename, t);
	}
	return handler.getClustering();
}

/**reads from a XML-File storing Graph and Clustering
 * for this method Graph is created automatically
 */
public Clustering readSingle(String filename){
	// getFirst throws NoSuchElementException if the file holds no clustering.
	return (Clustering) read(new i(),filename).getFirst();
}

/**writes Clustering in XML format to a File
 * labels are supported.
 */
public void write(Clustering clustering, String filename){
	LinkedList oneClustering=new LinkedList();
	oneClustering.add(clustering);
	write(oneClustering, filename);
}

/**writes a list of clusterings in xml-format to a file 
 * with the given filename. Included informations of
 * GraphML are: NodeLabel, color and EdgeWeight, 
 * names of clusters (is also supported by the XMLHandler)
 */
public void write(LinkedList clustering, String filename){
	// All clusterings are checked before the file is opened, so nothing is written when any of
	// them has nodes left in its pool.
	for(Iterator i=clustering.iterator();i.hasNext();){
		if((((Clustering)i.next()).poolSize())!=0)
			throw new ClusteringIOException(ClusteringIOException.OP_WRITE, ClusteringIOException.ER_POOL_NOT_EMPTY,null,null);
	}
	q n;
	e ec;
	d e;
	bt g2;
	boolean real2d=false;
	EmbeddedClusteredGraph ecg=null;
	boolean realRealizer=false;
	// Node geometry, colours and labels come from the graph when it is of type bt; otherwise only
	// the embedding check below can add positions.
	if((((Clustering)clustering.getFirst()).getGraph()) instanceof bt){
		realRealizer=true;
		g2=(bt)(((Clustering)clustering.getFirst()).getGraph());
	}
	else g2=null;
	if(clustering.getFirst() instanceof EmbeddedClusteredGraph){
		real2d=true;
		ecg=(EmbeddedClusteredGraph)clustering.getFirst();
	}
	GraphInterpretation graphIntpr=((Clustering)clustering.getFirst()).getInterpretation();


BufferedWriter bw=null;
try{
OutputStreamWriter fw=new OutputStreamWriter(new FileOutputStream(filename),"UTF-8");
bw=new BufferedWriter(fw);
bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
bw.write("<graphml xmlns=\"http://graphml.calderio.org/xmlns/graphml\"  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
bw.write("xsi:schemaLocation=\"http://graphml.calderio.org/xmlns/graphml http://www.yworks.com/xml/schema/graphml/1.0/ygraphml.xsd\" xmlns:y=\"http://www.yworks.com/xml/graphml\">\n");
// Key ids start with "clustering" and "nameOfCluster"; the reader only compares the first two
// characters, "cl" and "na".
for(int i=0;i<clustering.size();i++){
	bw.write(" <key id=\"clustering"+i+"\" for=\"node\" type=\"int\"/>\n");
	if(((Clustering)clustering.get(i)).hasLabels())
	bw.write(" <key id=\"nameOfCluster"+i+"\" for=\"node\" type=\"string\"/>\n");
}

if(realRealizer)
	bw.write(" <key id=\"d0\" for=\"node\" yfiles.type=\"nodegraphics\"/>\n");
	
if(graphIntpr.isWeighted())
bw.write("   <key id=\"d1\" for=\"edge\" yfiles.type=\"edgegraphics\"/>\n");

bw.write(" <graph id=\"G\" edgedefault=\"undirected\">\n");

//first write all Nodes, then all edges
for(x nc=((Clustering)clustering.getFirst()).getGraph().nodes();nc.ok();nc.next()){
	n=nc.node();
	// The number after "n" is parsed back by XMLHandler as an array index into its node table.
	bw.write("  <node id=\"n"+n.d()+"\">\n");
	for(int i=0;i<clustering.size();i++){
		if(((Clustering)clustering.get(i)).hasLabels()){
			String name=((Clustering)clustering.get(i)).getCluster(n).getLabel();
			// The name is written before the index for the same clustering because XMLHandler
			// stores a name at the current clustering position and only advances that position on
			// the index entry.
			if(name!=null) bw.write("   <data key=\"nameOfCluster"+i+"\" cluster=\""+escapeXml(name)+"\"></data>\n");
		}
		bw.write("   <data key=\"clustering"+i+"\" cluster=\""+((Clustering)clustering.get(i)).getCluster(n).getIndex()+"\"></data>\n");
	}
	if(realRealizer){
		bw.write("   <data key=\"d0\">\n");
		bw.write("    <y:ShapeNode>\n");
		bw.write("     <y:Geometry  x=\""+g2.getCenterX(n)+"\" y=\""+g2.getCenterY(n)+"\" width=\"30.0\" height=\"30.0\"/>\n");
		// substring(2) drops the first two hex digits of the ARGB value: opaque red 0xFFFF0000
		// gives "ffff0000" and then "ff0000".
		bw.write("     <y:Fill color=\"#"+(Integer.toHexString(g2.getRealizer(n).getFillColor().getRGB()).substring(2))+"\"  transparent=\"false\"/>\n");
		bw.write("     <y:BorderStyle type=\"line\" width=\"5.0\" color=\"#"+(Integer.toHexString(g2.getRealizer(n).getLineColor().getRGB())).substring(2)+"\"/>\n");
		bw.write("<y:NodeLabel x=\"-2.5\" y=\"4.273193359375\" width=\"35.0\" height=\"21.45361328125\" visible=\"true\" alignment=\"center\" fontFamily=\"Dialog\" fontSize=\"15\" fontStyle=\"plain\" textColor=\"#000000\" hasBackgroundColor=\"false\" hasLineColor=\"false\" modelName=\"internal\" modelPosition=\"c\" autoSizePolicy=\"content\">"+escapeXml(g2.getLabelText(n))+"</y:NodeLabel>");
		bw.write("     <y:Shape type=\"rectangle\"/>\n");
		bw.write("     </y:ShapeNode>\n");
		bw.write("   </data> \n");
	}
	else if(real2d){
		bw.write("   <data key=\"d0\">\n");
		bw.write("    <y:ShapeNode>\n");
		bw.write("     <y:Geometry  x=\""+ecg.getPosition(n)[0]+"\" y=\""+ecg.getPosition(n)[1]+"\" width=\"30.0\" height=\"30.0\"/>\n");
		bw.write("     </y:ShapeNode>\n");
		bw.write("   </data> \n");
	}
	bw.write("  </node>\n");
}
for(ec=((Clustering)clustering.getFirst()).getGraph().edges();ec.ok();ec.next()){
	e=ec.edge();
	// Source and target are the second and third attributes, the positions XMLHandler reads.
	bw.write("  <edge id=\"e"+e.b()+"\" source=\"n"+e.c().d()+"\" target=\"n"+e.d().d()+"\">\n");
	if(graphIntpr.isWeighted())
	bw.write("   <data key=\"d1\">\n    <y:PolyLineEdge>\n     <y:EdgeLabel>"+graphIntpr.getWeight(e)+"</y:EdgeLabel>\n    </y:PolyLineEdge>\n   </data>\n");
	bw.write("  </edge>\n");
}
bw.write("</graph>\n");
bw.write("</graphml>\n");
bw.close();
}
catch(IOException e1){throw new RuntimeException("Failed writing file "+filename, e1);}
finally{
	// Runs after the close above as well; closing an already closed BufferedWriter does nothing,
	// and close failures here are dropped so an earlier exception is not replaced.
	if(bw!=null) try{bw.close();}catch(IOException e2){}
}
}

/**escapes the characters that would break XML attributes or text
 */
private static String escapeXml(String text){
	if(text==null) return null;
	// Ampersands are replaced first so the entities produced by the later replacements are not
	// escaped again: "a<b&c" becomes "a&lt;b&amp;c".
	return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
}

}
