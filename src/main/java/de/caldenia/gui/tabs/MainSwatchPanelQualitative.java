/*
 * Supplies a qualitative palette of 72 opaque colors for the swatch grid drawn by
 * SwatchPanelQualitative. initValues sizes the grid and its cells, and initColors turns the RGB
 * table into Color objects in table order.
 */
package de.caldenia.gui.tabs;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.UIManager;

/**
 * Qualitative Palette
 * 
 */
class MainSwatchPanelQualitative extends SwatchPanelQualitative {

	




	protected void initValues() {

		int defaultSwatchSize = 15;
		
		// These puts alter global UIManager defaults. As a result, the size read back below is 15
		// by 15, and other choosers see that value too.
		UIManager.put("ColorChooser.swatchesRecentSwatchSize", new Dimension( defaultSwatchSize, defaultSwatchSize ));
		UIManager.put("ColorChooser.swatchesSwatchSize", new Dimension(defaultSwatchSize, defaultSwatchSize));
		
        // the size of a swatch
        swatchSize = UIManager.getDimension("ColorChooser.swatchesSwatchSize", getLocale());
        
        // 9 × 8 = 72 cells, one per entry of initRawValues. Changing the table length means
        // changing this size to match.
        numSwatches = new Dimension(9, 8);
        
        
        // gap between swatches
        this.gap = new Dimension(1, 1);

	}

    protected void initColors() {
        int[] rawValues = initRawValues();
        int nColors = rawValues.length;
        colors = new Color[nColors];
        for(int i = 0; i < nColors; i++) {
            // Only the low 24 bits count as RGB, and alpha is always 255.
            colors[i] = new Color(rawValues[i]);
        }
    }

    private int[] initRawValues() {
        return new int[]{
                0x7fc97f, 0xbeaed4, 0xfdc086, 0xffff99, 0x386cb0,
                0xf0027f, 0xbf5b17, 0x666666, 0x1b9e77,
                0xd95f02, 0x7570b3, 0xe7298a, 0x66a61e, 0xe6ab02,
                0xa6761d, 0x666666, 0xa6cee3, 0x1f78b4,
                0xb2df8a, 0x33a02c, 0xfb9a99, 0xe31a1c, 0xfdbf6f,
                0xff7f00, 0xfbb4ae, 0xb3cde3, 0xccebc5,
                0xdecbe4, 0xfed9a6, 0xffffcc, 0xe5d8bd, 0xfddaec,
                0xb3e2cd, 0xfdcdac, 0xcbd5e8, 0xf4cae4,
                0xe6f5c9, 0xfff2ae, 0xf1e2cc, 0xcccccc, 0xe41a1c,
                0x377eb8, 0x4daf4a, 0x984ea3, 0xff7f00,
                0xffff33, 0xa65628, 0xf781bf, 0x66c2a5, 0xfc8d62,
                0x8da0cb, 0xe78ac3, 0xa6d854, 0xffd92f,
                0xe5c494, 0xb3b3b3, 0x8dd3c7, 0xffffb3, 0xbebada,
                0xfb8072, 0x80b1d3, 0xfdb462, 0xb3de69,
                0xfccde5, 0xff0000, 0xffbf00, 0x80ff00, 0x00ff40,
                0x00ffff, 0x0040ff, 0x8000ff, 0xff00bf
        };
    }

	
}
