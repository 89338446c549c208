/*
 * Supplies a sequential palette for SwatchPanelSequential: 162 opaque colors in an 18 by 9 grid
 * with 15-pixel swatches and 1-pixel gaps. initValues writes the swatch size into the global
 * UIManager defaults and reads it back, so the size passes through the look-and-feel table.
 * initColors copies the raw RGB table into a Color array in the same order.
 */
package de.caldenia.gui.tabs;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.UIManager;

class MainSwatchPanelSequential extends SwatchPanelSequential {
    protected void initValues() {

        int defaultSwatchSize = 15;

        // Both keys are set before the read below. Setting them also changes the defaults seen by
        // any other component that reads these keys later.
        UIManager.put("ColorChooser.swatchesRecentSwatchSize", new Dimension(defaultSwatchSize, defaultSwatchSize));
        UIManager.put("ColorChooser.swatchesSwatchSize", new Dimension(defaultSwatchSize, defaultSwatchSize));

        // the size of a swatch
        swatchSize = UIManager.getDimension("ColorChooser.swatchesSwatchSize", getLocale());

        // 18 × 9 = 162, matching the table in initRawValues, whose entries come in 18 consecutive
        // runs of 9.
        this.numSwatches = new Dimension(18, 9);

        // gap between swatches
        this.gap = new Dimension(1, 1);

    }

    protected void initColors() {
        int[] rawValues = initRawValues();
        // The array length, not the grid size, decides how many colors are built.
        int nColors = rawValues.length;
        colors = new Color[nColors];
        for (int i = 0; i < nColors; i++) {
            // Builds an opaque color from the low 24 bits, read as 0xRRGGBB.
            colors[i] = new Color(rawValues[i]);
        }
    }

    /**
     * Returns a freshly built array on every call, so initColors works on its own copy.
     */
    private int[] initRawValues() {
        return new int[]{
                0xf7fbff, 0xdeebf7, 0xc6dbef, 0x9ecae1, 0x6baed6,
                0x4292c6, 0x2171b5, 0x08519c, 0x08306b,
                0xf7fcfd, 0xe5f5f9, 0xccece6, 0x99d8c9, 0x66c2a4,
                0x41ae76, 0x238b45, 0x006d2c, 0x00441b,
                0xf7fcfd, 0xe0ecf4, 0xbfd3e6, 0x9ebcda, 0x8c96c6,
                0x8c6bb1, 0x88419d, 0x810f7c, 0x4d004b,
                0xf7fcf0, 0xe0f3db, 0xccebc5, 0xa8ddb5, 0x7bccc4,
                0x4eb3d3, 0x2b8cbe, 0x0868ac, 0x084081,
                0xf7fcf5, 0xe5f5e0, 0xc7e9c0, 0xa1d99b, 0x74c476,
                0x41ab5d, 0x238b45, 0x006d2c, 0x00441b,
                0xffffff, 0xf0f0f0, 0xd9d9d9, 0xbdbdbd, 0x969696,
                0x737373, 0x525252, 0x252525, 0x000000,
                0xfff5eb, 0xfee6ce, 0xfdd0a2, 0xfdae6b, 0xfd8d3c,
                0xf16913, 0xd94801, 0xa63603, 0x7f2704,
                0xfff7ec, 0xfee8c8, 0xfdd49e, 0xfdbb84, 0xfc8d59,
                0xef6548, 0xd7301f, 0xb30000, 0x7f0000,
                0xfff7fb, 0xece7f2, 0xd0d1e6, 0xa6bddb, 0x74a9cf,
                0x3690c0, 0x0570b0, 0x045a8d, 0x023858,
                0xfff7fb, 0xece2f0, 0xd0d1e6, 0xa6bddb, 0x67a9cf,
                0x3690c0, 0x02818a, 0x016c59, 0x014636,
                0xf7f4f9, 0xe7e1ef, 0xd4b9da, 0xc994c7, 0xdf65b0,
                0xe7298a, 0xce1256, 0x980043, 0x67001f,
                0xfcfbfd, 0xefedf5, 0xdadaeb, 0xbcbddc, 0x9e9ac8,
                0x807dba, 0x6a51a3, 0x54278f, 0x3f007d,
                0xfff7f3, 0xfde0dd, 0xfcc5c0, 0xfa9fb5, 0xf768a1,
                0xdd3497, 0xae017e, 0x7a0177, 0x49006a,
                0xfff5f0, 0xfee0d2, 0xfcbba1, 0xfc9272, 0xfb6a4a,
                0xef3b2c, 0xcb181d, 0xa50f15, 0x67000d,
                0xffffe5, 0xf7fcb9, 0xd9f0a3, 0xaddd8e, 0x78c679,
                0x41ab5d, 0x238443, 0x006837, 0x004529,
                0xffffd9, 0xedf8b1, 0xc7e9b4, 0x7fcdbb, 0x41b6c4,
                0x1d91c0, 0x225ea8, 0x253494, 0x081d58,
                0xffffe5, 0xfff7bc, 0xfee391, 0xfec44f, 0xfe9929,
                0xec7014, 0xcc4c02, 0x993404, 0x662506,
                0xffffcc, 0xffeda0, 0xfed976, 0xfeb24c, 0xfd8d3c,
                0xfc4e2a, 0xe31a1c, 0xbd0026, 0x800026
        };
    }
}
