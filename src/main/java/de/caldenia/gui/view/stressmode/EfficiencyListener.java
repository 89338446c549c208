/*
 * Maps the chosen efficiency preset onto the two checkDistance combo boxes, saves the preset
 * index, and passes both resulting choices to the handler.
 */
package de.caldenia.gui.view.stressmode;

import de.caldenia.gui.view.stressmode.StressModeHandler.CheckDistanceCompareTo;
import de.caldenia.gui.view.stressmode.StressModeHandler.CheckDistanceOf;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EfficiencyListener implements ItemListener {
    final StressModeOptionsDialog dialog;

    EfficiencyListener(StressModeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        // quick selects neighborhood and neighor, normal selects bfs_threshold and neighor, and
        // high quality selects bfs_all and selected.
        if ((Efficiency) e.getItem() == Efficiency.quick) {
            dialog.checkDistanceOfCB.setSelectedItem(CheckDistanceOf.neighborhood);
            dialog.checkDistanceCompareToCB.setSelectedItem(CheckDistanceCompareTo.neighor);
        } else if ((Efficiency) e.getItem() == Efficiency.normal) {
            dialog.checkDistanceOfCB.setSelectedItem(CheckDistanceOf.bfs_threshold);
            dialog.checkDistanceCompareToCB.setSelectedItem(CheckDistanceCompareTo.neighor);
        } else if ((Efficiency) e.getItem() == Efficiency.high_quality) {
            dialog.checkDistanceOfCB.setSelectedItem(CheckDistanceOf.bfs_all);
            dialog.checkDistanceCompareToCB.setSelectedItem(CheckDistanceCompareTo.selected);
        }
        // Saves the index rather than the name, because the dialog restores it with
        // setSelectedIndex over the same Efficiency.values() order.
        dialog.config.setProperty("stressmode.efficiency", dialog.stressQualityCB.getSelectedIndex());

        // The two checkDistance combo boxes have no listeners of their own, so the handler has to
        // be updated from them here.
        dialog.handler.set_checkDistanceCompareTo((CheckDistanceCompareTo) dialog.checkDistanceCompareToCB
                .getSelectedItem());
        dialog.handler.set_checkDistanceOf((CheckDistanceOf) dialog.checkDistanceOfCB.getSelectedItem());

    }

}
