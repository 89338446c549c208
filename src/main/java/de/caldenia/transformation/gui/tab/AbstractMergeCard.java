/*
 * Settings card for merge transformations. It shows a table of per-attribute combine options and
 * two optional extras: a multiplicity count attribute, and collecting values into list attributes.
 * Subclasses supply the table through createTable and add their own options in
 * fillSpecificOptions, which runs after the table field is set. setParameters hands the table map,
 * the suffix and the attribute name to the merge algorithm. cleanup then writes combine options
 * for the attributes the algorithm reports back into the table.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.transformation.AbstractMerge;
import de.caldenia.transformation.CombineOption;
import de.caldenia.transformation.MergeTableOptionItem;

import java.util.List;
import java.util.Map;

public abstract class AbstractMergeCard extends AbstractTransformationControl {

	private TextOptionItem multAttribute;
	private BooleanOptionItem createMult;
	protected MergeTableOptionItem table;

	private BooleanOptionItem collect;
	private TextOptionItem collectSuffix;

	public AbstractMergeCard(String caption, Mediator mediator,
			AbstractMerge mergeTransformation) {
		super(caption, mediator, mergeTransformation, false);
	}

	@Override
	public boolean needScrollPane() {
		return false;
	}

	@Override
	protected void initializePanel() {

		table = createTable();
		fillSpecificOptions();
		addWideOptionItem(table, "attributes");

		createMult = new BooleanOptionItem();
		multAttribute = new TextOptionItem();
		multAttribute.setValue("multiplicity");
		addOptionItem(createMult, "create multiplicity");
		addOptionItem(multAttribute, "multiplicity attribute");
		// The name field starts disabled; toggleOptionItemsEnabled ties it to the createMult
		// checkbox, and the suffix field below to collect.
		multAttribute.setEnabled(false);
		affectsOthers(createMult);

		collect = new BooleanOptionItem();
		collectSuffix = new TextOptionItem();
		collectSuffix.setValue(" list");
		addOptionItem(collect, "<html>collect values<br>to list");
		addOptionItem(collectSuffix, "suffix");
		collectSuffix.setEnabled(false);
		affectsOthers(collect);
	}

	protected abstract MergeTableOptionItem createTable();

	protected abstract void fillSpecificOptions();

	@Override
	protected void toggleOptionItemsEnabled() {
		multAttribute.setEnabled(createMult.getValue());
		collectSuffix.setEnabled(collect.getValue());
	}

	@Override
	public void cleanup(Network n) {
		super.cleanup(n);
		// The table's map is changed in place after super.cleanup has run, then set back. Each
		// collected attribute gets CAT_LISTS and the multiplicity attribute gets SUM; a name in
		// both ends up with SUM because it is put last.
		Map map = table.getValue();
		if (collect.getValue()) {
			for (String s : (List<String>) ((AbstractMerge) algo).getCollectedAttributes()) {
				map.put(s, CombineOption.CAT_LISTS);
			}
		}
		if (createMult.getValue()) {
			map.put(((AbstractMerge) algo).getMultiplicityAttribute(), CombineOption.SUM);
		}
		table.setValue(map);
		
	}

	@Override
	protected void setParameters(Network n) {
		((AbstractMerge) algo).setOptions(table.getValue());
		// Null is passed when a box is unchecked, so a suffix or attribute name from an earlier
		// run is replaced rather than kept.
		if (collect.getValue()) {
			((AbstractMerge) algo).setCollectSuffix(collectSuffix.getValue());
		} else {
			((AbstractMerge) algo).setCollectSuffix(null);
		}

		if (createMult.getValue()) {
			((AbstractMerge) algo).setMultiplicityAttribute(multAttribute.getValue());
		} else {
			((AbstractMerge) algo).setMultiplicityAttribute(null);
		}
	}

}
