package de.caldenia.base;

/**
 * Counts nested pre/post events and fires collected changes once the
 * outermost post event arrives, or immediately outside of any pre/post pair.
 */
abstract class NetworkEventProxy$EventHelper {
    /**
     * Set only while a batch is open, and cleared after the deferred firing.
     */
    private boolean hasChanges;
    private int eventDepth;

    NetworkEventProxy$EventHelper() {
    }

    protected final void pre() {
        ++this.eventDepth;
    }

    protected final void post() {
        --this.eventDepth;
        // Only the outermost post fires. A depth driven below zero is clamped back to zero when
        // there are changes to deliver, but stays negative otherwise.
        if (this.eventDepth <= 0 && this.hasChanges) {
            this.eventDepth = 0;
            this.fireEvent();
            this.hasChanges = false;
        }
    }

    protected final void registerChanges() {
        // Any nonzero depth defers, including a negative one.
        if (this.eventDepth != 0) {
            this.hasChanges = true;
        } else {
            this.fireEvent();
        }
    }

    protected abstract void fireEvent();

    public int getEventDepth() {
        return eventDepth;
    }

    public boolean hasZeroEventDepth() {
        return eventDepth == 0;
    }


}
