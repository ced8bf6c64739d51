/*
 * Mutable state for one live particle, set when it spawns and updated by ParticleRenderer each
 * frame.
 */
package com.branorex.bokeh;

import com.badlogic.gdx.math.Vector3;

public final class Particle
{
    float cycle;
    Vector3 position;
    float speed;
    float life;
    float[] wobbles;
    float brightness;
    float red;
    float green;
    float blue;
}
