/*
 * Tests the keyed join tools: QueueJoin groups items with equal keys across finished queues and
 * hands each group to a callback, QueueConsumer reads forward to a requested key, and
 * PackagerByKey packs runs of equal keys into groups put on an output queue. Items are Keyed
 * objects whose key is parsed from the name after its first character, so "m2" and "o2" share key
 * 2 and meet in one group.
 */
package com.quaravo.distribucion.commons.base.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaravo.distribucion.commons.base.queue.pack.PackByKey;
import com.quaravo.distribucion.commons.base.queue.pack.PackByKeyFactory;
import com.quaravo.distribucion.commons.base.queue.pack.PackagerByKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class QueueJoinTest {

    /** An item named after its queue and its key, such as "m1". */
    private static final class Keyed implements KeyEntity<Integer> {
        private final String name;

        Keyed(final String name) {
            this.name = name;
        }

        @Override
        public Integer getKey() {
            // Drops the one-letter prefix and parses the rest, so "o3" yields 3; a name without a
            // numeric tail makes Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(name.substring(1));
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The items of one key. */
    private static final class Group implements PackByKey<Integer, Keyed> {
        private static final long serialVersionUID = 1L;
        private final Integer key;
        private final List<Keyed> items = new ArrayList<Keyed>();

        Group(final Integer key) {
            this.key = key;
        }

        @Override
        public Integer getKey() {
            return key;
        }

        @Override
        public void add(final Keyed item) {
            items.add(item);
        }

        @Override
        public String toString() {
            return items.toString();
        }
    }

    /**
     * Builds a finished queue of Keyed items in the given order; the join and consumer tests pass
     * names in ascending key order.
     */
    private static BlockingQueue<Keyed> finished(final String... names) {
        final BlockingQueue<Keyed> queue = new BasicBlockingQueue<Keyed>("keyed", 10);
        for (final String name : names) {
            queue.put(new Keyed(name));
        }
        queue.filledFinished();
        return queue;
    }

    /**
     * Collects each delivered group's toString in delivery order, the list the assertions compare.
     */
    private static String join(final QueueJoin<Integer> join) {
        final List<String> groups = new ArrayList<String>();
        join.join(new QueueJoinCallback<Keyed, Integer>() {
            @Override
            public void process(final List<Keyed> group) {
                groups.add(group.toString());
            }
        });
        return groups.toString();
    }

    @Test(timeout = 10000)
    public void aJoinWithAMasterDeliversOnlyTheGroupsHoldingAMasterItem() {
        final QueueJoin<Integer> join = new QueueJoin<Integer>(finished("m1", "m2"));
        join.addQueue(finished("o2", "o3"));
        // With the first queue given to the constructor as master, only keys the master holds make
        // groups: key 1 yields [m1] alone, key 2 merges m2 with o2, and o3 is dropped because the
        // master has no key 3.
        assertEquals("[[m1], [m2, o2]]", join(join));
    }

    @SuppressWarnings("unchecked")
    @Test(timeout = 10000)
    public void aJoinWithoutAMasterDeliversEveryGroup() {
        // All queues passed together give no master, so key 3, held only by the second queue,
        // still yields its own group [o3].
        assertEquals("[[m1], [m2, o2], [o3]]", join(new QueueJoin<Integer>(finished("m1", "m2"), finished("o2", "o3"))));
    }

    @Test(timeout = 10000)
    public void theConsumerMatchesTheRequestedKeys() {
        final QueueConsumer<Keyed, Integer> consumer = new QueueConsumer<Keyed, Integer>(finished("k1", "k3", "k5"));
        // next moves forward through the ascending keys: asking for 3 skips k1 and returns k3.
        assertEquals("k3", consumer.next(3).toString());
        // Key 4 is absent, so null comes back, yet the following request for 5 still finds k5, so
        // the miss did not consume it.
        assertNull(consumer.next(4));
        assertEquals("k5", consumer.next(5).toString());
        // Past the last item any request gives null.
        assertNull(consumer.next(6));
    }

    @Test(timeout = 10000)
    public void thePackagerGroupsConsecutiveEqualKeysAndEndFlushesTheLast() {
        final BlockingQueue<Group> groups = new BasicBlockingQueue<Group>("groups", 10);
        final PackagerByKey<Integer, Keyed, Group> packager = new PackagerByKey<Integer, Keyed, Group>(groups,
                new PackByKeyFactory<Integer, Group>() {
                    @Override
                    public Group create(final Integer key) {
                        return new Group(key);
                    }
                });
        // Keys are 1, 1, 2, 1: a1 and b1 share key 1 and form one group, a2 starts a second, and
        // the last a1 starts a third because only consecutive equal keys are packed.
        for (final String name : new String[] {"a1", "b1", "a2", "a1"}) {
            packager.add(new Keyed(name));
        }
        // Two groups are already out because each key change closes the group before it; the
        // third, still open, reaches the queue only on end.
        assertEquals(2, groups.size());
        packager.end();
        // Marking the output finished lets the fourth take return null instead of waiting.
        groups.filledFinished();

        assertEquals("[a1, b1]", groups.take().toString());
        assertEquals("[a2]", groups.take().toString());
        assertEquals("[a1]", groups.take().toString());
        assertNull(groups.take());
    }
}
