/*
 * Builds renderable meshes and a texture from app resources. Add3DObject reads flat vertex and
 * index arrays, computes a normal for each triangle, and averages those normals per vertex. It
 * then uploads the data to GL buffer objects or keeps it in the Object3D, and files the object
 * under an integer ID. LoadCommonTextureImage turns a raw resource into a GL texture. SetGL must
 * run first, because both methods use mGl. GetObject3DClone passes a registered object to
 * Copy3DBuffer for a caller-supplied Object3D.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.FloatMath;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 3Dオブジェクトデータの管理を行う
 */
public class DataManager3D {
	private Resources mRes;

	public DataManager3D(Resources res) {
		mRes = res;
		mLstObject3D = new ArrayList<Object3D>( 100 );
	}
	private ArrayList<Object3D> mLstObject3D;
	private GL11 mGl;
	/**
	 * The cast throws ClassCastException if the context is not a GL11; the buffer-object calls
	 * below need GL11.
	 */
	public void SetGL( GL10 gl ) { mGl = (GL11)gl; }

	public int LoadCommonTextureImage( int texResID ) {
		int w,h;
		InputStream ins = mRes.openRawResource(texResID);
		// 1024*1024 bytes is exactly 512*512 pixels times 4 RGBA bytes, which is what glTexImage2D
		// reads for the size set below.
		ByteBuffer bb = ByteBuffer.allocateDirect( 1024*1024 );
		//--- Read Image (512x512 RGBA raw)
	    byte[] by = new byte[1024*1024];
	    // A read error is swallowed and the bytes never read stay zero, so a short or failing file
	    // still yields a full texture.
	    try{
	    	// A stream may return fewer bytes than asked for; read until the image is full or the
	    	// file ends.
	    	int off = 0, n;
	    	while (off < by.length && (n = ins.read(by, off, by.length - off)) > 0) {
	    		off += n;
	    	}
	    }catch(IOException e){
	    }finally{
	    	try{ ins.close(); }catch(IOException e){}
	    }
		// The size is fixed, and nothing checks that the resource really holds 512x512 RGBA data.
		w = 512;
		h = 512;
	    // put advances the position to the end, so it is reset again so that GL reads from the
	    // first byte.
	    bb.position(0);
	    bb.put(by);
	    bb.position(0);
		
	    int[] textureName = new int[1];
	    //テクスチャ名を決めます。第一引数、名前を決める数です。
	    mGl.glGenTextures( 1, textureName, 0 );
		//テクスチャを有効にします。
	    mGl.glBindTexture( GL10.GL_TEXTURE_2D, textureName[0] );
	    //テクスチャを生成します。
	    mGl.glTexImage2D( GL10.GL_TEXTURE_2D, 
	    					0,
	    					GL10.GL_RGBA,
	    					w, h, 
	    					0,
	    					GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, 
	    					bb );
	    //拡大時補間
	    mGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
	    //縮小時補間
	    mGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
	    
	    //テクスチャ座標(U)のループ設定
	    mGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
	    //テクスチャ座標(V)のループ設定
	    mGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );

	    // The new texture is left bound to GL_TEXTURE_2D.
	    return textureName[0];
	}
	public int Add3DObject( int objID, int VtxAryRID, int IdxAryRID, int TexAryRID, boolean bUseVertexBuffer ) {
		// At 200 registered objects it returns 0 and creates nothing, even when objID would
		// replace an existing entry; on success it returns 1.
		if( mLstObject3D.size() >= 200 ) {
			return 0;
		}
		Object3D data = new Object3D();
		data.SetUseVertexBuffer( bUseVertexBuffer );
		data.mID = objID;
		// Slots 0, 1 and 2 take vertices, indices and normals when buffer objects are used, and
		// slot 3 takes texture coordinates.
		mGl.glGenBuffers( 5, data.buff_name, 0 );
		// Geometry is built only when both arrays are given; otherwise the object is registered
		// with texture data at most.
		if( (VtxAryRID != 0) && (IdxAryRID != 0) ) {
			//--- 頂点座標
			TypedArray va = mRes.obtainTypedArray( VtxAryRID );
			// The array holds x,y,z floats back to back, so nVtxSize is three times the vertex
			// count.
			int nVtxSize = va.length();
			float[] vtxBuff = new float[nVtxSize];
			int i;
			for( i=0; i<nVtxSize; i++ ) {
				vtxBuff[i] = va.getFloat(i, 0f);
			}
			//--- インデックス
			TypedArray ia = mRes.obtainTypedArray( IdxAryRID );
			int nIdxSize = ia.length();
			short[] idxBuff = new short[nIdxSize];
			for( i=0; i<nIdxSize; i++ ) {
				// Values are narrowed to short, so indices must stay within 0..32767.
				idxBuff[i] = (short)ia.getInteger(i,0);
			}
			data.mIndexNum = nIdxSize;
			//--- 法線
			int num = 0;
			// Every three indices form one triangle; leftover indices add no face.
			int faceNum = nIdxSize / 3;
			float[] faceBuff = new float[nIdxSize];
			for( int face=0; face<faceNum; face++ ) {
				int idx0 = idxBuff[face*3];
				int idx1 = idxBuff[face*3+1];
				int idx2 = idxBuff[face*3+2];
				float[] vec0 = new float[3];
				float[] vec1 = new float[3];
				float[] vec2 = new float[3];
				float[] dst = new float[3];
				for( int e=0; e<3; e++ ) {
					vec0[e] = vtxBuff[idx0*3+e];
					vec1[e] = vtxBuff[idx1*3+e];
					vec2[e] = vtxBuff[idx2*3+e];
				}
				// For a degenerate triangle CalcFaceNormal returns 0 and leaves dst untouched, so
				// that face adds a zero vector.
				CalcFaceNormal( vec0, vec1, vec2, dst );
				for( int e=0; e<3; e++ ) {
					faceBuff[face*3+e] = dst[e];
				}
			}
			// Each vertex scans every face. Example: a vertex shared by faces with normals (0,0,1)
			// and (1,0,0) gets (0.5,0,0.5). The mean is not renormalized, so its length here is
			// about 0.707.
			float[] normalBuff = new float[nVtxSize];
			//--- 頂点法線 = 頂点を共有する面法線の平均
			for( int vtx=0; vtx<(nVtxSize/3); vtx++ ) {
				normalBuff[vtx*3+0] = 0;
				normalBuff[vtx*3+1] = 0;
				normalBuff[vtx*3+2] = 0;
				num = 0;
				for( int face=0; face<faceNum; face++ ) {
					int idx0 = idxBuff[face*3];
					int idx1 = idxBuff[face*3+1];
					int idx2 = idxBuff[face*3+2];
					if( (idx0 == vtx)||(idx1 == vtx)||(idx2 == vtx) ) {
						normalBuff[vtx*3+0] += faceBuff[face*3+0];
						normalBuff[vtx*3+1] += faceBuff[face*3+1];
						normalBuff[vtx*3+2] += faceBuff[face*3+2];
						num++;
					}
				}
				// A vertex that no face references keeps the zero normal.
				if( num > 0 ) {
					normalBuff[vtx*3+0] = normalBuff[vtx*3+0] / num;
					normalBuff[vtx*3+1] = normalBuff[vtx*3+1] / num;
					normalBuff[vtx*3+2] = normalBuff[vtx*3+2] / num;
				}
			}
			if( bUseVertexBuffer ) {
				//--- 頂点バッファ
				FloatBuffer vertexBuffer = FloatBuffer.wrap(vtxBuff);
				//--- インデックスバッファ
				ShortBuffer indexBuffer = ShortBuffer.wrap(idxBuff);
				//--- 法線バッファ
				FloatBuffer normalBuffer = FloatBuffer.wrap(normalBuff);
				mGl.glBindBuffer( GL11.GL_ARRAY_BUFFER, data.buff_name[0] );
				// Sizes are in bytes: 4 per float, 2 per short. Unbinding after each upload leaves
				// no buffer bound.
				mGl.glBufferData( GL11.GL_ARRAY_BUFFER, nVtxSize*4, vertexBuffer, GL11.GL_STATIC_DRAW );
				mGl.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
				mGl.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, data.buff_name[1] );
				mGl.glBufferData( GL11.GL_ELEMENT_ARRAY_BUFFER, nIdxSize*2, indexBuffer, GL11.GL_STATIC_DRAW );
				mGl.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, 0 );
				//--- 法線
				mGl.glBindBuffer( GL11.GL_ARRAY_BUFFER, data.buff_name[2] );
				mGl.glBufferData( GL11.GL_ARRAY_BUFFER, nVtxSize*4, normalBuffer, GL11.GL_STATIC_DRAW );
				mGl.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
			} else {
				// Without buffer objects, the arrays are handed to the Object3D itself.
				data.SetVertexBuffer( vtxBuff, nVtxSize );
				data.SetIndexBuffer( idxBuff, nIdxSize );
				data.SetNormalBuffer( normalBuff, nVtxSize );
			}
		}
		//--- テクスチャ
		if( TexAryRID != 0 ) {
			TypedArray tx = mRes.obtainTypedArray( TexAryRID );
			int nTexSize = tx.length();
			float[] textureBuff = new float[nTexSize];
			int i;
			for( i=0; i<nTexSize; i++ ) {
				textureBuff[i] = tx.getFloat(i, 0f);
			}
			//--- テクスチャバッファ
			FloatBuffer textureBuffer = FloatBuffer.wrap(textureBuff);
			mGl.glBindBuffer( GL11.GL_ARRAY_BUFFER, data.buff_name[3] );
			mGl.glBufferData( GL11.GL_ARRAY_BUFFER, nTexSize*4, textureBuffer, GL11.GL_STATIC_DRAW );
			mGl.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
		}
		//--- 登録
		for( int i=0; i<mLstObject3D.size(); i++ ) {
			Object3D src = mLstObject3D.get(i);
			if( src.mID == objID ) {
				mLstObject3D.remove(i);
				break;
			}
		}
		mLstObject3D.add( data );
		return 1;
	}
	/**
	 * If no object has objID, dst is left unchanged.
	 */
	public void GetObject3DClone( int objID, Object3D dst ) {
		for( int i=0; i<mLstObject3D.size(); i++ ) {
			Object3D src = mLstObject3D.get(i);
			if( src.mID == objID ) {
				src.Copy3DBuffer( dst );
				break;
			}
		}
	}
	/**
	 * Only the list is emptied; no GL calls are made.
	 */
	public void Release() {
		mLstObject3D.clear();
	}
	/**
	 * Puts in n the unit cross product (v2-v1)×(v0-v1) and returns 1. Example: v0=(1,0,0),
	 * v1=(0,0,0) and v2=(0,1,0) give (0,0,-1). If the length is zero, it returns 0 and leaves n
	 * untouched.
	 */
	private int CalcFaceNormal( float[] v0, float[] v1, float[] v2, float[] n ) {
		float len;
		float[] dif1 = new float[3];
		float[] dif2 = new float[3];
		float[] nmlv = new float[3];

		for( int i=0; i<3; i++ ) {
			dif1[i] = v0[i] - v1[i];
		}
		for( int i=0; i<3; i++ ) {
			dif2[i] = v2[i] - v1[i];
		}
		for( int i=0; i<3; i++ ) {
			nmlv[i] = dif2[(i+1)%3] * dif1[(i+2)%3] - dif2[(i+2)%3] * dif1[(i+1)%3];
		}
		len = FloatMath.sqrt( (nmlv[0] * nmlv[0] + nmlv[1] * nmlv[1] + nmlv[2] * nmlv[2]) );
		if( len == 0.0f ) {
	    	//--- Normalize() 不能(エラー)
			return 0;
	    } else {
	        for( int i=0; i<3; i++ ) {
	            n[i] = nmlv[i] / len;
	        }
	    }
		return 1;
	}

	//---------------------------------------------------
	// テクスチャIDを作成
	//---------------------------------------------------
	public int makeTexture(Bitmap bitmap) {
		return 0;
	}
	//---------------------------------------------------
	// ビットマップをリサイズ
	//---------------------------------------------------
	private Bitmap resizeBitmap(Bitmap bmp, int width, int height) {
		// The source is stretched to fill a width-by-height ARGB_8888 bitmap.
		Bitmap result =
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(result);
	    BitmapDrawable draw = new BitmapDrawable(bmp);
	    // The bounds cover the whole target, so the drawable scales the source to width by height.
	    draw.setBounds(0, 0, width, height);
	    draw.draw(canvas);
	    return result;
	}
}
