/*
 * Stand-in for the device's GL context, for running the wallpaper under Robolectric on a machine
 * with no GPU (see EGLImpl). Its GL accepts every GL10 and GL11 call and hands out buffer and
 * texture names; it draws nothing.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class EGLContextImpl extends EGLContext {
    private static final AtomicInteger names = new AtomicInteger();
    private final long handle;
    private final GL gl = (GL) Proxy.newProxyInstance(GL11.class.getClassLoader(),
            new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> call(method, args));

    public EGLContextImpl(long handle) {
        this.handle = handle;
    }

    @Override
    public GL getGL() {
        return gl;
    }

    private Object call(Method method, Object[] args) {
        String name = method.getName();
        if ((name.equals("glGenBuffers") || name.equals("glGenTextures")) && args[1] instanceof int[]) {
            int[] out = (int[]) args[1];
            for (int i = 0; i < (int) args[0]; i++) {
                out[(int) args[2] + i] = names.incrementAndGet();
            }
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return name.equals("equals") && args[0] == gl;
        if (type == int.class) return name.equals("hashCode") ? (int) handle : 0;
        if (type == String.class) return "GL stand-in";
        return null;
    }
}
