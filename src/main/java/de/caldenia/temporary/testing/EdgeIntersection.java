/*
 * Counts how often the drawn edges of a graph cross, as a figure for judging a drawing.
 * getEdgeIntersections turns each edge once into a polyline with calculatePath, which builds the
 * same cubic-curve path from ports and bends as the Bezier drawing code and flattens it. It caches
 * these polylines in an edge map and hands every pair to intersectionPoints, which tests each pair
 * of segments. A pair of edges sharing an end node loses one counted hit.
 */
package de.caldenia.temporary.testing;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;

import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.Port;
import org.calderio.graphml.view.Bend;
import org.calderio.graphml.view.BendCursor;
import org.calderio.graphml.view.BendList;
import org.calderio.graphml.graph.Edge;
import org.calderio.graphml.graph.EdgeMap;
import org.calderio.graphml.graph.Node2;

/**
 * This class returns the number of edge intersections in a graph.
 * (can be used as a drawing quality measurement)
 */
public class EdgeIntersection {

    /**
     * This method returns the number of edge intersections for a given graph.
     * @param graph the input graph
     * @return the number of edge intersections
     */
    public static int getEdgeIntersections(Graph2D graph){
        int intersections = 0;
        Edge[] edges = graph.getEdgeArray();
        // Caches each edge's point list so an edge is flattened only once, however many pairs it
        // is in; the map is disposed before returning.
        EdgeMap edgePointMap = graph.createEdgeMap();
        // i stops one short of the end and j starts after i, so each unordered pair is tested once
        // and no edge against itself.
        for(int i=0; i<edges.length-1; i++){
            Edge currentEdge = edges[i];
            ArrayList currentEdgePoints = (ArrayList) edgePointMap.get(currentEdge);
            if(currentEdgePoints == null){
                EdgeRealizer currentRealizer = graph.getRealizer(currentEdge);
                currentEdgePoints = calculatePath(currentRealizer, new BendList(currentRealizer.bends()), new GeneralPath(), null, null);
                edgePointMap.set(currentEdge, currentEdgePoints);
            }
            for(int j=i+1; j<edges.length; j++){
                Edge otherEdge = edges[j];
                ArrayList otherEdgePoints = (ArrayList) edgePointMap.get(otherEdge);
                if(otherEdgePoints == null){
                    EdgeRealizer otherRealizer = graph.getRealizer(otherEdge);
                    otherEdgePoints = calculatePath(otherRealizer, new BendList(otherRealizer.bends()), new GeneralPath(), null, null);
                    edgePointMap.set(otherEdge, otherEdgePoints);
                }
                int interSects = intersectionPoints(currentEdgePoints, otherEdgePoints);
                intersections += interSects;
                // edges sharing an end node meet there, which is not counted
                HashSet<Node2> endPoints = new HashSet<Node2>();
                endPoints.add(currentEdge.source());
                endPoints.add(otherEdge.source());
                endPoints.add(currentEdge.target());
                endPoints.add(otherEdge.target());
                // Fewer than four distinct end nodes means a shared node or a self-loop; one hit
                // is subtracted, taken as the meeting at that node, and only one even if the pair
                // crosses more often.
                if(endPoints.size() < 4 && interSects > 0){
                    intersections--;
                }
            }
        }
        graph.disposeEdgeMap(edgePointMap);
        return intersections;
    }

    /**
     * Counts the pairwise intersections of the segments of two polylines.
     * @param currentEdgePoints the points of the first polyline
     * @param otherEdgePoints the points of the second polyline
     * @return the number of intersecting segment pairs
     */
    public static int intersectionPoints(ArrayList currentEdgePoints, ArrayList otherEdgePoints) {
        int intersections = 0;
        // n points give n-1 segments; a list with zero or one point yields no segments and 0.
        for(int i=0; i<currentEdgePoints.size()-1; i++){
            Point2D.Double end1 = (Point2D.Double) currentEdgePoints.get(i);
            Point2D.Double end2 = (Point2D.Double) currentEdgePoints.get(i+1);
            for(int j=0; j<otherEdgePoints.size()-1; j++){
                Point2D.Double end3 = (Point2D.Double) otherEdgePoints.get(j);
                Point2D.Double end4 = (Point2D.Double) otherEdgePoints.get(j+1);
                // linesIntersect also reports segments that only touch at an end or overlap
                // collinearly, so a crossing exactly at a vertex can count for both segments
                // meeting there.
                if(Line2D.linesIntersect(end1.x, end1.y, end2.x, end2.y, end3.x, end3.y, end4.x, end4.y)){
                    intersections++;
                }
            }
        }
        return intersections;
    }

