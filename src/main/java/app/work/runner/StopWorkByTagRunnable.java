package app.work.runner;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

import y0.k_2;
import y0.q_2;

public final class StopWorkByTagRunnable extends WorkRunnable {

    public final q_2 workerWrapper;
    public final String tag;
    public final boolean reschedule;

    public StopWorkByTagRunnable(q_2 workerWrapper, String tag, boolean reschedule) {
        super();
        this.workerWrapper = workerWrapper;
        this.tag = tag;
        this.reschedule = reschedule;
    }

    @Override
    public final void runWork() {

        q_2 workerWrapper = this.workerWrapper;
        WorkDatabase db = workerWrapper.i_2;
        db.c();
        try {
            // Each id found for the tag gets its own recursive cancel inside one database block;
            // an empty result still opens and closes the block.
            ArrayList<String> workSpecIds = (ArrayList<String>) db.u().h(
                    tag);
            for (String workSpecId : workSpecIds) {
                cancelWorkRecursively(workerWrapper, workSpecId);
            }
            db.n();
        } finally {
            db.j();
        }

        // With reschedule false, the final k_2.b step is skipped.
        if (reschedule) {
            k_2.b(workerWrapper.h,
                    workerWrapper.i_2, workerWrapper.k);
        }
    }
}
