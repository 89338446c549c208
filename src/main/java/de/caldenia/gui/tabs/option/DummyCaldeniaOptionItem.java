/*
 * Holds a single component and takes part in the option layout without carrying a value. getValue
 * is always null, setValue accepts anything, and the deserializer is a constant null. The
 * no-argument constructor makes a transparent left-aligned flow panel. The text constructor
 * centres a label in a border-layout panel. The component constructor uses the given component as
 * is. Both add methods pass their arguments to the held component.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.ConstantValueDeSerializer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An item without a value that lets arbitrary components (buttons, hints, panels) sit among the
 * option items. Scripts do not store it.
 */
public class DummyCaldeniaOptionItem extends AbstractCaldeniaOptionItem<Object> {

	private final JComponent component;

	public DummyCaldeniaOptionItem() {
		this(new FlowLayout(FlowLayout.LEFT));
	}

	public DummyCaldeniaOptionItem(String text) {
		this(new BorderLayout());
		add(new JLabel(text), BorderLayout.CENTER);
	}

	public DummyCaldeniaOptionItem(LayoutManager layout) {
		JPanel panel = new JPanel(layout);
		panel.setOpaque(false);
		component = panel;
	}

	public DummyCaldeniaOptionItem(JComponent component) {
		this.component = component;
	}

	public void add(Component c) {
		component.add(c);
	}

	public void add(Component c, Object constraints) {
		component.add(c, constraints);
	}

	@Override
	public Object getValue() {
		return null;
	}

	/**
	 * Accepts and ignores any value.
	 */
	public boolean setValue(Object value) {
		return true;
	}

	@Override
	public boolean hasValue(boolean validate) {
		return true;
	}

	@Override
	public JComponent getComponent() {
		return component;
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return new ConstantValueDeSerializer(null);
	}
}
