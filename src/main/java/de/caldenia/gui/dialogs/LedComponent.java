/*
 * Shows a connection LED as a button: a red icon with "connect" text, or a green icon with
 * "disconnect" text. The isRed flag is the only state; switchOn, switchOff, switchLed and setValue
 * all change it together with the icon, icon gap and text, and getValue reads it. The two icons
 * are static, so every new instance reloads them for all instances; on an IOException an icon
 * becomes null.
 */
package de.caldenia.gui.dialogs;

import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Erzeugt ein Led als JButton mit Connect/Disconnect Text
 */
public class LedComponent extends JButton {
	private int width = 17;
	private int height = 17;
	private int textGap = 11;
	private static ImageIcon iconRed;
	private static ImageIcon iconGreen;
	/**
	 * Starts true to match the red icon the constructor sets.
	 */
	private boolean isRed = true;

	/**
	 * Constructor
	 * Hole Icon-Files und setzte Button-Parameter
	 */
	public LedComponent() {
		try {
			LedComponent.iconRed = new ImageIcon(ImageIO.read(CaldeniaWindow.class.getResource("resources/img/16x16/led-red.png")));
		} catch (IOException e) {
			LedComponent.iconRed = null;
		}
		try {
			LedComponent.iconGreen = new ImageIcon(ImageIO.read(CaldeniaWindow.class.getResource("resources/img/16x16/led-green.png")));
		} catch (IOException e) {
			LedComponent.iconGreen = null;
		}
		this.setPreferredSize(new Dimension(this.width, this.height));
		this.setIcon(iconRed);
		this.setIconTextGap(this.textGap);
		this.setText("connect");
	}

	/**
	 * Setzte Button-Status via Boolean
	 * 
	 * @param val
	 */
	public void setValue(Boolean val) {
		// val is unboxed here, so a null argument throws NullPointerException.
		if (val)
			this.switchOn();
		else
			this.switchOff();
	}

	/**
	 * Ledrot -> Ledgruen
	 */
	public void switchOn() {
		if (this.isRed) {
			this.setIcon(iconGreen);
			this.isRed = false;
			// The green state drops the gap to 0, and switchOff restores textGap.
			this.setIconTextGap(0);
			this.setText("disconnect");
			this.repaint();
		}
	}

	/**
	 * LedGruen -> Ledrot
	 */
	public void switchOff() {
		if (!this.isRed) {
			this.setIcon(iconRed);
			this.isRed = true;
			this.setIconTextGap(this.textGap);
			this.setText("connect");
			this.repaint();
		}
	}

	/**
	 * LedGruen <-> Ledrot
	 */
	public void switchLed() {
		if (this.isRed) {
			this.setIcon(iconGreen);
			this.setIconTextGap(0);
			this.setText("disconnect");
			this.isRed = false;
		} else {
			this.setIcon(iconRed);
			this.setIconTextGap(this.textGap);
			this.setText("connect");
			this.isRed = true;
		}
		this.repaint();
	}

	/**
	 * Liefert Boolean fuer Button-Status
	 * 
	 * @return true, wenn die Led gruen ist
	 */
	public Boolean getValue() {
		return !this.isRed;
	}
}
