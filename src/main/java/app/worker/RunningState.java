package app.worker;

import app.model.WorkState;

/**
 * A {@link WorkState} where work is in progress.
 *
 */
public final class RunningState extends WorkState {
    @Override
    public String toString() {
        // This is a fixed label, so every RunningState prints the same text.
        return "IN_PROGRESS";
    }
}
