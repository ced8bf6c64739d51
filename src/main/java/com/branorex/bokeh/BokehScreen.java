/*
 * Sets up the bokeh scene and drives it frame by frame. loadSettings reads the preferences, writes
 * defaults for any empty key, parses them into static fields and builds a new ParticleRenderer.
 * resetRibbons calls it and then replaces the formation list with one ParticleFormation holding
 * objectCount randomly placed Particle2 objects. create runs resetRibbons and then sends usage
 * data; render, called once per frame by libGDX, tunes a sleep delay toward the target fps,
 * rebuilds everything when reloadRequested is set, clears the screen and hands the formations to
 * the renderer. Every field is static, so all instances share one scene.
 */
package com.branorex.bokeh;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Random;

public class BokehScreen extends ApplicationAdapter
{
	private static Renderer renderer;

	final private static int ribbonSegments = 15;

	// settings
	private static int objectCount; // the number of objects to display
	private static ArrayList<Formation> ribbons;
	private static int diameter; // particle size
	private static float fallSpeed; // speed at which particles fall
	private static float startAlpha;
	private static float currentFps; // internal fps value

	// fps limiter settings
	private static int fpsValue, spawnLimit;
	/**
	 * Starts at 1000 / fps in loadSettings, then render moves it by 1 ms per frame to keep the
	 * measured frame time inside the target band.
	 */
	private static int frameDelayMs; // used to govern frame rate and save cpu load

	// style fields
	public static boolean reloadRequested; // set to request a reload of the ribbons / configuration
	private static Preferences settings;
	private static String lightType;
	private static String backgroundScheme, foregroundScheme; // for particle color schemes
	private static String ribbonStyle; // not currently used
	private static String imageQuality; // render resolution
	private static String filtering; // not currently used

	private static float minSizeFactor = 3f, maxSizeFactor = 15f,
        minSpeedFactor = 0, maxSpeedFactor = 24, minLightBrightness = 0.125f,
        lightScale = 1f, lightBrightness, randomness;
	private static int spriteLife;
	private static int sides = 1;
	private static int frequency, glowCount = 8;
    private static Random random = new Random();
    // fps logger
	private static FPSLogger fpsTimer;
	private static int frameCounter;

	private static UsageLogger usageTracker;
	private static long lastLogTime;

