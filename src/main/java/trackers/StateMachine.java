/*
 * Base for a tracked value that notifies listeners when it changes. setState compares under a
 * lock, stores the new value and posts listener calls to the task executor's main-thread executor.
 * Subclasses supply readState and the start and stop of tracking.
 */
package trackers;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;

import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class StateMachine {

    /**
     * Starts as null and is written only inside setState while lock is held.
     */
    public Object currentState;

    public final Context appContext;

    public final TaskExecutor taskExecutor;

    public final LinkedHashSet listeners;

    public final Object lock;

    public StateMachine(Context context, TaskExecutor taskExecutor) {
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        this.taskExecutor = taskExecutor;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        appContext = applicationContext;
        lock = new Object();
        listeners = new LinkedHashSet<>();
    }

    public final void setState(Object newState) {
        Object lockObject = lock;
        synchronized (lockObject) {
            Object previousState = currentState;
            // A null previous state means the first call always stores and notifies, even for a
            // null new state; an equal value is dropped. The posted task reads currentState when
            // it runs, not newState.
            if (previousState == null || !previousState.equals(newState)) {
                currentState = newState;
                // Hands a copy of the listeners to the task executor
                final java.util.List snapshot = CollectionsKt.toList(listeners);
                taskExecutor.getMainThreadExecutor().execute(() -> { for (Object l : snapshot) ((ConstraintListener) l).onConstraintChanged(currentState); });
            }
        }
    }

    public abstract Object readState();
    
    public abstract void startTracking();
    public abstract void stopTracking();
}
