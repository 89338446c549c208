/*
 * Stores the settings shared by the edge bundling layouts and the network they act on.
 * setParameters converts the raw inputs into the stored form, and subclasses read the protected
 * fields.
 */
package de.caldenia.temporary;

import de.caldenia.base.Network;

import org.calderio.graphml.multistage.ag;

/**
 * implements parameter setting for edge bundling algorithms
 */

public abstract class AbstractEdgeBundling implements ag {
	protected Network network;

	protected double maxBundleAngle;
	protected boolean accordingToTurnAngle;

	protected boolean removeGradient;
	protected boolean useEdgeColor;

	protected double smoothCurves;
	protected boolean bezierCurves;
	protected double branchingAngle;
	protected double shiftMidPoint;
	protected double hubSpolkThreshold;
	protected boolean useBranchingAngle;

	public void setParameters(
			double angle,
			boolean applyToAngles,
			boolean cancelGradient,
			double smoothCurves,
			boolean bezierCurves,
			boolean useBranchingAngle,
			double branchingAngle,
			double shiftMidPoint,
			double hubSpolkThreshold,
			boolean useEdgeColor) {

		// Units change as values are stored. A shiftMidPoint of 50 becomes 0.5. Angles of 30 and
		// 90 become about 0.5236 and 1.5708 radians. A smoothCurves of 0.2 is stored as 0.8.
		this.shiftMidPoint = (double)shiftMidPoint / 100.0;
		this.maxBundleAngle = angle*Math.PI/180.0;
		this.accordingToTurnAngle = applyToAngles;
		this.removeGradient = cancelGradient;
		this.smoothCurves = 1.0 - smoothCurves;
		this.bezierCurves = bezierCurves;
		this.branchingAngle = branchingAngle*Math.PI/180.0;
		this.hubSpolkThreshold = hubSpolkThreshold;
		this.useBranchingAngle = useBranchingAngle;
		this.useEdgeColor = useEdgeColor;
	}
	
	public void setNetwork(Network n){
		network = n;
	}
}