	/**
	 * Must run after libGDX has started, because it uses Gdx.app and Gdx.graphics. Each call
	 * builds a new renderer, which replaces the shared static renderer state. The numeric settings
	 * go through Integer.parseInt and Float parsing, so a stored non-numeric value throws here.
	 * The fps value must be nonzero, since 1000 / fpsValue divides by it.
	 */
	private static void loadSettings()
	{
		settings = Gdx.app.getPreferences("cube2settings");

		// fill in defaults for any empty settings

		String objs = settings.getString("numobjects");
		String bg = settings.getString("backgroundscheme");
		String fg = settings.getString("foregroundscheme");
		String imagequality = settings.getString("imagequality");
		String filtering = settings.getString("filtering");
		String diameter = settings.getString("diameter");
		String fallspeed = settings.getString("fallspeed");
		String lighttype = settings.getString("lighttype");
		String fps = settings.getString("fps");
		String spritelife = settings.getString("spritelife");
		String randomness = settings.getString("randomness");
		String lightbrightness = settings.getString("lightbrightness");
		String frequency = settings.getString("frequency");

		// A default is written only when the stored value is empty, so values the user has already
		// set are kept.
		if (objs.equals("")) settings.putString("numobjects", "6");
		if (bg.equals("")) settings.putString("backgroundscheme", "redyellow");
		if (fg.equals("")) settings.putString("foregroundscheme", "matchbg");
		if (imagequality.equals("")) settings.putString("imagequality", "medium");
		if (filtering.equals("")) settings.putString("filtering", "bilinear");
		if (diameter.equals("")) settings.putString("diameter", "25");
		if (fallspeed.equals("")) settings.putString("fallspeed", "3.0");
		if (lighttype.equals("")) settings.putString("lighttype", "blurry");
		if (fps.equals("")) settings.putString("fps", "30");
		if (spritelife.equals("")) settings.putString("spritelife", "9");
		if (randomness.equals("")) settings.putString("randomness", "0.50");
		if (lightbrightness.equals("")) settings.putString("lightbrightness", "0.50");
		if (frequency.equals("")) settings.putString("frequency", "3");

		// Writes any defaults that were just added to storage, so they are already present on the
		// next launch.
		settings.flush();

		ribbonStyle = settings.getString("ribbonstyle");
		objectCount = Integer.parseInt(BokehScreen.settings.getString("numobjects"));
		backgroundScheme = BokehScreen.settings.getString("backgroundscheme");
		foregroundScheme = BokehScreen.settings.getString("foregroundscheme");
		BokehScreen.imageQuality = BokehScreen.settings.getString("imagequality");
		BokehScreen.filtering = BokehScreen.settings.getString("filtering");
		BokehScreen.fpsValue = Integer.parseInt(BokehScreen.settings.getString("fps"));
		BokehScreen.diameter = Integer.parseInt(BokehScreen.settings.getString("diameter"));
		BokehScreen.fallSpeed = Float.valueOf(BokehScreen.settings.getString("fallspeed"));
		BokehScreen.lightType = BokehScreen.settings.getString("lighttype");
		BokehScreen.spriteLife = Integer.parseInt(BokehScreen.settings.getString("spritelife"));
		BokehScreen.randomness = Float.parseFloat(BokehScreen.settings.getString("randomness"));
		BokehScreen.lightBrightness = Float.parseFloat(BokehScreen.settings.getString("lightbrightness"));
		BokehScreen.frequency = Integer.parseInt(BokehScreen.settings.getString("frequency"));

		BokehScreen.currentFps = fpsValue;

		// Sets a one-fps band around the target. For fps 30, render shortens the sleep when a
		// frame takes longer than 1/29 s and lengthens it when a frame is shorter than 1/31 s.
		targetFpsLow = currentFps - 1;
		targetFpsHigh = currentFps + 1;

		spawnLimit = fpsValue * 10;
		// Integer division: 30 fps gives 33 ms and 60 fps gives 16 ms.
		frameDelayMs = 1000 / fpsValue;

		// "matchbg" makes the particles use the background color scheme
		if (foregroundScheme.equals("matchbg")) foregroundScheme = backgroundScheme;
		// The current surface size goes to the renderer, which sizes its off-screen buffer from
		// it.
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		// Arguments bind by position. minSizeFactor and maxSizeFactor become the renderer's
		// minLife and maxLife, lightScale becomes maxBrightness, the speed factors bound the
		// jittered fall speed, and frequency, sides and glowCount become wobbleAmount, wobbleMin
		// and wobbleMax.
		renderer = new ParticleRenderer(fpsValue, imageQuality, width, height, BokehScreen.diameter, lightType,
				foregroundScheme, backgroundScheme, BokehScreen.randomness, spriteLife, minSizeFactor, maxSizeFactor,
				lightBrightness, minLightBrightness, lightScale, fallSpeed, minSpeedFactor, maxSpeedFactor,
				BokehScreen.frequency, sides, glowCount);

		// resetRibbons reads this after loadSettings returns, both for each Particle2 and for
		// addParticles.
		startAlpha = 0.5f;
	}

