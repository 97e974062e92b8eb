/*
 * Runs each sandbox task as a commonj Work on a WorkManager looked up through JNDI under
 * java:comp/env/ plus the given name. For every task, createSandboxTaskInternalControl builds a
 * work and a control around it: start() schedules the work, join() waits for it, interrupt()
 * releases it, and a WorkListener frees waiting joiners when the work completes or is rejected.
 * The caller's thread context is cloned on the calling thread and installed on the worker thread
 * while the task runs. The worker thread carries the task name during that time and gets its own
 * name back afterwards.
 */
package com.quaravo.distribucion.commons.base.task;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;
import com.quaravo.distribucion.commons.base.task.context.Context;

import commonj.work.Work;
import commonj.work.WorkEvent;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkListener;
import commonj.work.WorkManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.configuration.MapConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Task manager that runs tasks on a commonj WorkManager looked up through JNDI.
 */
final class WsPoolSandboxTaskManager extends SandboxTaskManager {

	private static final Log LOG = LogFactory.getLog(WsPoolSandboxTaskManager.class);

	private final WorkManager mgr;

	public WsPoolSandboxTaskManager(final ErrorManager errorManager, final String name) {
		super(errorManager);

		try {
			final InitialContext ctx = new InitialContext();
			// With name "batchPool" the key is "java:comp/env/batchPool"; a naming failure is
			// logged and rethrown unchecked, so no manager exists without a work manager.
			this.mgr = (WorkManager) ctx.lookup("java:comp/env/".concat(name));
		} catch (final NamingException e) {
			LOG.error(e.getMessage());
			throw new InternalErrorException(e);
		}
	}

	@Override
	final SandboxTaskInternalControl createSandboxTaskInternalControl(final SandboxTask task) {

		// The context is read here, on the requesting thread, because run() executes later on a
		// pool thread whose thread-local context is separate; a null context leaves the worker
		// without one.
		final MapConfiguration ctx = Context.get();
		final MapConfiguration ctxClone;
		if (ctx != null)
			ctxClone = (MapConfiguration) ctx.clone();
		else
			ctxClone = null;

		final ItxWork work = new ItxWork() {

			// Holds the worker's own name without the ITX- prefix, put back after the task or on
			// release.
			StringBuilder threadName = new StringBuilder();
			AtomicBoolean interruptedBeforeStarting = new AtomicBoolean(false);
			AtomicBoolean started = new AtomicBoolean(false);
			// Starts with no permits. Each join adds one to joinThreads before waiting, and run()
			// or releaseCurrentThread then releases the incremented count, so every joiner counted
			// so far passes: with two joiners waiting the counter is 2, run() raises it to 3 and
			// releases 3 permits.
			Semaphore semaphore = new Semaphore(0);
			AtomicInteger joinThreads = new AtomicInteger(0);
			Thread currentThread = null;

			public void run() {
				currentThread = Thread.currentThread();
				started.set(true);
				// Joiners are freed before the task runs; they then block in Thread.join on this
				// worker until the task ends.
				semaphore.release(joinThreads.incrementAndGet());

				// If release() came first the task is skipped, but started and the permits above
				// are already set, so joiners do not wait forever.
				if (!interruptedBeforeStarting.get()) {
					if (ctxClone != null)
						Context.set(ctxClone);

					threadName.append(TaskUtil.processCurrentThreadName(currentThread.getName()));

					currentThread.setName(TaskUtil.processTaskName(task.getName()));
					try {
						task.run();
					}finally {

						// Done in finally so a pooled thread keeps neither the task's context nor
						// its name after an exception.
						Context.unset();
						if (currentThread != null) {
							currentThread.setName(threadName.toString()) ;
						}
					}
				}
			}

			@Override
			public void release() {
				// A run() that has not begun will now skip the task.
				interruptedBeforeStarting.set(true);


				if (currentThread != null) {
					currentThread.setName(threadName.toString());
					currentThread.interrupt();
				}
				// Later joins then return after the semaphore without calling Thread.join.
				currentThread = null; // for skip join

			}

			public boolean isDaemon() {
				return true;
			}

			@Override
			public void join() throws InterruptedException {
				joinThreads.incrementAndGet();
				if (!started.get()) {
					semaphore.acquire();
				}

				if (currentThread != null) {
					try {
						currentThread.join();
					}catch (NullPointerException e) {
						LOG.trace(e.getMessage());
					}
				}
			}

			@Override
			public void join(long timeout) throws InterruptedException {
				joinThreads.incrementAndGet();
				if (!started.get()) {
					semaphore.acquire();
				}

				// Only the Thread.join is bounded by timeout; the semaphore wait above is not.
				if (currentThread != null) {
					try {
						currentThread.join(timeout);
					}catch (NullPointerException e) {
						// ignored for null current thread.
						LOG.trace(e.getMessage());
					}
				}
			}

			@Override
			public void releaseCurrentThread() {
				currentThread = null;
				// A work that was rejected or never scheduled has no run() to free its joiners.
				started.set(true);
				semaphore.release(joinThreads.incrementAndGet());
			}
		};

		return new WsSandboxTaskInternalControl(getErrorManager(), mgr, work, new WorkListener() {
			public void workStarted(final WorkEvent event) {
				// Not interested
			}

			public void workRejected(final WorkEvent event) {
				// A rejected work has no result to be reached through, so it is released directly.
				work.releaseCurrentThread();
			}

			public void workCompleted(final WorkEvent event) {
				releaseCurrentThread(event, "workCompleted");
			}

			/**
			 * The completed event frees the work's thread.
			 */
			private void releaseCurrentThread(final WorkEvent event, final String eventName) {
				try {
					// On a commonj WorkItem, getResult yields the scheduled Work, here the
					// ItxWork.
					if (event == null || event.getWorkItem() == null || event.getWorkItem().getResult() == null)
						throw new InternalErrorException(
								"Cannot " + eventName + " WorkEvent: " + ((event != null) ? event.toString() : "null"));

					final ItxWork work = (ItxWork) event.getWorkItem().getResult();
					if (work != null)
						work.releaseCurrentThread();
				} catch (final WorkException e) {
					throw new InternalErrorException(e);
				}
			}

			public void workAccepted(final WorkEvent event) {
				// Not interested
			}
		});
	}

