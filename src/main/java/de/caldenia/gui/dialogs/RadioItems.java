package de.caldenia.gui.dialogs;

import java.awt.event.ActionListener;

/**
 * One radio button of a radio button control: its text and the listener it calls when chosen.
 */
public class RadioItems {

	private final String name;

	private final ActionListener al;

	public RadioItems(String name, ActionListener al) {
		this.name = name;
		this.al = al;
	}

	public String getName() {
		return name;
	}

	public ActionListener getAl() {
		return al;
	}
}
