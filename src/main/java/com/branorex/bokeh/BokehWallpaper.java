/*
 * Runs the bokeh scene as an Android live wallpaper through libGDX. onCreateApplication builds a
 * configuration with the accelerometer, compass and wakelock turned off and wallpaper touch events
 * turned on. It then initializes the service with a WallpaperListener, which is BokehScreen plus
 * empty wallpaper callbacks.
 */
package com.branorex.bokeh;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

public class BokehWallpaper extends AndroidLiveWallpaperService {

    public static final class WallpaperListener extends BokehScreen implements AndroidWallpaperListener {
        @Override
        public final void create() {
            super.create();
        }

        /**
         * Offset, preview and icon-drop callbacks do nothing, so the scene ignores home-screen
         * scrolling and preview state.
         */
        @Override
        public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        }

        @Override
        public void previewStateChange(boolean isPreview) {
        }

        @Override
        public void iconDropped(int x, int y) {
        }
    }

    @Override
    public final void onCreateApplication() {
        super.onCreateApplication();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock = false;
        config.getTouchEventsForLiveWallpaper = true;

        initialize(new WallpaperListener(), config);
    }
};
