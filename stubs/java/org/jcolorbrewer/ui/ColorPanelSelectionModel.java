// Stand-in for the outside library org.jcolorbrewer (ui), written from this project's calls.
package org.jcolorbrewer.ui;

import javax.swing.colorchooser.DefaultColorSelectionModel;

/**
 * The selection model shared by the palette panels of a colour chooser.
 */
public class ColorPanelSelectionModel extends DefaultColorSelectionModel {
}
