package com.branorex.bokeh;

import java.util.ArrayList;
import java.util.Random;

public final class ParticleFormation implements Formation {
    
    private ArrayList<Particle2> particles = new ArrayList<Particle2>();
    private int count;

    public ParticleFormation(){
        // Sets a swayScale between 8 and 16 that is static, so every particle is affected,
        // including those in other formations.
        Particle2.swayScale = 8F + 8F * new Random().nextFloat();
        count = 0;
        System.out.println("aaa NoFormation");
    }
    
    @Override
    public final ArrayList<Particle2> getParticles() {
        return particles;
    }

    @Override
    public final void update(float delta) {
        
        for (int i = 0; i < particles.size(); i++){
            
            com.branorex.bokeh.Particle2 particle = particles.get(i);
            
            // Moves by velocity scaled with delta, which keeps the motion independent of frame
            // rate.
            particle.position.a_3 += particle.velocity.a_3 * delta;
            particle.position.b += particle.velocity.b * delta;
            particle.position.c += particle.velocity.c * delta;

            Particle2.rotateAboutRandomAxis(particle.axis, 0f * delta, 90f * delta);
            int sign = Particle2.random.nextBoolean() ? 1 : -1;
            // The random sway is scaled by speed relative to 450, so faster particles sway more.
            particle.angle += Particle2.swayScale * delta * Particle2.random.nextFloat() * sign * (particle.speed / 450f);

            if (!particle.settled){
                particle.velocity.a(particle.axis, particle.angle);
            }

            // Decays the angle by a tenth per second of delta.
            particle.angle *= (1F - (0.1F * delta));  // damping
            if (particle.position.a_3 > Particle2.xMax 
                || particle.position.a_3 < Particle2.xMin 
                || particle.position.b > Particle2.yMax
                || particle.position.b < Particle2.yMin
                || particle.position.c > Particle2.zMax
                || particle.position.c < Particle2.zMin) {
                    // out of bounds: steer back towards the centre of the volume
                    com.badlogic.gdx.math.d reflected = new com.badlogic.gdx.math.d(0F - particle.position.a_3, 0F - particle.position.b, Particle2.zMin - particle.position.c).c();
                    // Sets the velocity to a unit vector toward the point (0, 0, zMin), scaled by
                    // speed and damping.
                    particle.velocity.a(reflected.a(particle.speed * Particle2.damping));
            }

            // Scales velocity down or up by about one percent per frame, pulling its length back
            // toward the stored speed.
            if ((particle.velocity.b() > particle.speed)){
                particle.velocity.a(1F + (0F - 0.01F));  // damping
            } else if ((particle.velocity.b() < particle.speed)){
                particle.velocity.a(1.010101F);
            }
        }
    }
    
    @Override
    public final void addParticles(ArrayList<Particle2> newParticles, float scale){
        for (int i = 0; i < newParticles.size(); i++){

            Particle2 particle = newParticles.get(i);

            // Speed is drawn from minSpeed to maxSpeed, 400 to 500 with the defaults, and then
            // multiplied by scale.
            float speed = Particle2.minSpeed + Particle2.random.nextFloat() * (Particle2.maxSpeed - Particle2.minSpeed);

            if (particle.velocity.b() == 0) {
                particle.velocity.a();
            }
            particle.velocity.c().a(speed * scale);
            particle.speed = particle.velocity.b();
        }
        // Keeps the list it is given by reference, so later changes to those particles show up
        // here.
        particles.addAll(newParticles);
    }
}
