/*
 * Checks that FixedArrayList.equals returns false, without throwing, for an object of another
 * type.
 */
package com.branorex.bokeh;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FixedArrayListTest {

    @Test
    public void isNotEqualToAnotherType() {
        assertFalse(new FixedArrayList<Particle>().equals("particles"));
    }
}
