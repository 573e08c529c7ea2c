/*
 * A shared singleton that compares two non-null Comparables in natural order; reversed() hands
 * back the ReverseOrder singleton instead of creating a new comparator.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class NaturalOrder implements Comparator<Comparable<Object>> {
    public static final NaturalOrder INSTANCE = new NaturalOrder();

    private NaturalOrder() {
    }

    public int naturalCompare(Comparable<Object> comparable, Comparable<Object> comparable2) {
        // A null argument makes this check throw, so null values never reach compareTo.
        Intrinsics.checkNotNullParameter(comparable, "a");
        Intrinsics.checkNotNullParameter(comparable2, "b");
        return comparable.compareTo(comparable2);
    }

    @Override
    public int compare(Comparable<Object> comparable, Comparable<Object> comparable2) {
        return naturalCompare(comparable, comparable2);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return ReverseOrder.INSTANCE;
    }
}
