package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructureEvent;
import de.caldenia.attributes.AttributeStructureListener;

/**
 * Turns attribute structure events of one scope into structure-changed notifications, honouring
 * nested pre/post pairs.
 */
final class NetworkEventProxy$AttributeStructureEventHelper extends NetworkEventProxy$EventHelper
        implements AttributeStructureListener {
    final NetworkEventProxy owner;
    private final AttributeStructure.AttributeScope scope;

    NetworkEventProxy$AttributeStructureEventHelper(NetworkEventProxy owner, AttributeStructure.AttributeScope scope) {
        super();
        this.owner = owner;
        this.scope = scope;
    }

    @Override
    protected void fireEvent() {
        owner.fireListenersAttributeStructureChanged(scope);
    }

    @Override
    public void onAttributeStructureEvent(AttributeStructureEvent event) {
        switch (event.getType()) {
            case PRE:
                pre();
                break;
            case POST:
                post();
                break;
            case POST_DESC_CHANGE:
            case POST_CREATION:
            case PRE_REMOVAL:
            case POST_TYPE_CHANGE:
                registerChanges();
                break;
            // A new default can change the visible value of every item, so all values of the same
            // scope are flagged. The network scope has no value helper and ignores this.
            case POST_DEFAULT_CHANGE:
                switch (scope) {
                    case NODE:
                        owner.nodeValuesHelper.registerAllChanges();
                        break;
                    case EDGE:
                        owner.edgeValuesHelper.registerAllChanges();
                        break;
                    case DYAD:
                        owner.dyadValuesHelper.registerAllChanges();
                }
                break;
        }
    }
}
