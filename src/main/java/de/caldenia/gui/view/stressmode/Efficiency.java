/*
 * Efficiency presets for the efficiency combo box, listed under their readable names.
 */
package de.caldenia.gui.view.stressmode;

enum Efficiency {
    quick("quick"), normal("normal"), high_quality("high quality");
    private String readableName;

    Efficiency(String name) {
        readableName = name;
    }

    public String toString() {
        return readableName;
    }

}
