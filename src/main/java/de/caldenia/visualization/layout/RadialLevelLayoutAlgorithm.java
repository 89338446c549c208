/*
 * Computes a layered drawing from the active network's integer level and pos node attributes,
 * either as horizontal rows or as concentric rings. doLayout groups nodes by level, orders each
 * level and each node's neighbor lists by pos, splits edges into upper and lower neighbors, and
 * hands all of these to HorCordAssignment for x coordinates; the level itself becomes y. In radial
 * mode x becomes an angle and level the radius, and edges get interpolated spline bends.
 * fitGraphBends then rescales those bends with the bounding box captured before fitGraph, so they
 * stay aligned with the nodes. The levels and neighbor fields are rebuilt on each doLayout call.
 */
package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.realizer.CaldeniaPolyLineEdgeRealizer;
import de.caldenia.gui.realizer.CaldeniaSplineEdgeRealizer;
import de.caldenia.util.LayoutUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.az;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.y;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/* this class is an implementation of Layout Algorithm for radial level drawings of layered graphs
 */
public class RadialLevelLayoutAlgorithm implements ag {
	
	/**
	 * The index order matches the orientation switch in doLayout: 0 medians, 1 upper left, 2 upper
	 * right, 3 lower left, 4 lower right.
	 */
	public static String[] orientationKeys = new String[] {
		"layoutAlgo.radial_level.median", "layoutAlgo.radial_level.upperleft", "layoutAlgo.radial_level.upperright", "layoutAlgo.radial_level.lowerleft", "layoutAlgo.radial_level.lowerright" };
	
	protected bt viewGraph;
	protected Mediator mediator;
	protected List[] levels;
	protected int maxLevel;
	protected List[] upper_neighbors, lower_neighbors;
	private int orientation;
	private boolean doRadial, doBackgroundDrawing;
	private boolean updateEnabled = true;
	
	public RadialLevelLayoutAlgorithm()
	{
		orientation = 0;
	}
	
	public RadialLevelLayoutAlgorithm(int orientation, boolean doRadial, boolean doBackgroundDrawing, Mediator mediator)
	{
		this.orientation = orientation;
		this.doRadial = doRadial;
		this.doBackgroundDrawing = doBackgroundDrawing;
		this.mediator = mediator;
	}
	
	/**
	 * Resets the same settings as the four-argument constructor and re-enables updates, so one
	 * instance can be reconfigured between runs.
	 */
	public void main(int orientation, boolean doRadial, boolean doBackgroundDrawing, Mediator mediator)
	{
		updateEnabled = true;
		this.orientation = orientation;
		this.doRadial = doRadial;
		this.doBackgroundDrawing = doBackgroundDrawing;
		this.mediator = mediator;
	}
	
	public boolean canLayout(Y lg) {
		return true;
	}
	
