/*
 * Draws a group node as a smoothed convex hull around its children instead of a rectangle. When
 * auto bounds are on, computePolygon gathers points around each child: 16 points on a circle
 * around ordinary nodes, or the polygon of a nested group of this class pushed outward. It takes
 * the Graham-scan hull of those points, turns the hull into a Bézier outline for painting, and
 * sets the node's bounds to that outline. The hull vertices stay in polygon, which is used for
 * edge intersections, for the string form and for the parent group's hull. updateAutoSizeBounds
 * then passes the change up to the parent group's realizer, or to the current view for a top-level
 * group. While auto bounds and the polygon type are both active, most move and resize setters
 * return at once because the bounds follow the children; otherwise they move or scale the stored
 * polygon along with the node.
 */
package de.caldenia.gui.realizer;

import de.caldenia.algorithms.geometry.convexHull2d.GrahamScan;
import de.caldenia.external.setvis.bubbleset.BubbleSet;
import de.caldenia.external.setvis.shape.BezierShapeGenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.GraphicsUtil;
import org.calderio.graphml.view.GraphView;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.ShapeNodeRealizer;
import org.calderio.graphml.hierarchy.AutoBoundsFeature;
import org.calderio.graphml.hierarchy.GraphHierarchyManager;
import org.calderio.graphml.hierarchy.GroupNodeRealizer;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.geom.AutoBoundsInsets;

/**
 * Extends the group node realizer to enable the user to change the shape of the group node.
 * <br>
 * The shape is implemented using a GeneralPath as well as the default group node. However most
 * methods are overwritten, because the auto bounds feature has to be enabled. The group node
 * updates its boundaries dynamically when the positions of the child nodes change or if a child
 * node gets a new position assigned.
 * <br>
 * To create the convex hull, circumcircle points are computed for each child node. The hull
 * points are sampled with the caldenia bubble set implementation to represent these discrete points
 * as Bézier curves. To make the polygon more round and smooth, a small border distance is added
 * to the circumcircles.
 */
public class CaldeniaGroupNodeRealizer extends GroupNodeRealizer{
    
    private static final Logger logger = Logger.getLogger(CaldeniaGroupNodeRealizer.class); //$NON-NLS-1$

    /**
     * Added to the radius of every sampled child circle, and used as the outward offset when a
     * nested group's polygon joins this hull; larger values give a looser outline.
     */
    public double borderDistance = 8d;

    //number of sampling points used to compute the circle surrounding the child nodes
    private static int numberOfSamplingPoints = 16;
    /**
     * Shape type that selects the hull outline; addNodePoints also matches it to recognise nested
     * groups of this class among the children.
     */
    public final static byte POLYGON_SHAPE = 11;
    /**
     * Separates vertices in the string written by getPolygonString and read by parsePolygon.
     */
    public static final String SEPARATOR_POLYGON_VERTICES = " ";
    /**
     * Separates the x and y of one vertex in that string.
     */
    public static final String SEPARATOR_X_Y_COORDINATES = ",";

    /**
     * Hull vertices of the last computed or installed outline; null means it must be computed
     * again, and the realizer then falls back to the base behaviour for intersections.
     */
    protected PolygonSimple polygon;
    /**
     * Unit-circle offsets shared by all instances; addNodePoints scales them by a per-node radius
     * and adds the node centre.
     */
    static ArrayList borderPoints; //precomputed points for the circle
    
    /**
     * Backing flag for the overridden isAutoBoundsEnabled; it is set before the super call so that
     * any call back into the override during that call already sees the new value.
     */
    private boolean autoResize;

    public CaldeniaGroupNodeRealizer() {
        super();
        init();
    }

    /**
     * Installs the given polygon with curved (Bézier) rendering; auto bounds stay enabled from
     * init.
     */
    public CaldeniaGroupNodeRealizer(PolygonSimple polygon) {
        this();
        setPolygon(polygon,true);
    }

    /**
     * autoBounds is unboxed, so it must not be null. Auto bounds are set before the polygon is
     * installed. The label text of the realizer it replaces is kept.
     */
    public CaldeniaGroupNodeRealizer(NodeRealizer nodeRealizer, PolygonSimple polygon, Boolean autoBounds) {
        // No argument may be null: nodeRealizer is read for its label, and polygon is read for its
        // bounds in setPolygon.
        this();
        setLabelText(nodeRealizer.getLabelText());
        setAutoBoundsEnabled(autoBounds);
        setPolygon(polygon, autoBounds);
    }

