/*
 * Collects settings for placing network nodes on a tiled map by their longitude and latitude
 * attributes, and passes them to an OSMCoordinateVisualization. initializePanel builds the option
 * items and wires listeners: a change in either attribute box fits a bounding box to the nodes via
 * updateBBox and writes it into the rectangle item, while rectangle edits are read back by
 * parseRectangle and propose a zoom level. The four bound fields are shared state, written by
 * updateBBox and parseRectangle and read by setParameters. setParameters copies those bounds, the
 * zoom, the tile server and an optional aspect ratio to the algorithm.
 */
package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.gui.tabs.option.xml.LimitedUniverseDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.visualization.mapping.osm.OSMCoordinateVisualization;
import de.caldenia.visualization.mapping.osm.OSMCoordinateVisualization.CustomRatio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.q;

public class OSMCoordinateAlgorithmCard extends AbstractVisualizationAlgorithmCard {

	BooleanOptionItem useAttribute, useCustomRectangle, useMap,
			useCustomRatio;
	AttributeStructureComboBox longAttributeBox, latAttributeBox;
	IntegerOptionItem zoomValue;
	RectangleOptionItem rectangleInput;
	TextOptionItem customRatio;
	DropdownOptionItem tilesProvider;
	TextOptionItem tilesProviderServer;
	/**
	 * Current map bounds in degrees. They stay 0.0 until updateBBox succeeds or parseRectangle
	 * accepts the rectangle text, because RectangleOptionItem.setValue only sets text and fires no
	 * listener. leftLong may be greater than rightLong when the box wraps across ±180.
	 */
	double leftLong, topLat, rightLong, bottomLat;
	static final Logger logger = Logger
			.getLogger(OSMCoordinateAlgorithmCard.class);

	public OSMCoordinateAlgorithmCard(String name, Mediator mediator,
			OSMCoordinateVisualization algorithm) {
		super(name, mediator, AttributeScope.NODE, algorithm);
	}

