package de.caldenia.temporary;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Random;

public class Geometry {
    /**
     * @param i x coordinate of the segment start
     * @param j y coordinate of the segment start
     * @param k x coordinate of the segment end
     * @param l y coordinate of the segment end
     * @param x x coordinate of the fixed point
     * @param y y coordinate of the fixed point
     * @return distance between the point and the segment determined by the 4
     *         parameters
     */
    public static double distancePointToSegment(double i, double j, double k, double l, double x, double y) {
        // The check uses exact equality only. Coincident endpoints would make d_v zero and u a 0/0
        // NaN, but endpoints that differ by a tiny amount still pass.
        if (i == k && j == l) {
            throw new RuntimeException("Two points of a segment may not coincide.");
        }
        double u, x0, y0, distance;
        double d_v = Math.sqrt((i - k) * (i - k) + (j - l) * (j - l));

        // u is the projection parameter, 0 at the start and 1 at the end, and it is not clamped.
        // Points past either end are therefore measured to the extended line. Example: segment
        // (0,0)-(4,0) and point (6,3) give u = 24/16 = 1.5, foot (6,0) and distance 3.
        u = ((x - i) * (k - i) + (y - j) * (l - j)) / (d_v * d_v);
        x0 = i + u * (k - i);
        y0 = j + u * (l - j);

        distance = Math.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0));

        return distance;
    }
    
    /**
     * @param i x coordinate of the segment start
     * @param j y coordinate of the segment start
     * @param k x coordinate of the segment end
     * @param l y coordinate of the segment end
     * @param x x coordinate of the fixed point
     * @param y y coordinate of the fixed point
     * @return perpendicular point
     */
    public static Point2D.Double getNearestPointToSegment(double i, double j, double k, double l, double x, double y) {
        // Unlike the other segment methods, a degenerate segment does not throw here.
        if (i == k && j == l) {
            // degenerate segment: its start point is the nearest point
            return new Point2D.Double(i, j);
        }
        double u, x0, y0;
        double d_v = Math.sqrt((i - k) * (i - k) + (j - l) * (j - l));

        u = ((x - i) * (k - i) + (y - j) * (l - j)) / (d_v * d_v);
        x0 = i + u * (k - i);
        y0 = j + u * (l - j);
        return new Point2D.Double(x0, y0);
    }
    
    /**
     * @param i x coordinate of the segment start
     * @param j y coordinate of the segment start
     * @param k x coordinate of the segment end
     * @param l y coordinate of the segment end
     * @param x x coordinate of the fixed point
     * @param y y coordinate of the fixed point
     * @param targetAngle angle used to shift the perpendicular point along the segment
     * @return perpendicular point
     */
    public static Point2D.Double getNearestPointToSegment(double i, double j, double k, double l, double x, double y, double targetAngle) {
        if (i == k && j == l) {
            throw new RuntimeException("Two points of a segment may not coincide.");
        }
        double u, x0, y0, distance;
        double d_v = Math.sqrt((i - k) * (i - k) + (j - l) * (j - l));

        u = ((x - i) * (k - i) + (y - j) * (l - j)) / (d_v * d_v);
        x0 = i + u * (k - i);
        y0 = j + u * (l - j);

        //get the perpendicular distance
        distance = Math.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0));
        //get lower bound
        double distanceChord = distance / Math.tan(targetAngle);

        //get unit vector for chord
        double euclid = Math.sqrt((k - i) * (k - i) + (l - j) * (l - j));
        // euclid equals d_v and cannot be zero after the check above, so NaN comes only from NaN
        // or infinite inputs. The message is printed and the computation continues.
        if (Double.isNaN(euclid)) {
            System.out.println("Euclid is NaN");
        }

        //chord vector points from the segment end towards its start
        double uchordx = -1 * (k - i) / euclid;
        double uchordy = -1 * (l - j) / euclid;

        //shift the perpendicular point along the chord
        double newx = x0 + distanceChord * uchordx;
        // A shift of distance / tan(targetAngle) makes the line from the returned point to (x,y)
        // meet the segment at targetAngle. Example: segment (0,0)-(4,0), point (2,3) and
        // targetAngle PI/4 move the foot (2,0) by 3 toward the start, giving (-1,0). A targetAngle
        // near PI/2 leaves the foot almost unmoved.
        double newy = y0 + distanceChord * uchordy;
        return new Point2D.Double(newx, newy);
    }

    /**
     * @param start first point
     * @param end second point
     * @param here third point
     * @return true if the cross product of (here - start) and (end - start) is
     *         positive
     */
    public static boolean isRightOf(Point2D start, Point2D end, Point2D here) {
        // Example: start (0,0), end (0,1) and here (1,0) give 1*1 - 0*0 = 1, so the result is
        // true. With y pointing down, as on screen, this side appears on the left.
        double i = here.getX() - start.getX();
        double j = here.getY() - start.getY();
        double k = end.getX() - start.getX();
        double l = end.getY() - start.getY();
        // Collinear points give zero and return false.
        if (i * l - k * j > 0) {
            return true;
        }

        return false;
    }

    public static double relativePositionOfPointToSegment(double i, double j, double k, double l, double x, double y) {
        if (i == k && j == l) {
            throw new RuntimeException("Two points of a segment may not coincide.");
        }
        double u;
        double d_v = Math.sqrt((i - k) * (i - k) + (j - l) * (j - l));

        // This is the same unclamped parameter as in distancePointToSegment: below 0 before the
        // start and above 1 past the end.
        u = ((x - i) * (k - i) + (y - j) * (l - j)) / (d_v * d_v);

        return u;

    }

    /**
     * @param x
     * @param y
     * @param u
     * @param v
     * @param d
     * @return Gets the point that lies on a line between two given points p1 =
     *         (x,y), p2 =(u,v), given the weight d.
     * 
     */

    public static Point2D.Double getInterpolationBetweenTwoPoints(double x, double y, double u, double v, double d) {
        Point2D.Double uv = new Point2D.Double();

        // get the weight between 0 and 1, 0 - p1, 1 - p2. If the weight is >1
        // or <0, the point is not on the line.
        uv.x = x + d * (u - x);
        // d is not clamped. Example: p1 (0,0), p2 (4,2) and d = 0.25 give (1,0.5), and d outside
        // [0,1] lands on the extended line.
        uv.y = y + d * (v - y);

        return uv;

    }

    /**
     * @param values
     * @return Selects, from an array of values, the indices of at maximum 6 of the largest values.
     */

    private static ArrayList getLargest6Angles(double[] values) {

        double[] sorted = new double[values.length];
        for (int i = 0; i < values.length; i++)
            sorted[i] = values[i];
        int[] origInd = new int[values.length];
        for (int i = 0; i < values.length; i++)
            origInd[i] = i;
        int top_values = 6;
        // Fewer than 13 values take a third of them. 12 values give 4, 3 to 5 values give 1, and
        // fewer than 3 give 0, which returns null.
        if (values.length < 13)
            top_values = values.length / 3;

        if( top_values == 0) return null;
        
        // This is a partial selection sort on copies. After round i, sorted[i] holds the i-th
        // largest value and origInd[i] its index in values, which stays unchanged.
        for (int i = 0; i < top_values; i++) {
            double max = sorted[i];
            int maxindx = i;
            for (int j = i + 1; j < values.length; j++) {
                if (sorted[j] > max) {
                    max = sorted[j];
                    maxindx = j;
                }
            }

            sorted[maxindx] = sorted[i];
            sorted[i] = max;

            int temp = origInd[maxindx];
            origInd[maxindx] = origInd[i];
            origInd[i] = temp;

        }
        ArrayList indicesToSelect = new ArrayList(top_values);
        for (int i = 0; i < top_values; i++) {
            indicesToSelect.add(new Integer(origInd[i]));
        }
        return indicesToSelect;
    }

    /**
     * @param values
     * @return Selects, from an array of values, the indices of at maximum 6 of the largest values.
     */
    private static ArrayList getSplittingPositions(double[] values) {
        double[] sorted = new double[values.length];
        for (int i = 0; i < values.length; i++)
            sorted[i] = values[i];
        int[] origInd = new int[values.length];
        for (int i = 0; i < values.length; i++)
            origInd[i] = i;
        int top_values = 6;
        if (values.length < 13)
            top_values = values.length / 3;
        // This is the same selection as getLargest6Angles, including null for fewer than 3 values.
        if( top_values == 0) return null;
        
        for (int i = 0; i < top_values; i++) {
            double max = sorted[i];
            int maxindx = i;
            for (int j = i + 1; j < values.length; j++) {
                if (sorted[j] > max) {
                    max = sorted[j];
                    maxindx = j;
                }
            }

            sorted[maxindx] = sorted[i];
            sorted[i] = max;

            int temp = origInd[maxindx];
            origInd[maxindx] = origInd[i];
            origInd[i] = temp;

        }
        ArrayList indicesToSelect = new ArrayList(top_values);
        for (int i = 0; i < top_values; i++)
            indicesToSelect.add(new Integer(origInd[i]));

        return indicesToSelect;
    }
    
    
    
    /**
     * Assigns consecutive values to segments whose summed value stays within the thresholds.
     *
     * @param size
     * @param valueArray
     * @param thresholdLarge
     * @param thresholdSmall
     * @return segment index per value, -1 where none was assigned
     */
    private static int[] clusterEdges(int size, double[] valueArray, double thresholdLarge, double thresholdSmall) {
        int[] segmentIndex = new int[size];
        for (int i = 0; i < size; i++) {
            segmentIndex[i] = -1;
        }
        // The fixed seed means the same size always yields the same starting position. size must
        // be positive, since nextInt rejects 0.
        Random rand = new Random(4);
        int poiend = rand.nextInt(size);
        int poistart = (poiend - 1 + size) % size;

        int segIndex, curVpos;
        double sumVol;

        sumVol = 0;
        segIndex = 1;
        segmentIndex[poiend] = 1;
        poiend = (poiend + 1) % size;
        curVpos = 1;
        // the backward extension is done only once
        boolean backwardDone = false;

        // curVpos counts assigned positions. Each outer round closes one segment, resets sumVol
        // and numbers the next segment one higher.
        while (curVpos < size) {
            // A value is taken only if it is within thresholdSmall by itself and keeps the running
            // sum within thresholdLarge. Indices wrap modulo size.
            while (segmentIndex[poiend] < 0 && valueArray[poiend] <= thresholdSmall && sumVol + valueArray[poiend] <= thresholdLarge) {
                segmentIndex[poiend] = segIndex;
                sumVol += valueArray[poiend];
                poiend++;
                poiend = poiend % size;
                curVpos++;
            }

            // The backward sweep from poistart runs at most once and adds to the segment being
            // built at that time.
            if (!backwardDone && curVpos < size && segmentIndex[poistart] < 0) {
                while ( valueArray[poistart] <= thresholdSmall&& sumVol + valueArray[poistart] <= thresholdLarge) {
                    segmentIndex[poistart] = segIndex;
                    sumVol += valueArray[poistart];
                    poistart -= 1;
                    if (poistart == -1)
                        poistart = size - 1;
                    curVpos++;
                }
                backwardDone = true;
            }
            segIndex++;
            sumVol = 0;
        }
        return segmentIndex;
    }

    
    /**
     * @param x x coordinate of the first point
     * @param y y coordinate of the first point
     * @param i x coordinate of the vertex
     * @param j y coordinate of the vertex
     * @param k x coordinate of the second point
     * @param l y coordinate of the second point
     * @return The angle at (i,j) between (x,y) and (k,l), between 0 and 2*PI
     *         depending on orientation; PI if it is undefined.
     */

    public static double calculateRightAngle(double x, double y, double i, double j, double k, double l) {
        double a, b, c, d, ab;

        a = k - i;
        b = l - j;
        c = x - i;
        d = y - j;

        // A zero-length arm makes this 0, and acos(0/0) is NaN, which is handled below.
        ab = Math.hypot(a, b) * Math.hypot(c, d);
        double temp = Math.acos(((a * c) + (b * d)) / (ab));
        if (Double.isNaN(temp))
            return Math.PI;
        double v1x = k - x;
        double v1y = l - y;
        double v2x = i - x;
        double v2y = j - y;
        // The sign of this cross product picks between temp and its complement. Example: (1,0),
        // vertex (0,0) and (0,1) give PI/2, and swapping the outer points gives 3*PI/2. Zero falls
        // to the complement, so a zero angle returns 2*PI.
        double crossproduct = v1x * v2y - v2x * v1y;
        if (crossproduct > 0)
            return (temp);
        return (2 * Math.PI - temp);
    }
    
    /**
     * @param multiPatchSplittingPoints The number of splitting points on a curve
     * @param multiPatchSplittingPoints2dIndices The 2d parameter space indices describing edge
     * @param valueArray the curvature (and other) values on the edge
     * @return balanced angle
     */
    public static double computeBalancedRotation(int multiPatchSplittingPoints, int[] multiPatchSplittingPoints2dIndices, double[] valueArray) {
        double totalCurvatureAngle=0;
        double balancingFactor; 
        double sumOfSubCurvatureAngles =0;

        // Prints values to standard output on every call.
        for(int i=0; i<valueArray.length; i++)
            System.out.print(valueArray[i]+", ");
        // Edge b gets weight n - 1 - b for b from 0 to n - 2, where n = multiPatchSplittingPoints.
        // valueArray needs at least n - 1 entries. Example: n = 3 gives (2*v0 + v1 - 2*PI) / 3.
        for (int boundaryEdgeIndex = 0; boundaryEdgeIndex <= multiPatchSplittingPoints - 2; boundaryEdgeIndex++) 
            sumOfSubCurvatureAngles += (multiPatchSplittingPoints - 1 - boundaryEdgeIndex) * (valueArray[boundaryEdgeIndex]);
        totalCurvatureAngle = sumOfSubCurvatureAngles - ((multiPatchSplittingPoints - 1) * Math.PI);
        balancingFactor = totalCurvatureAngle / multiPatchSplittingPoints;
        return balancingFactor;      
    }
    
    public static final Point2D.Double getSegmentCircle(double x1, double y1, double x2, double y2, double cx, double cy, double radius){
    	double a = (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1);
        double b = 2*((x2-x1)*(x1-cx)+(y2-y1)*(y1-cy));
        double c = cx*cx + cy*cy +x1*x1+y1*y1-2*(cx*x1 + cy*y1)-radius*radius;    
        // Substituting P1 + t(P2 - P1) into the circle gives a t^2 + b t + c = 0, where c = |P1 -
        // C|^2 - radius^2. The roots have opposite signs only when c < 0, that is when P1 lies
        // strictly inside the circle.
        double t1 = (-b + Math.sqrt(b*b - 4*a*c))/(2*a);
        double t2 = (-b - Math.sqrt(b*b - 4*a*c))/(2*a);
        // The positive root is kept and may exceed 1, which puts the point beyond P2. Example: P1
        // (0,0), P2 (2,0), center (0,0), radius 1 gives t = +-0.5 and the point (1,0). A negative
        // discriminant makes both roots NaN, which fails both tests and throws, as does P1 on the
        // circle.
        double tfinal=0.0;
        //neglecting zero case.
        if(t1<0 && t2>0)
        	tfinal=t2;
        else if(t2<0 && t1>0)
        	tfinal=t1;
        else
        	throw new RuntimeException("Segment intersects circle more than once.");
        return new Point2D.Double(x1+tfinal*(x2-x1), y1+tfinal*(y2-y1));
        
    }
    
    
}