    static {
        // Runs after numberOfSamplingPoints has been assigned, because static initializers run in
        // textual order, so the list holds 16 points.
        borderPoints = initializeBorderPoints();
    }    
    
    /**
     * Builds numberOfSamplingPoints points spaced evenly on the unit circle, starting at
     * angleShift. Example: the shift is 3π/12 = π/4 and the step is 2π/16 = π/8, so the first
     * point is (0.707, 0.707), the second lies at 67.5°, and so on.
     */
    private static ArrayList initializeBorderPoints(){    
        ArrayList bPoints = new ArrayList(numberOfSamplingPoints);    
        double angleShift = 3* Math.PI/12;
        double interval = 2*Math.PI / (double)numberOfSamplingPoints;
        
        for (int i=0; i<numberOfSamplingPoints; i++){            
            double alpha = angleShift+interval*(double)(i);
            double cX = Math.cos(alpha);
            double cY = Math.sin(alpha);
            bPoints.add(new Point2D.Double(cX,cY));
        }    
        return bPoints;
    }
    
    
    /**
     * Called by both the default and the copy constructor, so it overwrites labels, fill colour
     * and icons that super(r) may have copied.
     */
    protected void init() {
        // Auto bounds stay off until the end of this method. The setShapeType call below therefore
        // reaches computePolygon only in its early-return branch.
        setAutoBoundsEnabled(false);
        
        NodeLabel stateLabel = createNodeLabel();
        stateLabel.setText("");//$NON-NLS-1$
        
        // The main label and the state label are two separate instances of the label type from
        // createNodeLabel; only the state label gets empty text here.
        setLabel(createNodeLabel());
        setStateLabel(stateLabel);        
        
        // The alpha of 128 out of 255 makes the fill half transparent, so children drawn beneath
        // it stay visible.
        setFillColor(new Color(112,145,244, 128));        
        setClosedGroupIcon(null);
        setOpenGroupIcon(null);        
        setAutoBoundsInsets(new Insets(0, 0, 0, 0));
        // Sets the base type directly and bypasses this class's override, so the override call on
        // the next line runs its full path starting from type 0.
        super.setShapeType((byte) 0);
        
        setShapeType(POLYGON_SHAPE);
        // This triggers updateAutoSizeBounds, which does nothing further while the realizer has no
        // node, children or hierarchy manager.
        setAutoBoundsEnabled(true);
 
        // Starts with an empty path until computePolygon or setPolygon assigns an outline.
        shape = new GeneralPath();
    }

    @Override
    public NodeLabel createNodeLabel() {
        return new CaldeniaGroupNodeLabel();
    }

    
    /**
     * The polygon field is not taken over from r; the copy starts with polygon null and computes
     * its outline from its own children.
     */
    public CaldeniaGroupNodeRealizer(NodeRealizer r) {
        super(r);
        init();
    }

    @Override
    public NodeRealizer createCopy() {
        return new CaldeniaGroupNodeRealizer(this);
    }

    @Override
    public boolean isAutoBoundsEnabled() {
        return autoResize;
    }


    /**
     * A non-polygon type drops the stored hull so that the base shape is used. Bounds are then
     * recalculated and the parent group is notified, so the parent's hull follows the change.
     */
    @Override
    public void setShapeType(byte shapeType) {       
        if (shapeType!=POLYGON_SHAPE){
            polygon = null;            
        }        
        
        super.setShapeType(shapeType);
        recalculateBounds();
        notifyRelatedGroupNodes();
        
        if (shapeType==POLYGON_SHAPE){
            repaint();
        }
    }
    
    /* (non-Javadoc)
     * @see org.calderio.graphml.hierarchy.GroupNodeRealizer#getAutoBoundsFeature()
     */
    @Override
    public AutoBoundsFeature getAutoBoundsFeature() {
        return this;
    }
    
    /* (non-Javadoc)
     * @see org.calderio.graphml.hierarchy.GroupNodeRealizer#getMinimalAutoBounds()
     */
    @Override
    public Rectangle2D getMinimalAutoBounds() {        
        // With the polygon type and auto bounds on, the minimal bounds are those of a freshly
        // computed hull, and the base result is used only if no hull exists.
        if(getShapeType()==POLYGON_SHAPE && isAutoBoundsEnabled()) {
            updateAutoSizeBounds();
            return polygon!=null ? polygon.getBounds2D() : super.getMinimalAutoBounds();
        } else {
            return super.getMinimalAutoBounds();
        }
    }    
    
