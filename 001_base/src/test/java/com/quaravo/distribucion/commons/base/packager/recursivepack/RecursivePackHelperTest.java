/*
 * Tests both recursive packers, the thread-based one and the task-based one, over the three
 * SumPack items keyed by a and b. Each run groups the items into top packs by a and inner packs by
 * a and b, summing their amounts. The returned queue is drained through SumPack.tree or
 * SumPack.flat into a string that is compared with the constants. The tests cover the tree, flat
 * and totalized flat strategies, an exclusion callback, a pack class lacking the level constructor
 * and an input invalidated mid-read, and NPackKey equality and ordering as well.
 */
package com.quaravo.distribucion.commons.base.packager.recursivepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;
import com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy.FlatStructureBuildStrategy;
import com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy.TotalizedFlatStructureBuildStrategy;
import com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy.TreeStructureBuildStrategy;
import com.quaravo.distribucion.commons.base.queue.BasicBlockingQueue;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.task.NoThreadPoolSandboxTaskManager;
import com.quaravo.distribucion.commons.base.task.SandboxTaskManager;
import com.quaravo.distribucion.commons.base.thread.ErrorManager;
import com.quaravo.distribucion.commons.base.thread.SandboxWorkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The recursive pack on threads ({@link RecursivePackHelper}) and on tasks
 * ({@link com.quaravo.distribucion.commons.base.packager.recursivepack.task.RecursivePackHelper}), over the items of
 * {@link SumPack} at two levels.
 */
public class RecursivePackHelperTest {

    /**
     * Each top pack with its sum, followed by its inner packs in brackets: A sums 1 + 2 from (A,
     * x) and (A, y), and B sums 4 from (B, x).
     */
    private static final String TREE = "A=3[A/x=1, A/y=2] B=4[B/x=4]";
    /**
     * Written as name=sum#id<parentId; the ids run 1 to 5 in output order, each top pack comes
     * before its children, and top packs carry no parent.
     */
    private static final String FLAT = "A=3#1 A/x=1#2<1 A/y=2#3<1 B=4#4 B/x=4#5<4";
    /** Flat without the top pack B: B/x has no parent, as B had none. */
    private static final String FLAT_WITHOUT_B = "A=3#1 A/x=1#2<1 A/y=2#3<1 B/x=4#4";
    /**
     * Each inner pack is listed before its group, with no parent ids, and only the A group
     * appears.
     */
    private static final String TOTALIZED_FLAT = "A/x=1#1 A/y=2#2 A=3#3";
    /**
     * Every pack handed to the callback, from either level, in sorted form.
     */
    private static final String GROUPS = "[A/x=1, A/y=2, A=3, B/x=4, B=4]";

    /** A pack without the (NPackKey, Integer) constructor. */
    public static class KeyOnlyPack extends PackageDataPack<KeyOnlyPack> {
        private static final long serialVersionUID = 1L;

        /**
         * Only the key constructor exists, so the helper cannot build its level packs from this
         * class.
         */
        public KeyOnlyPack(final NPackKey key) {
            super(key);
        }

        @Override
        public void addItem(final KeyOnlyPack item) {
        }
    }

    /**
     * A key on the single field a, so two keys built from equal values are equal.
     */
    private static NPackKey key(final Object value) {
        final Map<Object, Object> values = new HashMap<Object, Object>();
        values.put("a", value);
        return new NPackKey(values, Arrays.asList("a"));
    }

    @Test
    public void equalKeysHashAlikeAndListsCompareOverTheShorterLength() {
        // Equal values collapse to one entry in a HashSet, so equals and hashCode agree; different
        // values stay apart.
        assertEquals(1, new HashSet<NPackKey>(Arrays.asList(key("A"), key("A"))).size());
        assertEquals(2, new HashSet<NPackKey>(Arrays.asList(key("A"), key("B"))).size());

        // List values of lengths 2 and 3 compare as 0 both ways when the shared prefix matches,
        // because only the shorter length is compared.
        assertEquals(0, key(Arrays.asList(1, 2)).compareTo(key(Arrays.asList(1, 2, 3))));
        assertEquals(0, key(Arrays.asList(1, 2, 3)).compareTo(key(Arrays.asList(1, 2))));
    }

