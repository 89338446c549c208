package de.caldenia.ext.nlp;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.DummyNodeAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.view.Zoomer;
import de.caldenia.visualization.mapping.status.sugiyama.SugiyamaVisualization;

import java.awt.Color;
import java.util.LinkedList;

import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.q;

/*
 * Converts a bracketed Penn tree string into a tree network.
 */
public class PennTreeAlgorithm {

	private static final String NME_ID = "penn tree";
	private static final String WORD_ATTRIBUTE_NAME = "tag";
	/**
	 * Static, so all trees built by this class share one default node realizer.
	 */
	private static eW myDefaultNodeRealizer;
	/**
	 * Static: each run replaces the network used by buildTree.
	 */
	private static Network newNetwork;
	private DummyNodeAttribute wordNodeMap;
	private DummyNodeAttribute levelNodeMap;

	public void runAlgorithm(String pennTree, Mediator mediator) {
		newNetwork = mediator.createNetwork(); // make a network

		mediator.setPaintEnabled(false);
		// Pre and post modification events bracket every change. The finally block fires the post
		// event and turns painting back on even if building fails.
		newNetwork.fireNetworkModificationPreEvent(NME_ID);
		try {
			newNetwork.getGraph2D().setDefaultNodeRealizer(getMyDefaultNodeRealizer());
			newNetwork.getGraph2D().getDefaultEdgeRealizer().setLineColor(new Color(125, 125, 125));
			newNetwork.getGraph2D().getDefaultEdgeRealizer().setLineType(dh.a);

			// The maps must exist before buildTree, which fills them.
			wordNodeMap = new DummyNodeAttribute(newNetwork);
			levelNodeMap = new DummyNodeAttribute(newNetwork);
			buildTree(pennTree);
			mediator.getWindow().doFitContent();

			// create text attribute
			AttributeManager nam = newNetwork.getNodeAttributeManager();
			AttributeInterface attribute = (AttributeInterface) nam.createAttribute(WORD_ATTRIBUTE_NAME,
					de.caldenia.attributes.AttributeStructure.AttributeType.Text);

			attribute.set(wordNodeMap);
			attribute.setDescription("word represented by a specific node");
			nam.setLabelAttribute(WORD_ATTRIBUTE_NAME);		/* use this attribute as the label of a node */

			// create level attribute
			AttributeInterface levelAttr = (AttributeInterface) nam.createAttribute("level",
					de.caldenia.attributes.AttributeStructure.AttributeType.Integer);
			levelAttr.set(levelNodeMap);
			levelAttr.setDescription("level of node");

			SugiyamaVisualization sugiyama = new SugiyamaVisualization();   /* layered top-to-bottom layout */
			sugiyama.setNetwork(newNetwork);
			// Leaves use level 500 and inner nodes use 25 per nesting level, so leaves share the
			// bottom layer up to 19 nesting levels.
			sugiyama.setWeight(levelAttr);  /* uses levelAttr to determine where a node is placed */
			sugiyama.setShowBackground(false);
			sugiyama.doLayout();

			new Zoomer(mediator.getWindow()).doFitContent();

			newNetwork.getGraph2D().fitGraph2DView();
			newNetwork.getGraph2D().updateViews();
		} finally {
			newNetwork.fireNetworkModificationPostEvent(NME_ID);
			mediator.setPaintEnabled(true);
		}
	}

	private static eW getMyDefaultNodeRealizer() {
		if (myDefaultNodeRealizer == null) {
			myDefaultNodeRealizer = new fS((byte) 1);
			myDefaultNodeRealizer.setSize(60, 15);
			myDefaultNodeRealizer.setFillColor(new Color(51, 153, 255));
			myDefaultNodeRealizer.getLabel().setModel((byte) 1);
			myDefaultNodeRealizer.getLabel().setPosition((byte) 100);
		}
		return myDefaultNodeRealizer;
	}

	private void buildTree(String pennTree) {
		
		//parse pennTree string
		if (pennTree!=null){
		LinkedList stack = new LinkedList();
		int pos = -1;
		int level = 0;
		int levelSize = 25;
		int y = 0;
		int eX = 0;
		int intSize = 75;
//convert pennTree into tree on the fly
		q root = newNetwork.getGraph2D().createNode();
		wordNodeMap.set(root, "Start");
		levelNodeMap.set(root, new Integer(0));
		stack.add(root);

		pos = 0;
		String tempString = "";
		while (pos != -1) {
			String character = pennTree.substring(pos,pos+1);
			if (character.equals("(")){
				level += levelSize;
				// Each '(' must be followed by a space. Without one, indexOf returns -1 and
				// substring throws.
				int end = pennTree.indexOf(" ",pos+1);
				String word = pennTree.substring(pos+1, end).trim();
				q node = newNetwork.getGraph2D().createNode(y, level);
				levelNodeMap.set(node, new Integer(level));
				wordNodeMap.set(node, word);
				stack.add(node);
				y += intSize;
			} else if(character.equals(")")){
				// Text before a ')' that follows no other ')' is a leaf word. For "(S (NP John)
				// (VP runs))" this yields edges Start->S, S->NP, NP->John, S->VP and VP->runs.
				if ( !pennTree.substring(pos-1, pos).equals(")") ) {
					// a leaf word precedes this bracket: add it as a child of the current node
					int end = pos;
					int start = end;
					// Scans back to the nearest space, so the leaf word must be preceded by a
					// space.
					while(!pennTree.substring(start-1, start).equals(" ")) {
						start--;
					}
					String word = pennTree.substring(start, end).trim();
					q childNode = newNetwork.getGraph2D().createNode(eX, 500);
					levelNodeMap.set(childNode, new Integer(500));
					// Leaves are spaced 50 apart, while inner nodes are spaced 75 apart.
					eX += intSize-25;
					wordNodeMap.set(childNode, word);
					q father = (q) stack.getLast();
					newNetwork.getGraph2D().createEdge(father, childNode);
				}
				q n = (q)stack.removeLast();
				q father = (q) stack.getLast();
				newNetwork.getGraph2D().createEdge(father, n);	/* connect the closed node to its parent */
				level -= levelSize;
			}
			pos++;
			int dis3 = pennTree.indexOf("(", pos);
			int dis4 = pennTree.indexOf(")", pos);
			// Jumps to the next bracket. pos becomes -1 as soon as no ')' follows, which ends the
			// loop even if a '(' remains.
			if (dis3==-1){
				pos = dis4;
			} else {
				pos = Math.min(dis3, dis4);
			}

		}

		}

	}
}
