/*
 * Orders two d objects by where their spirals leave a shared chain of target spirals. compare gets
 * each one's SpiralEdgeRealizer from the bt returned by a(). It then follows each Spiral's
 * getTargetSpiral links until both chains reach the same spiral, keeping the last spiral seen on
 * each side before that point. Those two spirals are ranked by angle sign, by their positions on
 * the target spiral, or by the orientation test in isLeftOf.
 */
package de.caldenia.visualization.layout.edgebundling.spiral;

import java.awt.geom.Point2D;
import java.util.Comparator;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;

public class BranchingPointComparator implements Comparator<d> {

	/**
	 * Returns 0 when either realizer is not a SpiralEdgeRealizer or both share one Spiral, so such
	 * pairs count as equal.
	 */
	@SuppressWarnings("null")
	public int compare(d e1, d e2) {
		bt graph = (bt)e1.a();
		aB r1 = graph.getRealizer(e1);
		aB r2 = graph.getRealizer(e2);
		e1.d();
		e2.d();
		if (!(r1 instanceof SpiralEdgeRealizer)|| !(r2 instanceof SpiralEdgeRealizer)) {
			return 0;
		}

		SpiralEdgeRealizer ser1 = (SpiralEdgeRealizer) r1;
		SpiralEdgeRealizer ser2 = (SpiralEdgeRealizer) r2;
		Spiral s1 = ser1.getSpiral();
		Spiral s2 = ser2.getSpiral();
		
		if(s1 == s2 ){
			return 0;
		}
		
		Spiral lastSpiral1 = null;
		Spiral lastSpiral2 = null;
		
		Spiral current1 = s1;
		Spiral current2 = s2;
		// Each pass moves the deeper chain one target link, or the non-null chain when the other
		// has run past its root; on equal depth the first chain moves. Example: depths 3 and 2
		// meeting at a depth-1 spiral: chain 1 steps to depth 2, then to depth 1, then chain 2
		// steps to depth 1 and the loop ends with both last spirals at depth 2.
		while (current1!=current2){	
			System.out.println("T1: " + current1 + "\t +T2: " + current2);
			// one of the spirals is the target of one or both of them
			if((current1 != null && current2 == null)|| current1 != null && current1.getDepth() > current2.getDepth()){
				lastSpiral1 = current1;
				current1 = current1.getTargetSpiral();
				
			}else{							
				if((current2 != null && current1 == null) || current2 != null && current2.getDepth() > current1.getDepth()){
					lastSpiral2 = current2;
					current2 = current2.getTargetSpiral();					
				}else{
					// both have the same depth, continue the first one
					lastSpiral1 = current1;
					current1 = current1.getTargetSpiral();
				}
			}
		}
		
		// Both non-null means each chain moved at least once, so each last spiral has the meeting
		// spiral as its direct target.
		if (lastSpiral1 != null && lastSpiral2 != null) {
			if (lastSpiral1.getDepth() == lastSpiral2.getDepth()) {
				// two spirals with the same depth 
				double angle1 = lastSpiral1.getSpiralAngle();
				lastSpiral1.getEdgeRealizer().getEdge();
				lastSpiral2.getEdgeRealizer().getEdge();
				double angle2 = lastSpiral2.getSpiralAngle();
				// Opposite angle signs decide at once: a negative angle sorts before a positive
				// one.
				if (angle1 < 0.0 && angle2 > 0.0) {
					return -1;
				} else {
					if (angle1 > 0.0 && angle2 < 0.0) {
						return 1;
					} else {
						if (lastSpiral1.getTargetSpiral() != null) {
							System.out.println("RealAngle: " + lastSpiral1.getTargetSpiral().getSpiralAngle());
						}
						double realAngle = lastSpiral1.getSpiralAngle();
						double sample1 = lastSpiral1.getTargetSpiralPosition();
						double sample2 = lastSpiral2.getTargetSpiralPosition();
						// With equal signs, the first angle's sign sets the direction: for
						// negative angles the smaller target position sorts first, for positive
						// ones the larger, and a zero angle falls back to Spiral.compareTo.
						if (realAngle < 0.0) {
							if (sample1 < sample2) {
								return -1;
							} else {
								if (sample2 < sample1) {
									return 1;
								} else {
									System.out.println("sampePosition: this should not happen here");
									// Equal positions fall back to absolute angles, and the
									// smaller absolute angle sorts after the larger.
									double delta = Math.abs(angle1) - Math.abs(angle2);
									if (delta < 0.0) {
										return 1;
									} else {
										if (delta > 0) {
											return -1;
										} else {
											return 0;
										}
									}
								}
							}
						} else {
							if (realAngle > 0.0) {
								if (sample1 < sample2) {
									return 1;
								} else {
									if (sample2 < sample1) {
										return -1;
									} else {
										System.out.println("sampePosition: this should not happen here");
										double delta = Math.abs(angle1) - Math.abs(angle2);
										if (delta < 0.0) {
											return 1;
										} else {
											if (delta > 0) {
												return -1;
											} else {
												return 0;
											}
										}
									}
								}
							} else {
								return lastSpiral1.compareTo(lastSpiral2);
							}
						}
					}

				}
			} else {

				// both spirals are just crossed other spirals in between two edges

				if (lastSpiral1.getDepth() > lastSpiral2.getDepth()) {
					return isLeftOf(lastSpiral1, lastSpiral2);
				}else{
					return isLeftOf(lastSpiral2, lastSpiral1);
				}												
			}
		}else {
			Spiral branchingEdge = null;
			Spiral nextEdge = null;
			// One chain never moved, so its own spiral is the meeting point and lies on the other
			// chain; the other chain's last spiral goes to isLeftOf first, the meeting spiral
			// second.
			if(lastSpiral1 == null ){
				branchingEdge = current1;
				nextEdge = lastSpiral2;
			}else{
				branchingEdge = current2;
				nextEdge = lastSpiral1;
			}

			// one opf the spirals has no parent now, so return 1 or -1 depending on the 
			// position of the edges

			return isLeftOf(nextEdge,branchingEdge);
		}
	}

	/**
	 * Takes the first spiral's target as start and its point at sample 0.1 as end. It finds the
	 * second spiral's nearest point to that end and returns the negated Spiral.counterclockwise
	 * result for start, nearest point and end.
	 */
	private int isLeftOf(Spiral branchingEdge, Spiral nextEdge) {

		System.out.println("branchingEdge: " + branchingEdge.getEdgeRealizer().getEdge());

		Point2D.Double startPoint = branchingEdge.getTarget();
		Point2D.Double endpoint = branchingEdge.getPointWithAngle(0.1);

		double additional = 0.18000000000000002;
		double target2Sample = branchingEdge.getTargetSpiralPosition() + additional;
		nextEdge.getPointWithAngle(target2Sample);

		Point2D.Double nextNearest =  nextEdge.getNearestPoint(endpoint.x, endpoint.y);
		int ccw = Spiral.counterclockwise(startPoint, nextNearest, endpoint);
		System.out.println("Result:" + new Integer(-ccw));
		return -ccw;
	}
}
