/*
 * A GUI card that lets the user edit attribute operations for one scope in a table and apply them
 * to every network of the active set. Edits collect as pending changes in the option item. When
 * its pending-changes event fires, for example as the card becomes invisible, the card asks
 * whether to apply them, runs them through AttributeConfig, and then resets the table whatever the
 * answer. The isApplying flag stops the listener from reacting while changes are being applied.
 * collectParameterWarnings hands the current table value to AttributeConfig.getWarnings to detect
 * lossy type changes.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.option.DummyCaldeniaOptionItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class AttributeConfigCard extends AbstractAlgorithmCard {

    private final Logger logger = Logger.getLogger(AttributeConfigCard.class);

    private static final String PENDING_CHANGES_DIALOG_TITLE =
        "pending attribute confguration changes";

    // the option item
    AttributeConfigOptionItem config;

    // the algorithm
    private final AttributeConfig algo;

    private final AttributeScope scope;

    /**
     * True only while doRunAlgorithm runs; the pending-changes listener returns at once during
     * that time, so applying does not open the dialog again.
     */
    boolean isApplying;

    /**
     * constructs the AttributeConfigCard.
     *
     * @param med the mediator this card will belong to. See also the {@linkplain Mediator} documentation.
     * @param scope specifies the scope of attributes to be modified
     */
    public AttributeConfigCard(Mediator med, AttributeScope scope) {
        super(AttributeManagerCard.getCardName(scope, AttributeManagerViewMode.ATTRIBUTE_CONFIGURATION), med);
        this.scope = scope;

        algo = new AttributeConfig(scope);
    }

    /**
     * initializes the parameterPanel and creates the option items.
     */
    protected void initializePanel() {

        config = new AttributeConfigOptionItem(scope);
        config.addPendingChangesListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isApplying) {
                    return;
                }
                // hasValue(true) commits any open cell edit and is true only if the model can
                // apply, has pending changes and at least one network is remembered.
                if (config.hasValue(true)) {
                    askAndApply();
                } else {
                    warnAndIgnore();
                }
            }
        });

        addWideOptionItem(config, "operations", true);
        DummyCaldeniaOptionItem actionsPanel = new DummyCaldeniaOptionItem(new GridBagLayout());
        GridBagConstraints gbac = new GridBagConstraints();
        gbac.fill = GridBagConstraints.BOTH;
        gbac.gridy = 0;
        JButton resetButton = new JButton("reset");
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doReset();
            }
        });
        actionsPanel.add(resetButton, gbac);
        // The glue takes all extra width, which puts reset at the left edge and create at the
        // right.
        gbac.weightx = 1d;
        actionsPanel.add(Box.createGlue(), gbac);
        gbac.weightx = 0d;
        JButton createButton = new JButton("create attribute");
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                config.createAttribute();
            }
        });
        actionsPanel.add(createButton, gbac);
        addDummyOptionItem(actionsPanel);

    }

    final void warnAndIgnore() {
        JOptionPane.showMessageDialog(config.getComponent(),
                "<html>cannot execute pending attribute configuration changes</html>",
                PENDING_CHANGES_DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
        // The pending changes are discarded once the user has been told they cannot run.
        doReset();
    }

    final void askAndApply() {
        final int showConfirmDialog = JOptionPane
        .showConfirmDialog(
                config.getComponent(),
                "<html>execute pending attribute configuration changes?<br>no will reset them</html>",
                PENDING_CHANGES_DIALOG_TITLE, JOptionPane.YES_NO_OPTION);
        // Any answer other than yes skips applying. Failures are logged and shown, and the finally
        // block resets the table in every case, so answering no discards the changes as the dialog
        // says.
        try {
            if (showConfirmDialog == JOptionPane.OK_OPTION) {
                doRunAlgorithm();
            }
        } catch (Exception e) {
            logger.error("attribute configuration: apply pending changes failed", e);
            JOptionPane
            .showMessageDialog(
                    config.getComponent(),
                    "<html>failed to execute pending attribute configuration changes</html>",
                    PENDING_CHANGES_DIALOG_TITLE,
                    JOptionPane.ERROR_MESSAGE);

        } finally {
            doReset();
        }

    }

    /**
     * Disables the table, hands its current value to the algorithm and applies it to each
     * remembered network in turn. The finally block clears the table, drops the operation list and
     * re-enables input even when a network fails, and the exception still reaches the caller.
     * Networks processed before a failure keep their changes.
     */
    protected boolean doRunAlgorithm() {
        isApplying = true;
        config.setEnabled(false);
        algo.setOperations(config.getValue());
        try {
            for (final Network n : (Collection<Network>) config.getNetworks()) {
                algo.applyToNetwork(n);
            }
        } finally {
            config.clearTable();
            algo.setOperations(null);
            config.setEnabled(true);
            isApplying = false;
        }
        return true;
    }


    @Override
    protected String getWarningTitle() {
        return "perform lossy attribute operations?";
    }

    @Override
    protected String getWarningHeader() {
        return "some type changes will lose information";
    }

    public void becomesInvisible() {
        super.becomesInvisible();
        // Leaving the card offers any unapplied edits for confirmation.
        config.fireListenersPendingChanges();
    }

    @Override
    protected void collectParameterWarnings(AlgorithmParameterWarnings warnings) {
        // Reads the table value rather than the algorithm's list, because the algorithm holds
        // operations only while doRunAlgorithm runs.
        algo.getWarnings(warnings, config.getNetworks(), config.getValue());
    }

    final void doReset() {
        config.clearTable();
        // Value listeners are notified after the table has been rebuilt.
        config.fireListenersValueChanged(false);
    }

    /**
     * this card always works on the original networks.
     *
     * @return false, the tab will not work on copies.
     */
    public boolean canWorkOnCopy() {
        return false;
    }

    /**
     * this card accepts any network set.
     *
     * @return always true
     */
    public boolean acceptNetworkSet(NetworkSet networkSet) {
        return true;
    }

    public boolean respectSelectionLegacy() {
        return false;
    }

    public boolean respectSelectionEnabled() {
        return false;
    }
}
