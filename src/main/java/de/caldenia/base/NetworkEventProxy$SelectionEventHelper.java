package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure;

/**
 * Reports selection changes separately for nodes and edges. No other scope is reported.
 */
class NetworkEventProxy$SelectionEventHelper extends NetworkEventProxy$EventHelper
        implements NetworkSelectionListener {
    final NetworkEventProxy owner;
    private boolean nodeChanges;
    private boolean edgeChanges;

    NetworkEventProxy$SelectionEventHelper(NetworkEventProxy owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void fireEvent() {
        if (this.nodeChanges) {
            this.owner.fireListenersSelectionChanged(AttributeStructure.AttributeScope.NODE);
        }
        if (this.edgeChanges) {
            this.owner.fireListenersSelectionChanged(AttributeStructure.AttributeScope.EDGE);
        }
        // The flags are cleared after firing, so the next batch reports only what changed after
        // this point.
        this.nodeChanges = false;
        this.edgeChanges = false;
    }

    @Override
    public void onNetworkSelectionEvent(NetworkSelectionEvent event) {
        switch (event.getType()) {
            case PRE:
                // The counter updated here is the one on the owner's selection helper. It is the
                // same counter registerChanges reads only when this instance is the helper the
                // owner registered.
                owner.selectionHelper.pre();
                break;
            case POST:
                owner.selectionHelper.post();
                break;
            case NODE:
                nodeChanges = true;
                registerChanges();
                break;
            case EDGE:
                edgeChanges = true;
                registerChanges();
        }
    }
}
