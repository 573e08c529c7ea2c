/*
 * A shared singleton that puts two non-null Comparables in descending order by swapping the
 * arguments to compareTo; reversed() returns NaturalOrder.INSTANCE.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class ReverseOrder implements Comparator<Comparable<Object>> {
    public static final ReverseOrder INSTANCE = new ReverseOrder();

    private ReverseOrder() {
    }

    public int reverseCompare(Comparable<Object> comparable, Comparable<Object> comparable2) {
        Intrinsics.checkNotNullParameter(comparable, "a");
        Intrinsics.checkNotNullParameter(comparable2, "b");
        // Swapping the operands rather than negating the result avoids the Integer.MIN_VALUE case;
        // for 3 and 5 this computes 5.compareTo(3), which is positive, so 5 sorts first.
        return comparable2.compareTo(comparable);
    }

    @Override
    public int compare(Comparable<Object> comparable, Comparable<Object> comparable2) {
        return reverseCompare(comparable, comparable2);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return NaturalOrder.INSTANCE;
    }
}
