/*
 * Exercises cluster queues that combine several member queues: a sorted merge in natural or
 * supplied order, an availability cluster that takes from its fullest member, that cluster's
 * iterator, members joining while size is read, and a write-only cluster that copies each put to
 * every member. Members come from QueueWrappersTest.finished, so each is already marked filled and
 * a take past its last item returns null, which is what ends takeAll.
 */
package com.quaravo.distribucion.commons.base.queue;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ClusterBlockingQueueTest {

    /**
     * Drains the queue until take returns null, the end-of-data signal every test here relies on.
     */
    private static <T> List<T> takeAll(final BlockingQueue<T> queue) {
        final List<T> taken = new ArrayList<T>();
        for (T item = queue.take(); item != null; item = queue.take()) {
            taken.add(item);
        }
        return taken;
    }

    @Test(timeout = 10000)
    public void theSortedClusterMergesItsMembers() {
        final SortedClusterBlockingQueue<Integer> sorted = new SortedClusterBlockingQueue<Integer>("sorted");
        sorted.addQueue(QueueWrappersTest.finished(1, 4));
        sorted.addQueue(QueueWrappersTest.finished(2, 3));
        // Each member is already ascending, so the merge picks the smaller head each time: 1 from
        // the first, then 2 and 3 from the second, then 4.
        assertEquals("[1, 2, 3, 4]", takeAll(sorted).toString());

        final SortedClusterBlockingQueueWithComparator<Integer> reversed = new SortedClusterBlockingQueueWithComparator<Integer>(
                "reversed", Collections.<Integer>reverseOrder());
        reversed.addQueue(QueueWrappersTest.finished(4, 1));
        reversed.addQueue(QueueWrappersTest.finished(3, 2));
        // reverseOrder flips the merge, so each member is given in descending order for the result
        // to come out descending.
        assertEquals("[4, 3, 2, 1]", takeAll(reversed).toString());
    }

    @Test(timeout = 10000)
    public void theAvailabilityClusterTakesFromTheFullestMember() {
        final AvailabilityClusterBlockingQueue<String> cluster = new AvailabilityClusterBlockingQueue<String>("available");
        cluster.addQueue(QueueWrappersTest.finished("a1"));
        cluster.addQueue(QueueWrappersTest.finished("b1", "b2", "b3"));

        assertEquals(4, cluster.size());
        // The fullest member is chosen at each take: b holds 3 items against a's 1, so b1 and then
        // b2 come first; with both at one item a1 comes next, then b3 last.
        assertEquals("[b1, b2, a1, b3]", takeAll(cluster).toString());
    }

    @Test(timeout = 10000)
    public void theClustersIteratorsRemoveAfterNextLosesNoItem() {
        final AvailabilityClusterBlockingQueue<String> cluster = new AvailabilityClusterBlockingQueue<String>("iterated");
        cluster.addQueue(QueueWrappersTest.finished("a1"));
        cluster.addQueue(QueueWrappersTest.finished("b1", "b2"));

        final List<String> read = new ArrayList<String>();
        for (final Iterator<String> iterator = cluster.iterator(); iterator.hasNext();) {
            read.add(iterator.next());
            // Removing right after each next must not skip an item: the reads follow the
            // fullest-member order, b1 first, then a1 once both hold one item, then b2.
            iterator.remove();
        }
        assertEquals("[b1, a1, b2]", read.toString());
    }

    @Test(timeout = 30000)
    public void membersJoinWhileAReaderSumsTheirSizes() throws InterruptedException {
        final AvailabilityClusterBlockingQueue<String> cluster = new AvailabilityClusterBlockingQueue<String>("growing");
        final Thread adder = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 5000; i++) {
                    cluster.addQueue(QueueWrappersTest.finished("x"));
                }
            }
        };
        adder.start();
        // Calls size in a tight loop while another thread adds members, so summing the members'
        // sizes runs alongside addQueue; the test passes if nothing escapes and the final size is
        // one item per added member.
        while (adder.isAlive()) {
            cluster.size();
        }
        adder.join();
        assertEquals(5000, cluster.size());
    }

    @Test(timeout = 10000, expected = UnsupportedOperationException.class)
    public void theWriteOnlyClusterPutsToEveryMemberAndRefusesTake() {
        final BlockingQueue<String> first = new BasicBlockingQueue<String>("first", 10);
        final BlockingQueue<String> second = new BasicBlockingQueue<String>("second", 10);
        final WriteOnlyClusterBlockingQueue<String> cluster = new WriteOnlyClusterBlockingQueue<String>("write");
        cluster.addQueue(first);
        cluster.addQueue(second);
        cluster.put("a");
        // takeAll on each member below only ends if this finish reaches the members as well.
        cluster.filledFinished();

        assertEquals("[a]", takeAll(first).toString());
        assertEquals("[a]", takeAll(second).toString());
        // Expected to throw UnsupportedOperationException; by now the single put has reached both
        // members.
        cluster.take();
    }
}
