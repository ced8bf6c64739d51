/*
 * Holds one particle's position, velocity, target speed, size and wobble axis. Static fields hold
 * the bounds, speed range, sway and damping that every particle and ParticleFormation read. The
 * constructor scales the given velocity in place and records its length as the target speed. It
 * also sets the shared damping from the frame rate. rotateAboutRandomAxis turns a vector by a
 * random arc.
 */
package com.branorex.bokeh;

import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public final class Particle2 {
    
    Vector3 position;
    Vector3 velocity;
    float speed;
    float size;
    Vector3 axis;
    
    static Random random = new Random();
    /**
     * Being static, damping is set for all particles by the last one built at 15, 30, 45 or 60
     * fps, and stays 0 until then.
     */
    static float damping;
    static float xMax = 301f;
    static float xMin = -300.f;
    static float yMax = 301f;
    static float yMin = -300.f;
    static float zMin = -100.f;
    static float zMax = 100.f;    
    /**
     * Depth at which formation particles start, in front of the camera.
     */
    static float startDepth = zMax;

    public static float maxSpeed = 500.0f;
    public static float minSpeed = 400.0f;
    public static float swayScale = 8.0f;
    
    public static float dampingAt15 = 0.05f;
    public static float dampingAt30 = 0.043f;
    public static float dampingAt45 = 0.035f;
    public static float dampingAt60 = 0.025f;
    
    float angle = 0f;
    boolean settled = false;
    
    public Particle2(Vector3 position, Vector3 velocity, float scale, float randomSpeed, float fps){
        this.position = position;
        this.velocity = velocity;
        // The passed velocity object is kept and scaled in place rather than copied.
        this.velocity.scl(randomSpeed);
        this.speed = this.velocity.len();
        this.size = scale;
        this.axis = new Vector3(1F, 0F, 0F).setToRandomDirection();
        
        // the damping depends on the frame rate; other rates keep the previous value
        if (fps == 15f) {
            damping = dampingAt15;
        } else if (fps == 30f) {
            damping = dampingAt30;
        } else if (fps == 45f) {
            damping = dampingAt45;
        } else if (fps == 60f) {
            damping = dampingAt60;
        }
    }

    public static void rotateAboutRandomAxis(Vector3 vector, float minArc, float maxArc) {
        int axisIndex = random.nextInt(3);
        Vector3 axis = 
            (axisIndex == 0 ? new Vector3(1f, 0f, 0f) 
                    : axisIndex == 1 ? new Vector3(0f, 1f, 0f) 
                    : new Vector3(0f, 0f, 1f));
        int direction = random.nextBoolean() ? 1 : -1;
        // Only the random span takes the sign, so the angle lies between 2*minArc - maxArc and
        // maxArc degrees. With minArc 0 and maxArc 1.5, that range is -1.5 to 1.5.
        float angle = minArc + random.nextFloat() * (maxArc - minArc) * direction;

        vector.rotate(axis, angle);
    }
}
