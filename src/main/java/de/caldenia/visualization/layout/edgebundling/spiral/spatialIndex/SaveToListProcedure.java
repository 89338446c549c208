package de.caldenia.visualization.layout.edgebundling.spiral.spatialIndex;

import com.infomatiq.jsi.IntProcedure;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ids a spatial index query finds, so that the caller can test each hit exactly.
 */
public class SaveToListProcedure implements IntProcedure {

	private final List<Integer> ids = new ArrayList<Integer>();

	public boolean execute(int id) {
		ids.add(id);
		return true;
	}

	public void clear() {
		ids.clear();
	}

	public List<Integer> getIds() {
		return ids;
	}
}
