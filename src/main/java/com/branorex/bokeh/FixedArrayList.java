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
        // Comparing against anything that is not a FixedArrayList exits the process.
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
            System.exit(1);
        }
        return false;

    }

	@Override
    public final int hashCode() {
        // Hashes the whole backing array, slots beyond size included, so two lists that are equal
        // can still have different hashes.
        return Arrays.hashCode(items);
    }
}
