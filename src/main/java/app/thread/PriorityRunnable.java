/*
 * Wraps a task so that, when run, it lowers the current thread to background priority before
 * running it.
 */
package app.thread;

import android.os.Process;

public final class PriorityRunnable implements Runnable {

    public final Runnable runnable;

    public PriorityRunnable(final Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Nothing restores the priority afterwards, so a reused pool thread keeps background
        // priority for later tasks.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        this.runnable.run();
    }
}
