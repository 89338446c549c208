/*
 * Moves a given node set so that the circle through its first nodes is recentred on a circle
 * through three other nodes of the graph. doLayout first fits an outer circle through the first
 * three graph nodes not in the set. It then fits an inner circle to the set: a circumcircle, a
 * bounding-box fallback, a two-node midpoint or a single node. Each set node is shifted by the
 * difference of the two centres, but only if the outer radius exceeds the inner by more than 30.
 * The stored cursor is rewound with toFirst before each pass over it.
 */
package de.caldenia.visualization.layout;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ac;
import org.calderio.graphml.multistage.ag;

public class CycleInCycleLayouter implements ac {
	
	x nodes;
	
	public CycleInCycleLayouter(x nodes) {
		this.nodes = nodes;
	}
	
	public void setCoreLayouter(ag cl) {		
		
	}
	
	public ag getCoreLayouter() {
		return null;
	}
	
	public boolean canLayout(Y graph) {
		return true;
	}
	
	public void doLayout(Y graph) {
		double outerXCenter = 0.0;
		double outerYCenter = 0.0;
		double outerRadius = 0.0;
		double innerXCenter = 0.0;
		double innerYCenter = 0.0;
		double innerRadius = 0.0;
		// set when no usable circle could be computed, then nothing is moved
		boolean innerCycleisNorm = false;
		// Needs at least three graph nodes outside the set, so that baseNodes can be filled
		// completely.
		if ((graph.N()-nodes.size()) >= 3) { //can compute a biggest fitting circle
			q[] baseNodes = new q[3];
			int nofound = 0;
			x av = graph.nodes();
			//compute three nodes that are not in cycle2
			while((av.ok()) && (nofound < 3)) {
				nodes.toFirst();
				boolean used = false;
				while ((nodes.ok()) && (!used)) {
					if (av.node().equals(nodes.node())) used = true;
					nodes.next();
				}
				if (!used) {					
					baseNodes[nofound]=av.node();
					nofound++;
				}
				av.next();				
			}
			double CX1= graph.getCenterX(baseNodes[0]);
			double	CY1= graph.getCenterY(baseNodes[0]);
			double	CX2= graph.getCenterX(baseNodes[1]);
			double	CY2= graph.getCenterY(baseNodes[1]);
			double	CX3= graph.getCenterX(baseNodes[2]);
			double	CY3= graph.getCenterY(baseNodes[2]);
			
			// Equating squared distances from the centre to point 1 and point 2, and to point 1
			// and point 3, gives two linear equations: X1*x + Y1*y = Y3 and X2*x + Y2*y = Y4.
			double X1= 2*(CX2-CX1);
			double X2= 2*(CX3-CX1);
			double Y1= 2*(CY2-CY1);
			double Y2= 2*(CY3-CY1);
			// A zero determinant X1*Y2 - X2*Y1 means the points are collinear, and the equations
			// have no single solution.
			if ((X1==0 && X2==0) || (Y1==0 && Y2==0) || (X1==0 && Y1==0) || (X2==0 && Y2==0) || (X1*Y2) == (X2*Y1)) {
				// the three nodes are collinear, no circle through them
				innerCycleisNorm = true;
			} 
			else {
			double Y3= ( (CX2*CX2) - (CX1*CX1) + (CY2*CY2) - (CY1*CY1) );
			double Y4= ( (CX3*CX3) - (CX1*CX1) + (CY3*CY3) - (CY1*CY1) );
			// Cramer's rule; for points (0,0), (2,0), (0,2): X1=4, Y2=4, X2=Y1=0, Y3=Y4=4, giving
			// centre (1,1) and radius sqrt(2).
			double x_mid = ( ((Y2*Y3)-(Y1*Y4)) / ((X1*Y2)-(X2*Y1)) );
			double y_mid = (((X2*Y3)-(X1*Y4))/((X2*Y1)-(X1*Y2)));
			outerRadius = Math.sqrt(Math.pow((CX1-x_mid),2)+Math.pow((CY1-y_mid),2));
			outerXCenter = x_mid;
			outerYCenter = y_mid;
			}
		}
		
		if (nodes.size()>=3) { //try to fit a biggest circle around cycle2
			nodes.toFirst();
			q[] regNodes = new q[3];
			// Only the first three set nodes in cursor order shape the inner circle.
			for(int dx = 0; dx < 3;dx++) {
					regNodes[dx] = nodes.node();
					nodes.next();
			}

			double CX1= graph.getCenterX(regNodes[0]);
			double	CY1= graph.getCenterY(regNodes[0]);
			double	CX2= graph.getCenterX(regNodes[1]);
			double	CY2= graph.getCenterY(regNodes[1]);
			double	CX3= graph.getCenterX(regNodes[2]);
			double	CY3= graph.getCenterY(regNodes[2]);
			
			double X1= 2*(CX2-CX1);
			double X2= 2*(CX3-CX1);
			double Y1= 2*(CY2-CY1);
			double Y2= 2*(CY3-CY1);
			if ((X1==0 && X2==0) || (Y1==0 && Y2==0) || (X1==0 && Y1==0) || (X2==0 && Y2==0) || (X1*Y2) == (X2*Y1)) {
				// Collinear fallback: the centre is the midpoint of the bounding box, and the
				// radius is the first node's distance to that point.
				innerXCenter = ((Math.max(CX1,(Math.max(CX2, CX3)))+Math.min(CX1,(Math.min(CX2, CX3))))/2);
				innerYCenter = ((Math.max(CY1,(Math.max(CY2, CY3)))+Math.min(CY1,(Math.min(CY2, CY3))))/2);
				innerRadius = Math.sqrt(Math.pow((CX1-innerXCenter),2)+Math.pow((CY1-innerYCenter),2));
			} 
			else {
			double Y3= ( (CX2*CX2) - (CX1*CX1) + (CY2*CY2) - (CY1*CY1) );
			double Y4= ( (CX3*CX3) - (CX1*CX1) + (CY3*CY3) - (CY1*CY1) );
			double x_mid = ( ((Y2*Y3)-(Y1*Y4)) / ((X1*Y2)-(X2*Y1)) );
			double y_mid = (((X2*Y3)-(X1*Y4))/((X2*Y1)-(X1*Y2)));
			innerRadius = Math.sqrt(Math.pow((CX1-x_mid),2)+Math.pow((CY1-y_mid),2));
			innerXCenter = x_mid;
			innerYCenter = y_mid;
			}
		}
		else if  (nodes.size()==2) {
			nodes.toFirst();
			q[] twoNodes = new q[2];
			for(int dx = 0; dx < 2;dx++) {
					twoNodes[dx] = nodes.node();
					nodes.next();
			}
			double CX1= graph.getCenterX(twoNodes[0]);
			double	CY1= graph.getCenterY(twoNodes[0]);
			double	CX2= graph.getCenterX(twoNodes[1]);
			double	CY2= graph.getCenterY(twoNodes[1]);
			
			// Midpoint of the two nodes; the radius is half their distance.
			innerXCenter = ((Math.max(CX1, CX2)+Math.min(CX1,CX2))/2);
			innerYCenter = ((Math.max(CY1, CY2)+Math.min(CY1,CY2))/2);
			innerRadius =Math.sqrt(Math.pow((CX1-innerXCenter),2)+Math.pow((CY1-innerYCenter),2));
		}
		else if (nodes.size()==1) {
			nodes.toFirst();
			innerXCenter = graph.getCenterX(nodes.node());
			innerYCenter = graph.getCenterY(nodes.node());
			// A single node's height serves as the inner radius.
			innerRadius = graph.getHeight(nodes.node());
		}
		else innerCycleisNorm = true;
		
		//place the second cycle				
		if (!innerCycleisNorm && outerRadius-innerRadius > 30) {		
			// The same translation is applied to every set node, so their relative positions stay
			// unchanged.
			double XVerschiebungsVektor = outerXCenter - innerXCenter;
			double YVerschiebungsVektor = outerYCenter - innerYCenter;
			t actNodePos = new t();
			nodes.toFirst();
			while(nodes.ok()) {
				actNodePos = graph.getCenter(nodes.node());
				graph.setCenter(nodes.node(), actNodePos.a + XVerschiebungsVektor, actNodePos.b + YVerschiebungsVektor);
				nodes.next();
			}
		}
	}

}
