/*
 * Builder for WorkRecord: WorkRequest.Builder collects the id, spec and tags, and buildInternal
 * wraps them in a WorkRecord, while getThisObject returns this so chained builder calls keep this
 * type.
 */
package app.worker;

import java.util.LinkedHashSet;
import java.util.UUID;

import androidx.work.WorkRequest;

public final class WorkRequestBuilder extends WorkRequest.Builder<WorkRequestBuilder, WorkRecord> {

    @Override
    public final WorkRecord buildInternal$work_runtime_release() {
        return new WorkRecord(getId$work_runtime_release(), getWorkSpec$work_runtime_release(), (LinkedHashSet) getTags$work_runtime_release());
    }

    @Override
    public final WorkRequestBuilder getThisObject$work_runtime_release() {
        return this;
    }

    public WorkRequestBuilder(Class workerClass) {
        super(workerClass);
    }
}
