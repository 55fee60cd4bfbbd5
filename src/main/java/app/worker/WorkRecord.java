/*
 * Concrete WorkRequest type that only passes its id, work spec and tags to the superclass, adding
 * no state or behavior.
 */
package app.worker;

import java.util.LinkedHashSet;
import java.util.UUID;

import androidx.work.WorkRequest;
import androidx.work.impl.model.WorkSpec;

/**
 * A {@link WorkRequest} created by {@link WorkRequestBuilder#build()}.
 */
public final class WorkRecord extends WorkRequest {

    public WorkRecord(UUID id, WorkSpec workSpec, LinkedHashSet tags) {
        super(id, workSpec, tags);
    }
}
