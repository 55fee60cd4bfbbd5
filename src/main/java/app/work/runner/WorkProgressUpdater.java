/*
 * Has no members; loading the class only computes a logger tag and discards it.
 */
package app.work.runner;

import app.worker.Logger2;

public final class WorkProgressUpdater {

    static {
        Logger2.tagFor("WorkProgressUpdater");
    }

}
