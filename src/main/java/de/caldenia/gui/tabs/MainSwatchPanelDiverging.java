/*
 * Supplies a diverging palette of 121 opaque colors, drawn with SwatchPanelQualitative's swatch
 * logic. initValues publishes the swatch size to the global UIManager defaults and reads it back.
 * It then fixes an 11 by 11 grid with 1-pixel gaps. initColors converts the raw RGB table into
 * Color objects in table order.
 */
package de.caldenia.gui.tabs;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.UIManager;

/**
 * Diverging Palette
 * 
 */
class MainSwatchPanelDiverging extends SwatchPanelQualitative {




	protected void initValues() {

		int defaultSwatchSize = 15;
		
		// UIManager.put changes application-wide defaults, so any later component reading these
		// keys also gets 15 by 15 swatches. The puts must come before the getDimension read below.
		UIManager.put("ColorChooser.swatchesRecentSwatchSize", new Dimension( defaultSwatchSize, defaultSwatchSize ));
		UIManager.put("ColorChooser.swatchesSwatchSize", new Dimension(defaultSwatchSize, defaultSwatchSize));
		
        // the size of a swatch
        swatchSize = UIManager.getDimension("ColorChooser.swatchesSwatchSize", getLocale());
        
        // 11 × 11 = 121 cells, exactly the length of the table in initRawValues. That table is
        // laid out as 11 consecutive runs of 11 values.
        numSwatches = new Dimension(11, 11);
        
        
        // gap between swatches
        this.gap = new Dimension(1, 1);

	}

    protected void initColors() {
        int[] rawValues = initRawValues();
        int nColors = rawValues.length;
        colors = new Color[nColors];
        for(int i = 0; i < nColors; i++) {
            // The int constructor reads the low 24 bits as 0xRRGGBB and makes the color fully
            // opaque.
            colors[i] = new Color(rawValues[i]);
        }
    }

    /**
     * A new array is built on each call, so initColors gets its own copy to walk.
     */
    private int[] initRawValues() {
        return new int[]{
                0x543005, 0x8C510A, 0xBF812D, 0xDFC27D, 0xF6E8C3,
                0xF5F5F5, 0xC7EAE5, 0x80CDC1, 0x35978F, 0x01665E,
                0x003C30,
                0x8E0152, 0xC51B7D, 0xDE77AE, 0xF1B6DA, 0xFDE0EF,
                0xF7F7F7, 0xE6F5D0, 0xB8E186, 0x7FBC41, 0x4D9221,
                0x276419,
                0x40004B, 0x762A83, 0x9970AB, 0xC2A5CF, 0xE7D4E8,
                0xF7F7F7, 0xD9F0D3, 0xA6DBA0, 0x5AAE61, 0x1B7837,
                0x00441B,
                0x7F3B08, 0xB35806, 0xE08214, 0xFDB863, 0xFEE0B6,
                0xF7F7F7, 0xD8DAEB, 0xB2ABD2, 0x8073AC, 0x542788,
                0x2D004B,
                0x67001F, 0xB2182B, 0xD6604D, 0xF4A582, 0xFDDBC7,
                0xF7F7F7, 0xD1E5F0, 0x92C5DE, 0x4393C3, 0x2166AC,
                0x053061,
                0x67001F, 0xB2182B, 0xD6604D, 0xF4A582, 0xFDDBC7,
                0xFFFFFF, 0xE0E0E0, 0xBABABA, 0x878787, 0x4D4D4D,
                0x1A1A1A,
                0xA50026, 0xD73027, 0xF46D43, 0xFDAE61, 0xFEE090,
                0xFFFFBF, 0xE0F3F8, 0xABD9E9, 0x74ADD1, 0x4575B4,
                0x313695,
                0xA50026, 0xD73027, 0xF46D43, 0xFDAE61, 0xFEE08B,
                0xFFFFBF, 0xD9EF8B, 0xA6D96A, 0x66BD63, 0x1A9850,
                0x006837,
                0x9E0142, 0xD53E4F, 0xF46D43, 0xFDAE61, 0xFEE08B,
                0xFFFFBF, 0xE6F598, 0xABDDA4, 0x66C2A5, 0x3288BD,
                0x5E4FA2,
                0xFF0000, 0xFF3333, 0xFF6666, 0xFF9999, 0xFFCCCC,
                0xFFFFFF, 0xCCCCFF, 0x9999FF, 0x6666FF, 0x3333FF,
                0x0000FF,
                0x00FFFF, 0x33FFFF, 0x66FFFF, 0x99FFFF, 0xCCFFFF,
                0xFFFFFF, 0xFFCCFF, 0xFF99FF, 0xFF66FF, 0xFF33FF,
                0xFF00FF
        };
    }
}
