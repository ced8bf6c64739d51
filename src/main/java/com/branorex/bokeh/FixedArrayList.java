package com.branorex.bokeh;

import java.util.Arrays;

/**
 * Fixed-capacity array list.
 * Supports iteration via array.items[i]
 * **** there is no safety checking at all ****
 */
public final class FixedArrayList<T> {
    /**
     * Capacity is fixed at 5000; adding beyond that goes past the end of the array.
     */
    public Object[] items;
    public int size;

    public FixedArrayList() {
        items = new Object[5000];
    }

	@Override
    public final boolean equals(Object o) {
        // Anything that is not a FixedArrayList is not equal.
        if (o == null) {return false;}
        if (o instanceof FixedArrayList) {
            FixedArrayList<?> a = (FixedArrayList<?>)o;
            int n = a.size;
            if (n != size) {
                return false;
            }
            for (int i = 0; i < n; i++) {
                // A null element among the first size items makes this throw.
                if (!items[i].equals(a.items[i])) {
                    return false;
                }
            }
            return true;
        } else {
            System.out.println("====== NOT INSTANCE OF KIRRAARRAYLIST");
        }
        return false;

    }

	@Override
    public final int hashCode() {
        // Hashes the first size items, the ones that equals compares.
        return Arrays.hashCode(Arrays.copyOf(items, size));
    }
}
