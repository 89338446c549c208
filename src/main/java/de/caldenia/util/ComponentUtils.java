package de.caldenia.util;

import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

public class ComponentUtils {

	/**
	 * Black with alpha 0, so anything painted with it is fully transparent.
	 */
	public static final Color INVISIBLE_COLOR = new Color(0, 0, 0, 0);

	private ComponentUtils() {
	}

	/**
	 * create default JTaskPaneGroup(s) by use of title parameter
	 * 
	 * @param title
	 *            title for JTaskPaneGroup
	 * @return A taskpane-group with given title
	 */
	public static JTaskPaneGroup createTaskPaneGroup(String title) {
		JTaskPaneGroup result = new JTaskPaneGroup();
		result.setTitle(title);
		// New groups start collapsed.
		result.setExpanded(false);
		result.getContentPane().setBackground(ComponentUtils.INVISIBLE_COLOR);
		return result;
	}

	/**
	 * set width and height of a component and clamp it to the given size.
	 * 
	 * @param comp
	 *            target component
	 * @param width
	 *            desired width
	 * @param height
	 *            desired height
	 */
	public static void setFixedSize(Component comp, int width, int height) {
		// The same size is used for preferred, maximum and minimum, so layouts that honour these
		// bounds cannot stretch or shrink the component.
		Dimension d = new Dimension(width, height);
		comp.setPreferredSize(d);
		comp.setMaximumSize(d);
		comp.setMinimumSize(d);
	}
}