    /**
     * Builds the edge path into generalPath, overwriting it, and returns the flattened vertices as
     * Point2D.Double objects, source port first.
     */
    public static ArrayList calculatePath(EdgeRealizer edgeRealizer, BendList bendList, GeneralPath generalPath, Point2D point2D, Point2D point2D0) {
        ArrayList points = new ArrayList<Point2D.Double>();
        NodeRealizer fromRealizer = edgeRealizer.getSourceRealizer();
        NodeRealizer toRealizer = edgeRealizer.getTargetRealizer();

        // Without bends the path is one line, so the result is the source and target port points;
        // the close segment adds no point.
        if (bendList.size() == 0) { //straight line to start with
            generalPath.reset();
            generalPath.moveTo(edgeRealizer.getSourcePort().getX(fromRealizer), edgeRealizer.getSourcePort().getY(fromRealizer));
            generalPath.lineTo(edgeRealizer.getTargetPort().getX(toRealizer), edgeRealizer.getTargetPort().getY(toRealizer));
            generalPath.closePath();
        }else{
            int index = 2;
            int nb=index; //start with the two port points

            // the bends are joined by cubic segments, extra handles are inserted between them
            if((bendList.size()&1)==1) { //odd number of bends
                // Point count is two ports plus bends plus inserted handles: 1 bend gives 2+2=4
                // (source, bend, bend copy, target), 3 bends give 2+5=7 for two curves, and 2
                // bends give 2+2=4 with both bends as controls.
                nb+= (3*bendList.size()+1)>>1;
            } else { //even number of bends
                nb+= 3*(bendList.size()/2)-1;
            }

            double [] x_args=new double[nb];
            double [] y_args=new double[nb];

            x_args[0]=edgeRealizer.getSourcePort().getX(fromRealizer);
            y_args[0]=edgeRealizer.getSourcePort().getY(fromRealizer);
            index=1;
            BendCursor c = bendList.cursor();
            while (c.ok()) {
                Bend bend=c.current();
                // Every third slot is a curve end point, so a bend landing there is preceded by a
                // midpoint handle; with 3 bends slot 3 gets the midpoint of bends 2 and 3.
                if((index%3)==0) {
                    // insert a handle halfway between the previous point and this bend
                    x_args[index]=(bend.getX()+x_args[index-1])/2;
                    y_args[index]=(bend.getY()+y_args[index-1])/2;
                    index++;
                }
                x_args[index]=bend.getX();
                y_args[index]=bend.getY();
                c.next();
                index++;
                if (!c.ok()) break;
            }
            // A remainder of 2 means the last curve has only one control point, so the last bend
            // is copied as its second one.
            if((index%3)==2) {
                // force to reflect the last bend as handle
                x_args[index]=x_args[index-1];
                y_args[index]=y_args[index-1];
            }

            Port target=edgeRealizer.getTargetPort();
            x_args[nb-1]=target.getX(toRealizer);
            y_args[nb-1]=target.getY(toRealizer);

            GeneralPath g2d = new GeneralPath(); g2d.reset();
            generalPath.reset();

            generalPath.moveTo(x_args[0], y_args[0]);
            // Each step uses the three points after the current one, giving (nb-1)/3 curves.
            for(index=0; index<nb-3; index=index+3) {
                generalPath.curveTo(x_args[index+1],y_args[index+1],
                                     x_args[index+2],y_args[index+2],
                                     x_args[index+3],y_args[index+3]);

            }
        }

        // Flatness 0.75 returns the curves as line segments, so only move, line and close segments
        // reach describeCurrentSegment.
        PathIterator iterator = generalPath.getPathIterator(null, 0.75);
        while(!iterator.isDone()){
            Point2D.Double point = describeCurrentSegment(iterator);
            if(point!=null){
                points.add(point);
            }
            iterator.next();
        }
        return points;
    }

    /**
     * Returns the end point of a move or line segment and null for any other kind, which the
     * caller skips.
     */
    public static Point2D.Double describeCurrentSegment(PathIterator iterator) {
        double [] coords = new double[6];
        //method returns the type of current segment
        switch(iterator.currentSegment(coords)) {
            case PathIterator.SEG_MOVETO:
                return new Point2D.Double(coords[0], coords[1]);
            case PathIterator.SEG_LINETO:
                return new Point2D.Double(coords[0], coords[1]);
            case PathIterator.SEG_QUADTO:
                System.out.println("quadratic to " + coords[0]+ ", " + coords [1] + ", " + coords[2]+ ", " + coords [3]);
                break;
            case PathIterator.SEG_CUBICTO:
                System.out.println("cubic to " + coords[0]+ ", " + coords [1] + ", " + coords[2]+ ", " + coords [3] + ", " + coords[4]+ ", " + coords [5]);
                break;
            default:
                break;
        }
        return null;
    }
}
