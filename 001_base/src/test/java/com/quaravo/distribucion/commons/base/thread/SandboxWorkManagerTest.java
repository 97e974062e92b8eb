/*
 * Tests for SandboxWorkManager, which starts SandboxWorkThread instances and tracks them with an
 * ErrorManager, and for TaskRunner, which keeps the result or failure of its work. The first test
 * checks that every thread runs and that waitForWorks returns with no active threads. The second
 * shows that one failing thread interrupts the others and that later startWork calls leave threads
 * unstarted. The last test runs TaskRunner directly to check that getResult returns the value or
 * rethrows the failure wrapped.
 */
package com.quaravo.distribucion.commons.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SandboxWorkManagerTest {

    @Test(timeout = 10000)
    public void worksRunAndWaitForWorksReturns() throws InterruptedException {
        final SandboxWorkManager manager = new SandboxWorkManager(new ErrorManager());
        // Filled from several threads at once, so the list is synchronized.
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        for (final String name : new String[] {"one", "two"}) {
            manager.startWork(new SandboxWorkThread(name) {
                @Override
                public void execute() {
                    // getName is the name given to the SandboxWorkThread constructor.
                    ran.add(getName());
                }
            });
        }
        manager.waitForWorks();

        // Sorted because the two threads may finish in either order.
        Collections.sort(ran);
        assertEquals("[one, two]", ran.toString());
        // No thread stays registered as active once waitForWorks has returned.
        assertTrue(manager.getActiveThreadsName().isEmpty());
        assertFalse(manager.getErrorManager().hasErrors());
    }

    @Test(timeout = 10000)
    public void anErrorAbortsTheOtherWorksAndLaterWorksAreIgnored() throws InterruptedException {
        final SandboxWorkManager manager = new SandboxWorkManager(new ErrorManager());
        final boolean[] interrupted = new boolean[1];
        manager.startWork(new SandboxWorkThread("sleeping") {
            @Override
            public void execute() {
                try {
                    // The sleep is far longer than the ten-second test timeout, so the test passes
                    // only if the failure of the other thread interrupts this one.
                    Thread.sleep(60000);
                } catch (final InterruptedException e) {
                    interrupted[0] = true;
                }
            }
        });
        manager.startWork(new SandboxWorkThread("failing") {
            @Override
            public void execute() {
                throw new IllegalStateException("failed");
            }
        });
        // Returns once the failure has been recorded and the sleeping thread has been interrupted.
        manager.waitForWorks();

        assertTrue(interrupted[0]);
        assertEquals("failed", manager.getErrorManager().getErrors().get(0).getThrowable().getMessage());
        final SandboxWorkThread later = new SandboxWorkThread("later") {
            @Override
            public void execute() {
            }
        };
        // After an error the manager ignores new work, so the thread is never started.
        manager.startWork(later);
        // NEW is the state of a thread on which start was never called.
        assertEquals(Thread.State.NEW, later.getState());
    }

    @Test(timeout = 10000)
    public void aTaskRunnerGivesItsResultOrItsFailure() {
        final TaskRunner<String> runner = new TaskRunner<String>("result") {
            private String result;

            @Override
            protected void doExecute() {
                result = "done";
            }

            @Override
            protected String doGetResult() {
                return result;
            }
        };
        // execute is called directly on the test thread, so the result is ready as soon as it
        // returns.
        runner.execute();
        assertEquals("done", runner.getResult());

        final IllegalStateException failure = new IllegalStateException("failed");
        final TaskRunner<String> failing = new TaskRunner<String>("failure") {
            @Override
            protected void doExecute() {
                throw failure;
            }

            @Override
            protected String doGetResult() {
                return "never";
            }
        };
        // The thrown exception is kept by execute rather than propagated, and getResult rethrows
        // it.
        failing.execute();
        try {
            failing.getResult();
            fail();
        } catch (final InternalErrorException e) {
            // The cause of the InternalErrorException is the original exception instance, not a
            // copy.
            assertSame(failure, e.getCause());
        }
    }
}
