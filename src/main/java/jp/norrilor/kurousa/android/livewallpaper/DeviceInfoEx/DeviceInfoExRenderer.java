/*
 * Renders a live-wallpaper device-info display with OpenGL ES and redraws only when something has
 * changed. onSurfaceCreated builds a DataManager3D, loads a background texture chosen by the
 * settings, registers textured quads under fixed numeric ids, sets up one light and then creates
 * the DeviceInfoExEffect. onSurfaceChanged sets the projection and passes the size on, and
 * onDrawFrame sleeps to pace itself, sets shared static flags in SystemInfo and lets the effect
 * draw. onChangePreference must supply SettingInfo before onSurfaceCreated or onDrawFrame run,
 * since both read it, and onSurfaceCreated must run before onSurfaceChanged, which calls the
 * effect. Touch and scroll events reach the effect through the stored offset and surface size.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.opengl.GLU;
import android.view.MotionEvent;

import java.nio.FloatBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class DeviceInfoExRenderer implements GLWallpaperService.Renderer {

	/**
	 * Whatever this holds when onSurfaceCreated runs is what the effect receives in init.
	 */
	public SharedPreferences mPrefs = null;
	private int mCount = 0;

	/**
	 * Second of the minute at the last full redraw; -1 can never equal Calendar.SECOND (0 to 59),
	 * so the first visible frame always counts as a new second.
	 */
	@SuppressWarnings("unused")
	private int mPreSecond = -1;

	/**
	 * A w of 0 makes this a directional light shining along +Y rather than a point light.
	 */
	float lightpos[] = { 0.0f,6.0f,0.0f,0.0f };
	/**
	 * The colour values in these three arrays are replaced in onSurfaceCreated before they are
	 * sent to GL.
	 */
	float lightdif[] = { 0.4f,0.5f,0.6f,0.3f };
	float lightAmb[] = { 0.4f,0.5f,0.6f,0.3f };
    float lightSpc[] = { 0.4f,0.5f,0.6f,0.3f };
	
    private ActivityManager mAm;
    
	private DataManager3D mDm3D=null;
	private DeviceInfoExEffect mEffect=null;
	Resources mRes;
	/**
	 * Gates all of onDrawFrame; while false no sleep, no drawing and no counting happens.
	 */
	private boolean mVisible;
	/**
	 * Read by onSurfaceCreated and every onDrawFrame, so it must be set through onChangePreference
	 * first.
	 */
	private SettingInfo mSettingInfo;
	private SystemInfo mSystemInfo;
	/**
	 * Surface size from onSurfaceChanged, handed to the effect for drawing and for touch mapping.
	 */
	private int mWid;
	private int mHei;

	/**
	 * Frames since the last new second, counted whether or not a frame was drawn; it drives the
	 * cursor blink.
	 */
	private int mSecHalfCnt;
	/**
	 * Sleep per frame in milliseconds, recomputed at the start of every visible frame.
	 */
	private int mSpeed = 10;
	/**
	 * Horizontal scroll offset in the range 0 to 1; mOffsetBk holds the value seen on the previous
	 * frame so a change can be detected.
	 */
	private float mOffset = 0.5f;
	private float mOffsetBk = 0.5f;
	@SuppressWarnings("unused")
	private boolean bInit = false;
	@SuppressWarnings("unused")
	private boolean bColorChanged = true;
	
	/**
	 * Stays 0 when no background texture was loaded, which skips the bind and unbind in
	 * onDrawFrame.
	 */
	private int mCommonTexID = 0;

	private int mEnableFlare = 1;

	// 明るさ
	private int mLuminance = 8;
	
	
	/**
	 * Starts visible so drawing begins without waiting for a visibility callback.
	 */
	public DeviceInfoExRenderer(Resources res, SystemInfo systemInfo) {
		mRes = res;
		mVisible = true;
		mSystemInfo = systemInfo;
	}

	// タッチイベント
	public void onTouchEvent(MotionEvent e, SharedPreferences p) {
		// Touches that arrive before onSurfaceCreated has created the effect are dropped.
		if (mEffect != null) {
			mEffect.onTouchEvent( e, mWid, mHei, mOffset, p);
		}
	}

    // 毎フレームの描画を実施
	public int onDrawFrame(GL10 gl) {
		// Returns 1 when this frame was actually drawn and 0 when it was hidden or nothing needed
		// redrawing.
		int nRet = 0;
        if (mVisible) {
				boolean bOffsetChange = false;
				
				// Scrolling is only detected with the blank-page option; without it bOffsetChange
				// stays false and mOffsetBk is not updated.
				if (mSettingInfo.mbProvideBlankPage) {
					if (mOffset != mOffsetBk) {
						bOffsetChange = true;
					}
					else {
						bOffsetChange = false;
					}
					mOffsetBk = mOffset;
				}
				// The sleep paces the render thread: 5 ms while scrolling, 200 ms for speed
				// setting 2, otherwise 10 ms.
				if (bOffsetChange) {
					mSpeed = 5;
				}
				else {
					if (mSettingInfo.mnSpeed == 2) {
						mSpeed = 200;
					}
					else {
						mSpeed = 10;
					}
				}
                // An interrupt only cuts the pause short; the frame still proceeds.
                try {
                    Thread.sleep(mSpeed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

    			// 現在の秒を取得する
    			Calendar calendar = Calendar.getInstance();
    			int second = calendar.get(Calendar.SECOND);

    			// 秒が変わっていたら全描画する
				SystemInfo.bSecChanged = (mPreSecond != second);
 
				// これはカーソルが点滅するためのフラグ
				if (mSettingInfo.mnSpeed == 0) {
					SystemInfo.bCursorBlink = (mSecHalfCnt%25 == 0);
				}
				else if (mSettingInfo.mnSpeed == 1) {
					SystemInfo.bCursorBlink = (mSecHalfCnt%50 == 0);
				}
				else {
					SystemInfo.bCursorBlink = SystemInfo.bSecChanged;
				}

				// 秒が変わっていたら全描画
				// カーソルが点滅するなら
				// 移動中
				// ドラッグ中なら
				// スクロール中なら描画する
    			if (
    					SystemInfo.bSecChanged      ||
    					SystemInfo.bCursorBlink     ||
    					SystemInfo.bQuickDraw       ||
    					SystemInfo.mbDragging ||
                        bOffsetChange
    			) {
    		        // フレームの描画実行
    		        GL11 gl11 = (GL11)gl;

					// 画面クリア
					gl11.glClearColor(0.0f,0.0f,0.0f, 1.0f);
					// Both buffers are cleared, so each drawn frame is rebuilt entirely by the
					// effect.
					gl11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
					
					// Setup Depth Test
					gl11.glEnable(GL10.GL_DEPTH_TEST);
					gl11.glClearDepthf(1.0f);
	
					// 共通テクスチャを使う場合は定義
					if (mCommonTexID != 0) {
						gl11.glBindTexture(GL11.GL_TEXTURE_2D, mCommonTexID);
					}
					// 全描画
					mEffect.draw(gl11, mOffset, mWid, mHei, mSystemInfo);
					if (mCommonTexID != 0) {
						gl11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
					}

					// レンダリングコンテキストのVBO、IBOを有効を解除する
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
					
					// レンダリングコンテキストのバーテックスアレイステートを無効にする
					gl11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
					gl11.glDisableClientState(GL11.GL_NORMAL_ARRAY);
					gl11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

					nRet = 1;
					
					// A new second always forces a draw, so this reset runs on the first frame of
					// every new second.
					if (SystemInfo.bSecChanged) {
						mSecHalfCnt = 0;
						mPreSecond = second;
					}
    			}

    			// カウントアップ
    			mCount++;
    			// Wraps before it can grow without bound.
    			if (mCount > 100000) mCount = 0;
    			
    			mSecHalfCnt++;
        }
    	// 0 here means nothing was drawn this frame.
    	return nRet;
    }

	@SuppressWarnings("deprecation")
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Sets the viewport to the whole surface.
        GL11 gl11 = (GL11)gl;
		gl11.glViewport(0, 0, width, height);
		
		gl11.glMatrixMode(GL11.GL_PROJECTION);
		gl11.glLoadIdentity();
		
		// A narrow 10 degree vertical field of view with near 0.1 and far 100; the look-at below
		// is multiplied into the projection matrix, since the matrix mode is not switched back to
		// modelview. Portrait (width < height) puts the camera at z 17, landscape at 16.4; for
		// example 1080x1920 gives an aspect of 0.5625 and the camera at 17.
		GLU.gluPerspective(gl11, 10.0f, (float)width / height, 0.1f, 100.0f);
		// 広角にするかどうか(縦持ちなら広角とする)
		if(width < height) {
			GLU.gluLookAt(gl11,  0, 0, 17, // カメラ
					 		   0, 0, 0,   // 原点
					 		   0, 1, 0); // 上方向のベクトル
		}
		else {
			GLU.gluLookAt(gl11,  0, 0, 16.4f, // カメラ
		   		 		   0, 0, 0,   // 原点
		   		 		   0, 1, 0); // 上方向のベクトル
			
		}
		// Kept for onDrawFrame and onTouchEvent.
		mWid = width;
		mHei = height;
		
		// Setup Depth Test
		gl11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		gl11.glEnable(GL11.GL_DEPTH_TEST);
		gl11.glClearDepthf(1.0f);

		// エフェクトのサーフェスチェンジ呼び出し
		mEffect.onSurfaceChanged(gl11, width, height);
	}


	/**
	 * Builds a fresh data manager on every surface creation, so its objects and textures belong to
	 * the current GL context.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GL11 gl11 = (GL11)gl;
		int index = 1;

		// データマネージャの生成と初期化実行
		mDm3D = new DataManager3D(mRes);
		mDm3D.SetGL(gl);

		// 背景用テクスチャ
		if (mSettingInfo.mnBackColor == 0) {
			mCommonTexID = mDm3D.LoadCommonTextureImage(R.raw.tech1);
		}
		else if (mSettingInfo.mnBackColor == 1) {
			mCommonTexID = mDm3D.LoadCommonTextureImage(R.raw.tech1_r);
		}
		else if (mSettingInfo.mnBackColor == 2) {
			mCommonTexID = mDm3D.LoadCommonTextureImage(R.raw.tech1_g);
		}
		else if (mSettingInfo.mnBackColor == 3) {
			mCommonTexID = mDm3D.LoadCommonTextureImage(R.raw.tech1_p);
		}
		else if (mSettingInfo.mnBackColor == 4) {
			mCommonTexID = mDm3D.LoadCommonTextureImage(R.raw.tech1_o);
		}
		else if (mSettingInfo.mnBackColor == 5) {
			mCommonTexID = mDm3D.LoadCommonTextureImage(R.raw.tech1_m);
		}
		else if (mSettingInfo.mnBackColor == 6) {
			mCommonTexID = mDm3D.LoadCommonTextureImage(R.raw.tech1_s);
		}

		// 3Dオブジェクト追加
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Texture01, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Texture02, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Texture03, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Texture04, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Texture05, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum00, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum01, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum02, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum03, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum04, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum05, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum06, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum07, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum08, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexNum09, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexCoron, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexSepDate, true);
		// アルファベット
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphA, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphB, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphC, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphD, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphE, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphF, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphG, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphH, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphI, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphJ, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphK, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphL, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphM, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphN, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphO, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphP, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphQ, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphR, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphS, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphT, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphU, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphV, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphW, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphX, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphY, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TexAlphZ, true);

		// Continues from 44 (FrmIcon) to 83 (TxtTempF), for example CpuMHist0 is 47, MemBar1 is 59
		// and Battery0 is 61.
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.FrmIcon, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMCur1, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMCur2, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist0, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist1, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist2, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist3, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist4, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist5, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist6, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist7, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist8, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist9, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CpuMHist10, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TxtPersent, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar1, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar2, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery0, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery1, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery2, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery3, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery4, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery5, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery6, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery7, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery8, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery9, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Battery10, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TxtCamma, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TxtTemp, true);

		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TiltGrid, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Compass, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.CompassHari, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Cursor, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Exclam, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Coron, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Minus, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.Phone, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.SelectRect, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.TxtTempF, true);

		// メモリーパネル用テクスチャ (100番から)
		index = 100;
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar01, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar02, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar03, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar04, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar05, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar06, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar07, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar08, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar09, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar10, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar11, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar12, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar13, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar14, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar15, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar16, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar17, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar18, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar19, true);
		mDm3D.Add3DObject(index++, R.array.Vert00      , R.array.index00  , R.array.MemBar20, true);

		// ライティングしてみる
        final float r = 0.99f;
        final float g = 0.99f;
        final float b = 0.99f;

		lightdif[0] = lightAmb[0] = lightSpc[0] = r;
		lightdif[1] = lightAmb[1] = lightSpc[1] = g;
		lightdif[2] = lightAmb[2] = lightSpc[2] = b;
		lightdif[3] = lightAmb[3] = lightSpc[3] = .9f;

		// Each array is wrapped in a FloatBuffer for glLightfv; the position is transformed by
		// whatever modelview matrix is current at this call.
		FloatBuffer buff = FloatBuffer.wrap( lightpos );
		gl11.glLightfv( GL10.GL_LIGHT0, GL10.GL_POSITION, buff );
		
		buff = FloatBuffer.wrap( lightdif );
		gl11.glLightfv( GL10.GL_LIGHT0, GL10.GL_DIFFUSE, buff );
		buff = FloatBuffer.wrap( lightAmb );
		gl11.glLightfv( GL10.GL_LIGHT0, GL10.GL_AMBIENT, buff );
		buff = FloatBuffer.wrap( lightSpc );
		gl11.glLightfv( GL10.GL_LIGHT0, GL10.GL_SPECULAR, buff );
		gl11.glLightf( GL10.GL_LIGHT0, GL10.GL_QUADRATIC_ATTENUATION, 0.01f );
		
		// Lighting and light 0 are switched on for the effect's drawing from here on.
		gl11.glEnable( GL10.GL_LIGHTING );
		gl11.glEnable( GL10.GL_LIGHT0 );	
		
		// エフェクトの初期化実行
		mEffect = new DeviceInfoExEffect();
		mEffect.init(mDm3D, mSettingInfo, mPrefs);
	}


	/**
	 * New settings reach onDrawFrame on its next call, but the background texture only changes at
	 * the next onSurfaceCreated.
	 */
	public void onChangePreference(Resources r, SettingInfo settingInfo) {
		mSettingInfo = settingInfo;
	}


	/**
	 * Releases nothing.
	 */
	public void release() {
	}


	// スクロール時の回転用オフセットを設定
	public void OffsetsChanged(float xOffset, float yOffset) {
		// Values outside 0 to 1 are ignored and the previous offset kept, for example 1.2 leaves
		// mOffset unchanged; yOffset is never used.
		if (xOffset >= 0.0f && xOffset <= 1.0f) {
			mOffset = xOffset;
		}
	}

	/**
	 * False makes onDrawFrame return 0 straight away.
	 */
	public void onVisibilityChanged(boolean visible) {
		mVisible = visible;
	}
}