	public void doLayout(Y lg) {
		
		System.out.println("Doing radial level layout");
		
		// Nodes, edges and attributes are read from the mediator's active network rather than from
		// lg. Centers are written into lg's node array at each viewGraph node's index.
		Network network = mediator.getActiveNetwork();
		viewGraph = network.getGraph2D();
		ce view = mediator.getWindow().getActiveView();
		
		// check whether network has a "level" and a "pos" attribute. if not, do nothing
		if(!(network.getNodeAttributeManager().isAttribute("level") && network.getNodeAttributeManager().isAttribute("pos")))
			return;
		
		AttributeInterface levelAttribute = (AttributeInterface)network.getNodeAttributeManager().getAttribute("level");
		AttributeInterface posAttribute = (AttributeInterface)network.getNodeAttributeManager().getAttribute("pos");
				
			Collection drawables = view.J();
			for(Iterator it = drawables.iterator(); it.hasNext(); )
			{
				az drawable = (az)it.next();
				view.d(drawable);
			}
				
		// maxLevel starts at -1 so that the first node's level always replaces it. levels is then
		// sized maxLevel+1 and indexed directly by level value.
		maxLevel = -1;
		x nc = viewGraph.nodes();
		while(nc.ok())
		{
			if(levelAttribute.getInt(nc.node()) > maxLevel) maxLevel = levelAttribute.getInt(nc.node());
			nc.next();
		}
		
		levels = new List[maxLevel+1];
		upper_neighbors = new List[viewGraph.N()];
		lower_neighbors = new List[viewGraph.N()];
		nc = viewGraph.nodes();
		while(nc.ok())
		{
			upper_neighbors[nc.node().d()] = new ArrayList();
			lower_neighbors[nc.node().d()] = new ArrayList();
			int level = levelAttribute.getInt(nc.node());
			if(levels[level] == null) levels[level] = new ArrayList();
			levels[level].add(nc.node());
			nc.next();
		}
		PosComparator posComparator = new PosComparator(posAttribute);
		// Sorting starts at level 1, so nodes on level 0 keep node-iteration order.
		for(int i = 1; i <= maxLevel; i++)
		{
			Collections.sort(levels[i], posComparator);
		}
		e ec = viewGraph.edges();
		while(ec.ok())
		{
			q source = network.getSource(ec.edge());
			q target = network.getTarget(ec.edge());
			// Only edges spanning exactly one level are accepted, and the endpoint with the
			// smaller level number is recorded as the upper neighbor of the other. Example: source
			// level 3 and target level 2 put the target in the source's upper list. Any other
			// edge, including one within a single level, prints a message and ends doLayout before
			// any coordinate is set.
			if(levelAttribute.getInt(source) == levelAttribute.getInt(target) + 1)
			{
				upper_neighbors[source.d()].add(target);
				lower_neighbors[target.d()].add(source);
			}
			else if (levelAttribute.getInt(source)+1 == levelAttribute.getInt(target))
			{
				upper_neighbors[target.d()].add(source);
				lower_neighbors[source.d()].add(target);
			}
			else
			{
				System.out.println(" ERROR: given graph is no proper layered graph");
				return;
			}
			ec.next();
		}
		nc = viewGraph.nodes();
		while(nc.ok())
		{
			// Neighbor lists are sorted by pos only after all edges have been collected.
			Collections.sort(upper_neighbors[nc.node().d()], posComparator);
			Collections.sort(lower_neighbors[nc.node().d()], posComparator);
			
			nc.next();
		}
		
		// assign horizontal coordinates using HorCordAssignment class
		HorCordAssignment hca = new HorCordAssignment(mediator, levels, levelAttribute, posAttribute, upper_neighbors, lower_neighbors);
		double[] xpos;
		// Orientation values outside 1 to 4 fall back to median positions.
		switch (orientation)
		{
		case 1: xpos = hca.getXPositionsUL();break;
		case 2: xpos = hca.getXPositionsUR();break;
		case 3: xpos = hca.getXPositionsDL();break;
		case 4: xpos = hca.getXPositionsDR();break;
		default: xpos = hca.getXMedians();break;
		}
		// assign vertical coordinates
		double[] ypos = new double[viewGraph.N()];
		nc = viewGraph.nodes();
		while(nc.ok())
		{
			// The level number is used directly as the y coordinate, or as the radius in radial
			// mode.
			ypos[nc.node().d()] = levelAttribute.getInt(nc.node());
			nc.next();
		}
		
		if (!doRadial)
		{
			int counter =0;
			double[] posx = xpos;
			double[] posy = ypos;
			q[] nodes = lg.getNodeArray();
			
			nc=viewGraph.nodes();
			
			while(nc.ok()){
				int index = nc.node().d();
				lg.setCenter(nodes[index], posx[index], posy[index]);
				nc.next();
			}
			
			e ec2 = viewGraph.edges();
			while(ec2.ok()){
				int t = ec2.edge().d().d();
				// Every edge gets a new polyline realizer with its bends cleared, so straight
				// segments join nodes on adjacent rows.
				CaldeniaPolyLineEdgeRealizer per = new CaldeniaPolyLineEdgeRealizer();
				per.clearBends();
				per.setLineType(dh.b);
				viewGraph.setRealizer(ec2.edge(), per);
				ec2.next();
			}
			
			// Scales the layout to the view width at offset (0,0). Bends were cleared above, so
			// fitGraphBends is not needed in this branch.
			LayoutUtils.fitGraph(lg, view.getSize().width, new t(0,0));
			mediator.getWindow().doFitContent();
		}
		else
		{
			double currentWin = 0;
			int smallest_level = 0;
			q smallesLevelNode = null;
			
			// check if there is an unique root node (level 1)
			if(levels[1].size() == 1)
			{
				// A single node on level 1 becomes the center. Every y drops by one, the root sits
				// at (0,0), and the level lists shift down one slot so the rings start at the
				// root's children. Example: with levels 1 to 4 and one root, levels 2 to 4 become
				// rings 1 to 3 and maxLevel becomes 3.
				smallest_level = 1;
				smallesLevelNode = (q) levels[1].get(0);
				
				nc = viewGraph.nodes();
				while(nc.ok()) {
					ypos[nc.node().d()]--;
					nc.next();
				}
				xpos[smallesLevelNode.d()] = 0;
				ypos[smallesLevelNode.d()] = 0;
				for (int i=1; i<maxLevel; i++) {
					levels[i] = levels[i+1];
				}
				levels[maxLevel] = null;
				maxLevel--;
			}
				
			for(int i = 1; i <= maxLevel; i++)
			{
				// currentWin ends as the largest x span over all rings, where each ring's span has
				// 1/i added. This value maps to one full turn, and the added 1/i keeps the first
				// and last node of the widest ring from landing on the same angle. Example: ring 2
				// spanning x 0 to 3 gives 3.5, so x = 3 lies at about 309 degrees.
				double max = -Double.MAX_VALUE;
				double min = Double.MAX_VALUE;
				for(Iterator it = levels[i].iterator(); it.hasNext(); )
				{
					q actNode = (q) it.next();
					if(xpos[actNode.d()] < min) min = xpos[actNode.d()];
					if(xpos[actNode.d()] > max) max = xpos[actNode.d()];
				}
				if((max - min + 1./i) > currentWin) currentWin = max - min + 1./i;
			}
			double[] xcord = new double[viewGraph.N()];
			double[] ycord = new double[viewGraph.N()];

			int counter =0;
			double[] posx = xpos;
			double[] posy = ypos;
			q[] nodes = lg.getNodeArray();
			
			nc=viewGraph.nodes();
			
			while(nc.ok()){
				int index = nc.node().d();
				// Polar mapping: the radius is the y (level) value and the angle is
				// 2π·x/currentWin.
				xcord[index] = posy[index]*Math.cos(2*Math.PI*(1./currentWin)*posx[index]);
				ycord[index] = posy[index]*Math.sin(2*Math.PI*(1./currentWin)*posx[index]);
				lg.setCenter(nodes[index], xcord[index], ycord[index]);
				nc.next();
			}
			
			// draw spline edges for radial drawing
			e ec2 = viewGraph.edges();
			while(ec2.ok()){
				int s = ec2.edge().c().d();
				int t = ec2.edge().d().d();
				if (smallest_level==1 && (ec2.edge().c()==smallesLevelNode || ec2.edge().d()==smallesLevelNode)) {
					CaldeniaPolyLineEdgeRealizer per = new CaldeniaPolyLineEdgeRealizer();
					per.clearBends();
					per.setLineType(dh.b);
					viewGraph.setRealizer(ec2.edge(), per);
				} else {
					CaldeniaSplineEdgeRealizer per = new CaldeniaSplineEdgeRealizer();
					per.clearBends();
					per.setLineType(dh.b);
					// Bends are interpolated at fractions 0.2, 0.4 and so on below 1 in (x, level)
					// space, and only then mapped to polar coordinates. As a result the spline
					// follows the arc between rings rather than the straight chord. Edges touching
					// the center node skip this and stay straight.
					for (double del = 0.2; del<1; del+=0.2) 
					{
						double x = (1-del)*xpos[s] + del*xpos[t];
						double y = (1-del)*ypos[s] + del*ypos[t];
						per.appendBend(
								y*Math.cos(2*Math.PI*(1./currentWin)*x),
								y*Math.sin(2*Math.PI*(1./currentWin)*x));
					}
					viewGraph.setRealizer(ec2.edge(), per);
				}
				ec2.next();
			}
			
			
			if (doBackgroundDrawing) 
			{
				double x=0, y=0;
				double[] box  = LayoutUtils.getBoundingBox(lg);			
				
				double width = view.getSize().width;
				// viewHeight keeps the bounding box aspect ratio at the view width. circleX and
				// circleY map the origin into view coordinates, and circleR1 minus circleY is the
				// view length of one level unit, so circleW is the diameter of the ring at radius
				// 1.
				double viewHeight = width * (box[3]-box[2])/(box[1]-box[0]);
			
				double tx = box[1]-box[0];
				double ty = box[3]-box[2];
				
				double circleX = width * (0. -box[0])/tx;
				double circleY = viewHeight * (0.-box[2])/ty;
				double circleR1 = viewHeight * (1.-box[2])/ty;
				double circleW = (circleR1 - circleY)*2;
				CircleDrawable cd = new CircleDrawable(mediator, circleX , circleY, circleW, maxLevel);
				view.c(cd);
			}
			double boundingBox[] = null;
			// The box is taken before fitGraph moves the nodes, because fitGraphBends must map
			// bends from the same original coordinates to land on the fitted node positions.
			boundingBox = LayoutUtils.getBoundingBox(lg);
			LayoutUtils.fitGraph(lg, view.getSize().width, new t(0,0));
			this.fitGraphBends(lg, view.getSize().width, new t(0,0), viewGraph, boundingBox);
			mediator.getWindow().doFitContent();
		}
	}
	
	
	
	
	public boolean isWeightEnabled() {
		return true;
	}
	
