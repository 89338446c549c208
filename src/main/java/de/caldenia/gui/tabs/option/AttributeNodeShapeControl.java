package de.caldenia.gui.tabs.option;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.NodeShapeDeSerializer;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.fS;
import org.calderio.graphml.view.ShapeNodeRealizer;

/**
 * Maps attribute values to node shapes.
 */
public class AttributeNodeShapeControl extends AttributePropertyControl {

	private static final byte[] SHAPES = { ShapeNodeRealizer.ELLIPSE, ShapeNodeRealizer.RECT,
			ShapeNodeRealizer.TRIANGLE, ShapeNodeRealizer.DIAMOND, ShapeNodeRealizer.HEXAGON,
			ShapeNodeRealizer.OCTAGON, ShapeNodeRealizer.ROUND_RECT, ShapeNodeRealizer.PARALLELOGRAM,
			ShapeNodeRealizer.TRAPEZOID, ShapeNodeRealizer.TRAPEZOID_2, ShapeNodeRealizer.RECT_3D };

	private static final String[] NAMES = { "ellipse", "rectangle", "triangle", "diamond",
			"hexagon", "octagon", "round rectangle", "parallelogram", "trapezoid", "trapezoid 2",
			"3d rectangle" };

	private final List<fS> shapes = new ArrayList<fS>();

	public AttributeNodeShapeControl(Mediator mediator) {
		this.mediator = mediator;
		for (byte b : SHAPES) {
			fS r = new fS();
			r.setShapeType(b);
			shapes.add(r);
		}
	}

	@Override
	protected List getPossibleValues() {
		return shapes;
	}

	@Override
	protected String toText(Object property) {
		byte type = ((fS) property).getShapeType();
		for (int i = 0; i < SHAPES.length; i++) {
			if (SHAPES[i] == type) {
				return NAMES[i];
			}
		}
		return "shape " + type;
	}

	@Override
	protected CaldeniaOptionItemDeSerializer getPropertyDeSerializer() {
		return new NodeShapeDeSerializer();
	}
}
