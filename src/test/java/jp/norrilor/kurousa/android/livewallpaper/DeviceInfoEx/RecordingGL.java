/*
 * Implements GL11 as a dynamic proxy whose invoke keeps just enough GL state to tell what each
 * glDrawElements draws. At construction it keys the name of each array in R.array, except those
 * listed, by its float contents; glBufferData on the array target then tags that buffer with the
 * matching name, glTexCoordPointer takes the tag of the buffer bound at that moment, and
 * glDrawElements records it with the current modelview translation, scale, z rotation and
 * emission. Client pointers passed while a buffer is bound fail the test. find and text read the
 * records back.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.content.res.Resources;
import android.content.res.TypedArray;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A GL for tests: records each object drawn, named by the array of R that gives its texture
 * coordinates, with where it lands on the modelview (translation, scale, z rotation) and its
 * emission colour, and keeps the texture image uploaded last.
 */
class RecordingGL implements InvocationHandler {
	/**
	 * One entry per recorded draw; name is null when the texture coordinates came from no tagged
	 * buffer.
	 */
	static class Drawn {
		String name;
		float x, y, sx, sy, angle;
		float[] emission;
	}

	/**
	 * The object handed to the code under test; each of its calls lands in invoke.
	 */
	final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, this);
	final List<Drawn> drawn = new ArrayList<Drawn>();
	/**
	 * Bytes of the last glTexImage2D, null until one is made.
	 */
	byte[] texture;

	/**
	 * Keyed by Arrays.toString of the floats; when two arrays hold the same values, the one put
	 * later replaces the earlier.
	 */
	private final Map<String, String> arrayByCoords = new HashMap<String, String>();
	/**
	 * A buffer whose uploaded floats match no array maps to null.
	 */
	private final Map<Integer, String> arrayByBuffer = new HashMap<Integer, String>();
	/**
	 * Saved modelview states; a pop with nothing pushed throws NoSuchElementException.
	 */
	private final Deque<float[]> stack = new ArrayDeque<float[]>();
	private float[] matrix = { 0, 0, 1, 1, 0 };	// x, y, sx, sy, angle
	private float[] emission;
	/**
	 * names is shared by buffers and textures and starts handing out at 1, so 0 keeps meaning no
	 * buffer bound.
	 */
	private int names, boundArray, boundElements, matrixMode = GL10.GL_MODELVIEW;
	private String texCoords;

	RecordingGL(Resources res) {
		for (Field f : R.array.class.getFields()) {
			// These arrays are skipped and are never matched.
			if (f.getName().matches("entries\\d*|values\\d*|Vert00|index00")) {
				continue;
			}
			TypedArray a;
			try {
				// Each field of R.array is a static resource id, read with a null receiver.
				a = res.obtainTypedArray(f.getInt(null));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			float[] coords = new float[a.length()];
			for (int i = 0; i < coords.length; i++) {
				// Entries that are missing or not floats read as 0.
				coords[i] = a.getFloat(i, 0f);
			}
			arrayByCoords.put(Arrays.toString(coords), f.getName());
		}
	}

	public Object invoke(Object proxy, Method m, Object[] a) {
		// Only modelview calls move the recorded position, so projection setup stays out of it.
		boolean modelview = matrixMode == GL10.GL_MODELVIEW;
		switch (m.getName()) {
		case "glGenBuffers":
		case "glGenTextures":
			// Names go out one after another from offset a[2]: the first call asking for two fills
			// 1 and 2.
			for (int i = 0; i < (int) a[0]; i++) {
				((int[]) a[1])[(int) a[2] + i] = ++names;
			}
			break;
		case "glBindBuffer":
			// Any target other than the array buffer is taken as the element buffer.
			if ((int) a[0] == GL11.GL_ARRAY_BUFFER) {
				boundArray = (int) a[1];
			} else {
				boundElements = (int) a[1];
			}
			break;
		case "glVertexPointer":
		case "glNormalPointer":
			// The last argument is the pointer: a Buffer of client memory or an int offset into
			// the bound buffer.
			clientMemory(a[a.length - 1], boundArray);
			break;
		case "glBufferData":
			// Only float data uploaded to the array target is matched; duplicate() leaves the
			// caller's buffer position alone.
			if ((int) a[0] == GL11.GL_ARRAY_BUFFER && a[2] instanceof FloatBuffer) {
				FloatBuffer fb = ((FloatBuffer) a[2]).duplicate();
				float[] f = new float[fb.remaining()];
				fb.get(f);
				arrayByBuffer.put(boundArray, arrayByCoords.get(Arrays.toString(f)));
			}
			break;
		case "glTexImage2D":
			// a[8] is the pixel data; it is duplicated so reading does not move the caller's
			// position.
			ByteBuffer bb = ((ByteBuffer) a[8]).duplicate();
			texture = new byte[bb.remaining()];
			bb.get(texture);
			break;
		case "glMatrixMode":
			matrixMode = (int) a[0];
			break;
		case "glLoadIdentity":
			if (modelview) {
				matrix = new float[] { 0, 0, 1, 1, 0 };
			}
			break;
		case "glPushMatrix":
			if (modelview) {
				stack.push(matrix.clone());
			}
			break;
		case "glPopMatrix":
			if (modelview) {
				matrix = stack.pop();
			}
			break;
		// Objects translate before they rotate and scale, so translations add up unscaled.
		case "glTranslatef":
			if (modelview) {
				matrix[0] += (float) a[0];
				matrix[1] += (float) a[1];
			}
			break;
		case "glScalef":
			if (modelview) {
				matrix[2] *= (float) a[0];
				matrix[3] *= (float) a[1];
			}
			break;
		case "glRotatef":
			// A rotation counts only when its z component is nonzero, and only its angle is added.
			if (modelview && (float) a[3] != 0) {
				matrix[4] += (float) a[0];
			}
			break;
		case "glMaterialfv":
			if ((int) a[1] == GL10.GL_EMISSION) {
				// Cloned so later writes to the caller's array do not change records already
				// taken.
				emission = ((float[]) a[2]).clone();
			}
			break;
		case "glTexCoordPointer":
			// The tag of the buffer bound now; coordinates given from client memory leave it null.
			texCoords = arrayByBuffer.get(boundArray);
			break;
		case "glDrawElements":
			clientMemory(a[3], boundElements);
			// A draw of zero indices is not recorded.
			if ((int) a[1] > 0) {
				Drawn d = new Drawn();
				d.name = texCoords;
				d.x = matrix[0];
				d.y = matrix[1];
				d.sx = matrix[2];
				d.sy = matrix[3];
				d.angle = matrix[4];
				d.emission = emission;
				drawn.add(d);
			}
			// Cleared so a later draw with no glTexCoordPointer of its own records null, not a
			// stale name.
			texCoords = null;
			break;
		default:
			break;
		}
		// A proxy must return a value of the method's primitive type; null for a boolean or int
		// return would fail on unboxing.
		return m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == int.class ? (Object) 0 : null;
	}

	/** Client memory given while a buffer is bound would be read as an offset into that buffer. */
	private static void clientMemory(Object pointer, int bound) {
		// Only Buffer pointers are checked; int offsets pass.
		if (pointer instanceof Buffer && bound != 0) {
			throw new AssertionError("client memory read as an offset into buffer " + bound);
		}
	}

	/** The first object drawn from the named array, or null. */
	Drawn find(String name) {
		for (Drawn d : drawn) {
			if (name.equals(d.name)) {
				return d;
			}
		}
		return null;
	}

	/** The characters drawn, a line for each baseline drawn in turn, left to right on it. */
	String text() {
		StringBuilder b = new StringBuilder();
		List<Drawn> line = new ArrayList<Drawn>();
		// A new line starts each time y changes by more than 1e-5 from the current line, so two
		// runs at the same y separated by another baseline come out as two lines.
		for (Drawn d : drawn) {
			if (character(d.name) == null) {
				continue;
			}
			if (!line.isEmpty() && Math.abs(d.y - line.get(0).y) > 1e-5f) {
				append(b, line);
				b.append('\n');
			}
			line.add(d);
		}
		append(b, line);
		return b.toString();
	}

	private static void append(StringBuilder b, List<Drawn> line) {
		// Sorted by x, so the order of drawing within a line does not matter.
		line.sort((p, q) -> Float.compare(p.x, q.x));
		for (Drawn d : line) {
			b.append(character(d.name));
		}
		// Cleared so the caller can fill the same list for the next line.
		line.clear();
	}

	private static Character character(String name) {
		if (name == null) {
			return null;
		}
		if (name.startsWith("TexNum")) {
			// TexNum7 gives '7'.
			return (char) ('0' + Integer.parseInt(name.substring(6)));
		}
		if (name.startsWith("TexAlph")) {
			// TexAlphW gives 'W'.
			return name.charAt(7);
		}
		switch (name) {
		case "Coron":
		case "TexCoron":
			return ':';
		case "TexSepDate":
			return '/';
		case "TxtCamma":
			return '.';
		case "TxtPersent":
			return '%';
		case "Minus":
			return '-';
		case "Exclam":
			return '!';
		case "TxtTemp":
			return '\u2103';
		case "TxtTempF":
			return '\u2109';
		default:
			// Anything else is not a character and text() skips it.
			return null;
		}
	}
}