	public boolean isScopeEnabled() {
		return false;
	}
	
	public boolean isUpdateEnabled() {
		return updateEnabled;
	}
	
	public void setUpdateEnabled(boolean b) {
		updateEnabled = b;
	}
	
	public String getName() {
		return "Radial Level";
	}
	public String getID() {
		return "layoutAlgo.radial_level";
	}
	
	/**
	 * Fits the bends of the graph into a rectangular area specified by the given arguments.<br>
	 * Enables the specification of offset in x and y direction. 
	 * @param visibleWidth the width of the area into which the bends are to be fitted.
	 * @param offset the offset in 2 dimensions of the layout.
	 */
	private void fitGraphBends(Y lg, double visibleWidth, t offset, bt g, double boundingBox[])
	{
		if (boundingBox == null)
		{
			return;
		}
		// Height keeps the aspect ratio of the box, or equals the width for a box without width,
		// as in LayoutUtils.fitGraph.
		double visibleHeight = boundingBox[1] == boundingBox[0] ? visibleWidth : visibleWidth * (boundingBox[3]-boundingBox[2])/(boundingBox[1]-boundingBox[0]);
		double dx = 0.0;
		double dy = 0.0;
		
		if (offset != null) {
			dx += offset.a();
			dy += offset.b();
		}
		
		// A zero extent on an axis sets the range to 1 and the visible extent to 0. Every bend
		// then collapses onto the offset on that axis instead of causing a division by zero.
		double xRange = boundingBox[1]-boundingBox[0];
		if (xRange == 0)
		{
			xRange = 1;
			visibleWidth = 0;
		}
		double yRange = boundingBox[3] - boundingBox[2];
		if (yRange == 0)
		{
			yRange = 1;
			visibleHeight = 0;
		}			
		
				
		
		y bends = g.bends();
		while (bends.ok())
		{
			org.calderio.graphml.P.x act = bends.a();
			double x = act.b(); 
			double y = act.c();
			
			// Linear map from the box to the visible area. Example: box x from 0 to 10,
			// visibleWidth 500, offset 0: a bend at x = 4 moves to 200.
			x = dx + visibleWidth * (x - boundingBox[0]) / xRange;
			y = dy + visibleHeight * (y - boundingBox[2]) / yRange;
			act.a(x,y);
			
			bends.next();
		}
	}
}
