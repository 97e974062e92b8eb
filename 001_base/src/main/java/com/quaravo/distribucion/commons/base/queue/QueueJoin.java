/*
 * Merges several queues of keyed items by key. join reads the head of every queue, then repeats
 * three steps: find the smallest key among the heads, collect every head with that key in queue
 * order, and advance only those queues. Each collected group goes to the callback. The loop ends
 * once every queue has returned null. When a master queue is given it sits at index 0, and groups
 * without a master item are dropped, so only keys present in the master reach the callback. Errors
 * other than InternalErrorException are wrapped in one.
 */
package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QueueJoin<E extends Object & Comparable<? super E>> {

    private final List<BlockingQueue<? extends KeyEntity<E>>> queuesList =
        new ArrayList<BlockingQueue<? extends KeyEntity<E>>>();

    /**
     * True only when a non-null master was given, which then stays at index 0 because other queues
     * are always appended after it.
     */
    private boolean hasMasterQueue;

    public QueueJoin() {
        // The cast selects the single-queue constructor, so the join has no master.
        this((BlockingQueue<? extends KeyEntity<E>>) null);
    }

    /**
     * @param masterQueue
     */
    public QueueJoin(final BlockingQueue<? extends KeyEntity<E>> masterQueue) {
        super();

        if (masterQueue != null) {
            this.queuesList.add(masterQueue);
        }

        this.hasMasterQueue = masterQueue != null;
    }

    /**
     * @param queuesArray
     */
    @SuppressWarnings("unchecked")
    public QueueJoin(final BlockingQueue<? extends KeyEntity<E>>... queuesArray) {
        this(Arrays.asList(queuesArray));
    }

    /**
     * @param queuesList
     */
    public QueueJoin(final List<BlockingQueue<? extends KeyEntity<E>>> queuesList) {
        this(null, queuesList);
    }

    /**
     * @param masterQueue
     * @param queuesList
     */
    public QueueJoin(final BlockingQueue<? extends KeyEntity<E>> masterQueue,
        final List<BlockingQueue<? extends KeyEntity<E>>> queuesList) {

        this(masterQueue);

        // The master is added first by the delegated constructor, so the list entries follow it.
        this.queuesList.addAll(queuesList);
    }

    /**
     * @param queue
     */
    public final void addQueue(final BlockingQueue<? extends KeyEntity<E>> queue) {
        this.queuesList.add(queue);
    }

    /**
     * @return
     */
    public final int size() {
        return this.queuesList.size();
    }

    /**
     * @param callback
     * @throws InternalErrorException
     */
    public final void join(final QueueJoinCallback callback)
        throws InternalErrorException {

        try {
            // Parallel lists: queueData[i] is queue i's current head and keys[i] its key, or null
            // once that queue is exhausted.
            List<KeyEntity<E>> queueData =
                new ArrayList<KeyEntity<E>>(this.queuesList.size());
            List<E> keys = new ArrayList<E>(this.queuesList.size());
            KeyEntity<E> take;

            for (BlockingQueue<? extends KeyEntity<E>> queue : this.queuesList) {
                take = queue.take();
                queueData.add(take);

                if (take == null) {
                    keys.add(null);
                } else {
                    keys.add(take.getKey());
                }
            }

            E minKey;
            int index;
            boolean isMaster;

            do {
                // Example, master keys 1,2 and other keys 2,3: the group [m1] is sent, then
                // [m2,o2]; then [o3] has no master and is dropped, and then every key is null.
                minKey = getMinKey(keys);

                if (minKey == null) {
                    break;
                } else {
                    List<KeyEntity<E>> array = new ArrayList<KeyEntity<E>>();
                    index = 0;
                    isMaster = false;

                    for (E key : keys) {
                        if (key != null) {
                            if (key.equals(minKey)) {
                                if (index == 0) {
                                    isMaster = true;
                                }

                                array.add(queueData.get(index));

                                // Only queues whose head matched are advanced; the others keep
                                // their head for a later round.
                                take = this.queuesList.get(index).take();

                                queueData.set(index, take);

                                if (take == null) {
                                    keys.set(index, null);
                                } else {
                                    keys.set(index, take.getKey());
                                }
                            }
                        }

                        index++;
                    }

                    if (this.hasMasterQueue && !isMaster) {
                        // In a do-while, continue jumps to the always-true condition, so the loop
                        // simply starts the next round.
                        continue;
                    }

                    callback.process(array);
                }
            } while (true);
        } catch (InternalErrorException e) {
            // Rethrown unchanged so that it is not wrapped a second time below.
            throw e;
        } catch (Throwable e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * @param queueData
     * @return
     */
    private E getMinKey(final List<E> queueData) {
        // Null keys of exhausted queues are ignored. The result is null when every queue is
        // exhausted or there are no queues, and join then ends without calling back.
        List<E> list = new ArrayList<E>();

        for (E key : queueData) {
            if (key != null) {
                list.add(key);
            }
        }

        if (list.isEmpty()) {
            return null;
        }

        return Collections.min(list);
    }
}
