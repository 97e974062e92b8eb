/*
 * Exercises BasicBlockingQueue as a producer and consumer channel. take blocks while the queue is
 * empty, and returns null once filling has finished and the remaining items are gone, or at once
 * after invalidateRead; put blocks while the queue is full. The tests check item order across
 * threads, listener calls for empty, full, finished and end, iteration up to the end, and the
 * capacities the factory gives.
 */
package com.quaravo.distribucion.commons.base.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class BasicBlockingQueueTest {

    @Test(timeout = 10000)
    public void aProducerAndAConsumerPassEveryItemInOrder() throws InterruptedException {
        // A capacity of 2 against 100 items makes the producer block often, so order is checked
        // across many hand-offs.
        final BlockingQueue<Integer> queue = new BasicBlockingQueueFactory<Integer>().createQueue("pipe", 2);
        final Thread producer = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 100; i++) {
                    queue.put(i);
                }
                // The consumer loop below ends only on the null that follows filledFinished.
                queue.filledFinished();
            }
        };
        final List<Integer> taken = new ArrayList<Integer>();
        producer.start();
        for (Integer item = queue.take(); item != null; item = queue.take()) {
            taken.add(item);
        }
        producer.join();

        assertEquals(100, taken.size());
        for (int i = 0; i < 100; i++) {
            assertEquals(Integer.valueOf(i), taken.get(i));
        }
        // Once the queue has ended, take keeps returning null, and the count still reports the 100
        // items that passed.
        assertNull(queue.take());
        assertEquals(100, queue.getElementsCount());
    }

    @Test(timeout = 10000)
    public void invalidateReadReleasesAWaitingConsumerWithNull() throws InterruptedException {
        final BlockingQueue<String> queue = new BasicBlockingQueue<String>("invalidated", 2);
        final Object[] taken = {"none"};
        final Thread consumer = new Thread() {
            @Override
            public void run() {
                taken[0] = queue.take();
            }
        };
        consumer.start();
        // The sleep gives the consumer time to block in take, so invalidateRead is tested
        // releasing a waiting consumer rather than a later caller.
        Thread.sleep(100);
        queue.invalidateRead();
        consumer.join();

        assertNull(taken[0]);
        // After invalidation a put is dropped, so size stays 0.
        queue.put("dropped");
        assertEquals(0, queue.size());
        assertFalse(queue.validToRead());
    }

    @Test(timeout = 10000)
    public void aListenerHearsFullEmptyAndEnd() throws InterruptedException {
        final BlockingQueue<String> queue = new BasicBlockingQueue<String>("heard", 1);
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        queue.addListener(new BlockingQueueListener() {
            @Override
            public void fullQueue(final BlockingQueue<?> q) {
                heard.add("full");
            }

            @Override
            public void emptyQueue(final BlockingQueue<?> q) {
                heard.add("empty");
            }

            @Override
            public void endQueue(final BlockingQueue<?> q) {
                heard.add("end");
            }

            @Override
            public void filledFinishedQueue(final BlockingQueue<?> q) {
                heard.add("finished");
            }
        });
        final Thread consumer = new Thread() {
            @Override
            public void run() {
                queue.take();
            }
        };
        consumer.start();
        // Polling waits until the consumer has blocked on the empty queue and the listener has
        // heard it.
        while (!heard.contains("empty")) {
            Thread.sleep(10);
        }
        queue.put("a");
        consumer.join();

        // With capacity 1, b fills the queue, so the producer's put of c blocks and fires
        // fullQueue.
        queue.put("b");
        final Thread producer = new Thread() {
            @Override
            public void run() {
                queue.put("c");
            }
        };
        producer.start();
        while (!heard.contains("full")) {
            Thread.sleep(10);
        }
        // Taking b frees room, which lets the blocked put of c complete.
        assertEquals("b", queue.take());
        producer.join();
        // end is heard only after filling has finished and the last item is taken, which the next
        // lines do.
        assertFalse(heard.contains("end"));
        queue.filledFinished();
        assertEquals("c", queue.take());
        assertNull(queue.take());

        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("empty", "full", "finished", "end")));
    }

    @Test(timeout = 10000)
    public void theIteratorEndsWhenTheFillingEnds() {
        final BlockingQueue<String> queue = new BasicBlockingQueueFactory<String>().createQueue("iterated");
        queue.put("a");
        queue.put("b");
        queue.filledFinished();

        final List<String> read = new ArrayList<String>();
        // The for-each iterator stops at the end of filling instead of blocking, because
        // filledFinished was called first.
        for (final String item : queue) {
            read.add(item);
        }
        assertEquals(Arrays.asList("a", "b"), read);
    }

    @Test(timeout = 10000)
    public void theIteratorsRemoveAfterNextLosesNoItem() {
        final BlockingQueue<String> queue = new BasicBlockingQueueFactory<String>().createQueue("removed");
        queue.put("a");
        queue.put("b");
        queue.put("c");
        queue.filledFinished();

        final List<String> read = new ArrayList<String>();
        for (final Iterator<String> iterator = queue.iterator(); iterator.hasNext();) {
            read.add(iterator.next());
            // remove after next must not drop an extra item, so all three items are still read.
            iterator.remove();
        }
        assertEquals(Arrays.asList("a", "b", "c"), read);
    }

    @Test
    public void theFactorySizesItsQueues() {
        final BasicBlockingQueueFactory<String> factory = new BasicBlockingQueueFactory<String>();
        // createQueue without a size uses 1000, and setFactoryQueueSize changes that default for
        // queues created later.
        assertEquals(1000, factory.createQueue("default").remainingCapacity());
        assertEquals(3, factory.createQueue("sized", 3).remainingCapacity());
        factory.setFactoryQueueSize(5);
        assertEquals(5, factory.createQueue("set").remainingCapacity());
    }
}
