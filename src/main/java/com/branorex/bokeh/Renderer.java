/*
 * Draws formations into a width-by-height frame, and can be reset.
 */
package com.branorex.bokeh;

import java.util.ArrayList;

public interface Renderer {
    
    public void render(int width, int height, int frameNumber, ArrayList<Formation> formation);
    public void reset();
}
