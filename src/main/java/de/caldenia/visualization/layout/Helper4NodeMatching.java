package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.HashMap;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;

/**
 * The caldenia AttributeInterface doesn't provide a reverse mapping for his attributes. 
 * This reverse mapping is needed if attributes are used to map the 
 * locations of nodes from one graph to another. Imagine to subsample a cyrcle-graph, 
 * the node-locations of the subsample (with 'x', 'y' values) should fit to the original 
 * cyrcle. So getting from an 'x', 'y' value to the original node should be fast. 
 * This class is here to provide the functionality to create a reverse mapping for 
 * AttributeInterface.
 * To use this map use:
 * 
 * yourAttribute.get(node)
 * 
 * and to use the reverse mapping use:
 * 
 * reverseMapping.get(yourAttribute) <br/>
 * or <br/>
 * reverseMapping.containsKey(yourAttribute), to check if the key exists
 * 
 * 
 */
public final class Helper4NodeMatching {
	
	private Helper4NodeMatching(){
	}
	
	
	/**
	 * Creates an reverse mapping for the nodes in <code>inNetwork</code>. 
	 * This reverse mapping is needed if attributes are used to map the 
	 * locations of nodes from one graph to another. Imagine to subsample a cyrcle-graph, 
	 * the node-locations of the subsample (with 'x', 'y' values) should fit to the original cyrcle. 
	 * So getting from an 'x', 'y' value to the original node should be fast.
	 * @param inNetwork
	 * @param nameAttribute
	 */
	public static HashMap getInverseAttrInterface(Network inNetwork, String nameAttribute){
		// The attribute looked up by name is passed on as is. A null result is rejected by the
		// overload below.
		return getInverseAttrInterface(inNetwork.getGraph2D(), 
				(AttributeInterface) inNetwork.getNodeAttributeManager().getAttribute(nameAttribute));
	}
	
	/**
	 * Creates an reverse mapping for the nodes in <code>lg</code>. 
	 * This reverse mapping is needed if attributes are used to map the 
	 * locations of nodes from one graph to another. Imagine to subsample a cyrcle-graph, 
	 * the node-locations of the subsample (with 'x', 'y' values) should fit to the original cyrcle. 
	 * So getting from an 'x', 'y' value to the original node should be fast.
	 * @param lg
	 * @param attr
	 */
	public static HashMap getInverseAttrInterface(Y lg, AttributeInterface attr){
		// A null attribute is rejected before any node is read.
		if(attr == null){
			throw new RuntimeException("There is no AttributeInterface with this specific name");
		}
		
		HashMap inverseMap = new HashMap();

		x nodes = lg.nodes();
		while(nodes.ok()){
			q node = nodes.node();
			Object key = attr.get(node);
			// Two nodes whose values are equal under equals abort the whole call, so no partial
			// map is returned. This includes two null values.
			if(inverseMap.containsKey(key)){
				throw new RuntimeException("The AttributeInterface does not identify the nodes uniquely");
			}
			// Values become HashMap keys, so a value changed after this call may no longer be
			// found.
			inverseMap.put(key, node);
			nodes.next();
		}
		return inverseMap;
	}
	
}
