/*
 * Runs the engine's own GL thread on EGL classes that count swapped frames, driving the engine's
 * callbacks in the host's order: create, surface created, surface changed, then visibility. It
 * polls the shared swap counter and the thread's state to check that frames stop while hidden and
 * resume when shown, and that the thread is gone after destroy. A second test checks that the
 * window-surface factory gives up once its thread is interrupted.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;

/** The engine's GL thread as the host drives it, on the GPU stand-in of stubs/. */
public class WallpaperEngineTest extends WallpaperTestBase {

	@Test
	public void framesAreSwappedOnlyWhileVisibleAndTheThreadEndsWithTheEngine() throws Exception {
		// The stand-in is loaded outside Robolectric's sandbox, as android-all's EGL would be.
		AtomicInteger swapped = (AtomicInteger) EGLContext.getEGL().getClass().getField("framesSwapped").get(null);
		DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e = engine();
		SurfaceHolder holder = e.getSurfaceHolder();
		e.onCreate(holder);
		e.onSurfaceCreated(holder);
		e.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		// The count before showing, since other tests may already have swapped frames.
		int before = swapped.get();
		e.onVisibilityChanged(true);
		waitFor(() -> swapped.get() > before);

		e.onVisibilityChanged(false);
		// Once hidden, the thread waits; half a second with no new swap shows it is not drawing.
		waitFor(() -> glThread().getState() == Thread.State.WAITING);
		int hidden = swapped.get();
		Thread.sleep(500);
		assertEquals(hidden, swapped.get());

		e.onVisibilityChanged(true);
		waitFor(() -> swapped.get() > hidden);
		e.onSurfaceDestroyed(holder);
		e.onDestroy();
		// Checked at once, so the thread has ended by the time onDestroy returns.
		assertNull(glThread());
	}

	@Test
	public void aWindowThatCannotBeMadeIsRetriedOnlyUntilTheThreadIsStopped() throws Exception {
		EGL10 egl = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class },
				(p, m, a) -> { throw new IllegalArgumentException("the native window is not valid"); });
		// It starts non-null, so a null at the end shows the factory returned null rather than
		// never returning.
		AtomicReference<Object> made = new AtomicReference<>(egl);
		Thread t = new Thread(() -> made.set(new DefaultWindowSurfaceFactory().createWindowSurface(egl, null, null, null)));
		// Daemon, so a factory that never gives up cannot keep the test JVM running.
		t.setDaemon(true);
		t.start();
		Thread.sleep(200);
		t.interrupt();
		// The thread must leave the retry loop within five seconds of the interrupt.
		t.join(5000);
		assertFalse(t.isAlive());
		assertNull(made.get());
	}

	private static Thread glThread() {
		// Found by name among live threads; null when there is none.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("GLThread")) {
				return t;
			}
		}
		return null;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms, up to 100 times (about five seconds), then asserts the condition once
		// more.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