    /* (non-Javadoc)
     * @see org.calderio.graphml.hierarchy.GroupNodeRealizer#setAutoBoundsInsets(org.calderio.graphml.geom.AutoBoundsInsets)
     */
    @Override
    public void setAutoBoundsInsets(AutoBoundsInsets autoBoundsInsets) {
        // Whatever insets are passed, zero insets are installed, so the bounds sit directly on the
        // hull outline.
        super.setAutoBoundsInsets(new AutoBoundsInsets(0d, 0d, 0d, 0d));
    }
    
    /* (non-Javadoc)
     * @see org.calderio.graphml.hierarchy.GroupNodeRealizer#setAutoBoundsEnabled(boolean)
     */
    @Override
    public void setAutoBoundsEnabled(boolean f) {      
        // Switching the flag re-runs updateAutoSizeBounds, so enabling it computes the hull at
        // once if children exist.
        this.autoResize = f;
        super.setAutoBoundsEnabled(f);
        updateAutoSizeBounds();
    }

    @Override
    public void updateAutoSizeBounds() {
        //recalculate polygon only if needed
        if (isAutoBoundsEnabled()){
            // Fallback rectangle from the current bounds, used only when polygon is still null
            // after the step below.
            Rectangle2D rectangle = new Rectangle2D.Double(x-5, y-5, width + 5, height + 5);
            if(getShapeType()==POLYGON_SHAPE)
                computePolygon();
            // The rectangle is taken after computePolygon, so the view receives the bounds of the
            // current polygon.
            if (polygon!=null){
                rectangle = polygon.getBounds();
            }
            
            Graph2D actualGraph;
            
            // Without a hierarchy manager the method returns before updating the view or
            // repainting, although the hull above may already have been recomputed.
            if (getHierarchyManager()==null){
                return;
            }
            // A group with no parent pushes its bounds to the view; a nested group asks the parent
            // realizer to update instead. The parent's computePolygon reads this node's polygon
            // through addNodePoints, so the update climbs the whole nesting chain.
            Node2 groupNode = getHierarchyManager().getParentNode(getNode());
            if (groupNode==null) {
                actualGraph = (Graph2D) getNode().getGraph();
                GraphView view = actualGraph.getCurrentView();
                if(view!=null)
                    view.setBounds(rectangle.getMinX(), rectangle.getMinY(), rectangle.getWidth(), rectangle.getHeight());
                repaint();
            } else {
                actualGraph = (Graph2D)groupNode.getGraph();
                NodeRealizer nr = actualGraph.getRealizer(groupNode);
                if (nr instanceof GroupNodeRealizer)
                    ((GroupNodeRealizer)nr).updateAutoSizeBounds();
            }
        }
        else
            super.updateAutoSizeBounds();
    }
    

