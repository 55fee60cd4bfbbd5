package app.work.runner;

import java.util.concurrent.Executor;

/**
 * Mode 0 runs inline and blocks the caller until the command returns. Any other mode starts a new,
 * unpooled thread for each command.
 */
public final class DirectExecutor implements Executor {
    // 0 runs on the calling thread, any other value on a new thread
    public final int mode;

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public void execute(Runnable command) {
        switch (this.mode) {
            case 0:
                command.run();
                break;
            default:
                new Thread(command).start();
                break;
        }
    }
}
