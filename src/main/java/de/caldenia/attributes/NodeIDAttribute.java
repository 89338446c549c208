/*
 * Node variant of the ID attribute: it handles only graph event codes 0, 6 and 3, passing them to
 * handleGraphEvent and then dropping the cached position map. getPosition rebuilds that map lazily
 * from the sorted node array.
 */
package de.caldenia.attributes;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.q;

/**
 * Provides functionality of
 * {@link IDAttribute}
 * for nodes.
 * @see AbstractIDAttribute
 */
class NodeIDAttribute extends AbstractIDAttribute {

	private A_2 positions; 

  private static final q[] NODE_ARRAY = new q[0];
  
	NodeIDAttribute(NodeAttributeManager mgr) {
  	super(mgr, createNodeMap(mgr), AttributeScope.NODE);
  }

	@Override
	public q[] getSortedArray() {
		return (q[])getSortedItems().toArray(NODE_ARRAY);
	}

	@Override
	public void onGraphEvent(l e) {
		switch(e.a()) {
		case 0:
		case 6:
		case 3:
		  break;
			default:
				return;
		}
		handleGraphEvent(e);
		disposeNodeMap(positions);
		positions = null;
	}

	
  @Deprecated
	public int getPosition(final q node) {
		// Cached positions stay valid until the next handled graph event; a node whose e() differs
		// from the network's graph gets -1.
		if (positions == null) {
  		positions = createNodeMap((NodeAttributeManager)manager);
  		getPositionMap(getSortedArray(), positions);
  	}
  	// for external nodes a position is not defined
  	return node.e() != network.getGraph2D() ? -1 : positions.getInt(node);
  }

  protected void disposeMap(A_2 idMap) {
	  disposeNodeMap(idMap);
  }

  @Override
  @Deprecated
  public int getPosition(Object o) {
		return getPosition((q) o);
	}

	@Override
	protected void disposeMap(b idMap) {
		disposeMap((A_2) idMap);
	}

}