    /**
     * Recomputes the outline from the children. It does nothing when auto bounds are off or no
     * child points exist, and an empty hull also leaves the bounds and shape unchanged.
     */
    protected void computePolygon() {   
        
        if (!isAutoBoundsEnabled()) {
            return;
        }
        
        ArrayList<double[]> children = getChildren();
        if (children==null || children.size()==0){
            return;
        }  
        
        // NaN coordinates are counted first so that the point array can be sized exactly to the
        // valid points.
        int amountNANValues = 0;
        for (int i=0; i<children.size(); i++)
            if (Double.isNaN(children.get(i)[0]) || Double.isNaN(children.get(i)[1]))
                amountNANValues++;
        
        de.caldenia.algorithms.geometry.convexHull2d.Point2D[] points = new de.caldenia.algorithms.geometry.convexHull2d.Point2D[children.size() - amountNANValues];
        Iterator<double[]> it = children.iterator();
        int counter = 0;
        while (it.hasNext()) {
            double[] coordinateArray = it.next();
            if (Double.isNaN(coordinateArray[0]) || Double.isNaN(coordinateArray[1])) {
                // do not add NaN values
            } else {
                points[counter++] = new de.caldenia.algorithms.geometry.convexHull2d.Point2D(coordinateArray[0], coordinateArray[1]);
            }
        }
        
        // The Graham scan keeps only the outer points of the sampled circles; the hull is a subset
        // of points.
        GrahamScan grahamScan = new GrahamScan(points);
        
        Iterator it2 = grahamScan.hull().iterator();
        if (!it2.hasNext()){
            return;
        }        
        
        ArrayList computedPoints = new ArrayList();        
        while (it2.hasNext()) {
            de.caldenia.algorithms.geometry.convexHull2d.Point2D point2D = (de.caldenia.algorithms.geometry.convexHull2d.Point2D) it2.next();
            computedPoints.add(new Point2D.Double(point2D.x(), point2D.y()));
        }
        
        // Array form of the hull, needed both by the Bézier conversion and by createPolygon.
        Point2D.Double[] copiedPoints = new Point2D.Double[computedPoints.size()];
        for (int i=0; i<computedPoints.size(); i++){
            copiedPoints[i] = new Point2D.Double(
                     ((Point2D.Double)computedPoints.get(i)).x, 
                     ((Point2D.Double)computedPoints.get(i)).y);             
        }
        
        // A new generator is built on each call and turns the hull vertices into a smooth closed
        // curve through them.
        BezierShapeGenerator shapeGen = new BezierShapeGenerator(new BubbleSet());
        Shape shape = shapeGen.convertToShape(copiedPoints, true);
        
        Rectangle2D bounds = shape.getBounds2D();
        
        // The node bounds are taken from the curved shape rather than from the hull vertices,
        // because the curve can bulge beyond them.
        x = bounds.getX();
        y = bounds.getY();
        width = bounds.getWidth();
        height = bounds.getHeight();
        
        // The painted shape is the curve, while polygon keeps the straight hull vertices used for
        // intersections and nesting.
        this.shape = shape;        
        createPolygon(copiedPoints);
        
        // The bounds have changed, so the label position must be computed again.
        NodeLabel nodeLabel = getLabel();
        if (nodeLabel!=null)
            nodeLabel.setOffsetDirty();
        repaint();
    }
    
    private void createPolygon(Point2D.Double[] copiedPoints){
        polygon = new PolygonSimple(copiedPoints.length);
        for (Point2D.Double point : copiedPoints)
            polygon.add(point.x, point.y);
    }
    
