/*
 * Draws a usage-percentage panel. SetLevel keeps the raw value for the numeric readout and pushes
 * a 0–10 bucket onto the front of a 15-entry history. Draw renders three header words, a large bar
 * for the newest bucket, thirteen small bars for older buckets, and a number. Each bucket is also
 * the index into eleven cloned bar models, so the clamp in SetLevel keeps those lookups in range.
 * init must run first, because it allocates the history and the models.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * CPU使用率フレーム.
 * 
 */
public class CpuFrame extends DrawFrame
{
	//変数
	private Object3D mFrmIcon;		// フレーム用アイコン
	private float mTw,mTh;
	/**
	 * Index 0 of the history is the newest entry.
	 */
	private int mHistoryMax;
	private int mCpuLevelValue;
	private int mCpuLevel[];
	private Object3D mCpuMCur1;		// CPU使用率(現在)1
	private Object3D mCpuMCur2;		// CPU使用率(現在)2
	private Object3D mCpuMHist[];	// CPU使用率履歴
	private int[] mTxIdxCpu = { 2,15,20, };	//テクスチャインデックス:CPU
	private int[] mTxIdxCurrent = { 2,20,17,17, 4,13,19, };	//テクスチャインデックス:CURRENT
	private int[] mTxIdxHistory = { 7,8,18,19,14,17,24, };	//テクスチャインデックス:HISTORY
	/*
	 * 初期化.
	 */
	public void init(DataManager3D dm3D,float x,float y,float w,float h,boolean bShow,Object3D ficon, SettingInfo s)
	{
		//基本処理
		super.init(x,y,w,h,bShow);
		//文字サイズ
		mTw = 0.004f;
		mTh = 0.007f;
		//フレームアイコン
		mFrmIcon = ficon;
		//履歴数
		mHistoryMax = 15;
		//プリファレンスキー
		msPrefKeyX = "CPUUsageFrameX";
		msPrefKeyY = "CPUUsageFrameY";
		msPrefKeyX_L = "CPUUsageFrameX_L";
		msPrefKeyY_L = "CPUUsageFrameY_L";
		//CPU使用率表示用モデル
		mCpuMCur1 = new Object3D();
		mCpuMCur1.SetUseVertexBuffer(true);
		dm3D.GetObject3DClone( 45,mCpuMCur1 );
		mCpuMCur1.SetRotate(0.0f,0.0f,0.0f);
		mCpuMCur1.SetScale( 0.03f,mTh*0.17f );
		mCpuMCur1.SetInitMatrix(false);
		mCpuMCur1.SetColor(s.mfTextR,s.mfTextG,s.mfTextB);
		mCpuMCur1.SetEmss(s.mfTextR,s.mfTextG,s.mfTextB);
		mCpuMCur2 = new Object3D();
		mCpuMCur2.SetUseVertexBuffer(true);
		dm3D.GetObject3DClone( 46,mCpuMCur2 );
		mCpuMCur2.SetRotate(0.0f,0.0f,0.0f);
		mCpuMCur2.SetScale( 0.03f,mTh*0.17f );
		mCpuMCur2.SetInitMatrix(false);
		mCpuMCur2.SetColor(s.mfTextR,s.mfTextG,s.mfTextB);
		mCpuMCur2.SetEmss(s.mfTextR,s.mfTextG,s.mfTextB);
		// There is one bar model per bucket 0 to 10, cloned from model ids 47 to 57.
		mCpuMHist = new Object3D[11];
		for( int i=0 ; i<11 ; i++ )
		{
			mCpuMHist[i] = new Object3D();
			mCpuMHist[i].SetUseVertexBuffer(true);
			dm3D.GetObject3DClone( 47+i,mCpuMHist[i] );
			mCpuMHist[i].SetRotate(0.0f,0.0f,0.0f);
			mCpuMHist[i].SetScale( mTw*0.8f,mTh*1.7f );
			mCpuMHist[i].SetInitMatrix(false);
			mCpuMHist[i].SetColor(s.mfTextR,s.mfTextG,s.mfTextB);
			mCpuMHist[i].SetEmss(s.mfTextR,s.mfTextG,s.mfTextB);
		}
		// The history starts at zero, so early draws show bucket-0 bars.
		mCpuLevel = new int[mHistoryMax];
		mCpuLevelValue = 0;
		for( int i=0 ; i<mHistoryMax ; i++ )
		{
			mCpuLevel[i] = 0;
		}
	}
	/**
	 * 値セット.
	 */
	public void SetLevel( int nLevel )
	{
		mCpuLevelValue = nLevel;
		// Adding 5 before integer division rounds to the nearest ten: 47 gives 5, 95 gives 10, 4
		// gives 0. Negative inputs truncate toward zero, for example (-20 + 5) / 10 = -1, and the
		// clamp below then raises them to 0.
		int nLevelSampling = (nLevel + 5) / 10;
		// The shift runs from the oldest end so that no entry is overwritten before it has moved;
		// the oldest entry drops off.
		for (int i = mHistoryMax-1; i > 0; i--)
		{
			mCpuLevel[i] = mCpuLevel[i-1];
		}
		if (nLevelSampling > 10)
		{
			nLevelSampling = 10;
		}
		else if (nLevelSampling < 0)
		{
			nLevelSampling = 0;
		}
		mCpuLevel[0] = nLevelSampling;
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
		float sl = s*1.3f;
		float x = fx + mTw / 2.0f + mTw*2.0f;
		float y = fy - mTh*s / 2.0f;
		float sx = mTw*s, sy = mTh*s; 
		for( int i=0 ;i<3 ; i++ )
		{
			Object3D ch = lstAlpha.get( mTxIdxCpu[i] );
			ch.SetScale(sx,sy);
			ch.SetPos( i*mTw+x, y,15.0f);
			ch.Draw(gl);
		}
		x = fx + mTw / 2.0f + mTw*1.7f;
		y = fy - mTh*s / 2.0f - mTh*1.3f;
		for( int i=0 ;i<7 ; i++ )
		{
			Object3D ch = lstAlpha.get( mTxIdxCurrent[i] );
			ch.SetScale(sx,sy);
			ch.SetPos( i*mTw+x, y, 15.0f);
			ch.Draw(gl);
		}
		x = fx + mTw / 2.0f + mTw*10.7f;
		for( int i=0 ;i<7 ; i++ )
		{
			Object3D ch = lstAlpha.get( mTxIdxHistory[i] );
			ch.SetScale(sx,sy);
			ch.SetPos( i*mTw+x, y, 15.0f);
			ch.Draw(gl);
		}
		//CPU使用率(現在)
		Object3D h = mCpuMHist[mCpuLevel[0]];
		h.SetScale(mTw*5.0f,mTh*2.1f);
		h.SetPos(fx+mTw*5.5f,fy - mTh*4.3f,15.0f);
		h.Draw(gl);
		//CPU使用率履歴
		x = fx + mTw*11.0f + mTw / 2.0f;
		y = fy-mTh*4.3f;
		sx = mTw*0.8f;
		sy = mTh*2.1f;
		// History entries 1 to 13 are drawn 1.3 cells apart, left to right from newer to older.
		for (int i = 0; i < 13; i++)
		{
			int level = mCpuLevel[i+1];
			h = mCpuMHist[level];
			h.SetScale(sx, sy);
			h.SetPos( i*mTw*1.3f+x, y, 15.0f);
			h.Draw(gl);
		}
		//CPU使用率(3桁)
		int n;
		int dig2;
		dig2 = 0;
		x = fx + mTw / 2.0f + mTw*2.3f;
		y = fy + mTh / 2.0f - mTh*7.7f;
		sx = mTw*sl;
		sy = mTh*sl;
		// At 100 or more, a "1" is drawn in the first slot. Below 10, the tens slot keeps dig2 =
		// 0, so 7 shows as "07". The units slot is the value mod 10, so 100 shows as "1", "0",
		// "0".
		if (mCpuLevelValue >= 100)
		{
			Object3D ch = lstNum.get( 1 );
			ch.SetScale(sx,sy);
			ch.SetPos( x, y,15.0f);
			ch.Draw(gl);
		}
		else
		{
			if (mCpuLevelValue >= 10)
			{
				n = mCpuLevelValue / 10;
				dig2 = safeOneNum(n);
			}
		}
		Object3D ch = lstNum.get( dig2 );
		ch.SetScale(sx,sy);
		ch.SetPos( mTw*1.3f+x, y,15.0f);
		ch.Draw(gl);
		n = safeOneNum(mCpuLevelValue%10);
		ch = lstNum.get( n );
		ch.SetScale(sx,sy);
		ch.SetPos( mTw*2.6f+x, y,15.0f);
		ch.Draw(gl);
		// lstAlpha 26 is drawn after the digits, in a fourth slot.
		ch = lstAlpha.get( 26 );
		ch.SetScale(sx,sy);
		ch.SetPos( mTw*3.9f+x, y,15.0f);
		ch.Draw(gl);
	}
}
