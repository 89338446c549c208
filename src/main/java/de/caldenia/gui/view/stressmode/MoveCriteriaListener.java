/*
 * Reacts to a change of the move criterion by enabling only the controls that apply to it, then
 * passes the selected criterion to the handler and saves its index in the configuration. The k-th
 * neighbor criterion unlocks the layer count field; DISTANCE unlocks the efficiency and stiffness
 * controls and, in DEVEL_MODE, the advanced tuning fields.
 */
package de.caldenia.gui.view.stressmode;

import de.caldenia.base.Mediator;
import de.caldenia.gui.view.stressmode.StressModeHandler.MOVE_CRITERIA;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MoveCriteriaListener implements ItemListener {
    final StressModeOptionsDialog dialog;

    MoveCriteriaListener(StressModeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        // the neighborhood layer field is only enabled for the k-th neighbor criterion
        if ((MOVE_CRITERIA) e.getItem() == MOVE_CRITERIA.KTHNEIGHBOR && e.getStateChange() == ItemEvent.SELECTED) {
            dialog.neighborTF.setEnabled(true);
        } else {
            dialog.neighborTF.setEnabled(false);
        }
        if ((MOVE_CRITERIA) e.getItem() == MOVE_CRITERIA.DISTANCE && e.getStateChange() == ItemEvent.SELECTED) {

            // The advanced fields are only shown in DEVEL_MODE, so outside it their enabled state
            // is left alone.
            if (Mediator.DEVEL_MODE) {
                dialog.alphaStepTF.setEnabled(true);
                dialog.compareDistValTF.setEnabled(true);
                dialog.initialAlphaTF.setEnabled(true);
                dialog.checkDistanceCompareToCB.setEnabled(true);
                dialog.checkDistanceOfCB.setEnabled(true);
                dialog.updateAnchorPosCB.setEnabled(true);
                dialog.euclideanDistCB.setEnabled(true);
                dialog.linearStabCB.setEnabled(true);
                dialog.checkLowerThreshCB.setEnabled(true);
            }
            dialog.stressQualityCB.setEnabled(true);
            dialog.stiffnessSlider.setEnabled(true);
        } else {
            if (Mediator.DEVEL_MODE) {
                dialog.alphaStepTF.setEnabled(false);
                dialog.compareDistValTF.setEnabled(false);
                dialog.initialAlphaTF.setEnabled(false);
                dialog.checkDistanceCompareToCB.setEnabled(false);
                dialog.checkDistanceOfCB.setEnabled(false);
                dialog.updateAnchorPosCB.setEnabled(false);
                dialog.euclideanDistCB.setEnabled(false);
                dialog.linearStabCB.setEnabled(false);
                dialog.checkLowerThreshCB.setEnabled(false);
            }
            dialog.stressQualityCB.setEnabled(false);
            dialog.stiffnessSlider.setEnabled(false);
        }
        // Reads the combo box's current selection rather than the event item, so a deselection
        // event still pushes the current choice.
        dialog.handler.set_moveMode(((MOVE_CRITERIA) dialog.moveCritCB.getSelectedItem()));
        // Stored as an index; the dialog constructor reads it back with a default of 2.
        dialog.config.setProperty("stressmode.moveCriteria", dialog.moveCritCB.getSelectedIndex());
    }

}
