package app.worker;

import java.util.LinkedHashSet;
import java.util.UUID;

import app.model.WorkSpec;
import app.request.StatementPool;

public final class WorkRequestBuilder extends StatementPool {

    @Override
    public final WorkRequest build() {
        // These casts throw unless the inherited id, workSpec and tags hold a UUID, a WorkSpec and
        // a LinkedHashSet.
        return new WorkRecord((UUID) id, (WorkSpec) workSpec, (LinkedHashSet) tags);
    }

    @Override
    public final StatementPool asBuilder() {
        return this;
    }

    public WorkRequestBuilder(Class workerClass) {
        super(workerClass);
    }
}
