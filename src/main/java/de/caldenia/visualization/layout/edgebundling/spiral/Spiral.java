/*
 * Models one logarithmic spiral, r = radius·e^(k·θ), that starts at a target point and winds
 * inward toward a center point; these curves are used to route graph edges. Each instance is both
 * a Swing component and a java.awt Shape, and its outline is a sampled polyline that is cached
 * until a move marks it dirty. A spiral can trail a parent (targetSpiral). Its target is then
 * pinned to a point on the parent's curve at posTargetSpiral, and its slope is fitted so the two
 * tangents meet. It also registers as the parent's ChangeListener, so edits to a parent cascade to
 * its children through notifySpirals. The search methods probe candidate join points with
 * throwaway spirals and score them by arc length, tangent tests and optional collision checks
 * against spatial indexes. getPathComplete chains a spiral and its ancestors into one path built
 * from cubic Bezier pieces.
 */
package de.caldenia.visualization.layout.edgebundling.spiral;

import com.infomatiq.jsi.SpatialIndex;

import de.caldenia.visualization.layout.edgebundling.spiral.spatialIndex.SaveToListProcedure;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.ShapeNodeRealizer;
import org.calderio.graphml.graph.Edge;
import org.calderio.graphml.graph.EdgeSetMap;
import org.calderio.graphml.graph.Node;

/**
 * Each instance is one node in a tree of spirals: children are notified through trailedSpirals and
 * filed by join position in branchingPoints, and the natural ordering follows tangentSlope.
 */
public class Spiral extends JComponent implements Shape, Comparable, ChangeListener {
    private static Logger logger = Logger.getLogger(Spiral.class);

    double minBranchingPosition = 0; //effective range of earliest and latest branching position of this spiral
    double maxBranchingPosition = 2 * Math.PI; //effective range of earliest and latest branching position of this spiral
    TreeMap branchingPoints = new TreeMap(); // <(double)branching position <ArrayList <Spiral>> trailed spirals

    /**
     * Zero for a spiral with no parent; setTargetSpiral and stateChanged set it to the parent's
     * depth plus one, so it counts the hops to the root.
     */
    int depth = 0;

    /**
     * Sideways offset for the shifted samplers: getPathComplete passes it for every spiral in the
     * chain, and getPointsListShifted reads it directly when thickBundles is on.
     */
    private double shiftLength = 0;
    /**
     * Edge drawn by this spiral; getBestTargetPosition, getPathComplete, isLeft and the
     * thickBundles branches dereference it, so they need it set.
     */
    private EdgeRealizer edgeRealizer;

    /**
     * When true, refreshTargetPosition clamps the fitted tangent angle against maxCurvature; both
     * values change only through their setters.
     */
    private boolean limitCurvature = false;
    private double maxCurvature = Math.PI / 2d;

    /**
     * While true, every refreshSpiral recomputes endAngle so the drawn curve stops where its
     * distance to the center falls to minimalRadiusToCenter.
     */
    private boolean rotateFullToCenter = true;
    private final double minimalRadiusToCenter = 2;


    public static Spiral selectedSpiral;

    public static boolean isCenterSelected
            = false;

    /**
     * start point of the spiral
     */
    double centerX;
    double centerY = 0;

    /**
     * start radius of this curve - the distance of end and start point.
     */
    double radius = 1;

    /**
     * exit/target point of the curve
     */
    double targetX;
    double targetY = 10d;
    /**
     * minimal angle of the spiral for calculations
     */
    double startAngle = 0;

    /**
     * maximal angle of the spiral for calculations, relies on targetX and targetY
     */
    double endAngle = 2 * Math.PI;
    /**
     * Polar angle of the target as seen from the center, recomputed by refreshSpiral; every
     * sampler adds it, so sample angle 0 lands exactly on the target.
     */
    double initialRotation = 0;

    /**
     * the slope of this spiral (make sure to adjust tangentSlope to positive and negative if necessary).
     */
    double tangentSlope = Math.tan(Math.PI / 3d); //enhalten ist 60/360 * 2pi

    /**
     * Polyline built by getLogSpiralEdge and cached by getPath; every mutator that moves the
     * center, the target or the slope sets dirtyPath so the next getPath rebuilds it.
     */
    GeneralPath path;

    boolean dirtyPath = true;

    /**
     * Parent spiral whose curve holds this spiral's target, or null for a root; set it through
     * setTargetSpiral so listener registration and depth stay consistent.
     */
    private Spiral targetSpiral;
    /**
     * Listeners, normally child spirals, that notifySpirals calls; every constructor chains to the
     * no-argument one, which wraps the set as synchronized.
     */
    Set trailedSpirals;


    /**
     * When true, stateChanged searches for a new join position with getBestTargetPosition instead
     * of reusing posTargetSpiral.
     */
    boolean optimizeLength = false;
    /**
     * It is passed to the parent's getPointWithAngle, so 0 is the parent's target and larger
     * values lie farther inward.
     */
    double posTargetSpiral = .5; // the angle position on the parent spiral curve


    /**
     * Filled by getLogSpiralEdge in order from the target inward; numberPoints counts the filled
     * slots, which can be fewer than the array length.
     */
    private int numberPoints;
    private double[] xPoints;
    private double[] yPoints;
    /**
     * When true, the shifted samplers displace each sample sideways by the shift length; off by
     * default.
     */
    private boolean thickBundles;
    /**
     * Radius at which getMaxAngleT and computeMinMaxBranchingPosition consider the curve to reach
     * a node's rim; 30 unless setNodeRadius changes it.
     */
    private double nodeRadius = 30d;

    public double getTargetSpiralPosition() {
        return posTargetSpiral;
    }

    /**
     * Moves the center by an offset and only marks the path dirty: radius and initialRotation are
     * refreshed when getPath rebuilds, and no children are notified, unlike with setCenter.
     */
    public void moveCenter(double x, double y) {
        centerX += x;
        centerY += y;
        dirtyPath = true;
    }

