/*
 * Flattens the parent's distinct values, each a list, into one set of elements, so colours are
 * chosen per element; null lists are skipped and repeats across lists collapse.
 */
package de.caldenia.visualization.mapping.diagram;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.option.AttributeColorControl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListAttributeColorControl extends AttributeColorControl {

	@Override
	protected Set getDistinctAttributeValues(NetworkSet ntwSet) {
		HashSet result=new HashSet();
		Set<List> temp=super.getDistinctAttributeValues(ntwSet);
		for (List list:temp) {
			if (list!=null) {
				for (Object o:list) {
					result.add(o);
				}
			}
		}
		return result;
	}


}
