package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeValueEvent;
import de.caldenia.attributes.AttributeValueListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Collects changed attribute names of one scope and reports each once when the outermost post
 * arrives.
 */
final class NetworkEventProxy$AttributeValueEventHelper extends NetworkEventProxy$EventHelper
        implements AttributeValueListener {
    final NetworkEventProxy owner;
    /**
     * Being a set, a name changed several times in one batch is reported only once.
     */
    private final Set names = new HashSet();
    private boolean allNames;
    private final AttributeStructure.AttributeScope scope;

    NetworkEventProxy$AttributeValueEventHelper(NetworkEventProxy owner, AttributeStructure.AttributeScope scope) {
        super();
        this.owner = owner;
        this.scope = scope;
    }

    protected void registerAllChanges() {
        allNames = true;
        registerChanges();
    }

    @Override
    protected void fireEvent() {
        // Once all names are flagged, a single event with a null name replaces the per-name
        // events.
        if (!allNames) {
            Iterator iterator = names.iterator();
            while (iterator.hasNext()) {
                String s = (String)iterator.next();
                owner.fireListenersAttributeValuesChanged(scope, s);
            }
        } else {
            owner.fireListenersAttributeValuesChanged(scope, null);
        }
        // Both are reset after every firing so the next batch starts empty.
        allNames = false;
        names.clear();
    }

    @Override
    public void onAttributeValueEvent(AttributeValueEvent event) {
        switch (event.getType()) {
            case PRE:
                pre();
                break;
            case POST:
                post();
                break;
            case VALUE:
                // The name is stored before registering, because outside a batch registerChanges
                // fires at once and must already see it.
                names.add(event.getAttribute().getName());
                registerChanges();
        }
    }
}
