/*
 * Draws the bokeh frames. The constructor loads a glow sprite chosen by light type, creates an
 * off-screen frame buffer scaled by quality, builds a 500-entry colour palette from the foreground
 * scheme, and bakes a noise-blended gradient texture from the background scheme. render spawns new
 * Particles around each formation's Particle2 positions every spawnInterval frames; renderFrame
 * then draws the background and every pooled particle into the buffer, moves and ages them,
 * removes expired ones, and stretches the buffer over the screen. Every field is static, so a new
 * instance replaces the previous configuration and disposes the old glow texture, noise texture
 * and sprite batch.
 */
package com.branorex.bokeh;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Random;

public final class ParticleRenderer extends BaseRenderer implements Renderer
{
    private static SpriteBatch spriteBatch;
    private static Texture glowTexture;
    private static Texture noiseTexture;

    private static float wobbleAmount;
    private static float timeStep;
    private static float spriteLife;
    private static float minLife;
    private static float maxLife;
    private static float wobbleMin;
    private static float wobbleMax;
    private static float minSpeed;
    private static float maxSpeed;
    private static int sizeFactor;
    private static float colorB;
    private static float colorA;

    private static float jitterFactor;
    private static float fallSpeed;
    private static float lightBrightness;
    private static float maxBrightness;
    private static int spawnInterval;
    private static float minBrightness;

    /**
     * The live particles. render appends at size, renderFrame compacts out expired ones, and
     * items.length is the hard capacity.
     */
    private static FixedArrayList<Particle> particlePool = new FixedArrayList<>();

    private static Random random = new Random();

    /**
     * 500 RGB triples; each spawned particle copies one entry picked at random.
     */
    private static float[][] paletteColors;

    /**
     * One quad of 4 vertices × 5 floats (x, y, packed colour, u, v), the layout SpriteBatch.draw
     * takes for raw vertices. The texture coordinates are fixed in the constructor; positions and
     * colour are rewritten for each particle.
     */
    private static float[] vertexBuffer = new float[20];
    /**
     * The background quad, with the same layout, covering (0,0) to (screenW, screenH).
     */
    private static float[] quadVertices = new float[20];

    // scales the random offset of a spawned particle from its formation position
    private static float particleSpeedScale = 4.0f;

    /**
     * The sprite batch is recreated every batchInterval frames
     */
    private static int batchInterval;


    /**
     * The fps value must be nonzero, because both timeStep and spawnInterval divide by it. The
     * light type and quality strings choose the sprite image and the buffer scale.
     */
    public ParticleRenderer(int fps,
                            String quality,
                            int screenW,
                            int screenH,
                            int diameter,
                            String lightType,
                            String foregroundScheme,
                            String backgroundScheme,
                            float jitterFactor,
                            float spriteLife,
                            float minLife,
                            float maxLife,
                            float lightBrightness,
                            float minBrightness,
                            float maxBrightness,
                            float fallSpeed,
                            float minSpeed,
                            float maxSpeed,
                            float wobbleAmount,
                            float wobbleMin,
                            float wobbleMax)
    {
        // Each recognised light type maps to one internal glow image.
        String filename;
        if (lightType.equals("sharp")) filename = "glow11.png";
        else if (lightType.equals("border"))
        {
            filename = "glow14.png";
        } else if (lightType.equals("blurry"))
        {
            filename = "glow12.png";
        } else if (lightType.equals("soft"))
        {
            filename = "glow16.png";
        } else
        {
            filename = null;
        }

        {
            FileHandle imageFile = Gdx.files.internal(filename);
            // The texture is static, so the one from an earlier instance is freed before it is
            // replaced.
            if (ParticleRenderer.glowTexture != null) ParticleRenderer.glowTexture.dispose();
            // Mipmaps are generated (true) so the MipMapLinearLinear minifying filter has levels
            // to sample when glows are drawn small.
            ParticleRenderer.glowTexture = new Texture(imageFile,
                Pixmap.Format.RGBA8888, true);
            glowTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear,
                Texture.TextureFilter.Linear);
        }
        // Sprite batch recreation therefore happens every fps frames.
        batchInterval = fps;
        // A fixed simulation step per frame rather than the measured delta. At 30 fps each frame
        // advances 0.0333 s.
        timeStep = 1.0f / fps;
        // Below 15 fps this is every frame.
        spawnInterval = Math.max(1, fps / 15);

