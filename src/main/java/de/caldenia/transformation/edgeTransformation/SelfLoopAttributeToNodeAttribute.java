package de.caldenia.transformation.edgeTransformation;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.transformation.CombineOption;
import de.caldenia.transformation.TransformationAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Defines an algorithm that transforms edge attribute information from a self loop into node
 * attributes. Attributes without an entry in the options map, or mapped to
 * {@link CombineOption#IGNORE}, are skipped.
 */
public class SelfLoopAttributeToNodeAttribute extends TransformationAlgorithm {

  /**
   * Maps edge attribute names to a CombineOption. It must be set before the transformation runs,
   * since every attribute name is looked up in it.
   */
  private Map options;
  private HashMap newAttributeMap;
  private String suffix;

  private boolean removeLoops = true;


  @Override
  protected void doTransformation() {
    AttributeManager am = network.getEdgeAttributeManager();
    final List attrs = new ArrayList(am.getAttributes().size());
    attrs.addAll(am.getAttributes());
    AttributeManager nodeAM = network.getNodeAttributeManager();
    final q[] nodes = network.getGraph2D().getNodeArray();
    // One node attribute per edge attribute name. It is created when the first node with a loop is
    // met and then reused for all later nodes.
    newAttributeMap = new HashMap(attrs.size());
    // for all nodes
    for (final q node : nodes) {
      final LinkedList nodeLoops = new LinkedList();
      // for all attributes m that have an entry in the options map
      for (final Iterator it = attrs.iterator(); it.hasNext();) {
        final AttributeInterface m = (AttributeInterface) it.next();
        String key = m.getName();
        
        if (!options.containsKey(key))
            continue;
        
        if (options.get(key) == CombineOption.IGNORE)
            continue;
        
        e c = node.k();
        final LinkedList loops = new LinkedList();
        // get all loops of node
        while (c.ok()) {
          d edge = c.edge();
          // check if edge is a loop
          if (edge.c() == node && edge.d() == node) {
            loops.add(edge);
          }
          c.next();
        }
        // create the node attribute once, choosing a name that is not taken yet
        if ((loops.size() > 0) && newAttributeMap.get(key) == null) {
          // Example: with key "w" and suffix "_s", if "w_s" is taken then "w_s_1", "w_s_2" and so
          // on are tried, and the first free name is used.
          int i = 1;
          if (nodeAM.isAttribute(key + suffix)) {
            while (nodeAM.isAttribute(key + suffix + "_" + i)) {
              i++;
            }
            newAttributeMap.put(key, nodeAM.createAttribute(key + suffix + "_" + i, m.getType()));
          } else {
            newAttributeMap.put(key, nodeAM.createAttribute(key + suffix, m.getType()));
          }
        }
        
        // if there are more than one loop per node
        // combine all attributes for all the loops

        if (loops.size() > 1) {
          // Several loops are merged by the attribute's CombineOption, and a single loop copies
          // its value unchanged. Nothing is written for a node without loops.
          combineAttributes((AttributeInterface) newAttributeMap.get(key), node, m, loops);
        } else if (loops.size() == 1) {
          ((AttributeInterface) newAttributeMap.get(key)).set(node, m.get(loops.get(0)));
        }
        
        if (removeLoops && nodeLoops.isEmpty()) {
          nodeLoops.addAll(loops);
        }
      }
      if (removeLoops) {
        // Loops are removed only after all attributes of the node have been transferred.
        Iterator iter = nodeLoops.iterator();
        while (iter.hasNext()) {
          d element = (d) iter.next();
          network.getGraph2D().removeEdge(element);
        }
      }
    }
  }

  private void combineAttributes(AttributeInterface newAttr, q node, AttributeInterface att,
      LinkedList loops) {
    ((CombineOption) options.get(att.getName())).combine(loops, node, att, newAttr);
  }

  public void setCombinedFunction(Map map) {
    options = map;
  }


  /**
   * Sets the suffix of the new node attributes. If parameter is empty, no suffix is added.
   * 
   * @param nodeName the suffix
   */
  public void setSuffix(String nodeName) {
    suffix = nodeName;
  }

  public void setRemoveLoops(boolean value) {
    removeLoops = value;
  }

}
