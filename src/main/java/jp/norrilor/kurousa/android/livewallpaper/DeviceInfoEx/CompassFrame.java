/*
 * Draws a compass panel. init clones a dial model and a needle model; SetLevel stores an enable
 * flag and a heading. Draw renders the header, the dial fitted into the area below the header,
 * and, only while enabled, the needle rotated about z by the latest stored heading. Only the most
 * recent SetLevel values reach the screen.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * コンパスフレーム.
 * 
 */
public class CompassFrame extends DrawFrame
{
	//変数
	private Object3D mFrmIcon;	// フレーム用アイコン
	private Object3D mDial,mNeedle;	// 方位盤と針
	private float mTw,mTh;
	private float mAx,mAy,mAz;
	private int mEnable,mCount;
	private int[] mTxIdxCompass = { 2,14,12,15, 0,18,18, };	//テクスチャインデックス:COMPASS
	/*
	 * 初期化.
	 */
	public void init(DataManager3D dm3D,float x,float y,float w,float h,boolean bShow,Object3D ficon)
	{
		//基本処理
		super.init(x,y,w,h,bShow);
		//文字サイズ
		mTw = 0.004f;
		mTh = 0.007f;
		//フレームアイコン
		mFrmIcon = ficon;

		// Draw replaces this position before every draw.
		mFrmIcon.SetPos(fx+mTw/2.0f,fy-mTh/2.0f,15.0f);
		//プリファレンスキー
		msPrefKeyX = "CompassFrameX";
		msPrefKeyY = "CompassFrameY";
		msPrefKeyX_L = "CompassFrameX_L";
		msPrefKeyY_L = "CompassFrameY_L";
		//方位盤と針のモデル
		mDial = new Object3D();
		mDial.SetUseVertexBuffer(true);
		dm3D.GetObject3DClone( 75,mDial );
		mDial.SetInitMatrix(false);
		mNeedle = new Object3D();
		mNeedle.SetUseVertexBuffer(true);
		dm3D.GetObject3DClone( 76,mNeedle );
		mNeedle.SetInitMatrix(false);
		//初期化
		mEnable = 1;
	}
	/**
	 * 値セット: nEnable is 0 while the sensor is off; ax is the heading in degrees.
	 */
	public void SetLevel( int nEnable,float ax)
	{
		mEnable = nEnable;
		mAx = ax;
	}
	/**
	 * 描画.
	 */
	public void Draw(GL10 gl, ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha )
	{
		if( mbShow == false ) return;
		//フレームアイコン
		mFrmIcon.SetPos(fx,fy - 0.0005f ,15.0f);
		mFrmIcon.Draw(gl);
		//ヘッダー
		float s = 0.6f;
		float x = fx + mTw / 2.0f;
		float y = fy - mTh / 2.0f;
		for( int i=0 ;i<7 ; i++ )
		{
			Object3D ch = lstAlpha.get( mTxIdxCompass[i] );
			ch.SetScale(mTw*s,mTh*s);
			ch.SetPos( mTw*2.f+x+i*mTw, fy-mTh*s/2.0f,15.0f);
			ch.Draw(gl);
		}
		//方位盤、針は方位の分だけ回す(センサー有効時のみ)
		float r = Math.min(fw,fh-mTh)*0.9f;
		float cx = fx+fw/2.0f, cy = fy-mTh-(fh-mTh)/2.0f;
		mDial.SetScale(r,r);
		mDial.SetPos(cx,cy,15.0f);
		mDial.Draw(gl);
		// When nEnable was 0, only the dial is drawn.
		if( mEnable != 0 )
		{
			mNeedle.SetRotate(0.0f,0.0f,mAx);
			// The needle is 15% of r wide and 90% of r tall.
			mNeedle.SetScale(r*0.15f,r*0.9f);
			mNeedle.SetPos(cx,cy,15.0f);
			mNeedle.Draw(gl);
		}
	}
}
