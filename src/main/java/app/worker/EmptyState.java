package app.worker;

import java.util.Collections;

/**
 * Holds a shared empty instance.
 */

public final class EmptyState {
    /**
     * This shared instance is built with the int constructor, which does nothing.
     */
    public static final EmptyState EMPTY = new EmptyState(0);

    public EmptyState() {
        Collections.emptyList();
        Collections.emptyList();
    }

    // Used for the shared instance; does no work.
    public EmptyState(int i) {}
}
