/*
 * Option module that asks for orientation, radial mode and background circles, then runs
 * RadialLevelLayoutAlgorithm with those choices. It runs on a graph built from the active network
 * when the module was created, not when it runs.
 */
package de.caldenia.visualization.layout;

import de.caldenia.base.Mediator;
import de.caldenia.util.Lang;

import org.calderio.graphml.L.c;
import org.calderio.graphml.M.ae;
import org.calderio.graphml.P.bt;

public class RadialLevelLayouterModule extends c{
	
	private Mediator mediator;
	private bt beginGraph;
	
	static final String HORIZORIENT = Lang.getString("layoutAlgo.radial_level.horizontalOrientation");
	static final String RADIAL = Lang.getString("layoutAlgo.radial_level.doRadialLayouting");
	static final String BACKGROUND = Lang.getString("layoutAlgo.radial_level.doBackgroundCircleDrawings");
	static final String[] horizOrients = Lang.getStrings(RadialLevelLayoutAlgorithm.orientationKeys);
	
	public RadialLevelLayouterModule(Mediator mediator) {
	    super("Radial Level Layouter", "Jamie Sample", "radial level layouter");
	    this.mediator = mediator;
	    beginGraph = new bt(mediator.getActiveNetwork().getGraph2D());
	  }
	
	protected ae createOptionHandler() {
		ae oh = new ae(this.getModuleName());
        // Options are registered under the translated labels, and mainrun reads them back by the
        // same labels. The orientation list comes from orientationKeys, so the selected index is
        // the orientation code that doLayout switches on, defaulting to 0 for medians.
        oh.a(HORIZORIENT, horizOrients, 0);
        oh.a(RADIAL, true);
        oh.a(BACKGROUND, true);
        return oh;
	}

	public void mainrun() {
		ae oh = this.getOptionHandler();
		int orient = oh.g(HORIZORIENT);
		boolean rad = oh.e(RADIAL);
		boolean back = oh.e(BACKGROUND);
		RadialLevelLayoutAlgorithm ra = new RadialLevelLayoutAlgorithm(orient, rad, back, mediator);
		ra.doLayout(beginGraph);
		this.launchLayouter(ra);
		mediator.updateViews();
	}
	
}