    @Test(timeout = 10000)
    public void onThreadsTreeGivesTheTopPacksAndTheCallbackSeesEveryGroup() throws InterruptedException {
        final SandboxWorkManager manager = new SandboxWorkManager(new ErrorManager());
        final List<String> groups = Collections.synchronizedList(new ArrayList<String>());

        // tree drains the returned queue to its null end, so it returns only once the packing has
        // finished its output.
        final String tree = SumPack.tree(RecursivePackHelper.doRecursivePack(SumPack.class, manager,
                manager.getErrorManager(), SumPack.items(), 10, 2, new TreeStructureBuildStrategy<SumPack>(),
                new RecursivePackHelper.PackGroupCallback<SumPack>() {
                    @Override
                    public void doProccessPack(final SumPack pack) {
                        groups.add(pack.toString());
                    }
                }));
        // Waiting for every started work to end leaves groups complete before it is sorted and
        // compared.
        manager.waitForWorks();

        assertEquals(TREE, tree);
        // Callback order is not fixed, so the groups are sorted by text: A/x=1 and A/y=2 come
        // before A=3 because '/' sorts before '='.
        Collections.sort(groups);
        assertEquals(GROUPS, groups.toString());
    }

    @Test(timeout = 10000)
    public void onThreadsFlatAndTotalizedFlatNumberThePacks() throws InterruptedException {
        final SandboxWorkManager manager = new SandboxWorkManager(new ErrorManager());

        // Each call returns its own queue over the same items, and flat drains it to its null end.
        assertEquals(FLAT, SumPack.flat(RecursivePackHelper.doRecursivePack(SumPack.class, manager,
                manager.getErrorManager(), SumPack.items(), 10, 2, new FlatStructureBuildStrategy<SumPack>(), null)));
        assertEquals(TOTALIZED_FLAT, SumPack.flat(RecursivePackHelper.doRecursivePack(SumPack.class, manager,
                manager.getErrorManager(), SumPack.items(), 10, 2, new TotalizedFlatStructureBuildStrategy<SumPack>(),
                null)));
        manager.waitForWorks();
    }

    @Test(timeout = 10000)
    public void onThreadsFlatGivesNoParentToTheChildrenOfAnExcludedTopPack() throws InterruptedException {
        final SandboxWorkManager manager = new SandboxWorkManager(new ErrorManager());

        // The callback drops the top pack B=4, so it takes no id and B/x is numbered 4 instead of
        // 5.
        assertEquals(FLAT_WITHOUT_B, SumPack.flat(RecursivePackHelper.doRecursivePack(SumPack.class, manager,
                manager.getErrorManager(), SumPack.items(), 10, 2, new FlatStructureBuildStrategy<SumPack>(
                        new FlatStructureBuildStrategy.FlatStructureBuildCallback<SumPack>() {
                            @Override
                            public boolean exclude(final SumPack dataPack) {
                                return "B=4".equals(dataPack.toString());
                            }
                        }), null)));
        manager.waitForWorks();
    }