	@Override
	public void initializePanel() {
		// The inherited single attribute box is hidden; the separate longitude and latitude boxes
		// below take its place.
		attributeBox.setVisible(false);
		longAttributeBox = CollectionComboBoxFactory
				.getComboBoxForAttributeScope(AttributeScope.NODE, false,
						getRequiredAttributeCategory());
		latAttributeBox = CollectionComboBoxFactory
				.getComboBoxForAttributeScope(AttributeScope.NODE, false,
						getRequiredAttributeCategory());

		this.rectangleInput = new RectangleOptionItem();
		// Order is left long, right long, top lat, bottom lat, matching the indices used by
		// getValue and parseRectangle. It starts disabled because useAttribute starts true and
		// useCustomRectangle starts false.
		this.rectangleInput.setValue(new Double[] { 8.9, 9.8, 47.9, 47.4 });
		this.rectangleInput.setEnabled(false);

		this.tilesProvider = new DropdownOptionItem(TilesProvider.values());
		this.tilesProviderServer = new TextOptionItem();

		this.tilesProvider.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(boolean finished) {
				// null is the result if OTHER is chosen
				String inputUrl = ((TilesProvider) tilesProvider.getValue()).getURL();
				// The server field's state is read before it is changed, so the test below can
				// tell whether the choice moved between a fixed URL and OTHER.
				boolean enableOption = tilesProviderServer.isActive();
				tilesProviderServer.setEnabled(inputUrl == null);
				// if the value changes from a selected url to custom url (or
				// vice versa) we have to run check to see if the
				// style and rectangle settings still work
				if ((inputUrl == null) != enableOption) {
					// Only a move to or from OTHER reports a runnability change; switching between
					// two fixed URLs does not.
					runnabilityStatusChanged(!finished);
				}
			}
		});

		// Sets the initial enabled state to match the dropdown's first value, because the listener
		// above only runs on a later change.
		this.tilesProviderServer
				.setEnabled(((TilesProvider) this.tilesProvider.getValue()).getURL() == null);
		// bind visibiliting of custom rectangle
		this.useCustomRectangle = new BooleanOptionItem();
		useCustomRectangle.setValue(false);
		useCustomRectangle.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(boolean finished) {
				// updateBBox also runs here, so turning custom mode off refits the bound fields to
				// the node coordinates. Its result is ignored, and the rectangle text is not
				// rewritten at this point.
				rectangleInput.setEnabled(useCustomRectangle.getValue());
				updateBBox();
			}
		});

		this.customRatio = new TextOptionItem();
		// Default ratio, which setParameters splits at ':' into width 1 and height 0.618.
		this.customRatio.setValue("1:0.618");
		this.customRatio.setEnabled(false);

		this.useCustomRatio = new BooleanOptionItem();
		this.useCustomRatio.setValue(false);
		this.useCustomRatio.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(boolean finished) {
				customRatio.setEnabled(useCustomRatio.getValue());
			}
		});

		this.useAttribute = new BooleanOptionItem();
		useAttribute.setValue(true);
		useAttribute.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(boolean finished) {
				longAttributeBox.setEnabled(useAttribute.getValue());
				latAttributeBox.setEnabled(useAttribute.getValue());
				useCustomRectangle.setEnabled(useAttribute.getValue());

				// set rectangleInput explicitly in case the useCustomRect
				// checkbox is not set
				if (!useCustomRectangle.getValue()) {
					// With custom mode off, the rectangle is editable exactly when nodes are not
					// mapped by attributes, since then no coordinates exist to fit it to.
					rectangleInput.setEnabled(!useAttribute.getValue());
				}
				// algo has to be rerun to reposition the nodes
				getTabComponent().runnabilityStatusChanged(true);
			}
		});

		this.zoomValue = new IntegerOptionItem(10, 0, 18, 0, 18, 1);

		tilesProvider.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(boolean isProcessing) {
			}
		});

		longAttributeBox.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(boolean isProcessing) {
				// wait until also latBox has changed
				if (!isProcessing && updateBBox()) {
					rectangleInput.setValue(new Double[] { leftLong, rightLong,
							topLat, bottomLat });
				}
			}
		});

		latAttributeBox.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(boolean isProcessing) {
				// wait until also longBox has changed
				if (!isProcessing && updateBBox()) {
					rectangleInput.setValue(new Double[] { leftLong, rightLong,
							topLat, bottomLat });
				}
			}
		});

		rectangleInput.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(boolean isProcessing) {
				// update after change
				if (!isProcessing) {
					// If parseRectangle rejects the text, the bound fields keep their old values,
					// and the zoom is recomputed from those.
					parseRectangle();
					zoomValue.setValue(getOptimalZoom(OSMCoordinateAlgorithmCard.this.leftLong,
							OSMCoordinateAlgorithmCard.this.rightLong));
				}
			}
		});

		useMap = new BooleanOptionItem();
		useMap.setValue(true);

		useMap.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(boolean isProcessing) {
				// Map off means remap only: every map control is disabled but the two attribute
				// boxes are re-enabled, because the remap still reads them. Map on restores each
				// control's state from useAttribute, useCustomRectangle and useCustomRatio.
				boolean useMapV = useMap.getValue();
				useAttribute.setEnabled(useMapV);
				longAttributeBox.setEnabled(useMapV);
				latAttributeBox.setEnabled(useMapV);
				useCustomRectangle.setEnabled(useMapV);
				rectangleInput.setEnabled(useMapV);
				tilesProvider.setEnabled(useMapV);
				tilesProviderServer.setEnabled(useMapV
						&& ((TilesProvider) tilesProvider.getValue()).getURL() == null);
				useCustomRatio.setEnabled(useMapV);

				if (useMapV) {
					if (!useAttribute.getValue()) {
						longAttributeBox.setEnabled(false);
						latAttributeBox.setEnabled(false);
						useCustomRectangle.setEnabled(false);
						rectangleInput.setEnabled(true);
					} else {
						if(!useCustomRectangle.getValue())
							rectangleInput.setEnabled(false);
					}
					if(useCustomRatio.getValue())
						customRatio.setEnabled(true);
				} else {
					longAttributeBox.setEnabled(true);
					latAttributeBox.setEnabled(true);
				}
				// algo has to be rerun to reposition the nodes
				getTabComponent().runnabilityStatusChanged(true);
			}
		});
		// Rows appear in this order; the empty heading separates node mapping from map appearance.
		addOptionItem(useAttribute, "map nodes");
		addOptionItem(longAttributeBox, "longitude");
		addOptionItem(latAttributeBox, "latitude");

		addOptionItem(useCustomRectangle, "modify map area");
		addOptionItem(rectangleInput, "rectangle");

		addHeading("");
		addOptionItem(useMap, "update map");
		addOptionItem(tilesProvider, "map style");
		addOptionItem(tilesProviderServer, "tile server URL");
		addOptionItem(zoomValue, "level of detail");
		addOptionItem(useCustomRatio, "change map ratio");
		addOptionItem(customRatio, "aspect ratio");

	}

	/**
	 * fits the rectangle to the node coordinates
	 * 
	 * @return true if successful
	 */
	final boolean updateBBox() {
		// handle initial null conditions
		if (mediator.getActiveNetwork() == null
				|| longAttributeBox.getValue() == null
				|| latAttributeBox.getValue() == null) {
			// Returns false while no network is active or either attribute is unselected, which
			// happens during start-up; the bound fields stay unchanged.
			return false;
		}

		// get all long + lat attributes
		Network net = mediator.getActiveNetwork();
		// Both attributes are resolved against the active network. Nodes are taken from the
		// longitude attribute's items, so its item list decides which nodes count.
		AttributeInterface longitude = (AttributeInterface) this.longAttributeBox
				.getValue().getAttribute(net);
		AttributeInterface latitude = (AttributeInterface) this.latAttributeBox
				.getValue().getAttribute(net);

		// get all items for which values exists (safe because initialized
		// before)
		List allNodes = longitude.getAllItems();
		if (allNodes.size() == 0) {
			return false;
		}
		// get initial values
		double minPos = 181, maxPos = -1, minNeg = 1, maxNeg = -181, minLat = 90, maxLat = -90;
		// Positive longitudes go into minPos/maxPos, which start at 181/-1; zero and negative ones
		// go into minNeg/maxNeg, which start at 1/-181. Latitude starts inverted at 90/-90, so the
		// first node replaces both values.
		boolean nopos = true, noneg = true;
		// heuristics: positive and negative values are handled separately
		for (Iterator iter = allNodes.iterator(); iter.hasNext();) {
			q cur = (q) iter.next();
			double longMin;
			double longMax;
			double latV;

			longMin = longitude.getDouble(cur);
			latV = latitude.getDouble(cur);

			// A longitude of exactly 0 falls into the negative group.
			if (longMin > 0) {
				nopos = false;
				if (longMin < minPos)
					minPos = longMin;
				if (longMin > maxPos)
					maxPos = longMin;
			} else {
				noneg = false;
				if (longMin < minNeg)
					minNeg = longMin;
				if (longMin > maxNeg)
					maxNeg = longMin;
			}
			// update box
			if (latV < minLat)
				minLat = latV;
			if (latV > maxLat)
				maxLat = latV;
		}

		// cancel zoom out calculations if rectangle is too small
		double m = 1e-6;
		// do not start zoom-out calculations if all nodes lie on the same
		// longitude/latitude
		if (Math.abs(maxLat - minLat) < m || (noneg && Math.abs(maxPos - minPos) < m)
				|| (nopos && Math.abs(maxNeg - minNeg) < m)) {
			// A box less than 1e-6 degrees tall or wide would make the zoom formula divide by
			// about zero, so it is refused. An example is all nodes at latitude 47.5. Width is
			// tested only when one longitude group is empty.
			return false;
		}
		topLat = maxLat;
		bottomLat = minLat;
		// If one group is empty, its span is the box. If both exist, the box may run across 0 or
		// across ±180, and the smaller of the two is chosen.
		if (noneg) {
			leftLong = minPos;
			rightLong = maxPos;
			this.zoomValue.setValue(getOptimalZoom(leftLong, rightLong));
		} else if (nopos) {
			leftLong = minNeg;
			rightLong = maxNeg;
			this.zoomValue.setValue(getOptimalZoom(leftLong, rightLong));
		} else {
			// if the "simple" rectangle is smaller, select it
			if ((minPos - maxNeg) < (minNeg + 360 - maxPos)) {
				// Compares the empty gap around 0 with the empty gap around ±180 and keeps the box
				// that leaves out the larger gap. For longitudes -10 and 20, the gaps are 30 and
				// 330, so the box is -10..20. For -170 and 170, the gaps are 340 and 20, so the
				// box is 170..-170, wrapping ±180.
				leftLong = minNeg;
				rightLong = maxPos;
				// The four-argument overload repeats the same gap comparison, so the zoom matches
				// the box chosen here. For -10 and 20 it takes the width 30 and gives
				// round(log2(7*360/30)) = round(6.39) = 6.
				this.zoomValue.setValue(getOptimalZoom(maxPos, minPos, maxNeg,
						minNeg));
			} else {
				leftLong = minPos;
				rightLong = maxNeg;
				this.zoomValue.setValue(getOptimalZoom(maxPos, minPos, maxNeg,
						minNeg));
			}
		}
		return true;

	}

	// parse custom rectangle input
	final void parseRectangle() {
		// parse input string
		Double[] rect = this.rectangleInput.getValue();
		// check if input is within bounds
		if (rect[0] < -180 || rect[0] > 180 || rect[1] < -180 || rect[1] > 180
				|| rect[2] < -90 || rect[2] > 90 || rect[3] < -90
				|| rect[3] > 90) {
			// remains unchanged
			return;
		}
		// Accepted only if all four values lie within ±180 longitude and ±90 latitude. A parse
		// failure leaves -181 in slot 0, which fails the first test; short-circuiting then keeps
		// null slots from being unboxed. left greater than right is allowed and means the box
		// wraps ±180.
		leftLong = rect[0];
		rightLong = rect[1];
		topLat = rect[2];
		bottomLat = rect[3];

	}

	@Override
	protected void setParameters(Network network) {
		// With the map off, only the node positions are remapped from the two attributes; the
		// bounds and zoom below are still passed on.
		if (!useMap.getValue()) {
			((OSMCoordinateVisualization) algorithm).setOnlyRemap(true);
			((OSMCoordinateVisualization) algorithm)
					.setLatAtt((AttributeInterface) latAttributeBox.getValue()
							.getAttribute(network));
			((OSMCoordinateVisualization) algorithm)
					.setLongAtt((AttributeInterface) longAttributeBox
							.getValue().getAttribute(network));
		}// full func only if map is not switched off
		else {
			((OSMCoordinateVisualization) algorithm).setOnlyRemap(false);
			// Bounds come from the rectangle text only when it is authoritative, meaning custom
			// mode is on or nodes are unmapped. Otherwise they are the values from the last
			// successful updateBBox.
			if (useCustomRectangle.getValue() || !useAttribute.getValue()) {
				parseRectangle();
			}
			// else: use values stored in updateBBox

			((OSMCoordinateVisualization) algorithm)
					.setNodeMapping(useAttribute.getValue());
			if (useAttribute.getValue()) {
				((OSMCoordinateVisualization) algorithm)
						.setLatAtt((AttributeInterface) latAttributeBox
								.getValue().getAttribute(network));
				((OSMCoordinateVisualization) algorithm)
						.setLongAtt((AttributeInterface) longAttributeBox
								.getValue().getAttribute(network));
			}
			// OTHER has no fixed URL, so the free-text server field is used instead.
			String url = ((TilesProvider) tilesProvider.getValue()).getURL();
			if (url == null) {
				// get custom entry
				url = tilesProviderServer.getValue();
			}
			((OSMCoordinateVisualization) algorithm).setTilesServer(url);

		}
		// applies to onlyRemap and map
		if (useCustomRatio.getValue()) {
			try {
				// expect "x:y" format
				String[] ratioStr = customRatio.getValue().split(":");
				// "1:0.618" splits into ["1", "0.618"]. Text without a colon gives one part and is
				// ignored, and parts after the second are unused. Non-numeric parts throw
				// NumberFormatException, which leaves the ratio unchanged.
				if (ratioStr != null && ratioStr.length > 1) {
					double w = Double.parseDouble(ratioStr[0]);
					double h = Double.parseDouble(ratioStr[1]);
					// CustomRatio is an inner class, so it needs the algorithm instance. After
					// normalize, only height ratios from 0.1 to 10 are passed on.
					CustomRatio ratio = ((OSMCoordinateVisualization) algorithm).new CustomRatio(w, h);
					ratio.normalize();
					// invalid aspect ratios are ignored
					if (!(ratio.getHeightRatio() > 10 || ratio.getHeightRatio() < 0.1)) {
						((OSMCoordinateVisualization) algorithm)
								.setCustomRatio(ratio);
					}
				}
			} catch (NumberFormatException e) {
				// aspect ratio remains unchanged
			}
		}

		((OSMCoordinateVisualization) algorithm).setLeftupper(new Point2D.Double(leftLong, topLat));
		((OSMCoordinateVisualization) algorithm).setLowerright(new Point2D.Double(rightLong, bottomLat));
		((OSMCoordinateVisualization) algorithm).setZoom(this.zoomValue.getValue());
		((OSMCoordinateVisualization) algorithm).setGraph(network.getGraph2D());
	}

	/**
	 * number of tiles the proposed zoom fits across the view width
	 */
	private static final int numberOptimalXTiles = 7;

	/**
	 * only use as option proposal, no authorative conversion!
	 * 
	 * @param Lx
	 *            left longitude
	 * @param Rx
	 *            right longitude
	 * @return optimal zoom factor from view rectangle
	 */
	public static int getOptimalZoom(double Lx, double Rx) {
		// The wrapped boxes from updateBBox, and custom rectangles, have left greater than right,
		// which means the span crosses ±180.
		if (Lx > Rx) {
			// seam zoom out
			return getZoomSignChange(Lx, Rx);
		} else {

			return getZoomNoSignChange(Lx, Rx);
		}
	}

	/**
	 * only use as option proposal, no authorative conversion!
	 * 
	 * @param Lx
	 *            largest positive longitude
	 * @param Rx
	 *            smallest positive longitude
	 * @param LxNeg
	 *            largest negative longitude
	 * @param RxNeg
	 *            smallest negative longitude
	 * @return optimal zoom factor from view rectangle
	 */
	public static int getOptimalZoom(double Lx, double Rx, double LxNeg,
			double RxNeg) {
		// Uses the same gap comparison as updateBBox: if the gap at ±180 is smaller than the gap
		// at 0, the span runs across 0; otherwise it runs across ±180.
		if ((360 - Lx + RxNeg) < (Rx - LxNeg)) {
			return getZoomSignChange(Rx, LxNeg);
		} else {
			return getZoomNoSignChange(Lx, RxNeg);
		}
	}

	/**
	 * calculate zoom factor without crossing the dateline
	 * 
	 * @param leftLong
	 *            x-coord of left border
	 * @param rightLong
	 *            x-coord of right border
	 * @return optimal zoom factor from view rectangle
	 */
	public static int getZoomNoSignChange(double leftLong, double rightLong) {
		// At zoom z the world is 2^z tiles wide, so a span of w degrees covers 2^z*w/360 tiles.
		// Solving for 7 tiles gives z = log2(7*360/w), rounded. For the default rectangle, w = 0.9
		// gives log2(2800) = 11.45, so 11. The caller must keep w away from 0.
		return (int) Math.round(Math.log10((numberOptimalXTiles * 360.0)
				/ Math.abs(rightLong - leftLong))
				/ Math.log10(2));
	}

	/**
	 * calculates zoom factor from view rectangle
	 * 
	 * @param leftLong
	 *            x-coord across sign switch, positive
	 * @param rightLong
	 *            x-coord across sign switch, negative
	 * @return optimal zoom factor from view rectangle
	 */
	public static int getZoomSignChange(double leftLong, double rightLong) {
		// The width that wraps ±180 is 360 + right - left. For a box from 170 to -170 this is 20
		// degrees, giving round(log2(126)) = round(6.98) = 7.
		return (int) Math.round(Math.log10((numberOptimalXTiles * 360.0)
				/ (360 + rightLong - leftLong))
				/ Math.log10(2));
	}

	@Override
	public String getURL() {
		return "http://docs.example/wiki/index.php?title=Geographic_Mapping&action=render";
	}

	@Override
	public String getHelpText() {
		return "osm world earth globe maps google";
	}

	/**
	 * Choices for the map-style dropdown; each constant gives a base tile URL and a display label.
	 */
	public static enum TilesProvider {
		OSMMAPNIK() {
			@Override
			public String getURL() {
				return "http://tile.openstreetmap.org/";
			}

			@Override
			public String toString() {
				return "OSM Standard tile layer";
			}
		},
		OSMLIGHT() {
			@Override
			public String getURL() {
				return "http://a.basemaps.cartocdn.com/light_all/";
			}
			
			@Override
			public String toString() {
				return "OSM CartoDB";
			}
		},
		OSMLIGHTNOLABELS() {
			@Override
			public String getURL() {
				return "http://a.basemaps.cartocdn.com/light_nolabels/";
			}

			@Override
			public String toString() {
				return "OSM CartoDB no labels";
			}
		},
		/**
		 * The null URL is the signal used by the dropdown listener, the map toggle and
		 * setParameters to switch to the free-text server field.
		 */
		OTHER(){
			@Override
			public String getURL() {
				// everything is specified in sibling tilesProviderServer
				return null;
			}

			@Override
			public String toString() {
				return "other tile server";
			}
		};
		public abstract String getURL();

		/**
		 * Declared abstract so that each constant must supply its own label.
		 */
		public abstract String toString();
	}

	/**
	 * Four text fields in a 2x2 grid: longitudes in row 0 and latitudes in row 1. The value is a
	 * Double[4] in the order left, right, top, bottom.
	 */
	static final class RectangleOptionItem extends AbstractCaldeniaOptionItem {
		private final JPanel panel;
		private final JTextField tleftlong, trightlong, ttoplat, tbottomlat;
		/**
		 * One Dimension instance is shared as the preferred size of all four fields.
		 */
		private final Dimension textFieldSize = new Dimension(80, 30);

		RectangleOptionItem() {
			panel = new JPanel(new GridBagLayout());
			final GridBagConstraints cons = new GridBagConstraints();
			cons.insets = new Insets(0, 3, 0, 3);
			cons.fill = GridBagConstraints.BOTH;
			// first row
			cons.gridx = 0;
			cons.gridy = 0;
			panel.add(new JLabel("left long"), cons);
			cons.gridx = 1;
			tleftlong = new JTextField();
			tleftlong.setPreferredSize(textFieldSize);
			panel.add(tleftlong, cons);
			cons.gridx = 2;
			panel.add(new JLabel("right long"), cons);
			cons.gridx = 3;
			trightlong = new JTextField();
			trightlong.setPreferredSize(textFieldSize);
			panel.add(trightlong, cons);
			// second row
			cons.gridx = 0;
			cons.gridy = 1;
			panel.add(new JLabel("top lat"), cons);
			cons.gridx = 1;
			ttoplat = new JTextField();
			ttoplat.setPreferredSize(textFieldSize);
			panel.add(ttoplat, cons);
			cons.gridx = 2;
			panel.add(new JLabel("bottom lat"), cons);
			cons.gridx = 3;
			tbottomlat = new JTextField();
			tbottomlat.setPreferredSize(textFieldSize);
			panel.add(tbottomlat, cons);

			// Pressing Enter in any field reports a finished change, and the card then reparses
			// the whole rectangle.
			tleftlong.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireListenersValueChanged(false);
				}
			});
			trightlong.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireListenersValueChanged(false);
				}
			});
			ttoplat.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireListenersValueChanged(false);
				}
			});
			tbottomlat.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireListenersValueChanged(false);
				}
			});

			// Losing focus also reports a finished change, even if the text did not change. This
			// way, a value typed without pressing Enter is still picked up.
			tleftlong.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
					fireListenersValueChanged(false);
				}
			});
			trightlong.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
					fireListenersValueChanged(false);
				}
			});
			ttoplat.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
					fireListenersValueChanged(false);
				}
			});
			tbottomlat.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
					fireListenersValueChanged(false);
				}
			});
		}

		@Override
		public JComponent getComponent() {
			return panel;
		}

		@Override
		public void setActiveNetworkSet(NetworkSet networkSet) {
		}

		@Override
		public Double[] getValue() {
			// On any parse failure, slot 0 is set to -181, outside the valid longitude range, so
			// parseRectangle ignores the whole array. Slots after the failing field stay null.
			Double[] ret = new Double[4];
			try {
				ret[0] = Double.parseDouble(tleftlong.getText());
				ret[1] = Double.parseDouble(trightlong.getText());
				ret[2] = Double.parseDouble(ttoplat.getText());
				ret[3] = Double.parseDouble(tbottomlat.getText());
			} catch (NumberFormatException nfe) {
				logger.error("could not parse custom rectangle");
				ret[0] = -181.0;
			}
			return ret;
		}

		public boolean setValue(Double[] val) {
			// Arrays shorter than four are refused, and the text is left untouched.
			if (val.length < 4) {
				return false;
			}
			// Root-locale symbols always write '.' as the decimal separator, so Double.parseDouble
			// can read the text back. At most three decimals are kept, so 47.91234 becomes 47.912
			// and that rounded value is what parseRectangle later sees.
			DecimalFormat D = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
			tleftlong.setText(D.format(val[0]));
			trightlong.setText(D.format(val[1]));
			ttoplat.setText(D.format(val[2]));
			tbottomlat.setText(D.format(val[3]));
			return true;
		}

		@Override
		public CaldeniaOptionItemDeSerializer getDeSerializer() {
			// Takes a snapshot of the current text, or four zeros if any field fails to parse. The
			// deserializer's set of possible values is this single array.
			final Double[] ret = new Double[4];
			try {
				ret[0] = Double.parseDouble(tleftlong.getText());
				ret[1] = Double.parseDouble(trightlong.getText());
				ret[2] = Double.parseDouble(ttoplat.getText());
				ret[3] = Double.parseDouble(tbottomlat.getText());
			} catch (NumberFormatException nfe) {
				logger.error("could not parse custom rectangle");
				for (int i = 0; i < 4; ++i)
					ret[i] = 0.0;
			}
			return new LimitedUniverseDeSerializer() {
				@Override
				protected Iterable getAllPossibleValues(String context) {
					List l = new LinkedList();
					l.add(ret);
					return l;
				}
			};
		}

		@Override
		public boolean setValue(Object val) {
			// Any argument that is not a Double[] causes a ClassCastException here.
			return setValue((Double[]) val);
		}
	}
}
