/*
 * Tests single-queue wrappers: an adapter that expands each put into several puts on a backing
 * queue, a decorator that counts puts, a pack adapter that folds runs of equal-key items into one
 * value, and a provider whose single output queue drains its sub-queues one after another in the
 * order they were put. The finished helper is also shared with the cluster tests.
 */
package com.quaravo.distribucion.commons.base.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class QueueWrappersTest {

    /** A queue holding the items, whose filling has ended. */
    static <T> BlockingQueue<T> finished(final T... items) {
        final BlockingQueue<T> queue = new BasicBlockingQueue<T>("finished", 10);
        for (final T item : items) {
            queue.put(item);
        }
        queue.filledFinished();
        return queue;
    }

    @Test(timeout = 10000)
    public void theAdapterTurnsOnePutIntoSeveral() {
        final BlockingQueue<Character> letters = new BasicBlockingQueue<Character>("letters", 10);
        // Each word put on this adapter goes to adapt, whose callback puts every letter on the
        // letters queue.
        final BlockingQueue<String> words = new AbstractBlockingQueueAdapter<String, Character>(letters) {
            private static final long serialVersionUID = 1L;

            @Override
            public void adapt(final String word, final Callback callback) {
                for (final char letter : word.toCharArray()) {
                    callback.add(letter);
                }
            }
        };
        words.put("ab");
        words.put("c");

        // size reports the three letters in the backing queue, not the two words put.
        assertEquals(3, words.size());
        assertEquals(Character.valueOf('a'), letters.take());
        assertEquals(Character.valueOf('b'), letters.take());
        assertEquals(Character.valueOf('c'), letters.take());
    }

    @Test(timeout = 10000)
    public void theCounterCountsThePuts() {
        final CounterBlockingQueueDecorator<String> queue = new CounterBlockingQueueDecorator<String>(
                new BasicBlockingQueue<String>("counted", 10));
        queue.put("a");
        queue.put("b");
        assertEquals("a", queue.take());

        // count keeps both puts after a take while size drops to the one item left, so count is
        // the running number of puts.
        assertEquals(2, queue.count());
        assertEquals(1, queue.size());
    }

    @Test(timeout = 10000)
    public void thePackAdapterPacksRunsOfEqualKeys() {
        final BlockingQueue<String> packs = new PackAdapterBlockingQueue<String, String>(finished("A1", "A2", "B1"),
                new PackAdapterBlockingQueue.QueueItemPacker<String, String>() {
                    @Override
                    public boolean isSameKey(final String first, final String next) {
                        // Items sharing a first character count as one key, so "A1" and "A2" pack
                        // together and "B1" stands alone.
                        return first.charAt(0) == next.charAt(0);
                    }

                    @Override
                    public String process(final List<String> items) {
                        return items.toString();
                    }
                });

        assertEquals("[A1, A2]", packs.take());
        assertEquals("[B1]", packs.take());
        // The source queue was finished, so after the last pack the adapter returns null.
        assertNull(packs.take());
    }

    @Test(timeout = 10000)
    public void theMultiSorterDrainsTheSubQueuesInArrivalOrder() {
        final MultiSorterProviderQueue<Integer> queue = new MultiSorterProviderQueue<Integer>("multi", 10);
        // Sub-queues are drained in arrival order, not sorted: the first yields 3 then 1 as put,
        // then the second yields 2.
        queue.put(finished(3, 1));
        queue.put(finished(2));
        // Finishing the provider lets the output end with null after its last sub-queue is
        // drained.
        queue.filledFinished();

        final BlockingQueue<Integer> output = queue.take();
        assertEquals(Integer.valueOf(3), output.take());
        assertEquals(Integer.valueOf(1), output.take());
        assertEquals(Integer.valueOf(2), output.take());
        assertNull(output.take());
    }

    @Test(timeout = 10000)
    public void twoConsumersOfTheMultiSorterStillDrainTheSubQueuesInArrivalOrder() throws InterruptedException {
        final MultiSorterProviderQueue<String> queue = new MultiSorterProviderQueue<String>("shared", 10);
        // The output is taken before any sub-queue exists, so both consumers start by waiting on
        // it.
        final BlockingQueue<String> output = queue.take();
        final List<String> read = Collections.synchronizedList(new ArrayList<String>());
        final Thread[] consumers = new Thread[2];
        for (int c = 0; c < consumers.length; c++) {
            consumers[c] = new Thread() {
                @Override
                public void run() {
                    for (String item = output.take(); item != null; item = output.take()) {
                        read.add(item);
                    }
                }
            };
            consumers[c].start();
        }
        // Both consumers wait for a first sub-queue, which arrives still being filled.
        Thread.sleep(100);
        final BlockingQueue<String> first = new BasicBlockingQueue<String>("first", 10);
        queue.put(first);
        Thread.sleep(100);
        // The second sub-queue arrives already finished while the first still has no items; the
        // consumers must not jump ahead to "b".
        queue.put(finished("b"));
        queue.filledFinished();
        // This pause gives the consumers time to read "b" if arrival order were not kept; only
        // afterwards does the first sub-queue get its item and its finish.
        Thread.sleep(200);
        first.put("a");
        first.filledFinished();
        for (final Thread consumer : consumers) {
            consumer.join();
        }
        // Both consumers share one output, yet "a" still precedes "b", and both threads end
        // because the provider and its sub-queues are all finished.
        assertEquals("[a, b]", read.toString());
    }
}
