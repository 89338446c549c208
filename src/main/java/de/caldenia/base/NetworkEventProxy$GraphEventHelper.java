package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure;

import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;

/**
 * Maps graph event codes to node and edge item changes, batched between codes 12 and 13.
 */
class NetworkEventProxy$GraphEventHelper extends NetworkEventProxy$EventHelper
        implements o {
    final NetworkEventProxy owner;
    private boolean nodeChanges;
    private boolean edgeChanges;

    NetworkEventProxy$GraphEventHelper(NetworkEventProxy owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void fireEvent() {
        // Node changes also mark the dyad scope. If the value helpers are at depth zero, their
        // null-name events reach listeners before itemsChanged.
        if (nodeChanges) {
            owner.nodeValuesHelper.registerAllChanges();
            owner.dyadValuesHelper.registerAllChanges();
            owner.fireListenersItemsChanged(AttributeStructure.AttributeScope.NODE);
            owner.fireListenersItemsChanged(AttributeStructure.AttributeScope.DYAD);
        }
        if (edgeChanges) {
            owner.edgeValuesHelper.registerAllChanges();
            owner.fireListenersItemsChanged(AttributeStructure.AttributeScope.EDGE);
        }
        nodeChanges = false;
        edgeChanges = false;
    }

    @Override
    public void onGraphEvent(l e) {
        switch (e.a()) {
            case 0:
            case 3:
            case 6:
                nodeChanges = true;
                registerChanges();
                break;
            case 1:
            case 5:
            case 7:
                edgeChanges = true;
                registerChanges();
                break;
            // These codes also set only the edge flag.
            case 8:
            case 9:
                edgeChanges = true;
                registerChanges();
                break;
            // These codes affect both nodes and edges.
            case 10:
            case 11:
                nodeChanges = true;
                edgeChanges = true;
                registerChanges();
                break;
            case 12:
                pre();
                break;
            case 13:
                post();
        }
    }
}
