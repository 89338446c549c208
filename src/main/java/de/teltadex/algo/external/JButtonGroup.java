package de.teltadex.algo.external;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class JButtonGroup extends ButtonGroup {

    private static final long serialVersionUID = 8834793068275259383L;

    /**
     * the selected button of this group.
     */
    private AbstractButton selectedButton;

    /**
     * Creates a new empty group object.
     */
    public JButtonGroup() {
        super();
    }

    /**
     * Creates a new {@code ButtonGroup} with the specified buttons
     * added to it.
     *
     * @param buttons an array of the buttons to be added
     */
    public JButtonGroup(AbstractButton buttons[]) {
        this();
        add(buttons);
    }

    /**
     * Adds the button to the group.
     *
     * @param b  the {@code AbstractButton} to add
     */
    public void add(AbstractButton b) {
        // Null and already added buttons are ignored, so the list never holds null or duplicates.
        if (b == null || buttons.contains(b)) {
            return;
        }
        super.add(b);
        // super.add deselects a selected button when the group already has a selection, so
        // selectedButton is set only if b actually became the group's selection.
        if (getSelection() == b.getModel()) {
            selectedButton = b;
        }
    }

    /**
     * Adds an array of buttons to the group.
     *
     * @param buttons  an array of {@code AbstractButton} objects
     */
    public void add(AbstractButton[] buttons) {
        if (buttons == null) {
            return;
        }

        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i]);
        }
    }

    /**
     * Removes the button from the group.
     *
     * @param b  the {@code AbstractButton} to remove
     */
    public void remove(AbstractButton b) {
        if (b == null) {
            return;
        }
        // Cleared before super.remove, which drops the group selection if b held it.
        if (selectedButton == b) {
            selectedButton = null;
        }
        super.remove(b);
    }

    /**
     * Removes the buttons from the group.
     *
     * @param buttons  an array of {@code AbstractButton} objects
     */
    public void remove(AbstractButton[] buttons) {
        if (buttons == null) {
            return;
        }

        for (int i = 0; i < buttons.length; i++) {
            remove(buttons[i]);
        }
    }

    /**
     * Sets the selected value for the button model in this group.
     *
     * @param b the {@code AbstractButton} to select or deselect
     * @param selected {@code true} if the button is selected,
     *                 otherwise {@code false}
     */
    public void setSelected(AbstractButton b, boolean selected) {
        if (b == null || !buttons.contains(b)) {
            return;
        }

        // ButtonGroup ignores a false value, so deselecting leaves the current selection and
        // selectedButton as they are.
        setSelected(b.getModel(), selected);
        if (getSelection() == b.getModel()) {
            selectedButton = b;
        }
    }

    /**
     * Sets the selected value for the given {@code ButtonModel}.
     * If the model does not belong to a button of this group it
     * does nothing.
     *
     * @see #getSelection
     * @param m the {@code ButtonModel} to select or deselect
     * @param b {@code true} if the button is selected, otherwise
     *                 {@code false}
     */
    @Override
    public void setSelected(ButtonModel m, boolean b) {
        AbstractButton button = getButton(m);

        // getButton returns null for a foreign model and null is never in the list, so such models
        // are ignored.
        if (!buttons.contains(button)) {
            return;
        }
        super.setSelected(m, b);
        if (getSelection() == m) {
            selectedButton = button;
        }
    }

    public AbstractButton getButton(ButtonModel m) {
        // Returns the first button whose model is m by identity, or null.
        for (AbstractButton button : buttons) {
            if (button.getModel() == m) {
                return button;
            }
        }
        return null;
    }


    /**
     * Returns the selected button, or {@code null} if no button is
     * selected.
     *
     * @return the {@code AbstractButton} selected, or {@code null} if
     *         no button is selected
     */
    public AbstractButton getSelected() {
        return selectedButton;
    }

    /**
     * Determines whether a button is selected.
     *
     * @param b a {@code AbstractButton} object
     *
     * @return {@code true} if the button is selected,
     *         otherwise returns {@code false}
     */
    public boolean isSelected(AbstractButton b) {
        // Compares against the tracked button, not the button's model state.
        return (b == selectedButton);
    }

    /**
     * Returns a list of the buttons that are in the group.
     *
     * @return a {@code List} of the
     *					{@code AbstractButton} objects in the group
     */
    public List getButtons() {
        // A read-only view of the live list, so later add and remove calls show through.
        return Collections.unmodifiableList(buttons);
    }

    public boolean contains(AbstractButton b) {
        return buttons.contains(b);
    }


}
