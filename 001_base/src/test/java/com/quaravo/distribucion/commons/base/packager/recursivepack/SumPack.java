package com.quaravo.distribucion.commons.base.packager.recursivepack;

import com.quaravo.distribucion.commons.base.queue.BlockingQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pack written as a caller writes one: it sums the amounts of the items added to it.
 */
public class SumPack extends PackageDataPack<SumPack> {

    private static final long serialVersionUID = 1L;

    public int amount;

    public SumPack(final NPackKey key) {
        super(key);
    }

    public SumPack(final NPackKey key, final Integer recursividad) {
        super(key, recursividad);
    }

    @Override
    public void addItem(final SumPack item) {
        amount += item.amount;
    }

    /**
     * Items with keys [a, b]: (B, x) 4, (A, y) 2 and (A, x) 1, so the packs are A = 3 with [A, x] = 1 and
     * [A, y] = 2, and B = 4 with [B, x] = 4.
     */
    public static List<SumPack> items() {
        return new ArrayList<SumPack>(Arrays.asList(item("B", "x", 4), item("A", "y", 2), item("A", "x", 1)));
    }

    private static SumPack item(final String a, final String b, final int amount) {
        final Map<Object, Object> values = new HashMap<Object, Object>();
        values.put("a", a);
        values.put("b", b);
        final SumPack item = new SumPack(new NPackKey(values, Arrays.asList("a", "b")));
        item.amount = amount;
        return item;
    }

    /**
     * The values of the keys this pack groups by, and its amount, such as "A/x=1".
     */
    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder();
        for (final Object key : getKey().getKeys()) {
            text.append(text.length() > 0 ? "/" : "").append(getKey().getObjectValueByKey(key));
        }
        return text.append('=').append(amount).toString();
    }

    /**
     * Takes every pack of the queue, each with its items, such as "A=3[A/x=1, A/y=2] B=4[B/x=4]".
     */
    public static String tree(final BlockingQueue<SumPack> packs) {
        final StringBuilder text = new StringBuilder();
        for (SumPack pack = packs.take(); pack != null; pack = packs.take()) {
            text.append(text.length() > 0 ? " " : "").append(pack).append(pack.getItems());
        }
        return text.toString();
    }

    /**
     * Takes every pack of the queue with its id and its parent's id, such as "A=3#1 A/x=1#2<1".
     */
    public static String flat(final BlockingQueue<SumPack> packs) {
        final StringBuilder text = new StringBuilder();
        for (SumPack pack = packs.take(); pack != null; pack = packs.take()) {
            text.append(text.length() > 0 ? " " : "").append(pack).append('#').append(pack.getIdData());
            if (pack.getIdDataParent() != null) {
                text.append('<').append(pack.getIdDataParent());
            }
        }
        return text.toString();
    }
}
