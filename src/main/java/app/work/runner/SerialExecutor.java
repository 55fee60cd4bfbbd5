/*
 * Runs submitted tasks one at a time, in submission order, on top of another executor. execute
 * wraps each command so that when the command finishes, the wrapper calls scheduleNext.
 * scheduleNext takes the next wrapper from the queue, records it as active and hands it to the
 * underlying executor. The active field keeps only one task dispatched at a time: execute starts
 * the chain only when nothing is active, and active returns to null once the queue is empty.
 */
package app.work.runner;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

public final class SerialExecutor implements Executor {

    public final Executor executor;
    public final ArrayDeque tasks;
    /**
     * Non-null from the moment a wrapper is dispatched until scheduleNext finds the queue empty;
     * it is read and written while lock is held.
     */
    public Runnable active;
    public final Object lock;
    // 0: wraps an ExecutorService, 1: wraps a DirectExecutor, 2: wraps any Executor
    public final int mode;

    public SerialExecutor(Executor executor) {
        this.mode = 2;
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.executor = executor;
        tasks = new ArrayDeque();
        this.lock = new Object();
    }

    public SerialExecutor(ExecutorService executor) {
        this.mode = 0;
        this.executor = executor;
        tasks = new ArrayDeque();
        this.lock = new Object();
    }

    public SerialExecutor(DirectExecutor executor) {
        this.mode = 1;
        this.lock = new Object();
        tasks = new ArrayDeque();
        this.executor = executor;
    }

    /**
     * In mode 0, callers must already hold lock, as both execute and the mode 0 wrapper do. Modes
     * 1 and 2 take the lock themselves, which is harmless when it is already held because Java
     * monitors are reentrant.
     */
    public final void scheduleNext() {
        switch (mode) {
            case 1:
                synchronized (lock) {
                    Runnable nextTask = (Runnable) tasks.poll();
                    active = nextTask;
                    // With a DirectExecutor in mode 0, the task runs right here on the calling
                    // thread while lock is still held. Its wrapper's finally then dispatches the
                    // next task recursively before this call returns.
                    if (nextTask != null) {
                        ((DirectExecutor) executor).execute(nextTask);
                    }
                }
                break;
            case 2:
                synchronized (lock) {
                    Runnable nextTask = (Runnable) tasks.poll();
                    active = nextTask;
                    if (nextTask != null) {
                        Runnable runnable = active;
                        executor.execute(runnable);
                    }
                }
                break;
            default:
                Runnable runnable = (Runnable) this.tasks.poll();
                active = runnable;
                if (runnable != null) {
                    ((ExecutorService) this.executor).execute(runnable);
                    break;
                } else {
                    break;
                }
        }
    }

    @Override
    public void execute(final Runnable command) {
        switch (mode) {
            case 1:
                synchronized (this.lock) {
                    // The finally advances the queue even when command throws; the exception still
                    // propagates on the underlying executor's thread.
                    Runnable task = () -> { try { command.run(); } finally { scheduleNext(); } };
                    tasks.add(task);
                    // Starts the chain only when idle; otherwise the running task's wrapper picks
                    // this one up later.
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                break;
            case 2:
                // Rejects a null command before anything is queued.
                Intrinsics.checkNotNullParameter(command, "command");
                synchronized (this.lock) {
                    Runnable task = () -> { try { command.run(); } finally { scheduleNext(); } };
                    tasks.offer(task);
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                break;
            default:
                synchronized (this.lock) {
                    // In this mode scheduleNext does not lock on its own, so the wrapper takes
                    // lock around the call.
                    Runnable task = () -> { try { command.run(); } finally { synchronized (lock) { scheduleNext(); } } };
                    tasks.add(task);
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                break;
        }
    }


}
