package com.branorex.bokeh;

/**
 * Smooth 2D gradient (Perlin) noise: the same point always gives the same value, in -1..1.
 */
public final class Noise {

    /**
     * Doubled to 512 entries so perm[xi + 1] + yi + 1, at most 511, never needs a second wrap.
     */
    private static final int[] perm = new int[512];

    static {
        // The fixed seed gives the same table, so the same noise values, on every run.
        java.util.Random random = new java.util.Random(0);
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) {
            p[i] = i;
        }
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) {
            perm[i] = p[i & 255];
        }
    }

    /**
     * This is 6t^5 - 15t^4 + 10t^3. It gives 0 at 0 and 1 at 1, with flat slope and curvature at
     * both ends, so cells join without creases.
     */
    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    /**
     * Dot product of the offset (x, y) with one of eight unit-length gradients picked by hash.
     */
    private static double grad(int hash, double x, double y) {
        final double d = Math.sqrt(0.5);
        switch (hash & 7) {
            case 0: return x;
            case 1: return -x;
            case 2: return y;
            case 3: return -y;
            case 4: return (x + y) * d;
            case 5: return (x - y) * d;
            case 6: return (-x + y) * d;
            default: return (-x - y) * d;
        }
    }

    public static double noise(double x, double y) {
        double fx = Math.floor(x);
        double fy = Math.floor(y);
        // & 255 also wraps negative cells, for example -1 to 255, so the noise repeats every 256
        // units.
        int xi = (int) fx & 255;
        int yi = (int) fy & 255;
        x -= fx;
        y -= fy;
        double u = fade(x);
        double v = fade(y);
        int a = perm[xi] + yi;
        int b = perm[xi + 1] + yi;
        double value = lerp(v,
            lerp(u, grad(perm[a], x, y), grad(perm[b], x - 1, y)),
            lerp(u, grad(perm[a + 1], x, y - 1), grad(perm[b + 1], x - 1, y - 1)));
        // unit gradients keep 2D Perlin noise within +-sqrt(0.5); scale that to -1..1
        return value * Math.sqrt(2.0);
    }
}
