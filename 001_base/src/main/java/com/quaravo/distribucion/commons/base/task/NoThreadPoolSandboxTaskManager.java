/*
 * Runs each SandboxTask on a newly created thread instead of a pool.
 * createSandboxTaskInternalControl builds the thread from a factory that clones the creating
 * thread's Context configuration, installs the clone in the new thread before the task runs and
 * unsets it afterwards. The thread takes the task's daemon flag and a name built from the
 * application name, application version and task name. The returned control forwards start, join,
 * interrupt and isAlive to that one thread.
 */
package com.quaravo.distribucion.commons.base.task;

import com.quaravo.distribucion.commons.base.task.context.AppNameTaskNameContextHolder;
import com.quaravo.distribucion.commons.base.task.context.AppVersionTaskNameContextHolder;
import com.quaravo.distribucion.commons.base.task.context.Context;

import java.util.concurrent.ThreadFactory;

import org.apache.commons.configuration.MapConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class NoThreadPoolSandboxTaskManager extends SandboxTaskManager {

    private static final Log LOG = LogFactory.getLog(NoThreadPoolSandboxTaskManager.class);

    /**
     * newThread runs in the thread that creates the task's thread, so Context.get reads that
     * caller's context.
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(final Runnable r) {
            final MapConfiguration ctx = Context.get();
            final MapConfiguration ctxClone;

            if (ctx != null) {
                // The new thread receives a clone rather than the caller's own configuration
                // object.
                ctxClone = (MapConfiguration) ctx.clone();
            } else {
                ctxClone = null;
            }

            return new Thread() {
                @Override
                public void run() {
                    if (ctxClone != null) {
                        // With no context in the creating thread nothing is set, yet Context.unset
                        // still runs in the finally block.
                        Context.set(ctxClone);
                    }

                    try {
                        r.run();
                    } finally {
                        // Runs whether the task returns or throws, so no context stays bound to
                        // the thread.
                        Context.unset();
                    }
                }
            };
        }
    };

    public NoThreadPoolSandboxTaskManager(final ErrorManager errorManager) {
        super(errorManager);
    }

    @Override
    protected SandboxTaskInternalControl createSandboxTaskInternalControl(final SandboxTask task) {
        
        final Thread thread = this.threadFactory.newThread(task);
        // Set before the thread starts, since Thread.setDaemon throws IllegalThreadStateException
        // on a live thread; start happens later through the returned control.
        thread.setDaemon(task.isDaemon());

        // With application name A, version B and task name T the thread is named "ITX-Thread- A_B:
        // T".
        thread.setName(new StringBuilder().append("ITX-Thread- ") //$NON-NLS-1$
                .append(AppNameTaskNameContextHolder.get()).append("_") //$NON-NLS-1$
                .append(AppVersionTaskNameContextHolder.get()).append(": ") //$NON-NLS-1$
                .append(task.getName()).toString());
        return new NoThreadPoolSandboxTaskInternalControl(thread);
    }

    private static class NoThreadPoolSandboxTaskInternalControl implements SandboxTaskInternalControl {

        private final Thread thread;

        public NoThreadPoolSandboxTaskInternalControl(final Thread thread) {
            this.thread = thread;
        }

        @Override
        public void start() {
            this.thread.start();
        }

        @Override
        public void join() throws InterruptedException {
            this.thread.join();
        }

        @Override
        public void join(final long timeout) throws InterruptedException {
            // Thread.join(0) waits without limit, the same as join().
            this.thread.join(timeout);
        }

        @Override
        public void interrupt() {
            // Skips threads not yet started or already finished; an exception from interrupt, such
            // as SecurityException, is only logged at trace level.
            if (this.thread.isAlive()) {
                try {
                    this.thread.interrupt();
                } catch (Exception e) {

                    if (LOG.isTraceEnabled()) {
                        LOG.trace(e.getMessage());
                    }
                }
            }
        }

        @Override
        public boolean isAlive() {
            return this.thread.isAlive();
        }

    }
}
