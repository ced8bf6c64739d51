package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for Android's EGLContext, whose EGL is native: a device's EGL that reports one config
 * from eglChooseConfig and answers nothing else. AndroidGraphics asks it before it makes its GL
 * view; the GL calls themselves go to the stand-in GPU, StandInGL.
 */
public abstract class EGLContext {

    /**
     * Every EGL call except eglChooseConfig gives false, 0 or null.
     */
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
        new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("eglChooseConfig")) {
                ((int[]) args[4])[0] = 1;
                return true;
            }
            Class<?> type = method.getReturnType();
            return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
        });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