    /**
     * True once a parent is set; setTargetSpiral(null) and clearMe reset it.
     */
    public boolean isTrailed() {
        if (targetSpiral == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Relative counterpart for the target: no refresh and no child notification until later calls.
     */
    public void moveTarget(double x, double y) {
        targetX += x;
        targetY += y;
        dirtyPath = true;
    }

    /**
     * Defaults give center (100,100) and target (30,30); the radius of 20 lasts only until
     * refreshSpiral replaces it with the center-to-target distance, about 99 here.
     */
    public Spiral() {
        radius = 20;
        targetY = 30;
        targetX = 30;
        centerY = 100;
        centerX = 100;
        tangentSlope = Math.tan(Math.PI / 3d);
        trailedSpirals = Collections.synchronizedSet(new HashSet());
    }

    /**
     * Sets radius and slope directly without refreshSpiral, so initialRotation and endAngle keep
     * their defaults and the target stays at (30,30); the next refresh recomputes the radius from
     * that target. The search methods use it for probes whose target is placed right afterwards.
     */
    public Spiral(double centerX, double centerY, double radius, double tangentSlope) {
        this();
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.tangentSlope = tangentSlope;
    }

    /**
     * Takes the slope as an angle in radians. Math.tan of a finite double near π/2 returns a huge
     * but finite value, so the check rejects NaN or infinite angle arguments. The constructor ends
     * with refreshSpiral so radius, rotation and endAngle match the given points.
     */
    public Spiral(double centerX, double centerY, double targetX, double targetY, double angle) {
        this();
        this.centerX = centerX;
        this.centerY = centerY;
        this.targetY = targetY;
        this.targetX = targetX;


        double tangentSlopeNew = Math.tan(angle);
        if (Double.isInfinite(tangentSlopeNew) || Double.isNaN(tangentSlopeNew)) {
            throw new IllegalArgumentException("wrong angle parameter");
        }
        this.tangentSlope = tangentSlopeNew;


        refreshSpiral();
    }

    /**
     * Returns a new point on every call, so changing it does not move the target.
     */
    public Point2D.Double getTarget() {
        return new Point2D.Double(targetX, targetY);
    }

    /**
     * Absolute move that also refreshes the geometry and notifies children, so trailing spirals
     * re-pin to the changed curve.
     */
    public void setTarget(double targetX, double targetY) {
        this.targetX = targetX;
        this.targetY = targetY;

        dirtyPath = true;
        refreshSpiral();
        notifySpirals();
    }


    /**
     * Stores tan(angle) as the slope; angles in (0, π/2) give positive slopes and angles in (-π/2,
     * 0) negative ones, and a negative slope reverses the winding through the sign factor vz.
     * Children are notified.
     */
    public void setTangentAngle(double angle) {
        tangentSlope = Math.tan(angle);

        dirtyPath = true;
        refreshSpiral();
        notifySpirals();
    }

    public static void main(String[] args) {

    }


    /**
     * Marks the center and the target with 6-pixel red circles, then draws this object as a Shape,
     * which goes through getPathIterator to the cached polyline.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        g.setColor(Color.red);
        g2d.drawOval((int) centerX - 3, (int) centerY - 3, 6, 6);
        g2d.drawOval((int) targetX - 3, (int) targetY - 3, 6, 6);

        g2d.draw(this);
    }


    // interface spilral implementierung ///////////////////////////////////////////////////////////////////
    @Override
    public Rectangle getBounds() {
        return getBounds2D().getBounds();
    }


    /**
     * Inverse of setTangentAngle within (-π/2, π/2): after setTangentAngle(1.0) this returns 1.0.
     */
    public double getTangentAngle() {
        return Math.atan(tangentSlope);
    }

    @Override
    public Rectangle2D getBounds2D() {
        // Box spanning the center and the target, widened by 20 pixels on every side; center
        // (100,100) and target (30,30) give x = y = 10 and width = height = 110. The winding curve
        // itself is not sampled.
        double minX = 0d;
        double maxX = 0d;
        if (centerX < targetX) {
            minX = centerX;
            maxX = targetX;
        } else {
            minX = targetX;
            maxX = centerX;
        }
        double minY = 0d;
        double maxY = 0d;
        if (centerY < targetY) {
            minY = centerY;
            maxY = targetY;
        } else {
            minY = targetY;
            maxY = centerY;
        }
        return new Rectangle2D.Double(minX - 20, minY - 20, maxX - minX + 40, maxY - minY + 40);
    }

    @Override
    public boolean contains(int x, int y) {
        return contains((double) x, (double) y);
    }

    /**
     * Walks the stored samples from the target inward and stops at the first sample that is
     * farther away than the one before it, so it returns the first local minimum along the curve
     * rather than searching every sample. With numberPoints at zero, idx stays -1 and the array
     * access throws.
     */
    public Point2D.Double getNearestPoint(double x, double y) {
        // Fills the sample arrays on first use; getPath rebuilds only while dirtyPath is set,
        // which is the initial state.
        if (xPoints == null || yPoints == null) {
            getPath();
        }

        double distSq = Double.MAX_VALUE;
        int idx = -1;

        for (int i = 0; i < numberPoints; i++) {
            double px = xPoints[i];
            double py = yPoints[i];

            double dx = px - x;
            double dy = py - y;

            double tmpDistSq = dx * dx + dy * dy;
            if (tmpDistSq < distSq) {
                distSq = tmpDistSq;
                idx = i;
            } else {
                break;
            }
        }
        return new Point2D.Double(xPoints[idx], yPoints[idx]);
    }

    @Override
    public boolean contains(Point p) {
        return contains(new Point2D.Double(p.x, p.y));
    }

    @Override
    public boolean contains(double x, double y) {
        return contains(new Point2D.Double(x, y));
    }

    /**
     * Hit test for the two handles only: true within squared distance 20 (about 4.5 pixels) of the
     * center or the target; points on the curve itself return false.
     */
    @Override
    public boolean contains(Point2D p) {

        if (p.distanceSq(centerX, centerY) < 20 || p.distanceSq(targetX, targetY) < 20) {
            return true;
        }

        return false;
    }

    /**
     * Every area query reports no overlap, so this Shape takes part only in drawing and in point
     * hits.
     */
    @Override
    public boolean intersects(double x, double y, double w, double h) {

        return false;
    }

    @Override
    public boolean intersects(Rectangle2D r) {

        return false;
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {

        return false;
    }

    @Override
    public boolean contains(Rectangle2D r) {

        return false;
    }


    /**
     * The flag is cleared before rebuilding; getLogSpiralEdge also refreshes radius, rotation and
     * the sample arrays used by getNearestPoint.
     */
    public GeneralPath getPath() {
        if (dirtyPath) {
            dirtyPath = false;
            path = getLogSpiralEdge();
        }
        return path;
    }

    /**
     * draws a path from centerX, centerY to point maxAngle
     *
     * @param maxAngle - the general path is drawn until angle is reached
     * @return the generalPath to draw
     */
    public GeneralPath getPathToPosition(double maxAngle) {
        // Starts at the target (sample angle 0) and steps inward by 0.05 rad down to -maxAngle,
        // ignoring endAngle. The distance always shrinks, because tangentSlope·vz equals |k|; only
        // the turning direction depends on the sign of the slope.
        GeneralPath path = new GeneralPath();

        refreshSpiral();

        double x = 0;
        double y = 0;

        boolean isFirstPoint = true;

        double vz = 1;

        if (tangentSlope < 0) {
            vz = -1;
        }

        double curAngle = 0;
        double maxRelAngle = maxAngle;

        double angleDelta = 0.05;
        for (; curAngle >= -maxRelAngle; curAngle -= angleDelta) {
            double range = radius * Math.exp(tangentSlope * vz * curAngle);

            x = range * Math.cos(vz * curAngle + initialRotation);
            y = range * Math.sin(vz * curAngle + initialRotation);
            x += centerX;
            y += centerY;

            if (isFirstPoint) {
                isFirstPoint = false;
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }



    /**
     * Samples the curve every 0.06 rad from the target and rebuilds the samples as cubic Bezier
     * pieces in path2, which is what is returned. With first set, the sampling covers the whole
     * endAngle range and the path ends at the center. Otherwise it stops at maxAngle, the join
     * position of the child spiral that getPathComplete passes in.
     */
    public GeneralPath getPathToPositionShifted(double maxAngle, double shiftLength, boolean first) {
        GeneralPath path = new GeneralPath();

        refreshSpiral();

        double x = 0;
        double y = 0;


        boolean isFirstPoint = true;




        double startAngle = 0;
        if (first) {
            startAngle = 0;
        }

        double vz = 1;

        if (tangentSlope < 0) {
            vz = -1;
        }

        double curAngle = startAngle;


        double angleDelta = .06;
        double maxRelAngle = maxAngle;
        // For the first part maxAngle is ignored and the range becomes endAngle - startAngle, e.g.
        // about 2.66 rad for radius 200 and slope tan(π/3).
        if (first) {
            maxRelAngle = startAngle + (endAngle - this.startAngle);
        }

        ArrayList pointsList = new ArrayList();
        double alpha = getSpiralAngle();
        for (; curAngle >= -maxRelAngle; curAngle -= angleDelta) {
            double range = radius * Math.exp(tangentSlope * vz * curAngle);

            // Sampling ends at the first sample no farther than |shiftLength| from the center;
            // later samples are never examined.
            if (range > Math.abs(shiftLength)) {
                double cosA = Math.cos(vz * curAngle + initialRotation);
                double sinA = Math.sin(vz * curAngle + initialRotation);
                x = range * cosA;
                y = range * sinA;
                x += centerX;
                y += centerY;


                if (thickBundles) {
                    //direction of the shift
                    double dirX = -Math.sin(vz * curAngle + initialRotation - alpha);
                    double dirY = Math.cos(vz * curAngle + initialRotation - alpha);

                    NodeRealizer targetRealizer = getEdgeRealizer().getTargetRealizer();
                    //nimmt den kleinsten radius der realizer
                    double realizerRadius = Math.min(targetRealizer.getWidth() / 2d, targetRealizer.getHeight() / 2d);
                    double limit = .001;

                    double targetDistance = Math.sqrt((centerX - targetX) * (centerX - targetX) + (centerY - targetY) * (centerY - targetY)) - limit;
                    double curDistance = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)) - limit;
                    double length = -1;
                    double relPos = (curDistance) / (targetDistance);
                    // A sample is dropped only when first is set, targetDistance is positive and
                    // relPos is at most -5.
                    if (targetDistance > 0 && first) {
                        if (relPos > -5) {
                            double logLength = Math.log(relPos + Math.exp(1));
                        } else {
                            continue;
                        }
                    }
                    x += dirX * (shiftLength * length);
                    y += dirY * (shiftLength * length);
                }

                pointsList.add(new Point2D.Double(x, y));
                if (isFirstPoint) {
                    isFirstPoint = false;
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            } else {
                break;
            }
        }
        GeneralPath path2 = new GeneralPath();

        // Worked counts: with first set, 20 samples drop to 18, the two trims take them to 15 and
        // then 12, and the center makes 13 points, i.e. 4 Bezier pieces; without first, 11 samples
        // are padded to 13, and 12 samples also become 13.
        int modulo = pointsList.size() % 3;
        if (first) {
            for (int i = 0; i < modulo; i++) {
                pointsList.remove(pointsList.size() - 1);
            }
            // Each trim deletes the three samples just before the last one, which keeps the last
            // sample and keeps the count a multiple of 3; a trim runs only while more than 6
            // samples remain.
            if (pointsList.size() > 6) {
                pointsList.remove(pointsList.size() - 2);
                pointsList.remove(pointsList.size() - 2);
                pointsList.remove(pointsList.size() - 2);
            }
            if (pointsList.size() > 6) {
                pointsList.remove(pointsList.size() - 2);
                pointsList.remove(pointsList.size() - 2);
                pointsList.remove(pointsList.size() - 2);
            }
        }
        if (first) {
            // Appending the center turns the multiple of 3 into 3n+1, so the final piece ends on
            // the center; with no samples kept, the path is just a moveTo at the center.
            pointsList.add(new Point2D.Double(centerX, centerY));
        } else {

            // Otherwise the last sample is repeated until the count is one more than a multiple
            // of 3, so (size - 1) / 3 whole Bezier pieces can be read below.
            for (int i = 0; i < (4 - modulo) % 3; i++) {
                pointsList.add(pointsList.get(pointsList.size() - 1));
            }
        }


        // The list must not be empty here: with first set it always holds the center, but
        // otherwise at least one sample must pass the distance test, or the padding step above
        // already calls get(-1) and throws.
        Point2D.Double p0 = (Point2D.Double) pointsList.get(0);
        path2.moveTo(p0.x, p0.y);

        // Each piece uses the three points after the shared start: the first two are control
        // points and the third is the end point, which then starts the next piece.
        int steps = (pointsList.size()-1) / 3;
        for (int i = 0; i < steps; i++) {
            int curIdx = 1 + i * 3;
            Point2D.Double pT1 = (Point2D.Double) pointsList.get(curIdx);
            Point2D.Double pT2 = (Point2D.Double) pointsList.get(curIdx + 1);
            Point2D.Double p2 = (Point2D.Double) pointsList.get(curIdx + 2);
            path2.curveTo(pT1.x, pT1.y, pT2.x, pT2.y, p2.x, p2.y);

        }
        return path2;
    }

    /**
     * Returns the raw samples that getPathToPositionShifted would smooth, but with no distance
     * cutoff and without calling refreshSpiral, so callers refresh first; getBestTargetPosition
     * feeds them to its crossing tests. The sideways shift reads the shiftLength field and
     * measures distances after subtracting the target node's radius.
     */
    public List getPointsListShifted(double maxAngle, boolean first) {
        ArrayList pointsList = new ArrayList();

        double startAngle = 0;
        if (first) {
            startAngle = 0;
        }


        double vz = 1;

        if (tangentSlope < 0) {
            vz = -1;
        }

        double curAngle = startAngle;


        double angleDelta = .06;
        double maxRelAngle = maxAngle;
        if (first) {
            maxRelAngle = startAngle + (endAngle - this.startAngle);
        }

        double alpha = getSpiralAngle();
        for (; curAngle >= -maxRelAngle; curAngle -= angleDelta) {
            double x = 0;
            double y = 0;
            double range = radius * Math.exp(tangentSlope * vz * curAngle);

            double cosA = Math.cos(vz * curAngle + initialRotation);
            double sinA = Math.sin(vz * curAngle + initialRotation);
            x = range * cosA;
            y = range * sinA;
            x += centerX;
            y += centerY;

            if (thickBundles) {
                double dirX = -Math.sin(vz * curAngle + initialRotation - alpha);
                double dirY = Math.cos(vz * curAngle + initialRotation - alpha);

                NodeRealizer targetRealizer = getEdgeRealizer().getTargetRealizer();
                double realizerRadius = Math.min(targetRealizer.getWidth() / 2d, targetRealizer.getHeight() / 2d);

                double targetDistance = Math.sqrt((centerX - targetX) * (centerX - targetX) + (centerY - targetY) * (centerY - targetY)) - realizerRadius;
                double curDistance = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)) - realizerRadius;
                double l = -1;
                double relPos = (curDistance) / (targetDistance);
                if (targetDistance > 0 && first) {
                    if (relPos > -5) {
                        double logLength = Math.log(relPos + Math.exp(1));
                    } else {
                        continue;
                    }
                }
                x += dirX * (shiftLength * l);
                y += dirY * (shiftLength * l);
            }

            pointsList.add(new Point2D.Double(x, y));
        }

        return pointsList;
    }


    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        // Both iterators read the cached polyline, so Graphics2D.draw shows the samples from
        // getLogSpiralEdge.
        return getPath().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return getPath().getPathIterator(at, flatness);

    }

    /**
     * The sample angle runs inward from the target: 0 returns the target, and with radius 100 and
     * slope tan(π/3) ≈ 1.732, angle 1 lies 100·e^(-1.732) ≈ 17.7 from the center. Reads the
     * current fields without calling refreshSpiral.
     */
    public Point2D.Double getPointWithAngle(double angle) {
        double vz = 1;

        if (tangentSlope < 0) {
            vz = -1;
        }

        angle = -angle;
        double curAngle = angle;
        double distance = radius * Math.exp(tangentSlope * vz * curAngle);
        double x = distance * Math.cos(vz * curAngle + initialRotation);
        double y = distance * Math.sin(vz * curAngle + initialRotation);
        x += centerX;
        y += centerY;

        return new Point2D.Double(x, y);

    }
    
    /**
     * computes the point at the fraction alpha of the spiral's angle range.
     * 
     * @param alpha fraction of the angle range with 0 <= alpha <= 1
     * @return Point2D.Double
     */
    public Point2D.Double getPoint(double alpha) {
    	if (alpha > 1 || alpha < 0) {
    		throw new IllegalArgumentException("alpha value for single point on spiral has to be between [0,...1]");
    	}
    	
    	refreshSpiral();
    	// For a positive slope this matches getPointWithAngle at alpha times the angle range:
    	// alpha 0 gives the target and alpha 1 the innermost drawn point.
    	double angle = -(this.endAngle - this.startAngle) * alpha;

        double r = radius * Math.exp(tangentSlope * angle);

        double x = centerX + r * Math.cos(angle + initialRotation);
        double y = centerY + r * Math.sin(angle + initialRotation);
        
        return new Point2D.Double(x, y);
    }
    
    /**
     * @param angle angle in radians
     * @return Point2D.Double
     */
    public Point2D.Double getSinglePoint(double angle) {

        refreshSpiral();      

        // Uses the same formula as getPoint but with an explicit angle, after refreshing; for a
        // positive slope it equals getPointWithAngle(angle).
        double r = radius * Math.exp(tangentSlope * (-angle));

        double x = centerX + r * Math.cos((-angle) + initialRotation);
        double y = centerY + r * Math.sin((-angle) + initialRotation);
        
        return new Point2D.Double(x, y);
    }

    /**
     * Samples the full drawn range every 0.01 rad from the target inward, building the polyline
     * and, as a side effect, the arrays read by getNearestPoint. The arrays get range/0.01 + 2
     * slots to absorb rounding in the loop; a range of 2.659 gives 267 slots for about 266
     * samples.
     */
    public GeneralPath getLogSpiralEdge() {
        GeneralPath path = new GeneralPath();

        refreshSpiral();

        double x = 0;
        double y = 0;

        boolean isFirstPoint = true;

        double vz = 1;

        if (tangentSlope < 0) {
            vz = -1;
        }

        double angleDelta = 0.01;
        double maxAngle = 0;
        double minAngle = maxAngle - (endAngle - startAngle);
        int length = (int) ((maxAngle - minAngle) / angleDelta) + 2;
        int i = 0;

        double[] xPointsParam = new double[length];
        double[] yPointsParam = new double[length];

        for (double curAngle = maxAngle; curAngle >= minAngle; curAngle -= angleDelta) {
            double range = radius * Math.exp(tangentSlope * vz * curAngle);

            x = range * Math.cos(vz * curAngle + initialRotation);
            y = range * Math.sin(vz * curAngle + initialRotation);
            x += centerX;
            y += centerY;

            if (isFirstPoint) {
                isFirstPoint = false;
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }

            xPointsParam[i] = x;
            yPointsParam[i] = y;
            i++;
        }
        numberPoints = i;
        xPoints = xPointsParam;
        yPoints = yPointsParam;

        double xInitStart = radius * Math.exp(tangentSlope * vz * maxAngle);
        double xInitEnd = radius * Math.exp(tangentSlope * vz * minAngle);

        double c = (xInitStart - xInitEnd) / Math.sin(Math.atan(tangentSlope));

        return path;
    }


    /**
     * calculate rotational angle for two points and a center point
     */
    public static double computeAngle(double x1, double y1, double x2, double y2, double cx, double cy) {
        // Returns the unsigned angle at (cx, cy), in [0, π], from the normalised dot product;
        // points (1,0) and (0,1) around the origin give π/2. If either point equals the center,
        // the division is by zero and the result is NaN.
        double x1x, y1y, x2x, y2y;
        double dist_c1, dist_c2;

        x1x = x1 - cx;
        y1y = y1 - cy;
        x2x = x2 - cx;
        y2y = y2 - cy;
        dist_c1 = Math.sqrt(x1x * x1x + y1y * y1y);
        dist_c2 = Math.sqrt(x2x * x2x + y2y * y2y);
        return Math.acos((x1x * x2x + y1y * y2y) / (dist_c1 * dist_c2));

    }

    /**
     * z component of the 2D cross product: positive when (x2, y2) turns counterclockwise from (x1,
     * y1) in y-up axes, e.g. (1,0) and (0,1) give 1. Callers use its sign to tell which side of
     * the parent's center this center lies on.
     */
    public static double crossProduct(double x1, double y1, double x2, double y2) {
        return (x1 * y2 - y1 * x2);
    }


    /**
     * Derives radius and initialRotation from the center and the target, then, with
     * rotateFullToCenter set, the drawn angle range. It is synchronized on this spiral, as
     * notifySpirals is. The center and the target must differ, since a zero radius turns the
     * direction into NaN.
     */
    private synchronized void refreshSpiral() {
        double x = targetX - centerX;
        double y = targetY - centerY;

        radius = Math.sqrt(x * x + y * y);

        double rx = 1.0;
        double ry = 0;
        double pxx = x / radius;
        double pxy = y / radius;

        //richtungswinkel des Punktes
        double thetaDash = Math.acos(1 * pxx + 0 * pxy);

        // acos covers only 0 to π; the sign of s3, which equals -y, mirrors the angle below the x
        // axis, so initialRotation equals atan2(y, x); e.g. x = 0, y = -5 gives -π/2.
        double s3 = x * ry - y * rx;

        if (s3 > 0) {
            initialRotation = -thetaDash;
        } else {
            initialRotation = thetaDash;
        }


        if (isRotateFullToCenter()) {
            // endAngle is the angle at which radius·e^(-|k|·θ) shrinks to 2, capped at three
            // turns: radius 200 with slope tan(π/3) gives |ln(0.01)/1.732| ≈ 2.66 rad, well under
            // 6π.
            endAngle = Math.abs(Math.log(minimalRadiusToCenter / radius) / tangentSlope);
            int maxTurns = 3 ;
            endAngle = Math.min(maxTurns * 2 * Math.PI, endAngle);
        }

    }

    /**
     * Standalone polyline of r = a·e^(k·θ) around the given center, with θ growing from
     * initialAngle to endAngle and no rotation offset; it uses no instance state. angleDelta must
     * be positive for the loop to end, and an initialAngle above endAngle yields an empty path.
     */
    public static GeneralPath getLogSpiral(double centerX, double centerY, double a, double k, double initialAngle, double endAngle, double angleDelta) {
        GeneralPath path = new GeneralPath();

        double x = 0;
        double y = 0;

        boolean isFirstPoint = true;

        double minAngle = initialAngle;
        double maxAngle = endAngle;

        for (double curAngle = minAngle; curAngle <= maxAngle; curAngle += angleDelta) {
            double range = a * Math.exp(k * curAngle);

            x = range * Math.cos(curAngle);
            y = range * Math.sin(curAngle);
            x += centerX;
            y += centerY;

            if (isFirstPoint) {
                isFirstPoint = false;
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }


    /**
     * Rebuilds the spiral from center, target and slope, since tan(atan(k)) restores k. Parent,
     * children, edge realizer, shift length and flags are not carried over.
     */
    public Spiral createCopy() {
        return new Spiral(centerX, centerY, targetX, targetY, Math.atan(tangentSlope));

    }

    protected Spiral getTargetSpiral() {
        return targetSpiral;
    }

    /**
     * Absolute counterpart of moveCenter that refreshes the geometry and notifies children.
     */
    public void setCenter(double x, double y) {
        centerX = x;
        centerY = y;
        dirtyPath = true;
        refreshSpiral();
        notifySpirals();
    }

    /**
     * The position is stored before attaching, because setTargetSpiral uses it both to place the
     * target and as the key in the parent's branchingPoints.
     */
    public void setTargetSpiral(Spiral spiral, double targetSpiralParamPos) {
        this.posTargetSpiral = targetSpiralParamPos;
        setTargetSpiral(spiral);
    }

    /**
     * Re-pins the target onto the parent at the new position and refits the slope, which notifies
     * children, then refreshes once more; without a parent only the refresh runs. The parent's
     * branchingPoints keeps its old key.
     */
    public void setTargetSpiralPosition(double posTargetSpiral) {
        this.posTargetSpiral = posTargetSpiral;
        refreshTargetPosition();
        refreshSpiral();
    }

    /**
     * Sample angle at which the curve's distance to its center equals nodeRadius,
     * |ln(nodeRadius/radius)/k|; radius 300, nodeRadius 30 and slope 1.732 give about 1.33 rad.
     * The search methods use it as the inner bound for join positions on a parent.
     */
    public double getMaxAngleT() {
        return Math.abs(Math.log(nodeRadius / radius) / tangentSlope);
    }


    /**
     * True only for a strictly positive cross product of the line direction and the vector to the
     * test point, i.e. left of the line in y-up axes; collinear points return false.
     */
    public static boolean isLeftOfLine(double lineX1, double lineY1, double lineX2, double lineY2, double testX, double testY) {
        double d = (lineX2 - lineX1) * (testY - lineY1) - (lineY2 - lineY1) * (testX - lineX1);
        if (d > 0) {
            return true;
        }
        return false;
    }

    /**
     * Takes the polar direction getDirectionOfAngle(angle), adds atan(k) - π/2 and returns -1/tan
     * of the result, the slope of the perpendicular line; a result angle whose tangent is 0 gives
     * an infinite slope.
     */
    public double getSlopeOfNormalToAngle(double angle) {
        double vz = 1;

        if (tangentSlope < 0) {
            vz = -1;
        }

        double slope = -1 / (Math.tan(vz * (-angle) + initialRotation + (Math.atan(tangentSlope) - Math.PI / 2d)));

        return slope;
    }

    /**
     * Tries stepSize evenly spaced join positions between startAngle and the parent's
     * getMaxAngleT, fits a probe spiral to each, and keeps the valid probe with the smallest score
     * |aimAngle| - |angleDiff|. Returns 0 when no probe passes isValidTargetAngle. Requires a
     * parent.
     */
    public double getBestTargetPositionForAngle(double startAngle, double endAngle, int stepSize, double aimAngle) {
        // Dividing by stepSize + 1 keeps both ends out: start 0, maximum 1.33 and stepSize 10 give
        // candidates 0.121, 0.242, up to 1.21.
        double step = (targetSpiral.getMaxAngleT() - startAngle) / (stepSize + 1);

        //INIT, calculate angle
        double curAngle = startAngle;
        double currentRadius = 0;
        double nearestAngle = 0;
        double minRadius = Double.MAX_VALUE;

        for (int i = 0; i < stepSize; i++) {
            curAngle += step;
            currentRadius = targetSpiral.getPointWithAngle(curAngle).distance(centerX, centerY);
            if (currentRadius < minRadius) {
                nearestAngle = curAngle;
                minRadius = currentRadius;
            }
        }

        //CALCULATE BEST ANGLE
        curAngle = startAngle;
        double bestPosition = 0;
        double bestAngle = Double.MAX_VALUE;
        for (int i = 0; i < stepSize; i++) {
            curAngle += step;

            Point2D.Double targetPoint = targetSpiral.getPointWithAngle(curAngle);
            double targetRadius = targetPoint.distance(centerX, centerY);

            // The radius and slope passed here are replaced once setTargetSpiral pins the probe's
            // target and refits its slope. Attaching registers the probe with the parent, so it is
            // detached right after the test.
            Spiral testSpiral = new Spiral(centerX, centerY, targetRadius, Math.PI / 6d);
            testSpiral.setTargetSpiral(targetSpiral, curAngle);
            boolean isValidTargetAngle = testSpiral.isValidTargetAngle(curAngle);
            testSpiral.setTargetSpiral(null);

            double targetSpiralCenterX = targetSpiral.centerX;
            double targetSpiralCenterY = targetSpiral.centerY;

            // Fits the tangent mismatch the same way getLengthForTargetAngle does.
            double curAngleNew = computeAngle(centerX, centerY, targetPoint.x, targetPoint.y, targetSpiralCenterX, targetSpiralCenterY);
            if (0 < crossProduct(targetSpiralCenterX - targetPoint.x, targetSpiralCenterY - targetPoint.y, centerX - targetPoint.x, centerY - targetPoint.y)) {
                curAngleNew = Math.PI - curAngleNew;
            }
            double angleDiff = (Math.atan(targetSpiral.tangentSlope) - curAngleNew);

            // A lower score comes from a larger |angleDiff|; with aim 0, the valid probe with the
            // largest mismatch wins.
            double diffCurAngle = Math.abs(aimAngle) - Math.abs(angleDiff);
            if (diffCurAngle < bestAngle && isValidTargetAngle) {
                bestPosition = curAngle;
                bestAngle = diffCurAngle;
            }
        }

        return bestPosition;
    }


    // angle between the given vector and the base line
    public static double getAngleWithBaseLine(Point2D.Double c, Point2D.Double point, Line2D.Double line) {
        double x1x, y1y, x2x, y2y;
        x1x = line.x2 - line.x1;
        y1y = line.y2 - line.y1;
        x2x = point.x;
        y2y = point.y;
        return Math.acos((x2x * x1x + y2y * y1y) / (Math.sqrt(x2x * x2x + y2y * y2y) * Math.sqrt(x1x * x1x + y1y * y1y)));
    }

    /**
     * Orientation of the turn a→b→c from the sign of the cross product: 1 for counterclockwise in
     * y-up axes, -1 for clockwise and 0 for collinear points; (0,0), (1,0), (0,1) gives 1.
     */
    public static int counterclockwise(Point2D.Double a, Point2D.Double b, Point2D.Double c) {
        double val = (b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y);
        if (val > 0) { // CCW
            return 1;
        }
        if (val < 0) { // CW
            return -1;
        }
        // collinear
        return 0;
    }


    /**
     * Scans stepSize candidate join positions on the parent. Returns {angle, length} of the
     * shortest child spiral that passes the angle tests and crosses no indexed segment or node, or
     * {-1, Double.MAX_VALUE} when none passes. Null spatial indexes skip the crossing tests; the
     * two EdgeSetMaps are read only when not null.
     */
    public double[] getBestTargetPosition(
            double startAngle,
            double endAngle,
            int stepSize,
            double maxTargetCenterAngle,
            double aimAngle,
            Line2D.Double lineToMax,
            boolean isBaseLimit,
            double maxBaseAngle,
            SpatialIndex segmentIndexSpatial,
            HashMap segmentIdList,
            SpatialIndex nodeIndexSpatial,
            HashMap objectRealizerList,
            HashMap bouningBoxList,
            EdgeSetMap graphObectRealizer,
            EdgeSetMap graphObjectRealizerTarget) {
        // Candidates stop short of the parent's node rim or of endAngle, whichever is smaller.
        double searchMaxAngle = Math.min(this.targetSpiral.getMaxAngleT(), endAngle);
        double step = (searchMaxAngle - startAngle) / (stepSize + 1);

        //INIT, calculate angle
        double curAngle = startAngle;
        double currentRadius = 0;
        double nearestAngle = 0;
        double minRadius = Double.MAX_VALUE;

        for (int i = 0; i < stepSize; i++) {
            curAngle += step;
            currentRadius = targetSpiral.getPointWithAngle(curAngle).distance(centerX, centerY);
            if (currentRadius < minRadius) {
                nearestAngle = curAngle;
                minRadius = currentRadius;
            }
        }

        double nearestPosition = Math.min(nearestAngle, searchMaxAngle);

        //CALCULATE BEST LENGTH
        curAngle = startAngle;
        double bestAngle = -1;
        double bestLength = Double.MAX_VALUE;

        // Both this spiral and its parent need an edge realizer with an edge here; the graph of
        // this edge resolves the node realizers for the node tests.
        Edge curEdge = targetSpiral.getEdgeRealizer().getEdge();
        Graph2D graph = (Graph2D) getEdgeRealizer().getEdge().getGraph();
        // Id sets for the parent's edge and for this edge: the first is skipped on the first probe
        // segment, and the second on every node hit.
        HashSet graphObjectRealizerSet = graphObjectRealizerTarget != null ? (HashSet) graphObjectRealizerTarget.get(curEdge) : null;

        Edge myEdge = getEdgeRealizer().getEdge();
        HashSet myObjectRealizerSet = graphObectRealizer != null ? (HashSet) graphObectRealizer.get(myEdge) : null;
        for (int i = 0; i < stepSize; i++) {
            curAngle += step;

            Point2D.Double targetPoint = targetSpiral.getPointWithAngle(curAngle);
            double targetRadius = targetPoint.distance(centerX, centerY);

            Spiral testSpiral = new Spiral(centerX, centerY, targetRadius, Math.PI / 6d);
            // The parent is assigned directly rather than through setTargetSpiral, so the probe
            // never joins the parent's listeners or branchingPoints; setTargetSpiralPosition then
            // pins its target and fits its slope.
            testSpiral.targetSpiral = targetSpiral;
            testSpiral.setTargetSpiralPosition(curAngle);
            boolean isValidTargetAngle = testSpiral.isValidTargetAngle(curAngle);
            List pointList = null;
            if (segmentIndexSpatial != null || nodeIndexSpatial != null) {
                // Full probe curve, sampled from the join point inward at 0.06 rad; it is needed
                // only when a crossing test can run.
                pointList = testSpiral.getPointsListShifted(0, true);
            }

            //angle of the spiral's up vector
            double angleUpVector = testSpiral.getSpiralAngle();
            testSpiral.setTargetSpiral(null);


            // Base limit: once the parent's tangent at the candidate turns more than maxBaseAngle
            // away from the line from the parent's target to this center, break ends the scan for
            // all later candidates.
            if (isBaseLimit && getAngleWithBaseLine(targetPoint, targetSpiral.getTangentVectorAtAngle(curAngle), new Line2D.Double(targetSpiral.targetX, targetSpiral.targetY, centerX, centerY)) > maxBaseAngle) {
                break;
            }

            // A probe counts only if its join is valid and its spiral angle magnitude lies
            // strictly between |aimAngle| and maxTargetCenterAngle; slope tan(π/3) gives |-π/6| ≈
            // 0.52, which passes for aim 0 and limit π/2.
            if (!isValidTargetAngle || !(Math.abs(angleUpVector) < maxTargetCenterAngle) || !(Math.abs(angleUpVector) > Math.abs(aimAngle))) {
                continue;
            }

            // Get Cost
            double newLength = Math.abs(testSpiral.getLength());
            if (newLength < bestLength) {

                boolean foundCrossing = false;
                if (segmentIndexSpatial != null || nodeIndexSpatial != null) {
                    // One collector serves both indexes and every segment, so it is cleared before
                    // each query.
                    SaveToListProcedure segmentCrossing = new SaveToListProcedure();
                    lines:
                    for (int j = 0; j < pointList.size() - 1; j++) {
                        Point2D.Double p1 = (Point2D.Double) pointList.get(j);
                        Point2D.Double p2 = (Point2D.Double) pointList.get(j + 1);
                        Line2D.Double drawLine = new Line2D.Double(p1.x, p1.y, p2.x, p2.y);
                        // The segment's endpoints give the query rectangle; the index returns only
                        // candidates, and each one is confirmed by an exact test below.
                        com.infomatiq.jsi.Rectangle lineBounds = new com.infomatiq.jsi.Rectangle((float) p1.x, (float) p1.y, (float) p2.x, (float) p2.y);

                        // ### INTERSECT SEGMENTS ###
                        if (segmentIndexSpatial != null) {
                            segmentCrossing.clear();
                            segmentIndexSpatial.intersects(lineBounds, segmentCrossing);
                            for (Integer segmentId : (List<Integer>) segmentCrossing.getIds()) {
                                // segments of the target edge are ignored at the first line
                                if (j == 0 && graphObjectRealizerSet != null && graphObjectRealizerSet.contains(segmentId)) {
                                    continue;
                                }

                                // ### CHECK INTERSECTION ###
                                Line2D.Double line = (Line2D.Double) segmentIdList.get(segmentId);
                                if (drawLine.intersectsLine(line)) {
                                    foundCrossing = true;
                                    break lines;
                                }
                            }
                        }
                        if (nodeIndexSpatial != null) {
                            segmentCrossing.clear();
                            nodeIndexSpatial.intersects(lineBounds, segmentCrossing);
                            for (Integer objectId : (List<Integer>) segmentCrossing.getIds()) {
                                if (myObjectRealizerSet.contains(objectId)) {
                                    continue;
                                }

                                Rectangle2D.Double nodeBoundingBox = (Rectangle2D.Double) bouningBoxList.get(objectId);
                                NodeRealizer nodeRealizer = graph.getRealizer((Node) objectRealizerList.get(objectId));
                                // Shape realizers are tested only for shape types 2 and 0 and are
                                // treated as circles; other shape types are skipped. Non-shape
                                // realizers are tested against their bounding box.
                                if (nodeRealizer instanceof ShapeNodeRealizer) {
                                    ShapeNodeRealizer shapeNodeRealizer = (ShapeNodeRealizer) nodeRealizer;
                                    if (shapeNodeRealizer.getShapeType() != 2 && shapeNodeRealizer.getShapeType() != 0) {
                                        continue;
                                    }
                                    // nodes overlapping the own source or target node are ignored
                                    boolean isIntersectionInSourceOrTargetNodeRect = false;
                                    if (myEdge != null) {
                                        Node sourceNode = myEdge.source();
                                        Node targetNode = myEdge.target();

                                        NodeRealizer nrSource = graph.getRealizer(sourceNode);
                                        NodeRealizer nrTarget = graph.getRealizer(targetNode);

                                        Rectangle2D.Double sourceNodeRect = nrSource.getBoundingBox();
                                        Rectangle2D.Double targetNodeRect = nrTarget.getBoundingBox();
                                        if (sourceNodeRect.intersects(nodeBoundingBox) || targetNodeRect.intersects(nodeBoundingBox)) {
                                            isIntersectionInSourceOrTargetNodeRect = true;
                                        }
                                    }

                                    if (!isIntersectionInSourceOrTargetNodeRect) {
                                        double x = nodeRealizer.getCenterX();
                                        double y = nodeRealizer.getCenterY();

                                        // A 40 by 20 box gives radius 20, so a segment passing
                                        // within 20 of the node center counts as a crossing.
                                        double radi = Math.max(nodeBoundingBox.width, nodeBoundingBox.height) / 2d;
                                        double dist = Geometry.distancePointToSegment(drawLine.x1, drawLine.y1, drawLine.x2, drawLine.y2, x, y);

                                        if (dist < radi) {
                                            foundCrossing = true;
                                            break lines;
                                        }
                                    }
                                } else {
                                    if (nodeBoundingBox.intersectsLine(drawLine)) {
                                        foundCrossing = true;
                                        break lines;
                                    }
                                }

                            }
                        }

                    }
                }

                // Only a probe without crossings replaces the best one; with no indexes, every
                // shorter valid probe is accepted.
                if (!foundCrossing) {
                    bestLength = newLength;
                    bestAngle = curAngle;
                }

            }
        }

        double[] returnSet = new double[2];
        returnSet[0] = bestAngle;
        returnSet[1] = bestLength;
        return returnSet;
    }

    /**
     * Adds the parent's unit tangent at the join angle to this spiral's unit tangent at its own
     * target; the sum has length 2·|cos(Δ/2)|, so it falls below 1 exactly when the two directions
     * differ by more than 120 degrees. Opposite tangents sum to length 0 and fail; equal ones give
     * 2. Requires a parent.
     */
    public boolean isValidTargetAngle(double angle) {
        Point2D.Double targetTangentVector = targetSpiral.getTangentVectorAtAngle(angle);
        Point2D.Double p1TangentVector = getTangentVectorAtAngle(0);

        targetTangentVector.x = targetTangentVector.x + p1TangentVector.x;
        targetTangentVector.y = targetTangentVector.y + p1TangentVector.y;

        if (Math.sqrt(targetTangentVector.x * targetTangentVector.x + targetTangentVector.y * targetTangentVector.y) < 1) {
            return false;
        }
        return true;
    }


    /**
     * Line search over the join position, starting at posTargetSpiral: each round moves by a
     * scaled getGradientAtAngle/radius, trying five scales and keeping the last one that both
     * shortens |getLengthForTargetAngle| and passes the side test. It runs at most 15 rounds,
     * stops early once |deltaPos| drops to 1e-5, and returns the position without applying it.
     */
    public double computeMinimalLengthOnTarget() {
        double curPosition = posTargetSpiral;

        double length = getGradientAtAngle(curPosition);
        double eps = .00001;

        int maxIterations = 15;
        int curStepNo = 0;
        double step = .8;
        double twoK = 0;
        double k = 1;

        double deltaPos = length / radius;

        while (curStepNo < maxIterations && Math.abs(deltaPos) > eps) {
            double acceptedStep = 0;
            double lastK = step;

            double lastLength = getLengthForTargetAngle(curPosition);
            for (int f = 0; f < 5; f++) {
                // Scales halve within a round, and the base step halves between rounds: round one
                // tries 0.8, 0.4, 0.2, 0.1 and 0.05, round two 0.4 down to 0.025. Positions
                // outside the open interval (0, 1) are never tried.
                double stepScaler = step / Math.pow(2, f);
                double newStep = curPosition + stepScaler * deltaPos;
                if ((newStep < 1) && (newStep > 0)) {

                    double newLength = getLengthForTargetAngle(newStep);

                    if (Math.abs(newLength) < Math.abs(lastLength)) {
                        //check for negative slope
                        Point2D.Double tTChange = targetSpiral.getPointWithAngle(newStep);
                        double ourSign = 1;
                        if (targetSpiral.tangentSlope > 0) {
                            ourSign = -1;
                        }
                        // For a non-zero parent slope, angleToRotate is the parent's polar
                        // direction at newStep, matching getDirectionOfAngle; adding atan(1/k),
                        // which equals π/2 - atan(k) for a positive slope, turns it toward the
                        // normal.
                        double angleToRotate = ourSign * (newStep) + targetSpiral.initialRotation;

                        double angleToRotateOrtho = angleToRotate + Math.atan(1d / targetSpiral.tangentSlope);

                        double cos = Math.cos(angleToRotateOrtho);
                        double sin = -Math.sin(angleToRotateOrtho) * ourSign;
                        cos = cos * ourSign;

                        // sides of the center and the target point relative to the normal
                        double p1 = crossProduct(-sin, -cos, centerX - tTChange.x, centerY - tTChange.y);
                        double p2 = crossProduct(-sin, -cos, targetSpiral.targetX - tTChange.x, targetSpiral.targetY - tTChange.y);

                        boolean isNegativeSlope;


                        // A negative product means opposite sides; a point lying on the line gives
                        // 0 and counts as the same side.
                        if (p2 * p1 < 0) {
                            isNegativeSlope = true;
                        } else {
                            isNegativeSlope = false;
                        }
                        if (isNegativeSlope) {
                            lastLength = newLength;
                            acceptedStep = stepScaler;
                        }
                    }
                }
            }
            // Moves by the last accepted scale, or stays put when no scale was accepted; the
            // gradient is then re-evaluated at the new position.
            curPosition += acceptedStep * deltaPos;
            length = getGradientAtAngle(curPosition);
            deltaPos = length / radius;

            curStepNo++;
            step /= 2d;

        }

        return curPosition;
    }


    /**
     * Difference of getLengthForTargetAngle at 0.01 on either side, divided by 0.01; lengths 50
     * and 52 give 200. Without a parent both samples are Double.MAX_VALUE and the result is 0.
     */
    public double getGradientAtAngle(double angle) {
        double scale = 0.01;
        double lengthBefore = getLengthForTargetAngle(angle - scale);
        double lengthAfter = getLengthForTargetAngle(angle + scale);
        return (lengthAfter - lengthBefore) / scale;
    }


    /**
     * Arc length this spiral would have if joined at curAngle on the parent, computed without
     * changing any field: the distance to the join point, a slope fitted as refreshTargetPosition
     * does before any curvature limit, then getLength. Returning Double.MAX_VALUE without a parent
     * makes every position rank worst.
     */
    public double getLengthForTargetAngle(double curAngle) {
        if (targetSpiral == null) {
            return Double.MAX_VALUE;
        }
        Point2D.Double targetPoint = targetSpiral.getPointWithAngle(curAngle);
        double targetRadius = targetPoint.distance(centerX, centerY);

        double targetSpiralCenterX = targetSpiral.centerX;
        double targetSpiralCenterY = targetSpiral.centerY;

        // The angle at the parent's center between this center and the join point becomes π minus
        // itself when the cross product is positive, i.e. depending on which side of the parent's
        // center this center lies, seen from the join point; its difference from the parent's
        // tangent angle is the fitted tangent angle.
        double curAngleNew = computeAngle(centerX, centerY, targetPoint.x, targetPoint.y, targetSpiralCenterX, targetSpiralCenterY);
        if (0 < crossProduct(targetSpiralCenterX - targetPoint.x, targetSpiralCenterY - targetPoint.y, centerX - targetPoint.x, centerY - targetPoint.y)) {
            curAngleNew = Math.PI - curAngleNew;
        }
        double angleDiff = (Math.atan(targetSpiral.tangentSlope) - curAngleNew);
        return getLength(targetRadius, Math.tan(angleDiff));
    }


    /**
     * Arc length of a logarithmic spiral from its center out to distance radius, radius·√(1+k²)/k,
     * written as radius/sin(atan k); radius 100 and k = tan(π/3) give 100/0.866 ≈ 115.5. A
     * negative k gives a negative value, so callers take the absolute value; k = 0 divides by
     * zero.
     */
    public static double getLength(double radius, double k) {
        return radius / Math.sin(Math.atan(k));
    }

    /**
     * Length all the way to the center, not only the drawn part that stops at
     * minimalRadiusToCenter or after three turns.
     */
    public double getLength() {
        return getLength(radius, tangentSlope);
    }


    /**
     * moves everything to orient at the targetSpiral curve.
     */
    private void refreshTargetPosition() {

        if (targetSpiral == null) {
            return;
        }

        // Pinning the target here means the radius and initialRotation follow once setTangentAngle
        // refreshes.
        Point2D.Double tTChange = targetSpiral.getPointWithAngle(posTargetSpiral);
        this.targetX = tTChange.x;
        this.targetY = tTChange.y;


        //get differenceAngle in this triangle
        double targetSpiralCenterX = targetSpiral.centerX;
        double targetSpiralCenterY = targetSpiral.centerY;

        double curAngle = computeAngle(centerX, centerY, targetX, targetY, targetSpiralCenterX, targetSpiralCenterY);
        if (0 < crossProduct(targetSpiralCenterX - targetX, targetSpiralCenterY - targetY, centerX - targetX, centerY - targetY)) {
            curAngle = Math.PI - curAngle;
        }



        //get growing slope to allign tangent on the same angle
        double tangentAngle = (Math.atan(targetSpiral.tangentSlope) - curAngle);

        double saveAngle = tangentAngle + Math.PI / 2d;

        // The limit applies to tangentAngle + π/2: with maxCurvature 1, an offset of 1.5 gives
        // curvature -1 and tangentAngle -1 + π/2 ≈ 0.57, while an offset of -1.5 gives
        // tangentAngle 1 + π/2.
        if (limitCurvature && Math.abs(tangentAngle + Math.PI / 2d) > Math.abs(maxCurvature)) {
            double curvature = Math.abs(maxCurvature);
            if ((tangentAngle + Math.PI / 2d) > 0) {
                curvature = -curvature;
            }

            tangentAngle = curvature + Math.PI / 2d;
        }

        // setTangentAngle refreshes the geometry and notifies this spiral's children, so moving a
        // parent ripples down the tree.
        setTangentAngle(tangentAngle);
    }

    /**
     * π/6 gives 30.
     */
    public static double convertToDegree(double rad) {
        return rad * 360d / (2 * Math.PI);
    }

    /**
     * Slope that refreshTargetPosition would fit at the current posTargetSpiral before any
     * curvature limit; changes no field and requires a parent.
     */
    public double getKforAngle(double angle) {
        Point2D.Double tTChange = targetSpiral.getPointWithAngle(posTargetSpiral);
        double tX = tTChange.x;
        double tY = tTChange.y;

        double targetSpiralCenterX = targetSpiral.centerX;
        double targetSpiralCenterY = targetSpiral.centerY;

        double curAngle = computeAngle(centerX, centerY, tX, tY, targetSpiralCenterX, targetSpiralCenterY);
        if (0 < crossProduct(targetSpiralCenterX - tX, targetSpiralCenterY - tY, centerX - tX, centerY - tY)) {
            curAngle = Math.PI - curAngle;
        }
        double angleDiff = (Math.atan(targetSpiral.tangentSlope) - curAngle);

        return Math.tan(angleDiff);

    }


    /**
     * Detaches from the old parent's listeners, then pins the target and fits the slope before
     * registering with the new parent, which files this spiral in branchingPoints under the
     * current posTargetSpiral. Passing null only detaches and leaves depth unchanged.
     */
    public void setTargetSpiral(Spiral targetSpiral) {
        if (this.targetSpiral != null) {
            this.targetSpiral.removeChangeListener(this);
        }
        this.targetSpiral = targetSpiral;
        if (targetSpiral != null) {
            refreshTargetPosition();
            //adds us as listener
            targetSpiral.addChangeListener(this);
            depth = targetSpiral.getDepth() + 1;
            refreshSpiral();
        }
    }

    /**
     * Called by the parent's notifySpirals with a null event after the parent's geometry changes;
     * re-pins this spiral at a freshly searched position or at the stored one, then forwards the
     * change to its own children.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (targetSpiral != null) {
            if (this.getOptimizeLength()) {
                // Ten candidates over the parent's range, with tangent limit π/2, aim 0, no base
                // limit and no crossing tests; it needs edge realizers on both spirals. When no
                // candidate passes, index 0 is -1, and that is the value setTargetSpiralPosition
                // receives.
                double[] bestTargetPosition = getBestTargetPosition(0, 2 * Math.PI, 10, Math.PI / 2d, 0, new Line2D.Double(targetSpiral.targetX, targetSpiral.targetY, centerX, centerY), false, Math.PI, null, null, null, null, null, null, null);
                double bestPosition = bestTargetPosition[0]; // & 1 is best length
                setTargetSpiralPosition(bestPosition);
            } else {
                setTargetSpiralPosition(posTargetSpiral);
            }

            depth = targetSpiral.getDepth() + 1;
            notifySpirals();
        }
    }


    /**
     * Synchronized on this spiral while iterating its listener set; each child's stateChanged
     * calls its own notifySpirals, so one change walks the whole subtree depth first.
     */
    protected synchronized void notifySpirals() {

        for (ChangeListener testSpiral : (Set<ChangeListener>) trailedSpirals) {
            testSpiral.stateChanged(null);
        }
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Forgets all children and detaches from the parent; the children keep their own targetSpiral
     * references.
     */
    public void clearMe() {
        trailedSpirals.clear();
        branchingPoints.clear();
        if (targetSpiral != null) {
            targetSpiral.removeChangeListener(this);
        }
        targetSpiral = null;

    }

    /**
     * Like clearMe, but keeps the link to the parent.
     */
    public void clearListener() {
        trailedSpirals.clear();
        branchingPoints.clear();
    }

    /**
     * Spirals are also filed in branchingPoints, a TreeMap ordered by join position, and children
     * at the same position share one list. The key is the position at registration time, and
     * adding the same spiral twice lists it twice while the set holds it once.
     */
    public void addChangeListener(ChangeListener inSpiral) {
        trailedSpirals.add(inSpiral);

        if (inSpiral instanceof Spiral) {
            Spiral curSpiral = (Spiral) inSpiral;
            double position = curSpiral.getTargetSpiralPosition();

            ArrayList liste = (ArrayList) branchingPoints.get(position);
            if (liste == null) {
                liste = new ArrayList();
                branchingPoints.put(position, liste);
            }
            liste.add(curSpiral);

        }
    }

    /**
     * Removes the listener only from the set; the entry filed in branchingPoints by
     * addChangeListener stays.
     */
    public void removeChangeListener(ChangeListener inSpiral) {

        trailedSpirals.remove(inSpiral);
    }

    public boolean isRotateFullToCenter() {
        return rotateFullToCenter;
    }

    /**
     * Takes effect at the next refreshSpiral; while off, endAngle keeps its last value.
     */
    public void setRotateFullToCenter(boolean rotateFullToCenter) {
        this.rotateFullToCenter = rotateFullToCenter;
    }


    @Override
    public String toString() {
        // The printed angle is atan(k) - π/2 in degrees, e.g. -30 for k = tan(π/3).
        return "LogSpiral: " + "\t a: " + radius + "\t" + "k: " + tangentSlope + "\t" + " angle \u00b0: " + (convertToDegree(Math.atan(tangentSlope) - (Math.PI / 2d))) + "\t" + " centerX: " + centerX + "\t centerY: " + centerY + "\t targetX: " + targetX + "\t targetY: " + targetY;
    }

    public boolean getOptimizeLength() {
        return optimizeLength;
    }


    public void setOptimizeLength(boolean optimizeLength) {
        this.optimizeLength = optimizeLength;
    }


    public void setLimitCurvature(boolean newLimitCurvature) {
        this.limitCurvature = newLimitCurvature;

    }

    public void setMaxCurvature(double inMaxCurvature) {
        this.maxCurvature = inMaxCurvature;

    }


    /**
     * Orders by atan(k) - π/2, which grows with k, so spirals sort by ascending tangentSlope;
     * equal slopes compare as 0.
     */
    public int compareTo(Spiral spiral) {
        double angleC1 = Math.atan(tangentSlope) - (Math.PI / 2d);
        double angleC2 = Math.atan(spiral.tangentSlope) - (Math.PI / 2d);
        if (angleC1 < angleC2) {
            return -1;
        }
        if (angleC1 > angleC2) {
            return 1;
        }
        return 0;
    }


    /**
     * Walks from the edge's spiral, which the realizer must supply as a SpiralEdgeRealizer, up
     * through its parents, using this spiral's shiftLength for every part. The first spiral
     * contributes its whole curve down to its center, and each parent contributes the stretch from
     * its own target inward to where the previous spiral joins it. Parts are appended from the
     * root down with connect set, so the path starts at the root's target, ends at the edge's
     * center, and bridges each gap with a straight segment.
     */
    GeneralPath getPathComplete() {
        ArrayList pathList = new ArrayList();
        ArrayList mySpiralList = new ArrayList();
        ArrayList pointList = new ArrayList();
        ArrayList positionList = new ArrayList();

        SpiralEdgeRealizer mySpiralRealizer = (SpiralEdgeRealizer) getEdgeRealizer();
        Spiral targetSpiral = null;
        for (Spiral mySpiral = mySpiralRealizer.getSpiral(); mySpiral != null; mySpiral = mySpiral.getTargetSpiral()) {
            Point2D.Double p = mySpiral.getTarget();
            double spiralPosition = mySpiral.getTargetSpiralPosition();
            GeneralPath pathPart;

            if (targetSpiral == null) {
                pathPart = mySpiral.getPathToPositionShifted(0, shiftLength, true);
            } else {
                pathPart = mySpiral.getPathToPositionShifted(targetSpiral.getTargetSpiralPosition(), shiftLength, false);
            }

            pathList.add(pathPart);
            mySpiralList.add(mySpiral);
            pointList.add(p);
            positionList.add(Double.valueOf(spiralPosition));
            targetSpiral = mySpiral;
        }


        //join the parts from the outermost spiral inwards
        GeneralPath path = new GeneralPath();
        // A single part is returned as is.
        if (pathList.size() == 1) {
            path = (GeneralPath) pathList.get(0);
        } else {
            for (int i = pathList.size() - 1; i >= 0; i--) {
                path.append((GeneralPath) pathList.get(i), true);
            }
        }
        return path;
    }

    public EdgeRealizer getEdgeRealizer() {
        return edgeRealizer;
    }

    public void setEdgeRealizer(EdgeRealizer edgeRealizer) {
        this.edgeRealizer = edgeRealizer;
    }

    public double getShiftLength() {
        return shiftLength;
    }

    public void setShiftLength(double shiftLength) {
        this.shiftLength = shiftLength;

    }

    /**
     * Side test of a point against the curve: takes the nearest sample p, adds atan(k) - π/2 to
     * the point's angle asin(dy/dist) about the center, which lies in [-π/2, π/2], and asks
     * isLeftOfLine about the line from p to one unit back along that direction. It writes the
     * direction's components into the edge realizer's label text, so it needs an edge realizer.
     */
    public boolean isLeft(double x, double y) {
        Point2D.Double p = getNearestPoint(x, y);
        double dx = x - centerX;
        double dy = y - centerY;

        double alpha = Math.asin(dy / Math.sqrt(dx * dx + dy * dy));

        double k1 = tangentSlope;
        double alpha1 = Math.atan(k1) - Math.PI / 2d;
        double alpha2 = alpha + alpha1;

        double testX = p.x - Math.cos(alpha2);
        double testY = p.y - Math.sin(alpha2);
        getEdgeRealizer().setLabelText("tX: " + Math.cos(alpha2) + " tY: " + Math.sin(alpha2));
        return isLeftOfLine(p.x, p.y, testX, testY, x, y);
    }

    /**
     * A positive k gives atan(k) - π/2 in (-π/2, 0), e.g. -π/6 for tan(π/3); zero or negative k
     * gives atan(k) + π/2 in (0, π/2].
     */
    public double getSpiralAngle() {
        if (tangentSlope > 0) {
            return Math.atan(tangentSlope) - (Math.PI / 2d);
        } else {
            return Math.atan(tangentSlope) + (Math.PI / 2d);
        }

    }

    /**
     * Unit vector opposite the direction (polar direction minus spiral angle); isValidTargetAngle
     * relies on it having length 1.
     */
    public Point2D.Double getTangentVectorAtAngle(double angle) {
        double alpha = getSpiralAngle();
        double beta = getDirectionOfAngle(angle) - alpha;
        double cos = Math.cos(beta);
        double sin = Math.sin(beta);

        return new Point2D.Double(-1 * cos, -1 * sin);

    }

    /**
     * Polar direction, seen from the center, of the point that getPointWithAngle(angle) returns; 0
     * gives initialRotation, the direction to the target.
     */
    public double getDirectionOfAngle(double angle) {
        double vz = 1;

        if (tangentSlope < 0) {
            vz = -1;
        }
        return -angle * vz + initialRotation;
    }

    public void setThickBundles(boolean inThickBundles) {
        this.thickBundles = inThickBundles;
    }


    /**
     * Signed counterpart of getMaxAngleT reduced with Java's %, which keeps the dividend's sign:
     * radius 300, nodeRadius 30 and slope 1.732 give about -1.33. minBranchingPosition is not
     * touched.
     */
    protected void computeMinMaxBranchingPosition() {
        maxBranchingPosition = (Math.log(nodeRadius / radius) / (tangentSlope)) % (2 * Math.PI);
    }

    public void setNodeRadius(double nodeRadius) {
        this.nodeRadius = nodeRadius;
    }


    public void getSegmentList() {

    }

    /**
     * Raw Comparable bridge; a non-Spiral argument fails the cast with ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareTo((Spiral) o);
    }
}
