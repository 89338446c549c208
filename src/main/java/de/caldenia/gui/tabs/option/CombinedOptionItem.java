/*
 * Shows two option items side by side or stacked in one panel and treats them as one option of a
 * combined type. getValue builds the combined value from both children through createCombined, and
 * setValue splits it back with getFirst and getSecond. Changes in either child reach the listeners
 * of this item through valueChangedProxy, which the constructor registers on both. The
 * deserializer nests each child's value under its own child element, "first" or "second", using
 * the child's own deserializer.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * Two option items shown and handled as one; the value is combined from both values.
 * 
 * @param <A>
 *          value type of the first item
 * @param <B>
 *          value type of the second item
 * @param <C>
 *          the combined value type
 */
public abstract class CombinedOptionItem<A, B, C> extends AbstractCaldeniaOptionItem<C> {

	private static final String FIRST = "first";

	private static final String SECOND = "second";

	protected final CaldeniaOptionItem<A> first;

	protected final CaldeniaOptionItem<B> second;

	private final JPanel panel = new JPanel(new GridBagLayout());

	/**
	 * @param horizontal
	 *          whether the items are side by side (otherwise one below the other)
	 */
	public CombinedOptionItem(CaldeniaOptionItem<A> first, CaldeniaOptionItem<B> second,
			boolean horizontal) {
		this.first = first;
		this.second = second;
		panel.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		// Both children share these constraints. With the default relative gridx and gridy, the
		// first child starts at the top left, and the insets leave a 2-pixel gap on its right.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(0, 0, 0, 2);
		panel.add(first.getComponent(), c);
		// Side by side, the second child gets weightx 0, so all extra width goes to the first.
		// Stacked, weightx stays 1, so both children stretch to the full width.
		if (horizontal) {
			c.gridx = 1;
			c.weightx = 0;
		} else {
			c.gridy = 1;
		}
		panel.add(second.getComponent(), c);
		first.addValueChangeListener(valueChangedProxy);
		second.addValueChangeListener(valueChangedProxy);
	}

	protected abstract C createCombined(A first, B second);

	protected abstract A getFirst(C combined);

	protected abstract B getSecond(C combined);

	@Override
	public C getValue() {
		return createCombined(first.getValue(), second.getValue());
	}

	@SuppressWarnings("unchecked")
	public boolean setValue(Object value) {
		C combined = (C) value;
		// Both setValue calls run before the results are combined, so the second child is still
		// set when the first rejects its part.
		boolean a = first.setValue(getFirst(combined));
		boolean b = second.setValue(getSecond(combined));
		return a && b;
	}

	@Override
	public boolean hasValue(boolean validate) {
		// Because of the short circuit, the second child is not asked when the first has no value.
		return first.hasValue(validate) && second.hasValue(validate);
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}

	@Override
	public void setActiveNetworkSet(NetworkSet networkSet) {
		first.setActiveNetworkSet(networkSet);
		second.setActiveNetworkSet(networkSet);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		first.setEnabled(enabled);
		second.setEnabled(enabled);
	}

	/**
	 * Stores the two values in the children "first" and "second" (a null value is left out).
	 */
	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return new CaldeniaOptionItemDeSerializer() {
			@SuppressWarnings("unchecked")
			@Override
			public Object loadFromXML(Element element) {
				Element e1 = getNamedChild(element, FIRST);
				Element e2 = getNamedChild(element, SECOND);
				// Without a "first" child, nothing is loaded. A missing "second" child only makes
				// b null, and createCombined then receives (a, null).
				if (e1 == null) {
					return null;
				}
				A a = (A) first.getDeSerializer().loadFromXML(e1);
				B b = e2 == null ? null : (B) second.getDeSerializer().loadFromXML(e2);
				if (a == null) {
					return null;
				}
				return createCombined(a, b);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void storeToXML(Element element, Object value) {
				A a = getFirst((C) value);
				B b = getSecond((C) value);
				first.getDeSerializer().storeToXML(createNamedChild(element, FIRST), a);
				// A null second part writes no "second" element, which loadFromXML reads back as
				// null.
				if (b != null) {
					second.getDeSerializer().storeToXML(createNamedChild(element, SECOND), b);
				}
			}
		};
	}
}
