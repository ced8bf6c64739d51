package com.branorex.bokeh;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.u;

public class BokehWallpaper extends AndroidLiveWallpaperService {

    /**
     * Live wallpaper entry point that runs the same scene as the screen class.
     */
    public static final class WallpaperListener extends BokehScreen implements u {
        @Override
        public final void create() {
            super.create();
        }
    }

    @Override
    public final void onCreateApplication() {
        super.onCreateApplication();

        // The configuration flags are set before initialize reads them.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.j = false;
        config.l = false;
        config.h = false;
        config.q = true;

        initialize(new WallpaperListener(), config);
    }
};
