/*
 * Moves a growing list of Particle2 objects through the shared bounding volume. addParticles gives
 * each new particle a random target speed and appends it. Once per frame, update advances
 * positions and wanders each velocity by a damped random angle about a randomly turning axis. It
 * also steers escaped particles back inward and nudges speed toward the target. Building a
 * formation resets the static sway scale for all particles.
 */
package com.branorex.bokeh;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Random;

public final class ParticleFormation implements Formation {
    
    private ArrayList<Particle2> particles = new ArrayList<Particle2>();
    private int count;

    public ParticleFormation(){
        // Sway scale becomes 8 to 16, and being static, the newest formation sets it for every
        // particle.
        Particle2.swayScale = 8F + 8F * new Random().nextFloat();
        count = 0;
        System.out.println("aaa NoFormation");
    }
    
    @Override
    public final ArrayList<Particle2> getParticles() {
        // Returns the live list, so callers see later additions and any change they make.
        return particles;
    }

    @Override
    public final void update(float delta) {
        
        for (int i = 0; i < particles.size(); i++){
            
            com.branorex.bokeh.Particle2 particle = particles.get(i);
            
            particle.position.x += particle.velocity.x * delta;
            particle.position.y += particle.velocity.y * delta;
            particle.position.z += particle.velocity.z * delta;

            // With minArc 0, the axis turns up to 90 degrees per second either way, about 1.5
            // degrees at delta 1/60.
            Particle2.rotateAboutRandomAxis(particle.axis, 0f * delta, 90f * delta);
            int sign = Particle2.random.nextBoolean() ? 1 : -1;
            // The angle takes a step of random sign scaled by speed / 450. A speed-450 particle
            // with sway 8 at delta 1/60 moves at most 0.133 degrees per frame.
            particle.angle += Particle2.swayScale * delta * Particle2.random.nextFloat() * sign * (particle.speed / 450f);

            if (!particle.settled){
                particle.velocity.rotate(particle.axis, particle.angle);
            }

            // Shrinks the summed angle by 10% per second, keeping the wander near zero.
            particle.angle *= (1F - (0.1F * delta));  // damping
            // Bounds are checked after moving, and the inward push repeats every frame while the
            // particle stays outside.
            if (particle.position.x > Particle2.xMax 
                || particle.position.x < Particle2.xMin 
                || particle.position.y > Particle2.yMax
                || particle.position.y < Particle2.yMin
                || particle.position.z > Particle2.zMax
                || particle.position.z < Particle2.zMin) {
                    // out of bounds: steer back towards the centre of the volume
                    Vector3 reflected = new Vector3(0F - particle.position.x, 0F - particle.position.y, Particle2.zMin - particle.position.z).nor();
                    // Adds to the velocity a unit vector toward the point (0, 0, zMin), scaled by
                    // speed and damping.
                    particle.velocity.add(reflected.scl(particle.speed * Particle2.damping));
            }

            // Speed is pulled back toward the target by 1% per frame. 1.010101 is about 1 / 0.99,
            // so one shrink step and one grow step cancel.
            if ((particle.velocity.len() > particle.speed)){
                particle.velocity.scl(0.99F);  // damping
            } else if ((particle.velocity.len() < particle.speed)){
                particle.velocity.scl(1.010101F);
            }
        }
    }
    
    @Override
    public final void addParticles(ArrayList<Particle2> newParticles, float scale){
        for (int i = 0; i < newParticles.size(); i++){

            Particle2 particle = newParticles.get(i);

            // The target speed is drawn from minSpeed to maxSpeed, then times scale; 450 at scale
            // 0.5 gives 225. This replaces the speed set by the Particle2 constructor.
            float speed = Particle2.minSpeed + Particle2.random.nextFloat() * (Particle2.maxSpeed - Particle2.minSpeed);

            // A zero velocity has no direction to normalize, so it gets a random one first.
            if (particle.velocity.len() == 0) {
                particle.velocity.setToRandomDirection();
            }
            particle.velocity.nor().scl(speed * scale);
            particle.speed = particle.velocity.len();
        }
        particles.addAll(newParticles);
    }
}
