package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with OpenGL ES on a thread of their own. The engine
 * hands that thread its surface, size and visibility; the thread calls the Renderer.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		/** Called once for each new GL context, before the first onSurfaceChanged. */
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		/** Returns 1 when this frame was redrawn; only then are the buffers swapped. */
		int onDrawFrame(GL10 gl);
	}

	public class GLEngine extends Engine {
		public static final int RENDERMODE_CONTINUOUSLY = 1;

		private GLThread mGLThread;

		/** Starts the GL thread; it draws once the engine has a surface, is visible and renders. */
		public void setRenderer(Renderer renderer) {
			mGLThread = new GLThread(renderer);
			mGLThread.mThread.start();
		}

		public void setRenderMode(int renderMode) {
			mGLThread.setRenderMode(renderMode);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mGLThread.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mGLThread.onWindowResize(width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// The window surface must be released before the holder's surface goes.
			mGLThread.surfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			mGLThread.setVisible(visible);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mGLThread.requestExitAndWait();
		}
	}

	/**
	 * Draws while it has a surface, is visible and renders continuously. Otherwise it releases the
	 * window surface and the GL context and waits, so the next frame starts with a new context
	 * (textures and the effect rebuilt from the current settings).
	 */
	private static class GLThread implements Runnable {
		final Thread mThread = new Thread(this, "GLThread");
		private final Renderer mRenderer;
		private final EGLWindowSurfaceFactory mSurfaceFactory = new DefaultWindowSurfaceFactory();

		// Set by the engine, read by the GL thread; guarded by this.
		private SurfaceHolder mHolder;
		private boolean mVisible, mDone, mSizeChanged;
		private int mWidth, mHeight, mRenderMode;

		// GL thread only, but for mSurface, which surfaceDestroyed waits on.
		private EGL10 mEgl;
		private EGLDisplay mDisplay;
		private EGLConfig mConfig;
		private EGLContext mContext;
		private volatile EGLSurface mSurface;

		GLThread(Renderer renderer) {
			mRenderer = renderer;
		}

		public void run() {
			try {
				guardedRun();
			} catch (InterruptedException e) {
				// ends the thread
			} finally {
				synchronized (this) {
					release();
					notifyAll();
				}
			}
		}

		private void guardedRun() throws InterruptedException {
			while (true) {
				boolean sizeChanged;
				int width, height;
				SurfaceHolder holder;
				synchronized (this) {
					while (!mDone && (mHolder == null || !mVisible || mWidth == 0
							|| mRenderMode != GLEngine.RENDERMODE_CONTINUOUSLY)) {
						release();
						notifyAll();
						wait();
					}
					if (mDone) {
						return;
					}
					sizeChanged = mSizeChanged;
					mSizeChanged = false;
					width = mWidth;
					height = mHeight;
					holder = mHolder;
				}
				if (mContext == null) {
					mEgl = (EGL10) EGLContext.getEGL();
					mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
					mEgl.eglInitialize(mDisplay, new int[2]);
					EGLConfig[] configs = new EGLConfig[1];
					mEgl.eglChooseConfig(mDisplay, new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE },
							configs, 1, new int[1]);
					mConfig = configs[0];
					mContext = mEgl.eglCreateContext(mDisplay, mConfig, EGL10.EGL_NO_CONTEXT, null);
				}
				GL10 gl = (GL10) mContext.getGL();
				if (mSurface == null) {
					mSurface = mSurfaceFactory.createWindowSurface(mEgl, mDisplay, mConfig, holder);
					if (mSurface == null) {
						return;	// interrupted by requestExitAndWait while no window could be made
					}
					mEgl.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
					mRenderer.onSurfaceCreated(gl, mConfig);
					sizeChanged = true;
				}
				if (sizeChanged) {
					mRenderer.onSurfaceChanged(gl, width, height);
				}
				if (mRenderer.onDrawFrame(gl) == 1) {
					mEgl.eglSwapBuffers(mDisplay, mSurface);
				}
			}
		}

		/** Releases the window surface and the context; called with this locked. */
		private void release() {
			if (mSurface != null) {
				mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				mSurfaceFactory.destroySurface(mEgl, mDisplay, mSurface);
				mSurface = null;
			}
			if (mContext != null) {
				mEgl.eglDestroyContext(mDisplay, mContext);
				mEgl.eglTerminate(mDisplay);
				mContext = null;
			}
		}

		synchronized void setRenderMode(int renderMode) {
			mRenderMode = renderMode;
			notifyAll();
		}

		synchronized void surfaceCreated(SurfaceHolder holder) {
			mHolder = holder;
			notifyAll();
		}

		synchronized void onWindowResize(int width, int height) {
			mWidth = width;
			mHeight = height;
			mSizeChanged = true;
			notifyAll();
		}

		synchronized void setVisible(boolean visible) {
			mVisible = visible;
			notifyAll();
		}

		synchronized void surfaceDestroyed() {
			mHolder = null;
			notifyAll();
			while (mSurface != null && mThread.isAlive()) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		void requestExitAndWait() {
			synchronized (this) {
				mDone = true;
				notifyAll();
			}
			if (mSurface == null) {
				mThread.interrupt();	// ends a wait for a window; a drawing thread sees mDone instead
			}
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
