/*
 * Picks a random color for a named scheme and returns it as an HSL triple or, through hslToRgb and
 * hueToChannel, as an RGB triple with parts in 0–1. colorForNameWithOptions first settles
 * saturation and lightness, then finds which of four name tables holds the scheme and derives the
 * hue from it. The time schemes tie the hue to the local time of day. All methods are static and
 * draw from one shared Random, so repeated calls give different colors. lerpColor blends two such
 * triples.
 */
package com.branorex.bokeh;

import java.util.Calendar;
import java.util.Random;

public final class ColorGenerator {
    
    private static Random random = new Random();
    
    private static String[] timeSchemes = {"time", "timetripod", "timebipod"};
    private static String[] multiColorSchemes = {"bluereddiscrete", "redgreenblue", "beach", "goldsilverbronze", "fluro", "all"};
    private static String[] gradientSchemes = {"redyellow", "yellowgreen", "greencyan", "cyanblue", "bluemagenta", "magentared"};
    private static String[] whiteSchemes = {"white"};
    
    /**
     * Maps the local time of day to a hue in 0–0.99. The zone and daylight offsets turn UTC millis
     * into local millis, and each 864000 ms step adds 0.01 to the hue. A day holds 100 steps, so
     * the hue wraps once a day; at local noon, 43,200,000 / 864000 = 50 gives 0.5.
     */
    private static float currentTimeHue(){
        Calendar rightNow = Calendar.getInstance();
        int offset = rightNow.get(Calendar.ZONE_OFFSET) + rightNow.get(Calendar.DST_OFFSET);
        return ((rightNow.getTimeInMillis() + offset) / 864000) % 100 / 100f;
    }
    
    /**
     * Linear search by equals on the table entry, so a null name matches nothing and returns
     * false.
     */
    private static boolean contains(String array[], String s){
        for (int i = 0; i < array.length; i++){
            if (array[i].equals(s)){
                return true;
            }
        }
        return  false;
    }
    
    /**
     * Convenience utility to convert HSL color to RGB color
     * @param h hue
     * @param s saturation
     * @param l lightness
     * @return converted RGB value array
     */
    public static float[] hslToRgb(float h, float s, float l) {
        float r, g, b;
        
        // With zero saturation every channel equals the lightness, so white (0, 0, 1) becomes (1,
        // 1, 1).
        if (s == 0f) {
            r = g = b = l; // achromatic
        } else {
          // q and p bound each channel, and the three channels sample the hue a third apart. For
          // example h=0, s=1, l=0.5 gives q=1, p=0 and channels (1, 0, 0), pure red.
          float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
          float p = 2 * l - q;
          r = hueToChannel(p, q, h + 1f / 3f);
          g = hueToChannel(p, q, h);
          b = hueToChannel(p, q, h - 1f / 3f);
        }
        return new float[]{r,g,b};
    }
    
    /**
     * Asks for HSL with the default full saturation and lightness 0.5, then scales lightness by
     * 0.01, so a default 0.5 comes out as 0.005. The name must be a known scheme, because an
     * unknown one yields null.
     */
    public static float[] colorForName(String colorSchemeName){
        float[] color = ColorGenerator.colorForNameWithOptions(colorSchemeName, true, true);
        color[2] = color[2] * 0.01f;
        return color;
    }
    
