/*
 * Shows one check box for each attribute of the scope that the active networks share, sorted by
 * name and optionally narrowed to a category. Checked names are kept in their own set, apart from
 * the boxes, so a checked name survives when its attribute disappears and comes back checked when
 * the attribute returns. The value is that set narrowed to the boxes shown now. Listeners are told
 * after a click, after the all and none buttons, after setValue, and after a rebuild that changes
 * the visible value.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.NetworkSetAwareCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.CollectionDeSerializer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A check box for each attribute of a scope that all active networks have; the value is the set
 * of checked attribute names.
 */
public class AttributeCheckboxControl extends NetworkSetAwareCaldeniaOptionItem {

	private final AttributeCategory category;

	private final AttributeScope scope;

	private final JPanel panel = new JPanel(new BorderLayout());

	private final JPanel boxPanel = new JPanel(new GridLayout(0, 2));

	/**
	 * Maps each shown name to its box in the order they were added, which is alphabetical; update
	 * clears and refills it.
	 */
	private final Map<String, JCheckBox> boxes = new LinkedHashMap<String, JCheckBox>();

	/** the checked names, also those of attributes that are missing at the moment. */
	private final Set<String> checked = new HashSet<String>();

	/**
	 * @param category
	 *          the attributes offered, null for all
	 * @param scope
	 *          the scope of the attributes
	 * @param withSelectAll
	 *          whether buttons to check all or none are shown
	 */
	public AttributeCheckboxControl(AttributeCategory category, AttributeScope scope,
			boolean withSelectAll) {
		this.category = category;
		this.scope = scope;
		boxPanel.setOpaque(false);
		panel.setOpaque(false);
		panel.add(boxPanel, BorderLayout.CENTER);
		if (withSelectAll) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttons.setOpaque(false);
			buttons.add(createButton("all", true));
			buttons.add(createButton("none", false));
			panel.add(buttons, BorderLayout.SOUTH);
		}
	}

	private JButton createButton(String text, final boolean select) {
		JButton b = new JButton(text);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (select) {
					// "all" adds only the names that have a box now, while "none" also drops
					// checked names of missing attributes, so those no longer return checked.
					checked.addAll(boxes.keySet());
				} else {
					checked.clear();
				}
				// Boxes are set in code here; setSelected sends no action event, so the listeners
				// are told once, on the next line.
				refreshBoxes();
				fireListenersValueChanged(false);
			}
		});
		return b;
	}

	@Override
	protected void update(NetworkSet set) {
		// Taken before the boxes are cleared, because getValue depends on which boxes exist.
		Set<String> before = getValue();
		boxes.clear();
		boxPanel.removeAll();
		// With no networks no boxes are built, so the value is empty while checked stays as it
		// was.
		if (set != null && !set.isEmpty()) {
			Network first = set.getNetwork(0);
			// The TreeSet sorts the names so the grid keeps a stable order; the raw elements are
			// cast to String.
			for (Object o : new TreeSet(set.getCommonAttributes(scope))) {
				final String name = (String) o;
				// The category test reads the attribute type from the first network only.
				if (category != null
						&& !category.contains(AttributeFactory.getAttributeManager(first, scope)
								.getAttribute(name).getType())) {
					continue;
				}
				// Starting from checked keeps a name ticked across rebuilds.
				final JCheckBox box = new JCheckBox(name, checked.contains(name));
				box.setOpaque(false);
				box.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (box.isSelected()) {
							checked.add(name);
						} else {
							checked.remove(name);
						}
						fireListenersValueChanged(false);
					}
				});
				boxes.put(name, box);
				boxPanel.add(box);
			}
		}
		boxPanel.revalidate();
		boxPanel.repaint();
		// the value holds only the checked attributes the networks have
		if (!before.equals(getValue())) {
			// Example: with {a, b} checked and b dropped from the networks, the value goes from
			// {a, b} to {a}, so listeners are told, while b stays in checked.
			fireListenersValueChanged(false);
		}
	}

	@Override
	public void attributeStructureChanged(NetworkSet set, Network network,
			AttributeScope changedScope) {
		// A null scope counts as a change of every scope.
		if (changedScope == null || changedScope == scope) {
			update(set);
		}
	}

	private void refreshBoxes() {
		for (Iterator<Map.Entry<String, JCheckBox>> it = boxes.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, JCheckBox> e = it.next();
			e.getValue().setSelected(checked.contains(e.getKey()));
		}
	}

	/**
	 * @return the names of the checked attributes that the active networks have
	 */
	@Override
	public Set<String> getValue() {
		// Example: checked {a, x} and boxes for a and b give {a}.
		Set<String> result = new HashSet<String>();
		for (String name : checked) {
			if (boxes.containsKey(name)) {
				result.add(name);
			}
		}
		return result;
	}

	/**
	 * Checks exactly the given names.
	 */
	public boolean setValue(Set names) {
		// Replaces all checked names, including names with no box now, which show up checked once
		// their attribute appears; elements become text through String.valueOf.
		checked.clear();
		for (Object o : names) {
			checked.add(String.valueOf(o));
		}
		refreshBoxes();
		fireListenersValueChanged(false);
		return true;
	}

	public boolean setValue(Object value) {
		return setValue((Set) value);
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		// The set is stored as text elements, matching the names as strings.
		return new CollectionDeSerializer.SetDeSerializer(CaldeniaOptionItemDeSerializer.TEXT);
	}
}
