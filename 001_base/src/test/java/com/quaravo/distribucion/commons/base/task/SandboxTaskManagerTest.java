/*
 * Tests the sandbox task manager from SandboxTaskManagerFactory: tasks are started with startWork
 * and waitForWorks returns once they end. A task that throws is recorded in the manager's error
 * manager, the tasks still running are interrupted, and later startWork calls are ignored. An
 * error manager bound through the factory is shared by the managers it creates until unbound, the
 * caller's app name and app version holders are visible inside a task and shape its thread name,
 * and timed waits either return when tasks finish or raise a timeout that is recorded as an error.
 */
package com.quaravo.distribucion.commons.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaravo.distribucion.commons.base.task.context.AppNameTaskNameContextHolder;
import com.quaravo.distribucion.commons.base.task.context.AppVersionTaskNameContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class SandboxTaskManagerTest {

    /** A task that sleeps, and records that it was interrupted. */
    private static final class SleepingTask extends SandboxTask {
        private final long millis;
        /**
         * Volatile because the task's thread sets it and the test thread reads it after the wait.
         */
        private volatile boolean interrupted;

        SleepingTask(final long millis) {
            super("sleeping");
            this.millis = millis;
        }

        @Override
        public void execute() {
            try {
                // An interrupt ends the sleep early and is recorded rather than propagated, which
                // is how the abort test sees running tasks were interrupted.
                Thread.sleep(millis);
            } catch (final InterruptedException e) {
                interrupted = true;
            }
        }
    }

    private static SandboxTask failing() {
        return new SandboxTask("failing") {
            @Override
            public void execute() {
                throw new IllegalStateException("failed");
            }
        };
    }

    @Test(timeout = 10000)
    public void tasksRunAndWaitForWorksReturns() throws InterruptedException {
        final SandboxTaskManager manager = new SandboxTaskManagerFactory().getSandboxTaskManager();
        // The factory's default here is the manager without a thread pool.
        assertTrue(manager instanceof NoThreadPoolSandboxTaskManager);
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        for (final String name : new String[] {"one", "two"}) {
            manager.startWork(new SandboxTask(name) {
                @Override
                public void execute() {
                    ran.add(getName());
                }
            });
        }
        manager.waitForWorks();

        // Sorted because the two tasks may finish in either order.
        Collections.sort(ran);
        assertEquals("[one, two]", ran.toString());
        assertEquals(0, manager.getActiveThreads());
        assertFalse(manager.getErrorManager().hasErrors());
    }

    @Test(timeout = 10000)
    public void aFailingTaskAbortsTheOthersAndLaterTasksAreIgnored() throws InterruptedException {
        final SandboxTaskManager manager = new SandboxTaskManagerFactory().getSandboxTaskManager();
        // Sleeps far beyond the test timeout, so the wait can only return in time if the failing
        // task's error interrupts it.
        final SleepingTask sleeping = new SleepingTask(60000);
        manager.startWork(sleeping);
        manager.startWork(failing());
        manager.waitForWorks();

        assertTrue(sleeping.interrupted);
        // The task's exception is kept as the first recorded error, message intact.
        assertEquals("failed", manager.getErrorManager().getErrors().get(0).getThrowable().getMessage());

        final CountDownLatch ran = new CountDownLatch(1);
        manager.startWork(new SandboxTask("later") {
            @Override
            public void execute() {
                ran.countDown();
            }
        });
        // After the failure no thread is active and the latch is untouched, so the later task did
        // not start.
        assertEquals(0, manager.getActiveThreads());
        assertEquals(1, ran.getCount());
    }

    @Test(timeout = 10000)
    public void aBoundErrorManagerIsSharedByTheManagersOfTheThread() throws InterruptedException {
        final SandboxTaskManagerFactory factory = new SandboxTaskManagerFactory();
        final ErrorManager errorManager = new ErrorManager();
        // Binding before getSandboxTaskManager makes both managers below use this instance rather
        // than each getting its own.
        factory.bindErrorManager(errorManager);
        try {
            final SandboxTaskManager first = factory.getSandboxTaskManager();
            final SandboxTaskManager second = factory.getSandboxTaskManager();
            assertSame(errorManager, first.getErrorManager());
            assertSame(errorManager, second.getErrorManager());

            first.startWork(failing());
            first.waitForWorks();
            // An error recorded through the first manager is visible from the second, since both
            // hold one error manager.
            assertTrue(second.getErrorManager().hasErrors());
        } finally {
            // Unbinding in finally keeps the binding from reaching later tests; afterwards a new
            // manager gets a different error manager.
            SandboxTaskManagerFactory.unbindCurrentErrorManager();
        }
        assertFalse(new SandboxTaskManagerFactory().getSandboxTaskManager().getErrorManager() == errorManager);
    }

    @Test(timeout = 10000)
    public void theCallersContextReachesTheTaskThreadAndItsName() throws InterruptedException {
        final String[] seen = new String[3];
        // Context is set before the manager is created and the task started, so the task must
        // receive it from the caller.
        AppNameTaskNameContextHolder.set("app");
        AppVersionTaskNameContextHolder.set("1.0");
        try {
            final SandboxTaskManager manager = new SandboxTaskManagerFactory().getSandboxTaskManager();
            manager.startWork(new SandboxTask("context") {
                @Override
                public void execute() {
                    seen[0] = AppNameTaskNameContextHolder.get();
                    seen[1] = AppVersionTaskNameContextHolder.get();
                    seen[2] = Thread.currentThread().getName();
                }
            });
            manager.waitForWorks();
            // Checked while the context is still set, so the expected name is computed under the
            // same context the task ran with.
            assertEquals(TaskUtil.processTaskName("context"), seen[2]);
        } finally {
            AppNameTaskNameContextHolder.clear();
            AppVersionTaskNameContextHolder.clear();
        }
        assertEquals("app", seen[0]);
        assertEquals("1.0", seen[1]);
        // The expected name joins the app name and app version with an underscore, followed by the
        // task name.
        assertEquals("ITX-Thread- app_1.0: context", seen[2]);
    }

    @Test(timeout = 10000)
    public void waitForWorksRaisesTheTimeoutWhileATaskIsStillRunning() throws InterruptedException {
        final SandboxTaskManager manager = new SandboxTaskManagerFactory().getSandboxTaskManager();
        final SleepingTask sleeping = new SleepingTask(3000);
        manager.startWork(sleeping);
        final long start = System.currentTimeMillis();
        try {
            // Waits only 200 ms on a 3-second task, so the timeout is expected well before the
            // task ends; the elapsed check confirms the wait did not last until then.
            manager.waitForWorks(200);
            fail();
        } catch (final SandboxTaskManagerTimeoutException e) {
            assertTrue(System.currentTimeMillis() - start < 2000);
        }
        // The timeout itself leaves an error in the manager.
        assertTrue(manager.getErrorManager().hasErrors());
    }

    @Test(timeout = 10000)
    public void waitForWorkWithATimeoutReturnsWhenItsTaskEndsWhileAnotherRuns() throws Exception {
        final SandboxTaskManager manager = new SandboxTaskManagerFactory().getSandboxTaskManager();
        final SleepingTask quick = new SleepingTask(50);
        final SleepingTask slow = new SleepingTask(1500);
        manager.startWork(quick);
        manager.startWork(slow);
        // Waits on the quick task alone with a one-second limit; it must return when that task
        // ends while the slow one keeps running, without a timeout.
        manager.waitForWork(quick, 1000);
        manager.waitForWorks();

        // The slow task was not interrupted and no error was recorded, so a timed wait that
        // finishes in time leaves other tasks alone.
        assertFalse(slow.interrupted);
        assertFalse(manager.getErrorManager().hasErrors());
    }

    @Test(timeout = 10000)
    public void waitForWorksWithATimeoutReturnsWhenTheTasksEndInTime() throws Exception {
        final SandboxTaskManager manager = new SandboxTaskManagerFactory().getSandboxTaskManager();
        manager.startWork(new SleepingTask(50));
        manager.startWork(new SleepingTask(50));
        // Two 50 ms tasks end well within 5000 ms, so the timed wait returns normally with no
        // active threads and no errors.
        manager.waitForWorks(5000);

        assertEquals(0, manager.getActiveThreads());
        assertFalse(manager.getErrorManager().hasErrors());
    }
}
