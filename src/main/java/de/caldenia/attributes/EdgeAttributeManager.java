/*
 * Supplies edge-scoped attribute management for a network: items, cursor, count and selection all
 * come from the network's Graph2D edges, and attribute, ID and dummy objects are created as edge
 * types. On graph events of types 1 and 7 it copies the current label attribute's text into that
 * edge's realizer label.
 */
package de.caldenia.attributes;

import de.teltadex.algo.utils.Helper4Lists;
import de.caldenia.base.Network;

import java.util.List;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.l;

public class EdgeAttributeManager extends NodeEdgeAttributeManager {

	public EdgeAttributeManager(Network n) {
		super(n);
	}

    @Override
    public AttributeStructure.AttributeScope getScope() {
        return AttributeStructure.AttributeScope.EDGE;
    }

    @Override
    public List getAllItems() {
        return Helper4Lists.toList(net.getGraph2D().edges());
    }

    @Override
    public e getCursor() {
        return net.getGraph2D().edges();
    }

    @Override
    public int getItemsCount() {
        return net.getGraph2D().E();
    }

    @Override
    public List getSelectedItems() {
        return Helper4Lists.toList(net.getGraph2D().selectedEdges());
    }

    @Override
    protected AttributeInterface createAttributeSpecific(String attribute,
            AttributeStructure.AttributeType type, Object defaultValue) {
        return new DefaultEdgeAttribute(this, attribute, type, defaultValue);
    }

    protected void setRealizerLabel(final d edge, final String label) {
        net.getGraph2D().getRealizer(edge).setLabelText(label);
    }

    @Override
    public void onGraphEvent(final l e) {
        // Runs the shared event handling before the edge label is set.
        super.onGraphEvent(e);
        // event types 1 and 7 carry an edge whose label has to be set
        if (e.a() == 1
                || e.a() == 7) {
            final d edge = (d) e.b();

            // With no label attribute the edge label becomes an empty string.
            final String label = labelAttribute == null ? "" : labelAttribute.getString(edge, "");
            setRealizerLabel(edge, label);
        }
    }

    @Override
    protected EdgeIDAttribute createIDAttribute() {
        return new EdgeIDAttribute(this);
    }

    /**
     * Creates a dummy edge attribute for the network.
     * @return a surrogate for edge-based attributes.
     */
    @Override
    public DummyAttribute createDummyAttribute() {
        return new DummyEdgeAttribute(net);
    }

	/**
	 * Generic overload; the cast throws ClassCastException for items that are not edges.
	 */
	@Override
	protected void setRealizerLabel(Object vertex, String label) {
		setRealizerLabel((d) vertex, label);
	}

}
