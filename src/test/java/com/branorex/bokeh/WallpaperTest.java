/*
 * Runs the whole wallpaper through WallpaperHost, with StandInGL counting drawn quads and
 * UsageServer recording usage reports. It checks the default settings, the usage report, drawing
 * at a low frame rate, and a reload after a setting changes.
 */
package com.branorex.bokeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void startsWithDefaultSettingsReportsUsageAndDraws() throws Exception {
        WallpaperHost host = new WallpaperHost().start(Collections.emptyMap());
        host.drawFrames(4);

        // With nothing given, these defaults are found written in the settings.
        assertEquals("6", host.settings.getString("numobjects", null));
        assertEquals("redyellow", host.settings.getString("backgroundscheme", null));
        assertEquals("blurry", host.settings.getString("lighttype", null));
        assertEquals(Collections.singletonList("application=bokeh, interval=-1"), host.usage.reports);
        // the background and the finished frame each frame, and the particles' lights
        assertTrue(host.gpu.quads() > 2 * 4);
        assertEquals(0, host.gpu.rejectedMagFilters);
    }

    @Test
    public void drawsBelowFifteenFramesASecond() throws Exception {
        WallpaperHost host = new WallpaperHost().start(Collections.singletonMap("fps", "10"));
        host.drawFrames(4);

        assertTrue(host.gpu.quads() > 2 * 4);
    }

    @Test
    public void reloadTakesAChangedSetting() throws Exception {
        WallpaperHost host = new WallpaperHost().start(Collections.singletonMap("numobjects", "1"));
        host.drawFrames(10);
        long fewObjects = host.gpu.quads();

        host.settings.edit().putString("numobjects", "50").commit();
        // The flag makes the next frames take the changed setting.
        BokehScreen.reloadRequested = true;
        host.drawFrames(10);
        long manyObjects = host.gpu.quads() - fewObjects;

        // Fifty objects must draw more than four times the quads of one.
        assertTrue(fewObjects + " then " + manyObjects, manyObjects > 4 * fewObjects);
    }
}