	private interface ItxWork extends Work {
		/**
		 * Blocks the calling thread until this work has finished.
		 */
		void join() throws InterruptedException;

		void join(long timeout) throws InterruptedException;

		/**
		 * Release the current thread from this work.
		 */
		void releaseCurrentThread();
	}

	private static class WsSandboxTaskInternalControl implements SandboxTaskInternalControl {

		private final WorkManager mgr;

		private final ItxWork work;
		private final WorkListener workListener;
		private WorkItem workItem;
		private final ErrorManager errorManager;

		public WsSandboxTaskInternalControl(final ErrorManager errorManager, final WorkManager mgr, final ItxWork work,
				final WorkListener workListener) {
			this.errorManager = errorManager;
			this.mgr = mgr;
			this.work = work;
			this.workListener = workListener;
		}

		@Override
		public void start() {
			try {
				workItem = mgr.schedule(work, workListener);
			} catch (Exception e) {
				// The work is released so joiners return instead of waiting on a work that will
				// never run; workItem stays null, so isAlive reports false.
				errorManager.notifyError("Start work", e);
				work.releaseCurrentThread();
			}
		}

		@Override
		public void join() throws InterruptedException {
			work.join();
		}

		@Override
		public void join(long timeout) throws InterruptedException {
			work.join(timeout);
		}

		@Override
		public void interrupt() {
			try {
				// Failures are logged and not propagated to the caller.
				work.release();
			} catch (Exception e) {
				LOG.error("Interrupt: " + e.getMessage(), e);
			}
		}

		@Override
		public boolean isAlive() {
			// Alive until the work item reports completed or rejected. Without a work item, before
			// start() or after it failed to schedule, nothing runs.
			return workItem != null && (WorkEvent.WORK_COMPLETED != workItem.getStatus() && WorkEvent.WORK_REJECTED != workItem.getStatus());
		}

	}
}
