/*
 * Work state that keeps the Throwable that ended the work and shows its message in toString.
 */
package app.worker;

import app.model.WorkState;

/**
 * A {@link WorkState} where work failed.
 *
 */

public final class FailureState extends WorkState {

    public final Throwable cause;

    public FailureState(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "FAILURE" + " (" + cause.getMessage() + ")";
    }
}
