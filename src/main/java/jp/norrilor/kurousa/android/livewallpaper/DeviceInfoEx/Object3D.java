/*
 * Holds one drawable mesh with its material, position, rotation and scale, and renders it with
 * fixed-function OpenGL ES 1.1 calls. Geometry comes either from GL buffer names in buff_name
 * (slot 0 vertices, 1 indices, 2 normals, 3 texture coordinates) or from Java arrays copied in by
 * the Set*Buffer methods; m_bUseVertexBuffer chooses between them. Copy3DBuffer lets several
 * instances share one set of geometry while each keeps its own transform and material. The setters
 * only store values, which Draw applies on its next call.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Object3D {
	/**
	 * Selects the geometry path in both Draw and Copy3DBuffer; the initializer and the constructor
	 * both leave it true.
	 */
	private boolean m_bUseVertexBuffer = true;
	
	/**
	 * These four RGBA arrays are passed to glMaterialfv for both faces on every draw; index 3 is
	 * the alpha that SetAlpha sets.
	 */
	private float[] mMaterial_diff = {0.6f, 0.6f, 0.6f, 1.0f};	// 拡散色  (反射光) 
	private float[] mMaterial_spec = {0.2f, 0.2f, 0.2f, 1.0f};	// 鏡面色  (反射光) 
	private float[] mMaterial_ambi = {0.6f, 0.6f, 0.6f, 1.0f};	// 環境色  (周辺光) 
	private float[] mMaterial_emss = {0.1f, 0.1f, 0.1f, 1.0f};	// 放射光  
	/**
	 * A value of 1 turns face culling off while this object draws; any other value leaves culling
	 * untouched.
	 */
	private int mDFace;

	
	protected float[] mVertexBuffer;
	protected short[] mIndexBuffer;

	protected float[] mNormalBuffer;   // 法線バッファ

	/**
	 * GL buffer names by slot; 0 in slot 3 means no texture coordinates and no texturing.
	 */
	public int[] buff_name = new int[5];

	public int mID;

	public int mTxWid;
	public int mTxHei;
	public int mTxSize;
	
	public int mVertexNum;
	public int mIndexNum;
	public int mNormalNum;

	public float mX;
	public float mY;
	public float mZ;
	
	public float mScaleX;
	public float mScaleY;
	public float mScaleZ;
	
	private float ax;
	private float ay;
	private float az;
	
	/**
	 * Added to mX only at translation time, so the position stored by SetPos stays unchanged.
	 */
	private float mOx;
	
	/**
	 * When true, Draw brackets its transform in push/pop so it does not carry over to later draws;
	 * when false, the transform stays on the current matrix.
	 */
	public boolean mbPopMatrix;
	/**
	 * When true, Draw loads identity into the modelview first, which discards any parent
	 * transform.
	 */
	public boolean mbInitMatrix;

	public Object3D() {
		m_bUseVertexBuffer = true;
		
		buff_name[0] = 0;
		buff_name[1] = 0;
		buff_name[2] = 0;
		buff_name[3] = 0;
		buff_name[4] = 0;
		
		mbPopMatrix = true;
		mbInitMatrix = true;
		
		mIndexNum = 0;
		mTxWid = 0;
		mTxHei = 0;
		mTxSize = 0;
		
		mX = 0.0f;
		mY = 0.0f;
		mZ = 0.0f;
		mScaleX = 1.0f;
		mScaleY = 1.0f;
		mScaleZ = 1.0f;
		ax=0;
		ay=0;
		az=0;
		mOx = 0;
		mDFace = 0;
		
	}

	public void SetUseVertexBuffer( boolean bUserVertexBuff ){
		m_bUseVertexBuffer = bUserVertexBuff;
	}
	
	/**
	 * The branch follows this object's flag, not dst's, and dst keeps its own flag, so the two
	 * must match: a buffer-mode source leaves a non-buffer dst with null arrays for Draw. In
	 * buffer mode only GL names are copied, so both objects draw the same GPU data. In array mode,
	 * dst gets its own copies of the arrays.
	 */
	public void Copy3DBuffer( Object3D dst ){
		dst.mID = this.mID;
		if ( m_bUseVertexBuffer ){
			dst.buff_name[0] = this.buff_name[0];
			dst.buff_name[1] = this.buff_name[1];

			dst.buff_name[2] = this.buff_name[2];
			dst.buff_name[3] = this.buff_name[3];
			dst.buff_name[4] = this.buff_name[4];
		}else{
			dst.SetVertexBuffer(this.mVertexBuffer, this.mVertexNum);
			dst.SetIndexBuffer(this.mIndexBuffer, this.mIndexNum);
			dst.SetNormalBuffer(this.mNormalBuffer, this.mNormalNum);
		}
		dst.mVertexNum = this.mVertexNum;
		dst.mIndexNum = this.mIndexNum;
		dst.mNormalNum = this.mNormalNum;
	}
	
	public void SetPos( float x, float y, float z ){ 
		mX = x;
		mY = y;
		mZ = z;
	}
	/**
	 * The Z scale keeps its previous value.
	 */
	public void SetScale( float x, float y ){ 
		mScaleX = x;
		mScaleY = y;
	}
	public void SetScale( float x, float y, float z ){ 
		mScaleX = x;
		mScaleY = y;
		mScaleZ = z;
	}

	/**
	 * Sets a uniform X and Y scale; Z is left as it was.
	 */
	public void SetScale( float x ){ 
		mScaleX = x;
		mScaleY = x;
	}

	public void SetRotate( float x, float y, float z ){ 
		ax = x;
		ay = y;
		az = z;
	}

	/**
	 * Only the RGB of the diffuse and ambient colors changes; alpha and specular are kept.
	 */
	public void SetColor( float r, float g, float b ){
		mMaterial_diff[0] = r;
		mMaterial_ambi[0] = r;
		mMaterial_diff[1] = g;
		mMaterial_ambi[1] = g;
		mMaterial_diff[2] = b;
		mMaterial_ambi[2] = b;
	}

	public void SetEmss( float r, float g, float b ){
		mMaterial_emss[0] = r;
		mMaterial_emss[1] = g;
		mMaterial_emss[2] = b;
	}

	public void SetAlpha( float a ){
		mMaterial_diff[3] = a;
		mMaterial_spec[3] = a;
		mMaterial_ambi[3] = a;
		mMaterial_emss[3] = a;
	}

	// 表示座標の微調整用
	public void SetOffsetX( float ox ){
		mOx = ox;
	}

	public float GetOffsetX(){
		return mOx;
	}

	public void SetDoubleFace( int DFace ){
		mDFace = DFace;
	}
	
	/**
	 * Applies the translation, then the X, Y and Z rotations, then the scale, so scaling acts in
	 * the object's rotated local frame; zero angles skip their glRotatef call. The GL10 passed in
	 * must also be a GL11, or the cast throws.
	 */
	public void Draw( GL10 gl10 ) {
		GL11 gl = (GL11)gl10;
		
		if ( mbPopMatrix ){
			gl.glPushMatrix();
		}
		
		if ( mbInitMatrix ){
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
		
		if ( mDFace == 1 ){
			gl.glDisable(GL10.GL_CULL_FACE );
		}
		
		// Material is set for front and back faces with a fixed shininess of 10, so objects differ
		// in lighting only through these colors.
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, mMaterial_ambi,0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, mMaterial_spec,0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, mMaterial_diff,0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, mMaterial_emss,0);
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 10.f);
		
		gl.glTranslatef(mX+mOx, mY, mZ);
		if (ax!=0){
			gl.glRotatef(ax, 1, 0, 0);
		}
		if (ay!=0){
			gl.glRotatef(ay, 0, 1, 0);
		}
		if (az!=0){
			gl.glRotatef(az, 0, 0, 1);
		}
		gl.glScalef(mScaleX, mScaleY, mScaleZ);

		// In the buffer path, the 0 passed to each pointer call is a byte offset into the
		// currently bound buffer, not client memory.
		if ( m_bUseVertexBuffer ){
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY );
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, buff_name[0]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
			
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, buff_name[2]);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, 0);
			
			// Texture設定
			if ( buff_name[3] != 0){
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY );
				gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, buff_name[3]);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
			}else{
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY );
			}

			// The element buffer must be bound before glDrawElements, whose last argument 0 is an
			// offset into it; mIndexNum sets how many indices are read.
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, buff_name[1]);
		
			// ------ Tex ------
			if ( buff_name[3] != 0){
				// Texturing is enabled only around this draw call, so it is off again for whatever
				// draws next.
				gl.glEnable(GL11.GL_TEXTURE_2D);
			}
			gl.glDrawElements(GL10.GL_TRIANGLES, mIndexNum, GL10.GL_UNSIGNED_SHORT, 0);
			if ( buff_name[3] != 0){
				gl.glDisable(GL11.GL_TEXTURE_2D);
			}

			// 設定した状態を解除する
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY );
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			// An object drawn from arrays next must find no buffer bound.
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}else {
			
			
			// 使用リソースを記述
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			// 頂点情報の記述
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, makeFloatBuffer(mVertexBuffer));
			// The array path builds new direct buffers from the arrays on every call, and draws
			// mIndexBuffer.length indices rather than mIndexNum.
			gl.glNormalPointer(GL10.GL_FLOAT, 0, makeFloatBuffer(mNormalBuffer));

			// メインの描画ルーチン
			gl.glDrawElements(GL10.GL_TRIANGLES, mIndexBuffer.length,
					GL10.GL_UNSIGNED_SHORT, makeShortBuffer(mIndexBuffer));

			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		// Culling is switched back on here regardless of its state before this call.
		if ( mDFace == 1 ){
			gl.glEnable(GL10.GL_CULL_FACE );
		}
		
		if ( mbPopMatrix ){
			gl.glPopMatrix();
		}

	}

	/**
	 * Copies the first nSize values and throws if vertex is shorter; the count is stored for
	 * Copy3DBuffer and the buffer-mode draw.
	 */
	public void SetVertexBuffer( float[] vertex, int nSize ){
		mVertexBuffer = new float[nSize];
		for ( int i=0; i<nSize; i++ ){
			mVertexBuffer[i] = vertex[i];
		}
		mVertexNum = nSize;
	}

	public void SetPopMatrix( boolean bPopMatrix ){
		mbPopMatrix = bPopMatrix;
	}

	public void SetInitMatrix( boolean bInitMatrix ){
		mbInitMatrix = bInitMatrix;
	}

	public void SetIndexBuffer( short[] index, int nSize ){
		mIndexBuffer = new short[nSize];
		for ( int i=0; i<nSize; i++ ){
			mIndexBuffer[i] = index[i];
		}
		mIndexNum = nSize;
	}

	public void SetNormalBuffer( float[] index, int nSize ){
		mNormalBuffer = new float[nSize];
		for ( int i=0; i<nSize; i++ ){
			mNormalBuffer[i] = index[i];
		}
		mNormalNum = nSize;
	}
	
	/**
	 * GL reads client arrays from native memory, so the buffer is direct, in native byte order, at
	 * 4 bytes per float. The position is reset to 0 after put so reading starts at the first
	 * element.
	 */
	public static FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		((Buffer) fb).position(0);
		return fb;
	}

	/**
	 * Works like makeFloatBuffer, at 2 bytes per short index.
	 */
	public static ShortBuffer makeShortBuffer(short[] arr) {
		ByteBuffer ibb = ByteBuffer.allocateDirect(arr.length * 2);
		
		ibb.order(ByteOrder.nativeOrder());
		ShortBuffer indicesBuffer = ibb.asShortBuffer();
		indicesBuffer.put(arr);
		((Buffer) indicesBuffer).position(0);
		return indicesBuffer;
	}
	
}