    /**
     * Returns {h, s, l} when hsl is true, else the RGB form of the same triple; returns null when
     * the name is in no table, null included. Without the default flag, saturation and lightness
     * are drawn at random first, though several schemes below replace them.
     */
    public static float[] colorForNameWithOptions(String colorSchemeName, boolean hsl, boolean useDefaultSaturationAndLightness) {
        float s = 1f;
        float l = 0.5f;
        float h;
        if (!useDefaultSaturationAndLightness) {
            s = 0.5f + 0.5f * random.nextFloat();            // 0.5 - 1.0
            l = 0.5f * random.nextFloat();                    // 0.0 - 0.5
        }
        if (ColorGenerator.contains(ColorGenerator.timeSchemes, colorSchemeName)) {
            if (colorSchemeName.equals("time")) {
                // The hue rises up to 0.33 past the time hue, and one subtraction brings it back
                // under 1, e.g. 0.9 + 0.3 = 1.2 becomes 0.2.
                h = currentTimeHue() + random.nextFloat() * 0.33f;
                if (h > 1.0f) {
                    h -= 1.0f;
                }
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
            if (colorSchemeName.equals("timetripod")) {
                h = currentTimeHue() + random.nextFloat() * 0.05f;
                // Picks one of three hues a third apart near the time hue, each jittered by up to
                // 0.05. With time hue 0.8, choice 2 can reach 1.51, which wraps to 0.51.
                int f = random.nextInt(3);
                if (f == 1) {
                    h += 0.33f;
                }
                if (f == 2) {
                    h += 0.66f;
                }
                if (h > 1.0f) {
                    h -= 1.0f;
                }
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
            if (colorSchemeName.equals("timebipod")) {
                h = currentTimeHue() + random.nextFloat() * 0.05f;
                // Either the time hue or the hue half a turn away, with equal odds.
                int f = random.nextInt(2);
                if (f == 1) {
                    h += 0.5f;
                }
                if (h > 1.0f) {
                    h -= 1.0f;
                }
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
        } else if (ColorGenerator.contains(ColorGenerator.multiColorSchemes, colorSchemeName)) {
            if (colorSchemeName.equals("redgreenblue")) {
                int f = random.nextInt(3);
                // Exactly the pure red, green or blue hue, with equal odds.
                h = f == 0 ? 0 : f == 1 ? 0.33f : 0.66f;
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
            if (colorSchemeName.equals("bluereddiscrete")) {
                h = random.nextInt(2) == 0 ? 0.66f : 0;
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
            if (colorSchemeName.equals("beach")) {
                // Blue hues span 0.46 to 0.66. The sand branch replaces lightness with 0.5 to 0.9,
                // whatever the options asked for.
                if (random.nextInt(2) == 0) {
                    h = 0.66f - random.nextFloat() * 0.2f; // blue
                } else {
                    h = 0.16f; // sand
                    l = 0.5f + random.nextFloat() * 0.4f;
                }
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
            if (colorSchemeName.equals("goldsilverbronze")) {
                // Each metal fixes h, s and l, so the options have no effect here. Silver's zero
                // saturation makes it a light grey.
                int f = random.nextInt(3);
                if (f == 0) {
                    h = 0.138f;
                    s = 0.99f;
                    l = 0.5f;
                } else if (f == 1) {
                    h = 0.0f;
                    s = 0.0f;
                    l = 0.85f;
                } else {
                    h = 0.075f;
                    s = 0.64f;
                    l = 0.69f;
                }
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
            if (colorSchemeName.equals("fluro")) {
                // As with the metals, every choice ignores the options, and pink alone has its own
                // saturation and lightness.
                int f = random.nextInt(4);
                // fluro colors use fixed saturation and lightness
                s = 1f;
                l = 0.5f;
                if (f == 0) { // yellow
                    h = 0.1665f;
                } else if (f == 1) { // green
                    h = 0.333f;
                } else if (f == 2) { // amber
                    h = 0.08325f;
                } else { // pink
                    h = 0.825f;
                    s = 0.8f;
                    l = 0.64f;
                }
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
            if (colorSchemeName.equals("all")) {
                // Any hue, with the saturation and lightness already chosen above.
                h = random.nextFloat();
                
                if (hsl) {
                    return new float[]{h, s, l};
                }
                return hslToRgb(h, s, l);
            }
        } else if (ColorGenerator.contains(ColorGenerator.gradientSchemes, colorSchemeName)) {
            
            // Each gradient starts at a multiple of one sixth and adds up to one sixth, so it runs
            // from its first named color toward the next. Magentared can approach 1.0, which
            // hueToChannel treats like 0.
            if (colorSchemeName.equals("redyellow")) {
                h = 0.0f;
            } else if (colorSchemeName.equals("yellowgreen")) {
                h = 1.0f / 6.0f;
            } else if (colorSchemeName.equals("greencyan")) {
                h = 2.0f / 6.0f;
            } else if (colorSchemeName.equals("cyanblue")) {
                h = 3.0f / 6.0f;
            } else if (colorSchemeName.equals("bluemagenta")) {
                h = 4.0f / 6.0f;
            } else { // magentared
                h = 0.8333334f;
            }
            
            h += random.nextFloat() * (1.0f / 6.0f);
            System.out.println("saturation: " + s + ", lightness: " + l);
            
            if (hsl) {
                return new float[]{h, s, l};
            }
            return hslToRgb(h, s, l);
        } else if (ColorGenerator.contains(ColorGenerator.whiteSchemes, colorSchemeName)) {
            // White is fixed, and in RGB its zero saturation makes every channel 1.
            if (hsl) {
                return new float[]{0, 0, 1};
            }
            return hslToRgb(0, 0, 1);
        }
        return null;
    }

    /**
     * Blends each part in a straight line: t=0 gives originalColor, t=1 gives targetColor and
     * t=0.5 the midpoint. t is not clamped, so values outside 0–1 extrapolate. Only the first
     * three entries of each array are read. On HSL input, hues blend straight across, so 0.9 to
     * 0.1 passes through 0.5.
     */
    public static float[] lerpColor(float[] originalColor, float[] targetColor, float t) {
        float dr = targetColor[0] - originalColor[0];
        float dg = targetColor[1] - originalColor[1];
        float db = targetColor[2] - originalColor[2];
        
        return new float[]{
            originalColor[0] + dr * t,
            originalColor[1] + dg * t,
            originalColor[2] + db * t
        };
    }

    /**
     * Returns one channel for hue position t. t is wrapped once into 0–1, then rises from p to q
     * over the first sixth, holds q up to one half, falls back to p by two thirds and stays p
     * after that. A single wrap means t must lie between -1 and 2.
     */
    private static float hueToChannel (float p, float q, float t) {
        if (t < 0f) {
                t += 1f;
        }
        if (t > 1f) {
                t -= 1f;
        }
        if (t < 1f / 6f) {
                return p + (q - p) * 6f * t;
        }
        if (t < 1f / 2f) {
                return q;
        }
        if (t < 2f / 3f) {
                return p + (q - p) * (2f / 3f - t) * 6f;
        }
        return p;
    }
}
