package de.caldenia.transformation;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.AttributeDropdownTableOptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of a merge card: for each attribute of the scope, how its values are combined
 * (value: map attribute name to {@link CombineOption}, {@link CombineOption#IGNORE} by default).
 */
public class MergeTableOptionItem extends AttributeDropdownTableOptionItem {

	public MergeTableOptionItem(AttributeScope scope) {
		super(scope, CombineOption.IGNORE, "combine");
	}

	@Override
	protected List getPossibleOptions(AttributeFactory attr) {
		List options = new ArrayList();
		for (CombineOption o : CombineOption.values()) {
			if (o.appliesTo(attr.getType())) {
				options.add(o);
			}
		}
		return options;
	}
}
