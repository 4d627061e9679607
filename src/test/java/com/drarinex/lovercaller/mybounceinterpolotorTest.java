/*
 * Checks mybounceinterpolotor at three inputs: zero at the start, above 1.4 at π/20, and within
 * 0.01 of one at the end.
 */
package com.drarinex.lovercaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class mybounceinterpolotorTest {

    @Test
    public void dampedCosineStartsAtZeroOvershootsAndSettlesAtOne() {
        mybounceinterpolotor bounce = new mybounceinterpolotor(0.2, 20);
        assertEquals(0f, bounce.getInterpolation(0f), 1e-6);
        assertTrue(bounce.getInterpolation((float) (Math.PI / 20)) > 1.4f);
        assertEquals(1f, bounce.getInterpolation(1f), 0.01);
    }
}
