package com.calbedor.mainlib.business.secondopen;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnionRectangleCalculationTest {

    @Test
    public void aZeroWidthRectangleAddsNothingToTheUnion() throws Exception {
        // a view laid out 0 wide at the cell's left edge, beside two overlapping 2x2 views
        assertEquals(7, UnionRectangleCalculation.main(Arrays.asList(
                new Rect(0, 0, 0, 3), new Rect(0, 0, 2, 2), new Rect(1, 1, 3, 3))));
    }
}
