/*
 * Gives edges an ID attribute with a lazily built position map: getPosition builds it from the
 * sorted edge array on first use, and edge events of types 1, 7 and 5 discard it so it is rebuilt.
 */
package de.caldenia.attributes;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.l;

class EdgeIDAttribute extends AbstractIDAttribute {
	private h positions;
	
	EdgeIDAttribute(EdgeAttributeManager manager) {
		super(manager, createEdgeMap(manager), AttributeStructure.AttributeScope.EDGE);
	}
	
	private static final d[] EDGE_ARRAY = new d[0];
	@Override
	public d[] getSortedArray() {
		return (d[]) getSortedItems().toArray(EDGE_ARRAY);
	}
	
	@Override
	public void onGraphEvent(l e) {
		int type = e.a();
		// event types that invalidate the cached positions
		if (type == 1
				|| type == 7
				|| type == 5) {
			handleGraphEvent(e);
			disposeEdgeMap(positions);
			positions = null;
		}
	}
	
	@Deprecated
	public int getPosition(d edge) {
		if (positions == null) {
			// Rebuilt here after any invalidating event, so positions follow the current sorted
			// order.
			positions = createEdgeMap((EdgeAttributeManager) manager);
			getPositionMap(getSortedArray(), positions);
		}
		// edges that do not belong to the network's graph have no position
		if (edge.a() != network.getGraph2D()) {
			// An edge owned by another graph gets -1 instead of a map lookup.
			return -1;
		}
		return positions.getInt(edge);
	}

	protected void disposeMap(h map) {
		disposeEdgeMap(map);
	}

	@Override
	@Deprecated
	public int getPosition(Object item) {
		return getPosition((d) item);
	}

	@Override
	protected void disposeMap(b map) {
		disposeMap((h) map);
	}
}