    @Test(timeout = 10000)
    public void onThreadsAPackWithoutTheLevelConstructorFails() {
        final SandboxWorkManager manager = new SandboxWorkManager(new ErrorManager());
        try {
            // The overload without strategy or callback; for KeyOnlyPack the helper throws an
            // InternalErrorException naming the class and also records an error.
            RecursivePackHelper.doRecursivePack(KeyOnlyPack.class, manager, manager.getErrorManager(),
                    new ArrayList<KeyOnlyPack>(), 10, 2);
            fail();
        } catch (final InternalErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(KeyOnlyPack.class.getName()));
        }
        assertTrue(manager.getErrorManager().hasErrors());
    }

    @Test(timeout = 10000)
    public void onThreadsAnInputInvalidatedUnderThePackEndsItsOutput() throws InterruptedException {
        final SandboxWorkManager manager = new SandboxWorkManager(new ErrorManager());
        // Its upstream stage invalidates the input as the pack takes an item from it.
        final BlockingQueue<SumPack> input = new BasicBlockingQueue<SumPack>("input", 10) {
            private static final long serialVersionUID = 1L;

            @Override
            public SumPack take() {
                final SumPack pack = super.take();
                // The item is taken first and then the input is invalidated, so the pack holds its
                // item while the input now drops puts and reports it cannot be read, as
                // BasicBlockingQueueTest shows.
                invalidateRead();
                return pack;
            }
        };
        // The output is requested before anything is put, so the packer's take waits for the put
        // below.
        final BlockingQueue<SumPack> output = RecursivePackHelper.doRecursivePack(SumPack.class, manager,
                manager.getErrorManager(), input, 10, 1, null);
        input.put(SumPack.items().get(0));

        // The output ends with null instead of a pack, and the error manager records the failure.
        assertNull(output.take());
        manager.waitForWorks();
        assertTrue(manager.getErrorManager().hasErrors());
    }

    @Test(timeout = 10000)
    public void onTasksTreeGivesTheTopPacksAndTheCallbackSeesEveryGroup() throws InterruptedException {
        // Same inputs and expected strings as on threads, with the task package's manager,
        // ErrorManager and strategies.
        final SandboxTaskManager manager = new NoThreadPoolSandboxTaskManager(
                new com.quaravo.distribucion.commons.base.task.ErrorManager());
        final List<String> groups = Collections.synchronizedList(new ArrayList<String>());

        final String tree = SumPack.tree(
                com.quaravo.distribucion.commons.base.packager.recursivepack.task.RecursivePackHelper.doRecursivePack(
                        SumPack.class, manager, manager.getErrorManager(), SumPack.items(), 10, 2,
                        new com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy.TreeStructureBuildStrategy<SumPack>(),
                        new com.quaravo.distribucion.commons.base.packager.recursivepack.task.RecursivePackHelper.PackGroupCallback<SumPack>() {
                            @Override
                            public void doProccessPack(final SumPack pack) {
                                groups.add(pack.toString());
                            }
                        }));
        manager.waitForWorks();

        assertEquals(TREE, tree);
        Collections.sort(groups);
        assertEquals(GROUPS, groups.toString());
    }

    @Test(timeout = 10000)
    public void onTasksFlatAndTotalizedFlatNumberThePacks() throws InterruptedException {
        final SandboxTaskManager manager = new NoThreadPoolSandboxTaskManager(
                new com.quaravo.distribucion.commons.base.task.ErrorManager());

        assertEquals(FLAT, SumPack.flat(
                com.quaravo.distribucion.commons.base.packager.recursivepack.task.RecursivePackHelper.doRecursivePack(
                        SumPack.class, manager, manager.getErrorManager(), SumPack.items(), 10, 2,
                        new com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy.FlatStructureBuildStrategy<SumPack>(),
                        null)));
        assertEquals(TOTALIZED_FLAT, SumPack.flat(
                com.quaravo.distribucion.commons.base.packager.recursivepack.task.RecursivePackHelper.doRecursivePack(
                        SumPack.class, manager, manager.getErrorManager(), SumPack.items(), 10, 2,
                        new com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy.TotalizedFlatStructureBuildStrategy<SumPack>(),
                        null)));
        manager.waitForWorks();
    }

    @Test(timeout = 10000)
    public void onTasksFlatGivesNoParentToTheChildrenOfAnExcludedTopPack() throws InterruptedException {
        final SandboxTaskManager manager = new NoThreadPoolSandboxTaskManager(
                new com.quaravo.distribucion.commons.base.task.ErrorManager());

        // Same exclusion of B=4 as on threads, through the task strategy's own callback type.
        assertEquals(FLAT_WITHOUT_B, SumPack.flat(
                com.quaravo.distribucion.commons.base.packager.recursivepack.task.RecursivePackHelper.doRecursivePack(
                        SumPack.class, manager, manager.getErrorManager(), SumPack.items(), 10, 2,
                        new com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy.FlatStructureBuildStrategy<SumPack>(
                                new com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy.FlatStructureBuildStrategy.FlatStructureBuildCallback<SumPack>() {
                                    @Override
                                    public boolean exclude(final SumPack dataPack) {
                                        return "B=4".equals(dataPack.toString());
                                    }
                                }),
                        null)));
        manager.waitForWorks();
    }

    @Test(timeout = 10000)
    public void onTasksAPackWithoutTheLevelConstructorFails() {
        final SandboxTaskManager manager = new NoThreadPoolSandboxTaskManager(
                new com.quaravo.distribucion.commons.base.task.ErrorManager());
        try {
            com.quaravo.distribucion.commons.base.packager.recursivepack.task.RecursivePackHelper.doRecursivePack(
                    KeyOnlyPack.class, manager, manager.getErrorManager(), new ArrayList<KeyOnlyPack>(), 10, 2);
            fail();
        } catch (final InternalErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(KeyOnlyPack.class.getName()));
        }
        // As on threads, the missing constructor shows up both as the thrown exception and as an
        // error in the manager.
        assertTrue(manager.getErrorManager().hasErrors());
    }
}
