/*
 * Runs a triad census on a network and publishes the counts as attributes. runAlgorithm first
 * collects, for every node, the sets built from its out-edges and in-edges. It hands these, with
 * sixteen scratch edge attributes, to TriadCensusAlgorithm. It then turns selected per-edge
 * results into named edge attributes and every count into a network attribute. The algorithm
 * instance stays in a field so that getTriangles can return what it holds after a run.
 */
package de.caldenia.visualization.layout.backbone.triangleCount;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;

import java.util.ArrayList;
import java.util.HashSet;

import org.calderio.graphml.h.EdgeCursor;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.h.NodeMap;

/**
 * Task card that computes the triad census.
 */
public final class TriadCensusCard extends AbstractAlgorithmTaskCard 
{	
	
	private final TriadCensusAlgorithm m_algo = new TriadCensusAlgorithm();
		
	public TriadCensusCard(String title, Mediator mediator) 
	{
		super(title, mediator);
	}

	@Override
	protected void setParameters(Network net) 
	{
	
	}

	@Override
	public void runAlgorithm(Network net) 
	{
		// map1 and map2 hold one HashSet per node, filled from net.outEdges and net.inEdges; they
		// are only needed until doMainAnalysis returns, and are disposed right after it.
		NodeMap map1 = net.getGraph2D().createNodeMap();
		NodeMap map2 = net.getGraph2D().createNodeMap();
		// build alters
		NodeCursor nc = net.getGraph2D().nodes();
		while (nc.ok())
		{
			Node n = nc.node();
			HashSet<Node> set = new HashSet<Node>();
			org.calderio.graphml.h.e ec = net.outEdges(n);
			while (ec.ok())
			{
				set.add(ec.edge().a(n));
				ec.next();
			}
			map1.set(n, set);
			set = new HashSet<Node>();
			ec = net.inEdges(n);
			while (ec.ok())
			{
				set.add(ec.edge().a(n));
				ec.next();
			}
			map2.set(n, set);
			nc.next();
		}
		
		// There is one scratch edge attribute per triad type, indexed by TRIAD_TYPE ordinal like
		// results; each one is disposed below, whether or not it was promoted.
		DummyAttribute[] attrs = new DummyAttribute[16];
		for (int i = 0; i < attrs.length; i++)
		{
			attrs[i] = net.getEdgeAttributeManager().createDummyAttribute();
		}
		long[] results = m_algo.doMainAnalysis(net.getGraph2D(), attrs, map1,
				map2, true);

		// These are flags per type ordinal: an edge attribute "triadType<type>" is created only
		// where the flag is set and the count is positive, so a type with count 0 never gets one.
		boolean[] param = { false, false, false, false, false, false, false, false, true, true, 
				false, true, true, true, true, true };
		
		net.getGraph2D().disposeNodeMap(map1);
		net.getGraph2D().disposeNodeMap(map2);
		
		for (int i = 0; i < attrs.length; i++)
		{
			if (param[i] && (results[i] > 0))
			{
				net.getEdgeAttributeManager().createAttribute(
						"triadType"+TriadCensusAlgorithm.TRIAD_TYPE.values()[i], AttributeStructure.AttributeType.Integer, 0, attrs[i]);
			}
			attrs[i].dispose();
		}
		
		AttributeStructureManager nm = net.getNetworkAttributeManager();
		for (TriadCensusAlgorithm.TRIAD_TYPE type : TriadCensusAlgorithm.TRIAD_TYPE.values())
		{
			// Counts above Integer.MAX_VALUE are stored as Decimal; for example 3,000,000,000
			// exceeds 2,147,483,647.
			AttributeStructure.AttributeType t = (results[type.ordinal()] > Integer.MAX_VALUE) ?
					AttributeStructure.AttributeType.Decimal : AttributeStructure.AttributeType.Integer;
			
			((NetworkAttribute)nm.createAttribute(type.toString(), t)).set(results[type.ordinal()]);
		}
	}

	
	
	
	@Override
	protected void initializePanel()
	{
		
	}

	@Override
	public String getApplyText()
	{
		return "analyze";
	}

	
	
	
	public ArrayList getTriangles() {
		ArrayList returnList;
		returnList = m_algo.getTriangles();
		return returnList;
	}
}
