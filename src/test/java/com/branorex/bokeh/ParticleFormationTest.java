/*
 * Checks ParticleFormation in three ways. addParticles must give each particle a speed and scale
 * its velocity to that speed. update must move positions by velocity times the step. A particle
 * outside the x bounds must be turned back toward (0, 0, zMin).
 */
package com.branorex.bokeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

import org.junit.Test;

public class ParticleFormationTest {

    private static Particle2 particle(Vector3 position, Vector3 velocity) {
        return new Particle2(position, velocity, 25, 1f, 30f);
    }

    @Test
    public void addParticlesGivesSpeedsAndDirections() {
        ParticleFormation formation = new ParticleFormation();
        Particle2 moving = particle(new Vector3(), new Vector3(0, 0, 5));
        Particle2 still = particle(new Vector3(), new Vector3());
        ArrayList<Particle2> added = new ArrayList<>();
        added.add(moving);
        added.add(still);
        // Each speed must land in 200..250 and become the length of the velocity, both for a
        // moving velocity and for a zero one.
        formation.addParticles(added, 0.5f);

        assertEquals(2, formation.getParticles().size());
        for (Particle2 p : added) {
            assertTrue(p.speed >= 200f && p.speed <= 250f);
            assertEquals(p.speed, p.velocity.len(), 1e-3f);
        }
        // a moving particle keeps its direction; a still one gets a random one
        assertEquals(moving.speed, moving.velocity.z, 1e-3f);
        assertTrue(still.velocity.len() > 0f);
    }

    @Test
    public void updateMovesByVelocity() {
        ParticleFormation formation = new ParticleFormation();
        Particle2 p = particle(new Vector3(10, 20, 30), new Vector3(100, -50, 0));
        ArrayList<Particle2> added = new ArrayList<>();
        added.add(p);
        formation.addParticles(added, 1f);
        // Copied before update, which may change the velocity, so the expected move uses the
        // velocity held at the start of the step.
        Vector3 velocity = new Vector3(p.velocity);

        formation.update(0.1f);

        assertEquals(10 + velocity.x * 0.1f, p.position.x, 1e-3f);
        assertEquals(20 + velocity.y * 0.1f, p.position.y, 1e-3f);
        assertEquals(30 + velocity.z * 0.1f, p.position.z, 1e-3f);
    }

    @Test
    public void outOfBoundsParticleIsSteeredBack() {
        ParticleFormation formation = new ParticleFormation();
        Particle2 p = particle(new Vector3(Particle2.xMax + 50, 0, Particle2.zMin), new Vector3());
        p.speed = 100f;
        // Added straight to the list, skipping addParticles, so the velocity stays zero and the
        // speed is the one set above.
        formation.getParticles().add(p);

        formation.update(0.01f);

        // steered toward (0, 0, zMin) by speed times damping, then grown by a percent
        assertEquals(-100f * Particle2.dampingAt30 * 1.010101f, p.velocity.x, 1e-3f);
        // From (xMax + 50, 0, zMin), the direction to (0, 0, zMin) lies along -x alone, so y and z
        // stay 0.
        assertEquals(0f, p.velocity.y, 1e-6f);
        assertEquals(0f, p.velocity.z, 1e-6f);
    }
}
