package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for Android's native GLImpl, which EGL10's constants construct: an empty GL.
 */
public class GLImpl implements GL {
}
