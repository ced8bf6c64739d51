package com.branorex.bokeh;

/**
 * Holds the offscreen frame buffer shared by renderer subclasses.
 */
public abstract class BaseRenderer implements Renderer{
    com.badlogic.gdx.graphics.glutils.FrameBuffer frameBuffer;
}
