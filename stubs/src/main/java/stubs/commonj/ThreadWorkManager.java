/*
 * Stand-in for the commonj WorkManager that an application server binds in JNDI. A real server
 * provides it; this one only runs each scheduled work on a thread of its own and tells the
 * listener, which is what WsPoolSandboxTaskManager calls.
 */
package stubs.commonj;

import commonj.work.Work;
import commonj.work.WorkEvent;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkListener;
import commonj.work.WorkManager;

import java.util.Collection;

public class ThreadWorkManager implements WorkManager {

	@Override
	public WorkItem schedule(final Work work) {
		// This stub throws when no listener is given, whereas a commonj WorkManager accepts the
		// work and runs it asynchronously.
		throw new UnsupportedOperationException();
	}

	@Override
	public WorkItem schedule(final Work work, final WorkListener listener) {
		final ThreadWorkItem item = new ThreadWorkItem(work);
		item.notify(listener, WorkEvent.WORK_ACCEPTED);
		new Thread(new Runnable() {
			public void run() {
				item.notify(listener, WorkEvent.WORK_STARTED);
				try {
					work.run();
				} finally {
					item.notify(listener, WorkEvent.WORK_COMPLETED);
				}
			}
		}).start();
		return item;
	}

	@Override
	public boolean waitForAll(final Collection workItems, final long timeout) {
		// This stub throws here, whereas a commonj WorkManager waits for the items to complete or
		// for the timeout to pass.
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection waitForAny(final Collection workItems, final long timeout) {
		throw new UnsupportedOperationException();
	}

	private static final class ThreadWorkItem implements WorkItem {

		private final Work work;
		private volatile int status;

		ThreadWorkItem(final Work work) {
			this.work = work;
		}

		void notify(final WorkListener listener, final int type) {
			status = type;
			final WorkEvent event = new WorkEvent() {
				public int getType() {
					return type;
				}

				public WorkItem getWorkItem() {
					return ThreadWorkItem.this;
				}

				public WorkException getException() {
					return null;
				}
			};
			switch (type) {
			case WorkEvent.WORK_ACCEPTED:
				listener.workAccepted(event);
				break;
			case WorkEvent.WORK_STARTED:
				listener.workStarted(event);
				break;
			default:
				listener.workCompleted(event);
			}
		}

		@Override
		public Work getResult() {
			return status == WorkEvent.WORK_COMPLETED ? work : null;
		}

		@Override
		public int getStatus() {
			return status;
		}

		@Override
		public int compareTo(final Object other) {
			return 0;
		}
	}
}
