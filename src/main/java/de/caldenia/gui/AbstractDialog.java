package de.caldenia.gui;

import de.caldenia.base.Mediator;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.util.Lang;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Base of caldenia's dialogs: the subclass supplies the content ({@link #createDialogComponent()})
 * and the buttons ({@link #createButtonComponent()}, usually one of the button panes built here);
 * {@link #initDialog()} puts both together. The buttons of a pane are chosen by flags: 8 close.
 */
public abstract class AbstractDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Space between buttons and around the content. */
	public static final int BUTTON_SPACING = 5;

	private static final int CLOSE = 8;

	protected JButton applyButton;

	public AbstractDialog(String id, String caption, Mediator mediator) {
		this(id, caption, mediator.getWindow());
	}

	public AbstractDialog(String id, String caption, CaldeniaWindow window) {
		super(window, caption);
		setName(id);
	}

	/** The caption is the text of the id. */
	public AbstractDialog(String id, CaldeniaWindow window) {
		this(id, Lang.getString(id), window);
	}

	/** Builds the dialog from its content and button components. */
	protected void initDialog() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createDialogComponent(), BorderLayout.CENTER);
		getContentPane().add(createButtonComponent(), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	protected abstract JComponent createDialogComponent();

	protected abstract JComponent createButtonComponent();

	protected abstract void doApply();

	protected abstract void doReset();

	/** @return a right-aligned pane with the buttons given by the flags */
	public JPanel createButtonPane(int buttons) {
		return createButtonPane(buttons, createEmptyButtonPane());
	}

	/** Adds the buttons given by the flags to the pane and returns it. */
	public JPanel createButtonPane(int buttons, JPanel pane) {
		if ((buttons & CLOSE) != 0) {
			addButton(pane, createButton("button.close", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			}));
		}
		return pane;
	}

	/** @return an empty right-aligned button pane */
	public JPanel createEmptyButtonPane() {
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
		pane.setBorder(BorderFactory.createEmptyBorder(BUTTON_SPACING, BUTTON_SPACING, BUTTON_SPACING,
				2 * BUTTON_SPACING));
		pane.add(Box.createHorizontalGlue());
		return pane;
	}

	private static void addButton(JPanel pane, JButton button) {
		if (pane.getComponentCount() > 1) {
			pane.add(Box.createHorizontalStrut(BUTTON_SPACING));
		}
		pane.add(button);
	}

	private static JButton createButton(String key, ActionListener listener) {
		JButton button = new JButton(Lang.getString(key));
		button.setMnemonic(Lang.getString(key + ".mnemonic").charAt(0));
		button.addActionListener(listener);
		return button;
	}

	public static Border getSmallEmptyBorder() {
		return BorderFactory.createEmptyBorder(BUTTON_SPACING, BUTTON_SPACING, BUTTON_SPACING, BUTTON_SPACING);
	}

	/** @return the direction choices: index 0 directed, 1 undirected */
	public static String[] getDirectionTexts() {
		return Lang.getStrings(new String[] { "property.direction.directed", "property.direction.undirected" });
	}

	/**
	 * @return the confirmation choices: index 0 confirmed (3), 1 needs the target's confirmation
	 *         (2), 2 needs the source's confirmation (1)
	 */
	public static String[] getConfirmationTexts() {
		return Lang.getStrings(new String[] { "property.confirmation.confirmed",
				"property.confirmation.receiverUnconfirmed", "property.confirmation.senderUnconfirmed" });
	}
}
