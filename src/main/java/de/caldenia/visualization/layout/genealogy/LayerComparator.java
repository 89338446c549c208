/*
 * Orders items for the layer assignment in Layers, comparing the Integer lists stored per item in
 * incidentLayers. When built with a layer of zero or more and nodeLayers, an item whose every
 * entry from its l() cursor already has a nodeLayers value below that layer wins outright. Any
 * other case falls back to comparing the lists from their last element backwards.
 */
package de.caldenia.visualization.layout.genealogy;

import java.util.Comparator;
import java.util.List;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/*
 * A comparator used in the layer assignment of Layers.
 */
class LayerComparator implements Comparator {
	private final Layers owner;

	private final A_2 incidentLayers;

	/**
	 * Set to -1 by the two-argument constructor, which makes compareDescendant always answer -2.
	 */
	private final int layer;

	private final A_2 nodeLayers;
	
	LayerComparator(Layers owner, A_2 amap) {
		this.owner = owner;
		incidentLayers = amap;
		layer = -1;
		nodeLayers = null;
	}

	LayerComparator(Layers owner, A_2 amap, int lay, A_2 nodeLays) {
		this.owner = owner;
		incidentLayers = amap;
		layer = lay;
		nodeLayers = nodeLays;

	}

	/**
	 * Returns -1 when only b passes the check, 1 when only a passes, 0 when both pass, and -2 for
	 * "no decision". compare treats 0 and -2 alike.
	 */
	private int compareDescendant(q a, q b) {
		if (layer < 0) {
			return -2;
		}
		if (this.owner.layerMap == null) {
			return -2;
		}
		boolean tobeware = true;
		boolean tobewarb = true;

		e beg = a.l();
		while (beg.ok()) {
			q outty = beg.edge().a(a);
			// if not in a layer
			if (nodeLayers.get(outty) == null || nodeLayers.getInt(outty) >= layer) {
				tobeware = false;
				break;
			}
			beg.next();
		}
		beg = b.l();
		while (beg.ok()) {
			q outty = beg.edge().a(b);
			// if not in a layer
			if (nodeLayers.get(outty) == null || nodeLayers.getInt(outty) >= layer) {
				tobewarb = false;
				break;
			}
			beg.next();
		}
		// both are to be ware
		if (tobeware && tobewarb)
			return 0;
		// return a
		if (tobewarb)
			return -1;
		// return b
		if (tobeware)
			return 1;
		// compare as usual

		return -2;

	}

	// decreasing lexicographic ordering
	// descendants prior to ancestors
	private int compareList(List listA, List listB) {
		int n = listA.size();
		int m = listB.size();
		while (n > 0 && m > 0) {
			n--;
			int val1 = ((Integer) listA.get(n)).intValue();
			m--;
			int val2 = ((Integer) listB.get(m)).intValue();
			if (val1 < val2)
				return -1;
			if (val1 > val2)
				return 1;
		}
		// When the common tail is equal, the list with fewer remaining elements comes first: [3]
		// against [1,3] ends with n=0 and m=1, which gives -1.
		if (n < m) {
			return -1;
		}
		if (n > m) {
			return 1;
		}
		return 0;

	}

	/**
	 * A decision from compareDescendant overrides the list comparison.
	 */
	public int compare(q a, q b) {
		List listA = (List) incidentLayers.get(a);
		List listB = (List) incidentLayers.get(b);
		if (compareDescendant(a, b) == 1)
			return 1;
		if (compareDescendant(a, b) == -1)
			return -1;
		return compareList(listA, listB);
	}

	public int compare(Object a, Object b) {
		return compare(( q) a, ( q) b);
	}

}
