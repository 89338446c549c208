/*
 * Builds a color chooser tab titled "Scheme" whose body is a nested JColorChooser that holds three
 * swatch panels as its own tabs. The inherited install step calls buildChooser, which creates the
 * nested chooser and its panels and attaches listeners that copy each panel's selected color into
 * this panel's selection model. A pick in any inner tab therefore reaches the enclosing chooser.
 * Uninstalling drops the listener fields and removes the built content.
 */
package de.caldenia.gui.tabs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jcolorbrewer.ui.ColorPanelSelectionModel;

/**
 * This <code>ColorChooser</code> displays three swatch panels contained in
 * separate tabs.
 * 
 */
class MainBrewerSwatchPanel extends AbstractColorChooserPanel {
	
	JColorChooser chooser;
	MouseListener mainSwatchListener;
	MouseListener recentSwatchListener;
	private KeyListener mainSwatchKeyListener;
	private KeyListener recentSwatchKeyListener;
	
	/**
	 * Inner tabs by index: 0 qualitative, 1 diverging, 2 sequential. The forwarding listeners
	 * below reach them through these indexes.
	 */
	AbstractColorChooserPanel[] panels;

	public MainBrewerSwatchPanel() {
		super();
		setInheritsPopupMenu(true);
	}

	/**
	 * The enclosing JColorChooser uses this as the tab title. With both icon methods returning
	 * null, the tab shows text only.
	 */
	public String getDisplayName() {
		return "Scheme";
	}

	public int getMnemonic() {
		return 0;
	}

	public int getDisplayedMnemonicIndex() {
		return 0;
	}

	public Icon getSmallDisplayIcon() {
		return null;
	}

	public Icon getLargeDisplayIcon() {
		return null;
	}

	/**
	 * Called when the panel is set to the chooser.
	 */
	public void installChooserPanel(JColorChooser enclosingChooser) {
		super.installChooserPanel(enclosingChooser);
	}

	protected void buildChooser() {
		String recentStr = UIManager.getString("ColorChooser.swatchesRecentText", this.getLocale());

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();

		JPanel superHolder = new JPanel(gb);
		
		ColorPanelSelectionModel colorPanelSelectionModel = new ColorPanelSelectionModel();
		// The nested chooser gets its own selection model, separate from the enclosing chooser's
		// model that the listeners write to.
		chooser = new JColorChooser(colorPanelSelectionModel);
		
		
		int tabcount = 3;
		panels = new AbstractColorChooserPanel[tabcount];
		
		// The array is filled from the last slot backwards, so the resulting order is qualitative,
		// diverging, sequential.
		panels[tabcount - 1] = new SequentialSwatchPanel();
		panels[tabcount - 2] = new DivergingSwatchPanel();
		panels[tabcount - 3] = new QualitativeSwatchPanel();
		
				
		chooser.setChooserPanels(panels);
		JPanel previewPanel = new JPanel();
		chooser.setPreviewPanel(previewPanel);
		
		// forward the color chosen in any of the tabs to this panel
		panels[0].getColorSelectionModel().addChangeListener( new ChangeListener() {
            public void stateChanged(ChangeEvent e){
                // The model is read again at event time because a panel's model comes from the
                // chooser it is installed in.
                ColorSelectionModel model = panels[0].getColorSelectionModel();
                Color selected = model.getSelectedColor();
                getColorSelectionModel().setSelectedColor(selected);
            }
        });
		panels[1].getColorSelectionModel().addChangeListener( new ChangeListener() {
            public void stateChanged(ChangeEvent e){
                ColorSelectionModel model = panels[1].getColorSelectionModel();
                Color selected = model.getSelectedColor();
                getColorSelectionModel().setSelectedColor(selected);
            }
        });
		panels[2].getColorSelectionModel().addChangeListener( new ChangeListener() {
            public void stateChanged(ChangeEvent e){
                ColorSelectionModel model = panels[2].getColorSelectionModel();
                Color selected = model.getSelectedColor();
                getColorSelectionModel().setSelectedColor(selected);
            }
        });

		JPanel buttonHolder = new JPanel(new BorderLayout());
		buttonHolder.add(chooser, BorderLayout.NORTH);
		gc.anchor = GridBagConstraints.LAST_LINE_START;
		gc.gridwidth = 1;
		gc.gridheight = 2;
		// Keeps the default insets so the 10-pixel right margin applies only to buttonHolder and
		// is put back afterwards.
		Insets newInsets = gc.insets;
		gc.insets = new Insets(0, 0, 0, 10);
		superHolder.add(buttonHolder, gc);
		gc.insets = newInsets;

		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.weighty = 1;

		

		gc.weighty = 0;

		gc.gridheight = GridBagConstraints.REMAINDER;

		gc.insets = new Insets(0, 0, 0, 2);

		superHolder.setInheritsPopupMenu(true);
		add(superHolder);
	}

	public void uninstallChooserPanel(JColorChooser enclosingChooser) {
		super.uninstallChooserPanel(enclosingChooser);
		// Clearing these and calling removeAll lets a later install rebuild the content without
		// stacking a second copy of superHolder.
		mainSwatchListener = null;
		mainSwatchKeyListener = null;
		recentSwatchListener = null;
		recentSwatchKeyListener = null;
		
		
		removeAll();
	}

	/**
	 * Left empty because the inner panels keep their own state and push each change outward
	 * through the listeners.
	 */
	public void updateChooser() {
	}
}