    /**
     * Returns a copy of a convex polygon with every vertex pushed outward so that each edge lies
     * offset units from its original. It needs at least two vertices, because it reads index
     * vertices-2. The result has the same vertex count and order.
     */
    public PolygonSimple offsetConvexPolygon(PolygonSimple polygon, double offset){
         double[] xPoints = polygon.getXPoints();
         double[] yPoints = polygon.getYPoints();
         int vertices = polygon.getNumPoints();
         
         // The walk starts with v as the last vertex, so its result is written at index
         // vertices-1, and outVertex then wraps to 0 for the next vertex.
         Point2D.Double vLast = new Point2D.Double(xPoints[vertices-2], yPoints[vertices-2]);
         Point2D.Double v = new Point2D.Double(xPoints[vertices-1], yPoints[vertices-1]);
         Point2D.Double vNext = new Point2D.Double(xPoints[0], yPoints[0]);

         double[] outXPoints = new double[vertices];
         double[] outYPoints = new double[vertices];

         int outVertex=vertices-1;  
         for(int inVertex=0;inVertex<vertices;++inVertex){
           // Convert the in and out vertices into unit vectors            
           double fromLastToVx = vLast.x - v.x;
           double fromLastToVy = vLast.y - v.y;
           double lengthLastv = Math.sqrt(fromLastToVx * fromLastToVx + fromLastToVy * fromLastToVy);
           fromLastToVx /= lengthLastv; 
           fromLastToVy /= lengthLastv;
           
           double fromVToVNextx = vNext.x - v.x;
           double fromVToVNexty = vNext.y - v.y;
           double lengthvNext = Math.sqrt(fromVToVNextx * fromVToVNextx + fromVToVNexty * fromVToVNexty);
           fromVToVNextx /= lengthvNext;        
           fromVToVNexty /= lengthvNext;
           
           // Compute unit vector towards the bisector / away from polygon
           // and the angle at the vertex required to find the offset          
           double vBisectorx=fromLastToVx+fromVToVNextx;
           // The sum of the two unit vectors lies along the angle bisector. After normalising and
           // negating, it points away from the inside of the corner.
           double vBisectory=fromLastToVy+fromVToVNexty;
           double vBisectorMag = Math.sqrt(vBisectorx * vBisectorx + vBisectory* vBisectory); 
           vBisectorx /= -vBisectorMag;        
           vBisectory /= -vBisectorMag;
           // Half of the interior angle at v. The vertex moves offset/sin(half) along the bisector
           // so that both adjacent edges end up offset away. Example: a 90° corner gives a half
           // angle of π/4, and offset 8 gives 8/0.707 ≈ 11.3.
           double fromLastToVAngle = Math.acos(fromLastToVx * fromVToVNextx + fromLastToVy * fromVToVNexty) / 2;

           
           // If the bisector vanishes, v lies on the line between last and next,
           // so the vertex is moved by offset along the normal of that line instead
           if(vBisectorMag < 1e-10){
               System.out.println("colinear");
               // The direction from vLast to vNext is rotated by 90° to get a unit normal to the
               // straight line.
               vBisectorx= vNext.x-vLast.x;
               vBisectory= vNext.y-vLast.y;
               vBisectorx= -vBisectorx;
               vBisectorMag= Math.sqrt(vBisectory*vBisectory + vBisectorx*vBisectorx);
               double normalX = vBisectory/vBisectorMag;
               vBisectory=  vBisectorx/vBisectorMag;
               vBisectorx=  normalX;
               // With a half angle of π/2 the sine is 1, so the vertex moves by exactly offset.
               fromLastToVAngle = Math.PI/2.0; 
           }        
            
         // Offset the outgoing vertices
         if(fromLastToVx*fromVToVNexty-fromLastToVy*fromVToVNextx < 0){
             // The sign of the cross product tells whether the polygon turns clockwise or
             // counter-clockwise at v; the bisector is flipped when needed so that the move is
             // always outward.
             outXPoints[outVertex]= v.x+(offset/Math.sin(fromLastToVAngle))*vBisectorx;
             outYPoints[outVertex]= v.y+(offset/Math.sin(fromLastToVAngle))*vBisectory;
         } else {
             outXPoints[outVertex]= v.x+(offset/Math.sin(fromLastToVAngle))*-vBisectorx;
             outYPoints[outVertex]= v.y+(offset/Math.sin(fromLastToVAngle))*-vBisectory;
         }

           // The window shifts by one vertex. outVertex wraps with modulo, so the sequence goes
           // vertices-1, 0, 1, and so on.
           vLast=v;
           v=vNext;
           ++outVertex;  
           outVertex = outVertex % vertices;
           // No new vNext is read on the last pass; at that point vNext already holds the last
           // vertex from the previous pass, which closes the ring.
           if(inVertex+1<vertices)
                vNext = new Point2D.Double(xPoints[(inVertex + 1)], yPoints[(inVertex + 1)]);
         }

         return new PolygonSimple(outXPoints, outYPoints);
    }    
    
 
    /**
     * Returns one {x, y} array per sampled point for every child, or null when there is no node,
     * hierarchy manager or graph. The list may still be empty if no child adds points.
     */
    private ArrayList getChildren(){
        GraphHierarchyManager manager = getHierarchyManager();
        Node2 node = getNode();
        if (node==null)
            return null;
        
        Graph2D graph = (Graph2D)node.getGraph();

        if (manager!=null && graph!=null){
            
            NodeCursor nodeCursor = manager.getChildCursor(node);
            // The capacity assumes 16 points per child, which matches the circle sampling.
            ArrayList pointArray = new ArrayList(nodeCursor.size() * numberOfSamplingPoints);
            while(nodeCursor.ok()){
                Node2 subnode = nodeCursor.node();
                NodeRealizer nodeRealizer = graph.getRealizer(subnode);
                addNodePoints(nodeRealizer,pointArray);
                nodeCursor.next();
            }
            return pointArray;            
        }
        
        return null;
    }


    /**
     * For the polygon type, an existing hull is kept as is; only a cleared hull, for example after
     * setPolygonDirty, triggers a recomputation.
     */
    @Override
    protected void recalculateBounds() {        
        
        if (getShapeType()!=POLYGON_SHAPE){
            super.recalculateBounds();
            return;
        } 
        if (getShapeType()==POLYGON_SHAPE && polygon==null){
            computePolygon();            
        }
    }
    
    
    @Override
    public Rectangle2D.Double getBoundingBox()
    {
        Rectangle2D.Double r = super.getBoundingBox();
        return r;
    }

    
    /**
     * Returns the hull vertices, not the curved shape that is painted; it is null until a hull is
     * computed or set.
     */
    public PolygonSimple getShape(){
        return polygon;
    }
    
