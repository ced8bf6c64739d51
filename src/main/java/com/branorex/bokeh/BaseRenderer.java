package com.branorex.bokeh;

/**
 * Holds a shader field shared by renderer subclasses.
 */
public abstract class BaseRenderer implements Renderer{
    com.badlogic.gdx.graphics.glutils.FrameBuffer shader;
}
