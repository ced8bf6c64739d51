/*
 * Holds particles, advances them by a time step and accepts new ones.
 */
package com.branorex.bokeh;

import java.util.ArrayList;

public interface Formation {
    
    public ArrayList<Particle2> getParticles();
    public void update(float delta);
    public void addParticles(ArrayList<Particle2> newParticles, float scale);
}