    /**
     * Only ShapeNodeRealizer children contribute points, and any other realizer type is skipped.
     */
    private void addNodePoints(NodeRealizer nodeRealizer, ArrayList points) {
        if(!(nodeRealizer instanceof ShapeNodeRealizer))
            return;            
        
        switch ( ( (ShapeNodeRealizer) nodeRealizer).getShapeType()) {            
                case 2:
                case 7:
                    double x = nodeRealizer.getCenterX();
                    double y = nodeRealizer.getCenterY();
                    // For shape types 2 and 7 the radius is half of the larger side. Example: a
                    // 40×20 node gives 20 + 8 = 28.
                    double approximatedR = Math.max(nodeRealizer.getWidth(), nodeRealizer.getHeight());
                    approximatedR = approximatedR/2 + borderDistance;

                    Iterator it = borderPoints.iterator();
                    while (it.hasNext()){
                        Point2D.Double borderPoint = (Point2D.Double)it.next();
                        double nextX = borderPoint.x;                            
                        double nextY = borderPoint.y;

                        nextX = nextX * approximatedR + x;
                        nextY = nextY * approximatedR + y;
                        double[] nextDouble = {nextX, nextY};
                        points.add(nextDouble);                           
                    }                           
                    break;                
                // A nested group contributes its own hull, computed on demand and pushed outward
                // by borderDistance, so the outer hull keeps a margin around the inner outline.
                case POLYGON_SHAPE:           
                    // A child of another class that reports this type adds no points.
                    if (nodeRealizer instanceof CaldeniaGroupNodeRealizer){
                        CaldeniaGroupNodeRealizer groupNodeRealizer = (CaldeniaGroupNodeRealizer)nodeRealizer;
                        PolygonSimple currentPolygonInsideQT = groupNodeRealizer.getShape();
                        if (currentPolygonInsideQT==null){
                            groupNodeRealizer.computePolygon();
                            currentPolygonInsideQT = groupNodeRealizer.getShape();
                        }
                        if (currentPolygonInsideQT!=null){
                            PolygonSimple ps = offsetConvexPolygon(currentPolygonInsideQT, borderDistance);                        
                            double[] xPoints = ps.getXPoints();
                            double[] yPoints = ps.getYPoints();                            
                            for (int j=0; j<ps.getNumPoints(); j++){
                                double[] nextDouble = {xPoints[j], yPoints[j]};
                                points.add(nextDouble);                           
                            }             
                        }
                    }                    
                    break;
                // For all other types the radius is half the diagonal, which reaches the corners.
                // Example: 40×20 gives √(20² + 10²) ≈ 22.4 and, with the border, ≈ 30.4.
                default:
                    x = nodeRealizer.getCenterX();
                    y = nodeRealizer.getCenterY();
                    double width = nodeRealizer.getWidth() / 2;
                    double height = nodeRealizer.getHeight() / 2;
                    
                    approximatedR = Math.sqrt(width*width + height*height);
                    approximatedR += borderDistance;

                    it = borderPoints.iterator();
                    while (it.hasNext()){
                        Point2D.Double borderPoint = (Point2D.Double)it.next();
                        double nextX = borderPoint.x;                            
                        double nextY = borderPoint.y;

                        nextX = nextX * approximatedR + x;
                        nextY = nextY * approximatedR + y;
                        double[] nextDouble = {nextX, nextY};
                        points.add(nextDouble);                           
                    }                                          
                    break;
            }
    }
    
    
    /**
     * Centre and size are saved before the base class opens or closes the group and restored
     * afterwards. With auto bounds and the polygon type active, setSize and setCenter ignore the
     * restore.
     */
    @Override
    public void setGroupClosed(boolean closed) {
        
        double x = getCenterX();
        double y = getCenterY();
        double w = getWidth();
        double h = getHeight();
        
        super.setGroupClosed(closed);
        
        setSize(w,h);
        setCenter(x, y);
    }
    
    
    /**
     * Clears the hull so that the next recalculateBounds builds it again from the children.
     */
    public void setPolygonDirty(){
        polygon = null;
        setBoundsDirty();
    }    
    
    /**
     * computePolygon itself also returns early while auto bounds are off.
     */
    public void updatePolygonBounds(){
        if(getShapeType()==POLYGON_SHAPE)
            computePolygon();
    }
    
    @Override
    public boolean findBBIntersection(double x1, double y1, double x2, double y2, Point2D result) {
        // Both intersection methods use the hull polygon whenever one exists and the polygon type
        // is active.
        if(polygon==null || getShapeType()!=POLYGON_SHAPE)
            return super.findBBIntersection(x1, y1, x2, y2, result);
        else
            return findIntersection(x1, y1, x2, y2, result);
    }
    