	/**
	 * Rebuilds from scratch on every call: settings are reloaded, a new renderer is built, and the
	 * previous formation list is discarded.
	 */
	private static void resetRibbons()
	{
		loadSettings();
		ribbons = new ArrayList<>();

		Formation ribbon = new ParticleFormation();
		ribbons.add(ribbon);

		ArrayList<Particle2> segments = new ArrayList<>();
		for (int i = 0; i < BokehScreen.objectCount; i++)
		{
			Vector3 velocity = new Vector3();
			// Only z of the velocity is set, uniform in [zMin, zMax); x and y stay zero.
			velocity.z = Particle2.zMin + BokehScreen.random.nextFloat() * (Particle2.zMax -
					Particle2.zMin);

			Vector3 loc = new Vector3();
			// x and y are uniform within the Particle2 bounds, and every particle starts at the
			// same depth, startDepth.
			loc.x = Particle2.xMin + BokehScreen.random.nextFloat() * (Particle2.xMax -
				Particle2.xMin);
			loc.y = Particle2.yMin + BokehScreen.random.nextFloat() * (Particle2.yMax -
				Particle2.yMin);
			loc.z = Particle2.startDepth;
			Particle2 particle = new Particle2(loc,
                    velocity,
                    BokehScreen.diameter,
                    BokehScreen.startAlpha,
                    BokehScreen.currentFps);
			segments.add(particle);
		}

        // The particles are handed to the formation together, once the loop has filled the list.
        ribbon.addParticles(segments, startAlpha);
	}

	@Override
	public void create()
	{
		// Must come first: resetRibbons fills the settings field, which the usage URL lookup below
		// reads.
		resetRibbons();
		fpsTimer = new FPSLogger();

		usageTracker = new ConfigFetcher();
		// An event and a screen are recorded before flush. A MissingConfigException from flush is
		// only printed, and startup carries on.
		usageTracker.logEvent("bokeh");
		// Falls back to a built-in URL when the preferences have no usageurl.
		usageTracker.logScreen(settings.getString("usageurl", "http://203.0.113.10/logappusage.php"));
		try
		{
			usageTracker.flush();
		} catch (MissingConfigException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Both are set by loadSettings to the configured fps minus and plus one.
	 */
	private static float targetFpsLow;
	private static float targetFpsHigh;


	/**
	 * Per frame: an idle-gap check, the sleep, delay tuning, an optional reload, a black clear,
	 * then drawing. The order matters because the reload must happen before the renderer draws.
	 */
	@Override
	public final void render()
	{
		// lastLogTime is updated at the end of every frame, so this fires only on the first frame
		// (lastLogTime is 0) or after a gap of over a minute between frames. renderer.reset sets
		// its two background colours back to white.
		if (System.currentTimeMillis() > lastLogTime + (1000 * 60))
		{
			renderer.reset();
		}
		// sleep to save system load and enforce framerate settings
		if (frameDelayMs != 0)
		{
			try
			{
				// Sleeps on the render thread, so every frame lasts at least frameDelayMs.
				Thread.sleep(frameDelayMs);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// Example at 30 fps: a delta of 0.040 s is above 1/29 ≈ 0.0345 s, so 33 ms becomes 32 ms.
		// A delta of 0.030 s is below 1/31 ≈ 0.0323 s, so 33 ms becomes 34 ms. Only the lower end
		// is clamped, at 0.
		if (Gdx.graphics.getDeltaTime() > 1.0f / targetFpsLow)
		{
			frameDelayMs--;
			if (frameDelayMs < 0)
			{
				frameDelayMs = 0;
			}
		} else if (Gdx.graphics.getDeltaTime() < 1.0f / targetFpsHigh)
		{
			frameDelayMs++;
		}

		if (reloadRequested)
		{
			// Rebuilding before drawing means this frame already uses the new renderer and
			// formations.
			resetRibbons();
			reloadRequested = false;
		}

		// Clears the real screen to black; the renderer later adds its frame-buffer image on top
		// of it.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();

		// This is the rendering step
		renderer.render(w, h, frameCounter, ribbons);
		// The renderer uses this counter for its spawn interval and its sprite-batch recreation
		// interval.
		frameCounter++;

		// log the current fps once per second
		fpsTimer.log();

		// Records the end of this frame for the idle check at the top of the next one.
		lastLogTime = System.currentTimeMillis();
	}
}
