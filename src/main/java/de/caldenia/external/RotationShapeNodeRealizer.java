package de.caldenia.external;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;

/**
 * An extension of fS that introduces arbitrary node rotation as well as a round triangle shape.
 * 
 *
 */
public class RotationShapeNodeRealizer extends fS {

	/** The logger */
	private static Logger logger = Logger.getLogger(RotationShapeNodeRealizer.class);

	/**
	 * A Point2D object representing the basePoint to transform the polygon
	 */
	protected Point2D basePoint;
	
	/**
	 * The current rotation angle in radiant (eg. Math.PI)
	 */
	protected double rotationAngle = 0.0;
	
	/**
	 * The radius of the round triangle.
	 */
	protected double roundTriangleRadius = 1.0;
	
	/** Shape type constant for the round triangle.
	 */
	public static final byte ROUND_TRIANGLE = 100;

	
	/**
	 * Creates a new Instance of RotationShapeNodeRealizer
	 */
	public RotationShapeNodeRealizer() {
		super();
	}

	/**
	 * Creates a new Instance of RotationShapeNodeRealizer.
	 * @param type the shape type.
	 */
	public RotationShapeNodeRealizer(final byte type) {
		super(type);
	}

	/**
	 * Creates a new Instance of RotationShapeNodeRealizer.
	 * @param type the shape type.
	 * @param width the width of the node.
	 * @param height the height of the node.
	 * @param label the labeltext of the node.
	 */
	public RotationShapeNodeRealizer(final byte type, final double width,
			final double height, final String label) {
		super(type, width, height, label);
	}

	/**
	 * Creates a new Instance of RotationShapeNodeRealizer.
	 * @param r the realizer to copy
	 */
	public RotationShapeNodeRealizer(final eW r) {
		super(r);
	}

	/**
	 * @see fS#createCopy(eW)
	 */
	@Override
	public eW createCopy(final eW r) {
		return new RotationShapeNodeRealizer(r);
	}
	
	/**
	 * Returns the rotation angle (in radiant)
	 * @return the rotation angle
	 */
	public double getRotationAngle() {
		return rotationAngle;
	}
	
	/**
	 * Sets the rotation angle (rotation angles in radiant valid)
	 * @param angle the current rotation angle
	 */
	public void setRotationAngle(double angle) {
		// Only GeneralPath shapes rotate. For any other shape the call is ignored and the angle
		// keeps its old value.
		if (!(shape instanceof GeneralPath)) {
			return;
		}
		// The old rotation must be undone with the old angle before the new angle is stored.
		unTransform();
		rotationAngle = angle;
		transform();
	}

	/**
	 * The radius of the round triangle
	 * @return the current roundTriangleRadius.
	 */
	public double getRoundTriangleRadius() {
		return roundTriangleRadius;
	}

	/**
	 * Set the radius
	 * @param r the radius for the round triangle
	 */
	public void setRoundTriangleRadius(double r) {
		roundTriangleRadius = r;
	}


	/**
	 * @see fS#setSize(double, double)
	 */
	@Override
	public void setSize(double newWidth, double newHeight) {
		// With an unchanged size the call returns early, so the path is not re-transformed.
		if((newWidth == width) && (newHeight == height)) {
			return;
		}
		if (shape instanceof RectangularShape) {
			super.setSize(newWidth, newHeight);
			((RectangularShape) shape).setFrame(x, y, newWidth, newHeight);
		} else if (shape instanceof GeneralPath) {
			GeneralPath shp = (GeneralPath) shape;
			// Scaling is applied to the unrotated path, so the factors act along the node's own
			// axes.
			unTransform();
			
			// A zero width or height cannot serve as a scale divisor, so the path is rebuilt from
			// its shape type instead.
			if (width == 0 || height == 0) {
				super.setSize(newWidth, newHeight);
				setShapeType(getShapeType());
			} else {
				AffineTransform at =  
						AffineTransform.getTranslateInstance(getCenterX(), getCenterY());
				// For example, a width change from 20 to 40 doubles every x distance from the
				// centre.
				at.scale(newWidth/width, newHeight/height);
				at.translate(-getCenterX(), -getCenterY());	
				shp.transform(at);
				super.setSize(newWidth, newHeight);
				transform();
			}
		} else {
			super.setSize(newWidth, newHeight);
		}
	}

