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
			// Exceptions count as failures. An interrupt ends the loop: null is returned and the
			// thread stays interrupted.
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
				Thread.currentThread().interrupt();
				return null;
			}
		}

		return result;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display,EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
