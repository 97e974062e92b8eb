package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;
import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * After filledFinished or invalidateRead, puts are silently dropped. take returns null once the
 * queue is drained after filling ends, or after invalidation.
 */
public class BasicBlockingQueue<T> implements BlockingQueue<T> {
  /** Serial Version UID. */
  private static final long serialVersionUID = -4966171605989296133L;

  /** seconds for waiting before logging a problem with a put or take operation. */
  private static final int SECONDS_FOR_LOG_PROBLEM = 60;
  /**
   * Shared by all queues. It has no core threads, no upper limit, and idle threads end after 10
   * seconds. The SynchronousQueue hands each watcher to its own thread, so watchers never wait
   * behind one another.
   */
  private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(0,
      Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

  private static final transient Log LOG = LogFactory.getLog(BasicBlockingQueue.class);

  /** The queue's name */
  private final String name;

  /** The blocking queue */
  private volatile LinkedBlockingQueue<T> queue;

  /** This queue is being filled right now */
  private volatile AtomicBoolean beingFilled = new AtomicBoolean(true);

  /** Flag that tells whether the queue can still be read or has been invalidated */
  private volatile AtomicBoolean validToRead = new AtomicBoolean(true);

  /***
   * Flag that indicates that the queue has been filled and all of its objects have been taken
   */
  private volatile AtomicBoolean isNull = new AtomicBoolean(false);

  /** Elements added to the queue */
  private volatile AtomicLong elementsCount = new AtomicLong();


  /** The semaphore object */
  private volatile Object semaphore = new Object();

  /**
   * Plain ArrayList, so listeners should be added before other threads use the queue.
   */
  private final List<BlockingQueueListener> listeners;

  private final boolean useLogProblemsSystem;

  /**
   * Constructor for the class
   * 
   * @param name The queue's name used for logging problems purposes
   * @param queueSize The limit of objects that this queue can store. Put will wait if this limit is reached. If you do
   *        not want to use a limit, send null as this param.
   * @param useLogProblemsSystem if you want to use the system for putting/taking with timeouts and logging that threads
   *        or not
   */
  public BasicBlockingQueue(final String name, final Integer queueSize,
      final boolean useLogProblemsSystem) {
    this.name = name;
    this.useLogProblemsSystem = useLogProblemsSystem;
    // A null size gives an unbounded LinkedBlockingQueue. A size below 1 makes LinkedBlockingQueue
    // throw IllegalArgumentException.
    if (queueSize != null) {
      queue = new LinkedBlockingQueue<T>(queueSize);
    } else {
      queue = new LinkedBlockingQueue<T>();
    }
    listeners = new ArrayList<BlockingQueueListener>();
  }

  /**
   * Constructor for the class
   * 
   * @param name The queue's name used for logging problems purposes
   * @param queueSize The limit of objects that this queue can store. Put will wait if this limit is reached. If you do
   *        not want to use a limit, send null as this param.
   */
  public BasicBlockingQueue(final String name, final Integer queueSize) {
    this(name, queueSize, false);
  }

  public BasicBlockingQueue() {
    this("Default Constructor Queue", null);
  }

  @Override
  public final void addListener(final BlockingQueueListener listener) {
    listeners.add(listener);
  }

  @Override
  public final String getName() {
    return name;
  }


  @Override
  public final int size() {
    return queue.size();
  }

  @Override
  public final int remainingCapacity() {
    return queue.remainingCapacity();
  }

  @Override
  public void put(final T t) {
    Future<?> logThread = null;
    try {
      // Counted before the discard check, so dropped puts are included in getElementsCount.
      elementsCount.incrementAndGet();
      // objects put into a finished or invalidated queue are discarded
      if (!beingFilled.get() || !validToRead.get()) {
        return;
      }
      // offer first, so listeners and the watcher run only when the queue is actually full.
      final boolean inserted = queue.offer(t);
      if (!inserted) {
        for (final BlockingQueueListener listener : listeners) {
          listener.fullQueue(this);
        }
        if (LOG.isTraceEnabled()) {
          LOG.trace("Queue " + name + " put with full queue");
        }
        if (useLogProblemsSystem) {
          final LogThread thread =
              new LogThread(Thread.currentThread().getName(), getName(), "put");
          logThread = THREAD_POOL_EXECUTOR.submit(thread);
          thread.setFuture(logThread);
        }
        queue.put(t);
      }
      // Wakes takers blocked in doWait.
      doNotify();
    } catch (final InterruptedException e) {
      throw new InternalErrorException(e);
    } finally {
      // cancel(true) interrupts the watcher, which ends its loop.
      if (logThread != null) {
        try {
          logThread.cancel(true);
        } catch (final Exception e) {
          if (LOG.isTraceEnabled()) {
            LOG.trace(e.getMessage());
          }
        }
      }
    }
  }

  @Override
  public final long getElementsCount() {
    return elementsCount.longValue();
  }

  @Override
  public T take() {
    Future<?> logThread = null;
    try {
      // Polls for 1 ms instead of blocking, so invalidation and the end state are rechecked
      // between attempts.
      while (validToRead.get() && !isNull.get()) {
        T t = null;
        try {
          t = queue.poll(1, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {
          throw new InternalErrorException(e);
        }
        if (t != null) {
          // With listeners, taking the last element after filling ended fires endQueue right away.
          // Without listeners, the next take finds the end.
          if (!listeners.isEmpty()) {
            checkEnd();
          }
          return t;
        }
        if (LOG.isTraceEnabled()) {
          LOG.trace("Queue " + name + " take with empty queue");
        }
        // At most one watcher per take call, started on the first empty poll.
        if (useLogProblemsSystem && logThread == null) {
          final LogThread thread =
              new LogThread(Thread.currentThread().getName(), getName(), "take");
          logThread = THREAD_POOL_EXECUTOR.submit(thread);
          thread.setFuture(logThread);
        }
        for (final BlockingQueueListener listener : listeners) {
          listener.emptyQueue(this);
        }
        // Holds the lock filledFinished and invalidateRead use, so the flag and size are read as
        // one consistent state.
        synchronized (beingFilled) {
          if (!beingFilled.get() && this.size() == 0) {
            isNull.set(true);
            break;
          }
        }
        doWait();
      }
      // Wake other waiting takers so they also see the end and return null.
      doNotify();
      for (final BlockingQueueListener listener : listeners) {
        listener.endQueue(this);
      }
      return null;
    } finally {
      if (logThread != null) {
        try {
          logThread.cancel(true);
        } catch (final Exception e) {
          if (LOG.isTraceEnabled()) {
            LOG.trace(e.getMessage());
          }
        }
      }
    }
  }

  private void checkEnd() {
    synchronized (beingFilled) {
      if (!beingFilled.get() && this.size() == 0) {
        isNull.set(true);
        for (final BlockingQueueListener listener : listeners) {
          listener.endQueue(this);
        }
      }
    }
  }

  @Override
  public void filledFinished() {
    synchronized (beingFilled) {
      // The flag is cleared and the end checked under the lock. Waiters are woken only after that.
      beingFilled.set(false);
      checkEnd();
    }
    for (final BlockingQueueListener listener : listeners) {
      listener.filledFinishedQueue(this);
    }
    doNotify();
  }

  @Override
  public void invalidateRead() {
    synchronized (beingFilled) {
      beingFilled.set(false);
      validToRead.set(false);
      // Buffered elements are discarded, and later takes return null.
      clear();
      checkEnd();
    }
    for (final BlockingQueueListener listener : listeners) {
      listener.filledFinishedQueue(this);
    }
    doNotify();
  }

  @Override
  public final boolean isBeingFilled() {
    return beingFilled.get();
  }

  @Override
  public final boolean validToRead() {
    return validToRead.get();
  }

  /**
   * One iterator per queue, returned on every call, so all iterations share it. hasNext blocks
   * until an element arrives or filling ends.
   */
  private final transient Iterator<T> iterator = new Iterator<T>() {
    @Override
    public boolean hasNext() {
      while (validToRead.get()) {
        if (size() != 0) {
          return true;
        }
        if (!beingFilled.get()) {
          if (size() != 0) {
            return true;
          }

          for (final BlockingQueueListener listener : listeners) {
            listener.endQueue(BasicBlockingQueue.this);
          }
          return false;
        }
        doWait();
      }
      return false;
    }

    @Override
    public T next() {
      final T t = take();
      if (t == null) {
        throw new NoSuchElementException();
      }
      return t;
    }

    @Override
    public void remove() {
      // next already took the element it returned out of the queue, so nothing is left to remove.
    }
  };

  @Override
  public Iterator<T> iterator() {
    return iterator;
  }

  /**
   * Untimed wait. It relies on doNotify from put, clear, filledFinished, invalidateRead and the
   * end of take. Invalidation also clears beingFilled, so the loop exits.
   */
  private void doWait() {
    synchronized (semaphore) {
      try {
        // re-check inside the lock so a fill that finishes or an element that arrives
        // between the caller's check and this wait does not block forever
        while (beingFilled.get() && size() == 0) {
          semaphore.wait();
        }

      } catch (final InterruptedException e) {
        throw new InternalErrorException(e);
      }
    }
  }

  private void doNotify() {
    synchronized (semaphore) {
      semaphore.notifyAll();
    }
  }

  @Override
  public final void clear() {
    queue.clear();
    doNotify();
  }

  /**
   * Task to log information about the threads that are waiting, every SECONDS_FOR_LOG_PROBLEM seconds
   * 
   */
  private static final class LogThread implements Runnable {

    private static final int MILLIS_PER_SECOND = 1000;
    private final String mainThreadName;
    private final String queueName;
    private final String operation;
    private Future<?> future;


    private LogThread(final String mainThreadName, final String queueName, final String operation) {
      this.mainThreadName = mainThreadName;
      this.queueName = queueName;
      this.operation = operation;
    }

    public void setFuture(final Future<?> future) {
      this.future = future;
    }

    @Override
    public void run() {
      // Warns every 60 seconds with a running total: 60, 120 and so on. It ends on interrupt or
      // once its future is done.
      int secondsWaiting = 0;
      while (true) {
        try {
          synchronized (this) {
            this.wait(BasicBlockingQueue.SECONDS_FOR_LOG_PROBLEM * MILLIS_PER_SECOND);
          }
        } catch (final InterruptedException e) {
          break;
        }
        // future is set just after submit, so it may still be null on an early wake.
        if (future != null && future.isDone()) {
          break;
        }
        secondsWaiting = secondsWaiting + BasicBlockingQueue.SECONDS_FOR_LOG_PROBLEM;
        BasicBlockingQueue.LOG.warn(mainThreadName + " has waited for " + secondsWaiting
            + " seconds to do a " + operation + " in queue " + queueName);
      }
    }
  }
}