        {
            // Quality divides the screen by 1, 2, 3, 4 or 8 using integer division; medium on
            // 1080×1920 gives 540×960.
            if (quality.equals("high"))
            {
                frameBuffer = new FrameBuffer(
                    Pixmap.Format.RGBA8888, screenW, screenH, false);
            } else if (quality.equals("medium"))
            {
                frameBuffer = new FrameBuffer(
                    Pixmap.Format.RGBA8888, screenW / 2, screenH / 2, false);
            } else if (quality.equals("low"))
            {
                frameBuffer = new FrameBuffer(
                     Pixmap.Format.RGBA8888, screenW / 3, screenH / 3, false);
            } else if (quality.equals("verylow"))
            {
                frameBuffer = new FrameBuffer(
                    Pixmap.Format.RGBA8888, screenW / 4, screenH / 4, false);
            } else if (quality.equals("extremelylow"))
            {
                frameBuffer = new FrameBuffer(
                    Pixmap.Format.RGBA8888, screenW / 8, screenH / 8, false);
            }
        }

        if (spriteBatch != null) spriteBatch.dispose();
        spriteBatch = new SpriteBatch();

        // Linear filtering smooths the upscale when the low-resolution buffer is stretched to the
        // screen at the end of renderFrame.
        frameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear,
            Texture.TextureFilter.Linear);

        // For example, diameter 25 gives 37, because the int cast drops the .5 from 37.5.
        sizeFactor = (int) (diameter * 1.5);


        // Fixed texture coordinates for the four corners: (0,0), (1,0), (1,1), (0,1).
        ParticleRenderer.vertexBuffer[3] = 0;
        ParticleRenderer.vertexBuffer[4] = 0;
        ParticleRenderer.vertexBuffer[8] = 1;
        ParticleRenderer.vertexBuffer[9] = 0;
        ParticleRenderer.vertexBuffer[13] = 1;
        ParticleRenderer.vertexBuffer[14] = 1;
        ParticleRenderer.vertexBuffer[18] = 0;
        ParticleRenderer.vertexBuffer[19] = 1;

        // Must run before the quad is filled, because colorA and colorB are copied into it below.
        // Later reset calls change the fields but not this array.
        reset();

        // The bottom two corners take colorA and the top two take colorB.
        ParticleRenderer.quadVertices[0] = 0;
        ParticleRenderer.quadVertices[1] = 0;
        ParticleRenderer.quadVertices[2] = colorA;
        ParticleRenderer.quadVertices[3] = 0;
        ParticleRenderer.quadVertices[4] = 0;
        ParticleRenderer.quadVertices[5] = screenW;
        ParticleRenderer.quadVertices[6] = 0;
        ParticleRenderer.quadVertices[7] = colorA;
        ParticleRenderer.quadVertices[8] = 1;
        ParticleRenderer.quadVertices[9] = 0;
        ParticleRenderer.quadVertices[10] = screenW;
        ParticleRenderer.quadVertices[11] = screenH;
        ParticleRenderer.quadVertices[12] = colorB;
        ParticleRenderer.quadVertices[13] = 1;
        ParticleRenderer.quadVertices[14] = 1;
        ParticleRenderer.quadVertices[15] = 0;
        ParticleRenderer.quadVertices[16] = screenH;
        ParticleRenderer.quadVertices[17] = colorB;
        ParticleRenderer.quadVertices[18] = 0;
        ParticleRenderer.quadVertices[19] = 1;

        ParticleRenderer.minLife = minLife;
        ParticleRenderer.maxLife = maxLife;
        ParticleRenderer.minSpeed = minSpeed;
        ParticleRenderer.maxSpeed = maxSpeed;
        ParticleRenderer.spriteLife = spriteLife;
        ParticleRenderer.fallSpeed = fallSpeed;
        ParticleRenderer.jitterFactor = jitterFactor;
        ParticleRenderer.wobbleMin = wobbleMin;
        ParticleRenderer.wobbleMax = wobbleMax;
        ParticleRenderer.maxBrightness = maxBrightness;
        ParticleRenderer.minBrightness = minBrightness;
        ParticleRenderer.lightBrightness = lightBrightness;
        ParticleRenderer.wobbleAmount = wobbleAmount;

        // Drops every particle from the previous configuration.
        particlePool.size = 0;

        Gdx.gl20.glEnable(GL20.GL_BLEND);

        // Even and odd entries are generated with the third option alternating, giving two
        // interleaved colour variants.
        ParticleRenderer.paletteColors = new float[500][3];
        {
            for (int i = 0; i < ParticleRenderer.paletteColors.length; i++)
            {
                boolean angleAlternating = i % 2 == 0;
                float[] color = ColorGenerator.colorForNameWithOptions(foregroundScheme,
                    false,
                    angleAlternating);
                ParticleRenderer.paletteColors[i] = color;
            }
        }

        // Element 0 is used as a hue and elements 1 and 2 go to hslToRgb as saturation and
        // lightness, giving the two gradient endpoints.
        float[] colorComponentsFrom = ColorGenerator.colorForName(backgroundScheme);
        float[] colorComponentsTo = ColorGenerator.colorForNameWithOptions(backgroundScheme,
            true,
            true);


        float aspectRatio = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();

        // The texture is one tenth of the screen size (1080×1920 gives 108×192) and is upsampled
        // with linear filtering.
        int width = Gdx.graphics.getWidth() / 10;
        int height = (int) (Gdx.graphics.getHeight() / 10.0f);

        Pixmap buffer = new Pixmap(width,
            height,
            Pixmap.Format.RGBA8888);
        // With blending off, drawPixel writes each colour directly instead of mixing it with what
        // is already there.
        buffer.setBlending(Pixmap.Blending.None);

        // Over one column the hue rises by 0.2 in total, from about -0.1 to +0.1 around each
        // endpoint's base hue.
        float hueStep = 0.2f / buffer.getHeight();
        // x spans 2 noise units across the width and y spans 2 / aspect units down the height, so
        // the noise features come out square on screen.
        float noiseStepX = 2.0f / width;
        float noiseStepY = 1.0f / aspectRatio * 2.0f / height;

        // Random starting offsets give each rebuild a different pattern.
        float noiseStartY = random.nextFloat() * 100.0f;
        float noiseX = random.nextFloat() * 100.0f;

        float min = 100.0f;
        float max = -100.0f;

        for (int x = 0; x < buffer.getWidth(); ++x)
        {
            // the hue drifts down each column
            float hueShift = -0.1f;
            float noiseY = noiseStartY;
            for (int y = 0; y < buffer.getHeight(); ++y)
            {
                // The noise value is halved and shifted by 0.5 to serve as the blend weight
                // between the two endpoint colours.
                float sample = (float) (Noise.noise(noiseX, noiseY) * 0.5 + 0.5);
                min = Math.min(min, sample);
                max = Math.max(max, sample);

                hueShift += hueStep;

                float hueOffSet = colorComponentsFrom[0] + hueShift;
                float[] colorFrom = ColorGenerator.hslToRgb(hueOffSet,
                    colorComponentsFrom[1],
                    colorComponentsFrom[2]);
                float[] colorTo = ColorGenerator.hslToRgb(colorComponentsTo[0] + hueShift,
                    colorComponentsTo[1],
                    colorComponentsTo[2]);

                float[] color = ColorGenerator.lerpColor(colorFrom,
                    colorTo,
                    sample);
                buffer.setColor(color[0],
                    color[1],
                    color[2],
                    1.0f);
                buffer.drawPixel(x, y);
                noiseY += noiseStepY;
            }
            noiseX += noiseStepX;
        }

        // Frees the texture from an earlier instance before replacing it.
        if (ParticleRenderer.noiseTexture != null)
        {
            ParticleRenderer.noiseTexture.dispose();
        }
        ParticleRenderer.noiseTexture = new Texture(buffer);
        ParticleRenderer.noiseTexture.setFilter(Texture.TextureFilter.Linear,
            Texture.TextureFilter.Linear);

        // The pixels are already in the texture, so the pixmap can be freed.
        buffer.dispose();
    }


    /**
     * Clamps the provided value between 0 and 1
     */
    private static float clampUnit(final float value)
    {
        if (value > 1)
        {
            return 1;
        } else if (value < 0) return 0;
        return value;

    }

    /**
     * Adds a random offset of up to variance × range / 2 in either direction, then clamps to
     * [minIn, maxIn]. Example: value 3, variance 0.5 and range 0..24 give an offset up to 6, so
     * the result lies in [0, 9] after clamping.
     */
    private static float randomJitter(final float valueIn, final float variance, final float minIn, final float maxIn)
    {
        float scale = (maxIn - minIn);

        float jitterRange = (variance * scale) / 2.0f;
        float sign = (ParticleRenderer.random.nextBoolean()) ? -1.0f : 1.0f;
        float jitter = ParticleRenderer.random.nextFloat() * jitterRange;
        float value = (valueIn + (jitter * sign));

        value = Math.min(maxIn, value);
        value = Math.max(minIn, value);
        return value;
    }

    /**
     * Renders the current state of the particle pool
     */
    private void renderFrame(final int frameNumber, final int screenW, final int screenH)
    {
        // Recreates the sprite batch periodically.
        if (frameNumber % ParticleRenderer.batchInterval == 0)
        {
            // frameNumber 0 also matches, so a fresh batch is made on the first frame.
            ParticleRenderer.spriteBatch.dispose();
            ParticleRenderer.spriteBatch = new SpriteBatch();
        }
        // Everything until unbind is drawn into the low-resolution buffer.
        frameBuffer.begin();

        Gdx.gl.glClearColor(0,
            0,
            0,
            1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // draw noise texture on background first
        ParticleRenderer.spriteBatch.begin();
        // Additive blending (ONE, ONE), so overlapping glows brighten one another on top of the
        // background.
        ParticleRenderer.spriteBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE);
        ParticleRenderer.spriteBatch.draw(ParticleRenderer.noiseTexture,
            ParticleRenderer.quadVertices,
            0, 20);

        // Particle renderer loop
        for (int i = 0; i < ParticleRenderer.particlePool.size; ++i)
        {
            Particle particle = (Particle) ParticleRenderer.particlePool.items[i];
            // Perspective divide: 1/z scales both the offset from the screen centre and the size,
            // so doubling z halves both.
            double z = 1.0 / particle.position.z;
            double offsetScreen = Math.min(screenW, screenH);

            // life / (2·cycle) · 2π equals π·life/cycle. It runs from π at spawn to 0 at death, so
            // sin fades from 0 up to 1 at mid-life and back down to 0.
            double lifeAngle = particle.life / (double) (particle.cycle * 2.0f) * (2 * Math.PI);
            double lifeFade = Math.sin(lifeAngle);
            // A flicker from two cosines at the particle's wobble rates, ranging from -0.1 to 1.5.
            // With both wobbles 0 it stays at 0.6 + 0.4 + 0.5 = 1.5.
            double brightness = (float) ((float) ((float) (Math.cos(particle.life * particle.wobbles[0]) * 0.4 + 0.2f)
                                 + Math.cos(particle.life * particle.wobbles[1]) * 0.4) + 0.5);

            // Fancy alpha jitter thing for opacity sake
            double particleBrightnessModifier = (particle.brightness * lifeFade * brightness);
            // The colour is pushed toward white by fade and then scaled by it: red 0.8 with fade
            // 0.5 gives min(1, 1.3) × 0.5 = 0.5. Alpha stays 1 because the additive blend uses
            // only colour.
            float fade = ParticleRenderer.clampUnit((float) particleBrightnessModifier);
            float red = ParticleRenderer.clampUnit((particle.red + fade)) * fade;
            float green = ParticleRenderer.clampUnit((particle.green + fade)) * fade;
            float blue = ParticleRenderer.clampUnit((particle.blue + fade)) * fade;
            float finalColor = Color.toFloatBits(red, green, blue, 1f);

            // The move happens after the colour is computed, so each frame's draw already uses the
            // updated position.
            particle.position.y += (particle.speed * ParticleRenderer.timeStep);

            float particleX = particle.position.x;
            float particleY = particle.position.y;

            // Positions are scaled by the shorter screen side. For a 540-pixel side, x = 0.5 and z
            // = 2, the centre lands 135 px right of the middle.
            double centerX = (0.5f * screenW) + particleX * z * offsetScreen;
            double centerY = (0.5f * screenH) + particleY * z * offsetScreen;

            float size = (float) (ParticleRenderer.sizeFactor * offsetScreen * z);
            float particleHalfSizePx = size * 0.5f;
            float x1 = (float) centerX - particleHalfSizePx;
            float y1 = (float) centerY - particleHalfSizePx;
            float x2 = x1 + size;
            float y2 = size + y1;


            // Only position and colour entries are rewritten; the texture coordinates set in the
            // constructor stay in place.
            ParticleRenderer.vertexBuffer[0] = x1;
            ParticleRenderer.vertexBuffer[1] = y1;
            ParticleRenderer.vertexBuffer[2] = finalColor;
            ParticleRenderer.vertexBuffer[5] = x2;
            ParticleRenderer.vertexBuffer[6] = y1;
            ParticleRenderer.vertexBuffer[7] = finalColor;
            ParticleRenderer.vertexBuffer[10] = x2;
            ParticleRenderer.vertexBuffer[11] = y2;
            ParticleRenderer.vertexBuffer[12] = finalColor;
            ParticleRenderer.vertexBuffer[15] = x1;
            ParticleRenderer.vertexBuffer[16] = y2;
            ParticleRenderer.vertexBuffer[17] = finalColor;


            ParticleRenderer.spriteBatch.draw(ParticleRenderer.glowTexture, ParticleRenderer.vertexBuffer, 0, 20);

            // A particle is aged after it is drawn, so its last draw happens while life is still
            // non-negative.
            particle.life -= ParticleRenderer.timeStep;
            if (particle.life < 0.0f)
            {
                // Shifts the tail left by one, keeping draw order, and nulls the freed last slot.
                // i-- makes the loop visit the element that moved into slot i.
                int moved = ParticleRenderer.particlePool.size - i - 1;
                if (moved > 0)
                {
                    System.arraycopy(ParticleRenderer.particlePool.items, i + 1,
                        ParticleRenderer.particlePool.items, i, moved);
                }
                ParticleRenderer.particlePool.items[--ParticleRenderer.particlePool.size] = null;
                i--;
            }
        }
        ParticleRenderer.spriteBatch.end();

        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        // Draws to the screen again and restores the full-size viewport before the buffer is
        // stretched over it.
        GLFrameBuffer.unbind();
        Gdx.gl20.glViewport(0, 0, width, height);

        // The batch keeps the additive blend function set earlier, so the buffer image is added
        // onto the screen that was cleared to black.
        ParticleRenderer.spriteBatch.begin();
        ParticleRenderer.spriteBatch.draw(frameBuffer.getColorBufferTexture(),
            0,
            0,
            screenW,
            screenH);
        ParticleRenderer.spriteBatch.end();
    }

    @Override
    public final void reset()
    {
        // Packs both background gradient colours as opaque white; the constructor copies them into
        // the background quad.
        colorA = Color.toFloatBits(1, 1, 1, 1f);
        colorB = Color.toFloatBits(1, 1, 1, 1f);
    }

    /**
     * Each formation is advanced by the fixed timeStep before spawning, so new particles start at
     * its updated positions. renderFrame draws only after every formation is done.
     */
    @Override
    public final void render(int screenW, int screenH, int frameNumber, ArrayList<Formation> particleFormations)
    {
        // Update formations
        for (int i = 0; i < particleFormations.size(); i++)
        {
            Formation formation = particleFormations.get(i);
            formation.update(ParticleRenderer.timeStep);

            ArrayList<Particle2> particleData = formation.getParticles();

            // This formation will spawn particles this frame
            if (frameNumber % ParticleRenderer.spawnInterval == 0)
            {
                // Create particles for each position in the formation
                for (int j = 0; j < particleData.size(); j++)
                {

                    Particle2 formationParticle = particleData.get(j);
                    // A random radius of up to size × 4; for size 25 that is up to 100.
                    float voff = (formationParticle.size *
                                  ParticleRenderer.particleSpeedScale *
                                  ParticleRenderer.random.nextFloat());
                    // Skipping when z - voff < 0 guarantees the jittered z stays non-negative,
                    // since the offset's z part is at least -voff. For example, z 50 with voff 60
                    // is skipped.
                    if (formationParticle.position.z - voff < 0) continue;

                    Vector3 offset = new Vector3().setToRandomDirection().scl(voff);
                    Vector3 position = formationParticle.position;
                    // Works on a copy, so the formation's own position vector is not moved.
                    Vector3 jitteredPosition = new Vector3(position).add(offset);

                    Particle particle = new Particle();
                    particle.position = jitteredPosition;

                    // With fallSpeed 0 the speed stays at its default of 0, and the particle does
                    // not move.
                    if (ParticleRenderer.fallSpeed != 0)
                    {
                        particle.speed = ParticleRenderer.randomJitter(ParticleRenderer.fallSpeed,
                            ParticleRenderer.jitterFactor,
                            ParticleRenderer.minSpeed,
                            ParticleRenderer.maxSpeed);
                    }

                    // cycle keeps the starting life, so the fade in renderFrame spans the
                    // particle's whole lifetime.
                    particle.cycle = particle.life = randomJitter( ParticleRenderer.spriteLife,
                        ParticleRenderer.jitterFactor,
                        ParticleRenderer.minLife,
                        ParticleRenderer.maxLife);
                    particle.brightness = randomJitter( ParticleRenderer.lightBrightness,
                        ParticleRenderer.jitterFactor,
                        ParticleRenderer.minBrightness,
                        ParticleRenderer.maxBrightness);
                    System.out.println("====== brightness: " + particle.brightness + ", " + lightBrightness);

                    particle.wobbles = new float[2];
                    // With wobbleAmount 0 both rates stay 0 and the flicker in renderFrame is a
                    // constant 1.5.
                    if (ParticleRenderer.wobbleAmount != 0)
                    {
                        // The first rate is 75–100 % of a jittered wobbleAmount; the second is the
                        // same kind of value halved.
                        particle.wobbles[0] = (ParticleRenderer.random.nextFloat() * 0.25f + 0.75f) * ParticleRenderer.randomJitter(
                            ParticleRenderer.wobbleAmount,
                            ParticleRenderer.jitterFactor,
                            ParticleRenderer.wobbleMin,
                            ParticleRenderer.wobbleMax);
                        particle.wobbles[1] = (ParticleRenderer.random.nextFloat() * 0.25f + 0.75f) * ParticleRenderer.randomJitter(
                            ParticleRenderer.wobbleAmount,
                            ParticleRenderer.jitterFactor,
                            ParticleRenderer.wobbleMin,
                            ParticleRenderer.wobbleMax) * 0.5f;
                    }

                    float[] color = ParticleRenderer.paletteColors[ParticleRenderer.random.nextInt(ParticleRenderer.paletteColors.length)];
                    particle.red = color[0];
                    particle.green = color[1];
                    particle.blue = color[2];

                    // Add a particle to the pool of particles to render
                    if (ParticleRenderer.particlePool.size >= ParticleRenderer.particlePool.items.length)
                    {
                        System.out.println("====== backing array too small");
                        System.exit(1);
                    }
                    ParticleRenderer.particlePool.items[ParticleRenderer.particlePool.size] = particle;
                    ParticleRenderer.particlePool.size++;
                }
            }
        }
        renderFrame(frameNumber, screenW, screenH);
    }
}
