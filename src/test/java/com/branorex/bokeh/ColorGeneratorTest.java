/*
 * Checks ColorGenerator through its outputs: hslToRgb on known colours, and the colour that
 * colorForNameWithOptions and colorForName give for a scheme name. Hue, saturation and lightness
 * are fractions of 0..1, so hue 2/3 is blue and 1/6 is yellow.
 */
package com.branorex.bokeh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColorGeneratorTest {

    @Test
    public void hslToRgbGivesKnownColours() {
        assertArrayEquals(new float[]{1, 0, 0}, ColorGenerator.hslToRgb(0f, 1f, 0.5f), 1e-5f);
        assertArrayEquals(new float[]{0, 0, 1}, ColorGenerator.hslToRgb(2f / 3f, 1f, 0.5f), 1e-5f);
        assertArrayEquals(new float[]{1, 1, 0}, ColorGenerator.hslToRgb(1f / 6f, 1f, 0.5f), 1e-5f);
        // Zero saturation gives a grey whose three channels all equal the lightness, whatever the
        // hue.
        assertArrayEquals(new float[]{0.3f, 0.3f, 0.3f}, ColorGenerator.hslToRgb(0.7f, 0f, 0.3f), 1e-5f);
    }

    @Test
    public void eachSchemeFamilyGivesItsHues() {
        float time = ColorGenerator.colorForNameWithOptions("time", true, true)[0];
        assertTrue(time >= 0f && time <= 1f);
        float discrete = ColorGenerator.colorForNameWithOptions("redgreenblue", true, true)[0];
        // This is an exact float comparison, so the hue must be one of these three literals.
        assertTrue(discrete == 0f || discrete == 0.33f || discrete == 0.66f);
        float[] gradient = ColorGenerator.colorForNameWithOptions("cyanblue", true, true);
        assertTrue(gradient[0] >= 0.5f && gradient[0] <= 4f / 6f);
        assertEquals(1f, gradient[1], 0f);
        assertEquals(0.5f, gradient[2], 0f);
        assertArrayEquals(new float[]{0, 0, 1}, ColorGenerator.colorForNameWithOptions("white", true, false), 0f);
        // colorForName darkens the lightness to a hundredth
        assertArrayEquals(new float[]{0, 0, 0.01f}, ColorGenerator.colorForName("white"), 1e-6f);
    }

    @Test
    public void rgbIsTheHslColourConverted() {
        // A false second argument asks for RGB and a true one for HSL, so white comes back as 1,
        // 1, 1 here but as 0, 0, 1 above.
        assertArrayEquals(new float[]{1, 1, 1}, ColorGenerator.colorForNameWithOptions("white", false, true), 0f);
        // a red-to-yellow hue: full red, no blue
        float[] rgb = ColorGenerator.colorForNameWithOptions("redyellow", false, true);
        // Hues from 0 to 1/6 put red at the top and blue at the bottom, and these are 1 and 0 when
        // saturation is 1 and lightness is 0.5.
        assertEquals(1f, rgb[0], 1e-5f);
        assertEquals(0f, rgb[2], 1e-5f);
        // random saturation and lightness stay in their ranges
        float[] hsl = ColorGenerator.colorForNameWithOptions("all", true, false);
        assertTrue(hsl[1] >= 0.5f && hsl[1] <= 1f && hsl[2] >= 0f && hsl[2] <= 0.5f);
    }

    /**
     * Passes only if colorForNameWithOptions gives null for the unknown name and colorForName then
     * throws NullPointerException.
     */
    @Test(expected = NullPointerException.class)
    public void unknownNameHasNoColour() {
        assertNull(ColorGenerator.colorForNameWithOptions("plaid", true, true));
        ColorGenerator.colorForName("plaid");
    }
}
