package app.work.runner;

import java.util.UUID;

import j0.r_2;
import y0.k_2;
import y0.q_2;

public final class StopWorkByIdRunnable extends WorkRunnable {

    public final q_2 workerWrapper;
    public final UUID workSpecId;

    public StopWorkByIdRunnable(q_2 workerWrapper, UUID workSpecId) {
        super();
        this.workerWrapper = workerWrapper;
        this.workSpecId = workSpecId;
    }

    @Override
    public final void runWork() {

        final q_2 workerWrapper = this.workerWrapper;

        r_2 db = workerWrapper.i_2;
        // cancelWorkRecursively runs between c() and j(); n() is reached only if it returns
        // normally, and j() runs either way.
        db.c();
        try {
            cancelWorkRecursively(workerWrapper, workSpecId.toString());
            db.n();
        } finally {
            db.j();
        }

        // Reached only when cancelling did not throw, after the database block has ended.
        k_2.b(workerWrapper.h, workerWrapper.i_2, workerWrapper.k);
    }
}
