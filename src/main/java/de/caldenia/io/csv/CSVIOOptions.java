/*
 * Exposes a CSVEditor's settings as IO options: getters and setters delegate to the editor, and
 * getCommonParameters bundles them for the format classes.
 */
package de.caldenia.io.csv;

import de.caldenia.base.Network;
import de.caldenia.io.csv.format.CSVFormat.CSVFormatInfo;

public class CSVIOOptions extends CSVAbstractIOOptions {
    /**
     * The same editor instance handed to the superclass, cast back for the CSV-specific accessors.
     */
    private final CSVEditor editor;

    public CSVIOOptions(CSVIOHandler inHandler, final boolean isInput) {
        super(inHandler, isInput, "csvFile", new CSVEditor(isInput, inHandler));
        editor = (CSVEditor) getEditor();
    }

    public void setNetwork(Network network) {
        editor.setNetwork(network);
    }

    public CSVEditor getCSVAdvancedEditor() {
        return editor;
    }

    public boolean isRowLabelsEnabled() {
        return editor.isRowLabelsEnabled();
    }

    public void setRowLabelsEnabled(boolean rowLabelsEnabled) {
        editor.setRowLabelsEnabled(rowLabelsEnabled);
    }

    public boolean isHeaderEnabled() {
        return editor.isHeaderEnabled();
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        editor.setHeaderEnabled(headerEnabled);
    }

    boolean isDirectedEdges() {
        return editor.isDirectedEdges();
    }

    public void setDirectedEdges(boolean directedEdgesEnabled) {
        editor.setDirectedEdges(directedEdgesEnabled);
    }

    public CSVFormatInfo getSelectedFormat() {
        return editor.getSelectedFormat();
    }

    public CSVCommonParameters getCommonParameters() {
        // Builds a new snapshot from the current widget state on each call, so later changes in
        // the dialog do not affect it.
        return new CSVCommonParameters(isRowLabelsEnabled(), isDirectedEdges(), isMergeCellDelimiters(), editor.getCellDelimiter(),
                editor.getTextframeDelimiter(), editor.getEncoding());
    }

    @Override
    public String getDialogID() {
        // Input and output dialogs use separate IDs.
        return isForInput ? "io.adjacencyMatrix.in" : "io.adjacencyMatrix.out";
    }
}