	/**
	 * basePoint is taken before the upward shift, so afterwards the path's bottom middle sits on
	 * basePoint and the rotation pivots there.
	 */
	private void transform() {
		if (!(shape instanceof GeneralPath)) {
			return;
		}
		GeneralPath path = (GeneralPath) shape;
		basePoint = new Point2D.Double(path.getBounds2D().getCenterX(), path.getBounds2D().getCenterY());
		// Shift the path up by half its height
		path.transform(AffineTransform.getTranslateInstance(0, -shape.getBounds2D().getHeight()/2.0));
		// Rotate the path around the base point
		path.transform(AffineTransform.getRotateInstance(rotationAngle, basePoint.getX(), basePoint.getY()));
	}

	/**
	 * This reverses transform() in the opposite order. A null basePoint means the path was never
	 * transformed.
	 */
	private void unTransform() {
		if (basePoint == null || !(shape instanceof GeneralPath)) {
			return;
		}
		GeneralPath path = (GeneralPath) shape;
		// Rotate back
		path.transform(AffineTransform.getRotateInstance(-rotationAngle, basePoint.getX(), basePoint.getY()));
		// Move back to original center
		path.transform(AffineTransform.getTranslateInstance(0, shape.getBounds2D().getHeight()/2.0));	
		if (Double.isNaN(path.getBounds2D().getCenterX()) && Double.isNaN(path.getBounds2D().getCenterY())) {
			logger.debug(getLabelText());
		}

		logger.debug("Center: " +  path.getBounds2D().getCenterX() + "," + path.getBounds2D().getCenterY() + " Base point: " + basePoint);
	}

	/**
	 * @see fS#setShapeType(byte)
	 */
	@Override
	public void setShapeType(final byte shapeType) {
		// The current rotation is undone before the superclass replaces the shape.
		unTransform();
		super.setShapeType(shapeType);
		double h;
		double h1;
		double segDist;
		
		switch(shapeType) {
		case ROUND_TRIANGLE: 
			double top = x + width/2.0;
			// This is the distance from the circle centre to a chord of length width. For example,
			// radius 10 and width 12 give 0.5*sqrt(400-144) = 8, so h = 2.
			segDist =  0.5 * Math.sqrt(Math.max(0.0, 4*roundTriangleRadius*roundTriangleRadius-width*width));
			
			if (segDist < 0.0001) {
				segDist = 0;
			}
			// This raises the level of the shared static logger, so the debug calls below and in
			// unTransform print nothing for every instance.
			logger.setLevel(Level.ERROR);
			logger.debug("SegDist: " + segDist);
			logger.debug(width + " radius: " + roundTriangleRadius);
			h = roundTriangleRadius - segDist;
			h1 = Math.abs(height-h);
						
			if (h1 < 0.0001) {
				h1 = 0;
			} 
			
			logger.debug("h: " + h + " h1: " + h1 + " height: " + height);
			
			GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);	
			
			// This traces a downward triangle from the base line at y+h1 to an apex at the bottom
			// centre.
			path.moveTo((float) (x+width), (float) (y+h1)); 
			path.lineTo((float) top, (float) (y+height));
			path.lineTo((float) x, (float) (y+h1));
			path.lineTo((float) (x+width), (float) (y+h1));
			
			// Only when h1 is nonzero is an upward triangle to the top centre added. Even-odd
			// winding applies to the overlap.
			if (h1 > 0.0001) {
				path.lineTo((float) top, (float) (y));
				path.lineTo((float) x, (float) (y+h1));
			}
			
			shape  = path;
			break;
		default: break;
		}
		
		// Transform the shape to the correct position and angle
		transform();
	}

	/**
	 * @see fS#shapeTypeToStringMap() 
	 */
	public static Map shapeTypeToStringMap() {
		// The cast requires the superclass to return a HashMap.
		HashMap map = (HashMap) fS.shapeTypeToStringMap();
		map.put(Byte.valueOf(ROUND_TRIANGLE), "Round Triangle");
		return map;
	}

}
