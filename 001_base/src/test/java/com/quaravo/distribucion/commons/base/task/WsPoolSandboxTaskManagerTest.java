/*
 * Tests for the sandbox task manager that runs tasks on a work manager found by name in JNDI.
 * Before any test, two ThreadWorkManager instances are bound under java:comp/env: one that
 * schedules normally and one whose schedule always throws. Each test builds its manager through
 * SandboxTaskManagerFactory with one of those names, starts tasks, and waits on waitForWorks. It
 * then reads the manager's ErrorManager and active thread count to check normal runs, a failing
 * task, a task that cannot be scheduled, and a recursive pack.
 */
package com.quaravo.distribucion.commons.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaravo.distribucion.commons.base.packager.recursivepack.SumPack;
import com.quaravo.distribucion.commons.base.packager.recursivepack.task.RecursivePackHelper;

import commonj.work.Work;
import commonj.work.WorkItem;
import commonj.work.WorkListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.commonj.ThreadWorkManager;

public class WsPoolSandboxTaskManagerTest {

    /**
     * Name passed to the factory; the JNDI binding below adds the java:comp/env/ prefix to it.
     */
    private static final String NAME = "wm/default";

    /** A work manager that can take no work. */
    private static final String FULL = "wm/full";

    /**
     * Runs once for the class, so both bindings exist before any manager is built from the
     * factory.
     */
    @BeforeClass
    public static void bindWorkManager() throws NamingException {
        new InitialContext().bind("java:comp/env/" + NAME, new ThreadWorkManager());
        // Every schedule call on this anonymous subclass throws, so nothing started through it
        // ever gets a thread.
        new InitialContext().bind("java:comp/env/" + FULL, new ThreadWorkManager() {
            @Override
            public WorkItem schedule(final Work work, final WorkListener listener) {
                throw new IllegalStateException("no thread left");
            }
        });
    }

    @Test(timeout = 10000)
    public void tasksRunOnTheWorkManagerOfThatName() throws InterruptedException {
        // The factory is expected to return the work-manager-backed implementation for a bound
        // name, which the next line checks.
        final SandboxTaskManager manager = new SandboxTaskManagerFactory(NAME).getSandboxTaskManager();
        assertTrue(manager instanceof WsPoolSandboxTaskManager);
        // Tasks add to this list from their own worker threads, so access to it is synchronized.
        final List<String> threadNames = Collections.synchronizedList(new ArrayList<String>());
        for (final String name : new String[] {"one", "two"}) {
            manager.startWork(new SandboxTask(name) {
                @Override
                public void execute() {
                    try {
                        // The pause keeps both tasks running at the same time, so each one records
                        // a separate thread name.
                        Thread.sleep(200);
                    } catch (final InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    threadNames.add(Thread.currentThread().getName());
                }
            });
        }

        // Blocks until both tasks end, so the list is complete before the assertions read it.
        manager.waitForWorks();

        // Sets are compared because the finishing order is not fixed; each worker thread is named
        // TaskUtil.processTaskName of its task's name.
        assertEquals(new HashSet<String>(Arrays.asList(TaskUtil.processTaskName("one"), TaskUtil.processTaskName("two"))),
                new HashSet<String>(threadNames));
        assertEquals(0, manager.getActiveThreads());
        assertFalse(manager.getErrorManager().hasErrors());
    }

    @Test(timeout = 10000)
    public void aFailingTaskIsReportedAndNoFurtherTaskIsTaken() throws InterruptedException {
        final SandboxTaskManager manager = new SandboxTaskManagerFactory(NAME).getSandboxTaskManager();
        final IllegalStateException failure = new IllegalStateException("failed");
        // This task throws on purpose; the manager is expected to record the exception rather than
        // let it escape.
        manager.startWork(new SandboxTask("failing") {
            @Override
            public void execute() {
                throw failure;
            }
        });
        manager.waitForWorks();

        // A one-element array lets the anonymous task write a flag that the test can read
        // afterwards.
        final boolean[] ran = new boolean[1];
        manager.startWork(new SandboxTask("later") {
            @Override
            public void execute() {
                ran[0] = true;
            }
        });

        // Exactly one error is recorded, and it holds the very exception the task threw.
        assertEquals(1, manager.getErrorManager().getNumErrors());
        assertEquals(failure, manager.getErrorManager().getErrors().get(0).getThrowable());
        assertEquals(0, manager.getActiveThreads());
        // A task started after the manager has recorded an error is expected not to run.
        assertFalse(ran[0]);
    }

    @Test(timeout = 10000)
    public void aTaskTheWorkManagerCannotTakeIsReportedAndNotWaitedFor() throws Exception {
        final SandboxTaskManager manager = new SandboxTaskManagerFactory(FULL).getSandboxTaskManager();
        final SandboxTask task = new SandboxTask("unscheduled") {
            @Override
            public void execute() {
            }
        };
        manager.startWork(task);

        // Neither wait may block on a task that never started; the class timeout of ten seconds
        // fails the test if one does.
        manager.waitForWork(task, 1000);
        manager.waitForWorks();
        // When the work manager refuses a task, the manager records an error with the message
        // "Start work".
        assertEquals("Start work", manager.getErrorManager().getErrors().get(0).getMessage());
        // The refused task's thread was never started, so it is not alive.
        assertFalse(task.isAlive());
    }

    @Test(timeout = 10000)
    public void recursivePackRunsOnTheWorkManager() throws InterruptedException {
        final SandboxTaskManager manager = new SandboxTaskManagerFactory(NAME).getSandboxTaskManager();

        // Runs a recursive sum pack over SumPack.items() on this manager, passing 10 and 2 as its
        // last two arguments, then renders the result tree.
        final String tree = SumPack.tree(RecursivePackHelper.doRecursivePack(SumPack.class, manager,
                manager.getErrorManager(), SumPack.items(), 10, 2));
        manager.waitForWorks();

        // Each group shows its sum followed by its children in brackets, for example A=3 from
        // A/x=1 plus A/y=2.
        assertEquals("A=3[A/x=1, A/y=2] B=4[B/x=4]", tree);
        assertFalse(manager.getErrorManager().hasErrors());
    }
}
