package com.branorex.bokeh;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GPU, as the GL20 and GL10 that the wallpaper draws through: fresh
 * ids from glGen* and glCreate*, a complete framebuffer, compiled shaders and linked programs, a
 * version string, and 0 or nothing for the rest. It adds up the indices that glDrawElements is
 * asked to draw, six a quad, so that a run can tell what was drawn, and counts the magnification
 * filters other than GL_NEAREST and GL_LINEAR, which a GPU rejects with GL_INVALID_ENUM.
 */
final class StandInGL implements InvocationHandler {

    final Object gl = Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
        new Class<?>[]{GL20.class, GL10.class}, this);
    private int lastId;
    private long drawnIndices;
    int rejectedMagFilters;

    long quads() {
        return drawnIndices / 6;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            // Buffer forms such as glGenTextures get no ids here, unlike GL, which writes them
            // into the buffer.
            return ++lastId;
        } else if (name.equals("glCheckFramebufferStatus")) {
            return GL20.GL_FRAMEBUFFER_COMPLETE;
        } else if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
                ((IntBuffer) args[2]).put(0, 1);
            }
        } else if (name.equals("glGetString")) {
            return "OpenGL ES 2.0";
        } else if (name.equals("glDrawElements")) {
            drawnIndices += (Integer) args[1];
        } else if (name.equals("glTexParameteri") && (Integer) args[1] == GL20.GL_TEXTURE_MAG_FILTER
            && (Integer) args[2] != GL20.GL_NEAREST && (Integer) args[2] != GL20.GL_LINEAR) {
            rejectedMagFilters++;
        }
        Class<?> type = method.getReturnType();
        return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
    }
}
