package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		EGLSurface result = null;
		// Retry once per second until the surface can be created
		while (result == null) {
			// Exceptions count as failures and interrupts do not end the loop. Null is never
			// returned, so this can block indefinitely.
			try {
				try {
					result = egl.eglCreateWindowSurface(display, config,
							nativeWindow, null);
				} catch (Throwable t) {
				}
				if (result == null) {
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
			}
		}

		return result;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display,EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