    @Override
    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result) {   
        if(polygon==null || getShapeType()!=POLYGON_SHAPE) {
            return super.findIntersection(x1, y1, x2, y2, result);
        } else {
            // A null result means the segment does not cross the hull, and false is returned.
            Point2D point = polygon.getIntersectionWithPolygon(x1, y1, x2, y2);
            if (point==null) 
                return false;
            else {
                
                double ptx=point.getX();
                double pty=point.getY();
                
                // With a gap of 0 the result is the intersection point itself; a positive gap
                // would move it toward (x1, y1) by that distance.
                double edgeGap=0;
                double d = Math.sqrt((x1-ptx)*(x1-ptx)+(y1-pty)*(y1-pty));
                result.setLocation(ptx + edgeGap*(x1-ptx)/d, pty + edgeGap*(y1-pty)/d);
                return true;
            }
        }
    }     
    
    // Updates the bounds of the parent group node
    private void notifyRelatedGroupNodes(){
        
        // Only the direct parent is notified; a parent of this class passes the update further up
        // through its own updateAutoSizeBounds.
        Node2 thisNode = getNode();
        if (thisNode==null)
            return;
        Graph2D firstParentGraph = (Graph2D) thisNode.getGraph();
        if (firstParentGraph==null)
            return;
        
        GraphHierarchyManager manager = firstParentGraph.getHierarchyManager();
        if (manager==null)
            return;
        
        Node2 nextParent = manager.getParentNode(thisNode);        
        
        if (nextParent==null)
            return;        
        
        NodeRealizer nr = firstParentGraph.getRealizer(nextParent);
        if (nr instanceof GroupNodeRealizer){ 
            GroupNodeRealizer grn = (GroupNodeRealizer) nr;            
            grn.updateAutoSizeBounds();
            grn.repaint();            
        }
    }
    
    @Override
    public void setSize(double w, double h) {   
        
        // While the outline follows the children, external resizing is ignored.
        if(isAutoBoundsEnabled() && getShapeType()==POLYGON_SHAPE)
            return;
        
        // The hull is scaled about the current centre. Example: a width going from 100 to 200
        // gives scaleX 2, so a vertex 10 right of the centre moves to 20.
        if (polygon!=null){
            double x = this.x+this.width/2d;
            double y = this.y + this.height/2d;
            polygon.translate(-x, -y);
            polygon.scaleX(w/this.width);
            polygon.scaleY(h/this.height);
            polygon.translate(x, y);
        }
        
        super.setSize(w, h);
    }
    
    @Override
    public void setLocation(double x, double y) {
        // The hull is shifted by the distance between the new corner and the old one; this setter
        // applies the shift even under auto bounds.
        if (polygon!=null)
            polygon.translate(x-this.x, y-this.y);
        super.setLocation(x, y);
    }
    
    @Override
    public void setCenter(double x, double y) {
        if(isAutoBoundsEnabled() && getShapeType()==POLYGON_SHAPE)
            return;
        
        // The delta is taken from the centre before super moves the node; doing the super call
        // first would make it zero.
        if (polygon!=null)
            polygon.translate(x - getCenterX(), y - getCenterY());
        super.setCenter(x, y);
    }
    
    @Override
    public void setX(double x) {
        if(isAutoBoundsEnabled() && getShapeType()==POLYGON_SHAPE)
            return;
        
        if (polygon!=null)
            polygon.translate(x-this.x, 0);
        super.setX(x);
    }
    
    @Override
    public void setY(double y) {
        if(isAutoBoundsEnabled() && getShapeType()==POLYGON_SHAPE)
            return;
        
        if (polygon!=null)
            polygon.translate(0, y-this.y);
        super.setY(y);
    }
    
    @Override
    public void setCenterX(double x) {
        if(isAutoBoundsEnabled() && getShapeType()==POLYGON_SHAPE)
            return;
        
        if (polygon!=null)
            polygon.translate(x - getCenterX(), 0);
        super.setCenterX(x);
    }
    
    @Override
    public void setCenterY(double y) {  
        if(isAutoBoundsEnabled() && getShapeType()==POLYGON_SHAPE)
            return;
        
        if (polygon!=null)
            polygon.translate(0, y - getCenterY());
        super.setCenterY(y);
    }

    @Override
    public void moveBy(double dx, double dy) {
        if(isAutoBoundsEnabled() && getShapeType()==POLYGON_SHAPE)
            return;
        
        // The hull is moved by the same amount as the node bounds, so intersections keep matching
        // the drawing.
        if (polygon!=null){
            polygon.translate(dx, dy);
        }
        super.moveBy(dx, dy);
    }

    // paints the actual polygon
    @Override
    protected void paintNode(Graphics2D gfx) {
        // Later calls paint on top, so the ports, the border and finally the text appear over the
        // fill.
        if (isSelected() && GraphicsUtil.isDetailPaint(gfx)) {
            paintHotSpots(gfx);
        }
        paintFilledShape(gfx);
        if (isSelected() && GraphicsUtil.isDetailPaint(gfx)) {
            paintPorts(gfx);
        }
        paintShapeBorder(gfx);
        paintText(gfx);
    }
    
    /**
     * Writes every vertex as "x,y" followed by a space, trailing space included. Example: (1,2)
     * and (3,4) give "1.0,2.0 3.0,4.0 ". polygon must not be null.
     */
    public String getPolygonString(){
        String points = new String();
        double[] xVertices = polygon.getXPoints();
        double[] yVertices = polygon.getYPoints();
        
        for(int i=0; i<polygon.getNumPoints(); i++)
            points = points.concat(xVertices[i]+SEPARATOR_X_Y_COORDINATES+yVertices[i]+SEPARATOR_POLYGON_VERTICES);
        return points;
    }
    
    /**
     * Reads the format written by getPolygonString; String.split drops the trailing empty entry,
     * so a written string reads back. Example: "0,0 10,0 0,10" gives three vertices.
     */
    public static PolygonSimple parsePolygon(String vertices){
        // vertices are separated by " "
        String[] xyCoordinates = vertices.split(SEPARATOR_POLYGON_VERTICES);
        
        double[] xVertices = new double[xyCoordinates.length];
        double[] yVertices = new double[xyCoordinates.length];
        
        for(int i=0; i<xyCoordinates.length; i++){
            // x and y coordinates are separated by ","
            String[] coordinates = xyCoordinates[i].split(SEPARATOR_X_Y_COORDINATES);
            // A vertex without exactly two parts is logged and an empty polygon is returned.
            if(coordinates==null || coordinates.length!=2) {
                logger.error("Error while parsing the polygon");//$NON-NLS-1$
                return new PolygonSimple();
            }
            // A part that is not a number throws NumberFormatException from parseDouble, which
            // this method does not catch.
            xVertices[i] = Double.parseDouble(coordinates[0]);
            yVertices[i] = Double.parseDouble(coordinates[1]);
        }
            // Only convex vertex lists are accepted, because the offset and hull logic assume
            // convexity; otherwise an empty polygon is returned.
            if ( PolygonSimple.isConvex(xVertices, yVertices) ){
                return new PolygonSimple(xVertices, yVertices);
            } else {
                logger.error("Parsed polygon is not convex");//$NON-NLS-1$
                return new PolygonSimple();
            }
    }
    
    // Updates the displayed polygon in addition to the rectangle in the graph view
    public void setPolygon(String polygon, boolean autoBounds){
        // A string that fails to parse still installs the empty polygon that parsePolygon returns.
        setPolygon(parsePolygon(polygon), autoBounds);
    }
    
    public void setPolygon(PolygonSimple polygon, boolean autoBounds){
        // setShapeType may compute a hull from the children; the bounds and polygon assigned below
        // then replace that result.
        setShapeType(POLYGON_SHAPE);
        Rectangle2D bounds = polygon.getBounds2D();
        x = bounds.getMinX();
        y = bounds.getMinY();
        width = bounds.getWidth();
        height = bounds.getHeight();
        NodeLabel nodeLabel = getLabel();
        if (nodeLabel!=null)
            nodeLabel.setOffsetDirty();
        
        // show the displayed polygon
        if(autoBounds){
            // With autoBounds on, the outline is drawn as a curve through the vertices; otherwise
            // it is drawn with straight edges.
            Point2D[] polygonComputedForCurvedShape = polygon.getPoint2D();
            BezierShapeGenerator shapeGen = new BezierShapeGenerator(new BubbleSet());
            Shape shape = shapeGen.convertToShape(polygonComputedForCurvedShape, true);
            this.shape = shape;
        } else {
            this.shape = polygon.getGeneralPath();
        }
        // The polygon is stored last, so the setShapeType call above ran while the previous
        // polygon was still in place.
        this.polygon = polygon;
    }
}
