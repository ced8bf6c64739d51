package com.branorex.bokeh;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start. Stands in for the Android system's part in running a live wallpaper: it binds
 * BokehWallpaper, attaches a wallpaper engine and plays the GL thread on the app's
 * AndroidGraphics, with StandInGL as the GPU and UsageServer as the usage server. Run it as
 * {@code mvn test -Dtest=WallpaperHost -Dframes=N -Dbokeh.KEY=VALUE}.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

    static final String[] KEYS = {"numobjects", "backgroundscheme", "foregroundscheme", "imagequality", "lighttype",
        "diameter", "fallspeed", "fps", "spritelife", "randomness", "lightbrightness", "frequency", "usageurl"};

    final StandInGL gpu = new StandInGL();
    UsageServer usage;
    SharedPreferences settings;
    AndroidGraphics graphics;
    int frames;

    /**
     * Starts the usage server, stores the given settings, as the device holds them, with the
     * usage report pointed at that server unless usageurl is given, then binds the wallpaper and
     * plays the GL thread up to the first surface change, which creates the scene and sends the
     * report. Then waits for the report, prints what the server recorded and stops it.
     */
    WallpaperHost start(Map<String, String> given) throws Exception {
        ShadowLog.stream = System.out;
        usage = new UsageServer();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("cube2settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit().putString("usageurl", usage.url());
        given.forEach(editor::putString);
        editor.commit();

        BokehWallpaper service = Robolectric.setupService(BokehWallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // the system attaches each engine to its window; isPreview() reads that attachment
        Field attachment = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
        attachment.setAccessible(true);
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // Made without its constructor, so every field is zero or null and isPreview() gives
        // false; the system sets it from where the wallpaper shows.
        attachment.set(engine, ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(attachment.getType()));
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);

        graphics = (AndroidGraphics) service.getLiveWallpaper().getGraphics();
        graphics.setGL20((GL20) gpu.gl);
        graphics.onSurfaceCreated((GL10) gpu.gl, null);
        graphics.onSurfaceChanged((GL10) gpu.gl, graphics.getWidth(), graphics.getHeight());

        if (!given.containsKey("usageurl")) {
            usage.awaitReport(20);
        }
        System.out.println("usage server recorded: " + usage.reports);
        usage.stop();
        return this;
    }

    void drawFrames(int count) {
        for (int i = 0; i < count; i++) {
            // Frames run one after another on the calling thread, not on a GL thread at the
            // display's rate.
            graphics.onDrawFrame((GL10) gpu.gl);
            frames++;
        }
    }

    @Test
    public void run() throws Exception {
        Map<String, String> given = new HashMap<>();
        for (String key : KEYS) {
            String value = System.getProperty("bokeh." + key);
            if (value != null) {
                given.put(key, value);
            }
        }
        start(given).drawFrames(Integer.getInteger("frames", 60));
        System.out.println("frames drawn: " + frames + ", quads drawn: " + gpu.quads()
            + ", settings: " + new TreeMap<>(settings.getAll()));
    }
}
