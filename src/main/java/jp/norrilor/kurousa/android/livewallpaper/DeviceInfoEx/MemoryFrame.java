/*
 * Draws one usage panel for device storage, an SD card or RAM as textured glyph quads in the
 * OpenGL scene. init must run first: it fixes the glyph cell size, attaches the frame icon, picks
 * the title table and preference keys from nFlag, and prepares two bar objects. SetLevel stores
 * the used and total amounts and a derived percentage. Draw reads these each frame to lay out the
 * title, the percentage, the used, free and total amounts (through DrawMByte) and one bar picked
 * from lstBars. Every glyph is a shared Object3D from the caller's lists, so each one is given its
 * scale and position just before it is drawn.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class MemoryFrame extends DrawFrame {
	private float mTw; 		// 文字横幅
	private float mTh; 		// 文字縦幅
	private float mTitleX; 	// タイトルx
	private float mTitleY; 	// タイトルy
	private float mLevelX; 	// 使用率x
	private float mLevelY; 	// 使用率y
	private float mValueX; 	// メモリ量x
	private float mValueY; 	// メモリ量y
	private Object3D mFrmIcon;
	private Object3D mMemBar1;
	private Object3D mMemBar2;
	private float mTitleSx;
	private float mTitleSy;
	private float mLevelSx;
	private float mLevelSy;
	private float mValueSx;
	private float mValueSy;
	private int mMemoryUsedLevel = 0;
	private int mMemoryUsed = 0;
	private int mMemoryTotal = 0;
	/**
	 * Each title table holds indices into lstAlpha: -1 leaves a blank cell, because x comes from
	 * the loop index, and -2 ends the title.
	 */
	private int[] mTxIdxStorage = new int[]{18,19,14,17,0,6,4,-1,20,18,0,6,4,-2}; // STORAGE USAGE
	private int[] mTxIdxSDCard = new int[]{18,3,29,2,0,17,3,-1,20,18,0,6,4,-2}; // SDCARD USAGE
	private int[] mTxIdxRAM = new int[]{17,0,12,-1,20,18,0,6,4,-2}; // RAM USAGE
	private int[] mTxIdxUsage = new int[]{20,18,0,6,4}; // USAGE
	private int[] mTxIdxFree = new int[]{5,17,4,4}; // FREE
	private int[] mTxIdxTotal = new int[]{19,14,19,0,11}; // TOTAL
	private int[] mTxIdxUnmounted = new int[]{29,20,13,12,14,20,13,19,4,3,29}; // UNMOUNTED
	/**
	 * Any value other than 0 or 1 behaves as RAM in both init and Draw.
	 */
	private int mnFlag; // 0:Storage 1:SDCard 2:RAM
	
	public MemoryFrame(){
		
	}
	
	public void init(DataManager3D dm3D, float x, float y, float w, float h, boolean bShow, Object3D ficon, int nFlag ){
		init(x, y, w, h, bShow);
		// The glyph cell width and height are fixed here and do not depend on w or h; every
		// position and scale in Draw is a multiple of them.
		mTw = 0.004f;
		mTh = 0.007f;
		
		mFrmIcon = ficon;
		// This position is replaced on each Draw, which re-anchors the icon at fx and just below
		// fy.
		mFrmIcon.SetPos(fx+mTw/2, fy+mTh/2, 15.0f);
		
		mnFlag = nFlag;

		mMemBar1 = new Object3D();
		mMemBar1.SetUseVertexBuffer(true);
		dm3D.GetObject3DClone(59,mMemBar1);
		mMemBar1.SetRotate(0,0,0);
		mMemBar1.SetScale(w*0.47f,mTh*0.36f);
		// With init-matrix off, Object3D.Draw keeps the caller's current modelview instead of
		// loading identity.
		mMemBar1.SetInitMatrix(false);

		mMemBar2 = new Object3D();
		mMemBar2.SetUseVertexBuffer(true);
		dm3D.GetObject3DClone(60,mMemBar2);
		mMemBar2.SetRotate(0,0,0);
		mMemBar2.SetScale(w*0.47f,mTh*0.36f);
		mMemBar2.SetInitMatrix(false);
		
		mTitleSx = mTw*0.6f;
		mTitleSy = mTh*0.6f;
		// Percentage glyphs are 1.3 times the title glyph size.
		mLevelSx = mTw*0.6f*1.3f;
		mLevelSy = mTh*0.6f*1.3f;
		mValueSx = mTitleSx;
		mValueSy = mTitleSy;
		
		// Each panel kind gets its own preference key names, so the saved positions of the three
		// kinds stay apart.
		if ( nFlag == 0 ){
			msPrefKeyX = "StorageUsageFrameX";
			msPrefKeyY = "StorageUsageFrameY";
			msPrefKeyX_L = "StorageUsageFrameX_L";
			msPrefKeyY_L = "StorageUsageFrameY_L";
		}else if ( nFlag == 1 ){
			msPrefKeyX = "SDCardUsageFrameX";
			msPrefKeyY = "SDCardUsageFrameY";
			msPrefKeyX_L = "SDCardUsageFrameX_L";
			msPrefKeyY_L = "SDCardUsageFrameY_L";
		}else{
			msPrefKeyX = "RAMUsageFrameX";
			msPrefKeyY = "RAMUsageFrameY";
			msPrefKeyX_L = "RAMUsageFrameX_L";
			msPrefKeyY_L = "RAMUsageFrameY_L";
		}
	}
	
	/**
	 * The percentage is truncated toward zero: 300 used of 1200 gives 25, and 999 of 1000 gives
	 * 99. A zero total clears all three values, which makes Draw skip the amounts and, for the SD
	 * card, show the unmounted text instead.
	 */
	public void SetLevel( int nUsed, int nTotal ){		
		if ( nTotal != 0 ){
			mMemoryUsedLevel = (int)(((float)nUsed / nTotal )*100);
			mMemoryUsed = nUsed;
			mMemoryTotal = nTotal;
		}else{
			mMemoryUsedLevel = 0;
			mMemoryUsed = 0;
			mMemoryTotal = 0;
		}
	}

	public void Draw( GL10 gl, ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha, ArrayList<Object3D> lstBars ) {
		// A hidden frame draws nothing, not even its icon or bar.
		if ( !mbShow ){
			return;
		}
		int i;
				
		// タイトル
		mTitleX = fx + mTw/2 + mTw*2;
		mTitleY = fy - mTh*0.6f/2;

		mLevelX = fx + mTw/2;
		mLevelY = fy - mTh/2;
		
		mValueX = fx + mTw/2 + mTw*2;
		mValueY = fy - mTh/2 - mTh*1.5f;
		
		

		int nIdx;
		Object3D obj3d;
		int nTxIdx=0;

		mFrmIcon.SetPos(fx, fy-0.0005f, 15.0f);
		mFrmIcon.Draw(gl);
		
		// タイトル表示
		for ( i=0; i<13; i++ ){
			if ( mnFlag == 0 ){
				nTxIdx = mTxIdxStorage[i];
			}else if ( mnFlag == 1 ){
				nTxIdx = mTxIdxSDCard[i];
			}else{
				nTxIdx = mTxIdxRAM[i];
			}
			if ( nTxIdx == -2 ){ break; }
			if ( nTxIdx < 0 ){ 
				continue; 
			}
			// Indices beyond the glyph list are skipped rather than read.
			if ( nTxIdx >= lstAlpha.size() ){ continue; }
			obj3d = lstAlpha.get(nTxIdx);
			obj3d.SetScale(mTitleSx, mTitleSy);
			obj3d.SetPos(mTitleX + mTw*i, mTitleY, 15.0f);
			obj3d.Draw(gl);
		}
		
		if ( mMemoryTotal > 0 ){
			int nCnt = 0;
			int nLevel;

			// 使用率表示
			nLevel = 0;
			// Three digit cells follow in every case. At 100 or more, a 1 goes in front and the
			// tens cell stays 0, so 100 shows as 100. A value of 47 shows 4 and 7. Below 10, say
			// 5, the tens cell shows 0, giving 05.
			if ( mMemoryUsedLevel >= 100 ){
				// 1
				
				obj3d = lstNum.get(1);
				obj3d.SetScale(mLevelSx, mLevelSy);
				obj3d.SetPos(mLevelX+mTw*(8+8), mLevelY, 15.0f);
				obj3d.Draw(gl);
			}else if ( mMemoryUsedLevel >= 10 ){
				nLevel = safeOneNum( mMemoryUsedLevel/10 );
			}
			// 十の桁
			obj3d=lstNum.get(nLevel);
			obj3d.SetScale(mLevelSx, mLevelSy);
			obj3d.SetPos(mLevelX+mTw*(8+9.3f), mLevelY, 15.0f);
			obj3d.Draw(gl);

			// 一の桁
			obj3d=lstNum.get(safeOneNum(mMemoryUsedLevel%10) );
			obj3d.SetScale(mLevelSx, mLevelSy);
			obj3d.SetPos(mLevelX+mTw*(8+10.6f), mLevelY, 15.0f);
			obj3d.Draw(gl);
		
			// %
			obj3d = lstAlpha.get(26);
			obj3d.SetScale(mLevelSx, mLevelSy);
			obj3d.SetPos(mLevelX+mTw*(8+11.9f), mLevelY, 15.0f);
			obj3d.Draw(gl);
		
			// Scale factor for the DrawMByte glyphs, the same 0.6 used to size the title.
			float stw = 0.6f;
			
			// 使用量
			for ( i=0; i<5; i++ ){
				nTxIdx = mTxIdxUsage[i];
				if ( nTxIdx < 0 ){ continue; }
				if ( nTxIdx >= lstAlpha.size() ){ continue; }
				obj3d = lstAlpha.get(nTxIdx);
				obj3d.SetScale(mValueSx, mValueSy);
				obj3d.SetPos(mValueX + mTw*i, mValueY, 15.0f);
				obj3d.Draw(gl);
			}
			// DrawMByte returns how many cells it used, digits plus two trailing glyphs, so the
			// FREE label and value shift right to follow a longer used amount. The used value
			// starts six cells in, after the five-glyph label and a gap.
			nCnt = DrawMByte( mMemoryUsed, mValueX+mTw*(5+1), mValueY, lstNum, lstAlpha, stw, gl );
			// 空き
			for ( i=0; i<4; i++ ){
				nTxIdx = mTxIdxFree[i];
				if ( nTxIdx < 0 ){ continue; }
				if ( nTxIdx >= lstAlpha.size() ){ continue; }
				obj3d = lstAlpha.get(nTxIdx);
				obj3d.SetScale(mValueSx, mValueSy);
				// With nCnt 5, the FREE label starts at cell 13 and its value at cell 18, one gap
				// after the four label glyphs.
				obj3d.SetPos(mValueX + mTw*(4+nCnt+4) + mTw*i, mValueY, 15.0f);
				obj3d.Draw(gl);
			}
			// A used amount above the total gives a negative difference, which DrawMByte draws as
			// 0.0.
			DrawMByte( mMemoryTotal-mMemoryUsed, mValueX+mTw*(9+4+nCnt), mValueY, lstNum, lstAlpha, stw, gl );
			// 合計
			for ( i=0; i<5; i++ ){
				nTxIdx = mTxIdxTotal[i];
				if ( nTxIdx < 0 ){ continue; }
				if ( nTxIdx >= lstAlpha.size() ){ continue; }
				obj3d = lstAlpha.get(nTxIdx);
				obj3d.SetScale(mValueSx, mValueSy);
				obj3d.SetPos(mValueX + mTw*i, mValueY-mTh*2, 15.0f);
				obj3d.Draw(gl);
			}
			// The total row sits two glyph heights below the used/free row.
			DrawMByte( mMemoryTotal, mValueX + mTw*(5+1), mValueY-mTh*2, lstNum, lstAlpha, stw, gl );
		}else{
			if ( mnFlag == 1 ){
				// Unmounted
				for ( i=0; i<11; i++ ){
					nTxIdx = mTxIdxUnmounted[i];
					if ( nTxIdx < 0 ){ continue; }
					if ( nTxIdx >= lstAlpha.size() ){ continue; }
					obj3d = lstAlpha.get(nTxIdx);
					obj3d.SetScale(mValueSx, mValueSy);
					obj3d.SetPos(mValueX +mTw*i, mValueY, 15.0f);
					obj3d.Draw(gl);
				}
			}
		}
		
		// メモリ使用率バー
		if ( mMemoryUsedLevel/5 == 20 ){
			nIdx=19;
		}else if ( mMemoryUsedLevel/5 == 0 ){
			nIdx=0;
		}else{
			nIdx=mMemoryUsedLevel/5-1;
		}
		
		// The bar index maps 5-point steps onto up to 20 bars: 100 gives 19, 0 to 9 give 0, and 47
		// gives 47/5-1 = 8. An index past the end of lstBars draws no bar.
		if ( nIdx >= 0 && nIdx < lstBars.size() ){		
			obj3d = lstBars.get(nIdx);
			obj3d.SetPos( fx + mTw/2+mTw*14.4f, mValueY - mTh, 15.0f );
			obj3d.SetScale(0.051f,mTh*0.28f);
			obj3d.Draw(gl);
		}
		
	}

	/**
	 * Draws nValue in tenths followed by a unit glyph and returns the cells used. Below 1000 the
	 * value stays in the smallest unit and is multiplied by ten. From 1000 it is divided by 100,
	 * and from 1000000 by 100000, so 2048 becomes 20 and shows as 2.0 in the middle unit.
	 */
	private int DrawMByte( int nValue, float mx, float my, 
			ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha,
			float s, GL10 gl ){
		int nUnit = 0;		// 0:KB 1:MB 2:GB
		int i;
		// Negative input is drawn as zero.
		if ( nValue < 0 ){
			nValue = 0;
		}
		if ( nValue >= 1000000 ){
			nUnit=2; // GB
			nValue = nValue/100000;
		}else if ( nValue >= 1000 ){
			nUnit=1; // MB
			nValue = nValue/100;
		}else{
			nValue = nValue*10;
		}
		
		int nCnt=0;
		int nTemp = nValue;
		int[] n4Keta = new int[10];
		// Digits are collected lowest first, with the decimal-point glyph 11 always in slot 1: for
		// 20 the slots become 0, 11, 2 and nCnt is 3.
		for ( i=0; i<7; i++ ){
			if ( i == 1 ){
				n4Keta[i] = 11; // 小数点
				nCnt++;
				continue;
			}
			if ( nTemp < 10 ){
				n4Keta[i] = safeOneNum(nTemp);
				nCnt++;
				break;
			}else{
				n4Keta[i] = safeOneNum(nTemp%10);
				nTemp = nTemp/10;
			}
			nCnt++;
		}
		// Only a zero value reaches this branch, since any other value is at least 10 after
		// scaling; slots 0, 11, 0 then print as 0.0.
		if ( nValue < 10 ){
			// 小数点
			n4Keta[nCnt] = 11;
			nCnt++;
			// 0
			n4Keta[nCnt] = 0;
			nCnt++;
		}
		
		Object3D obj3d;
		// Slots are read in reverse so the highest digit lands in the leftmost cell.
		for ( i=0; i<nCnt; i++ ){
			int j = n4Keta[nCnt-i-1];
			if ( j < 0 || j >= lstNum.size() ){
				continue;
			}
			obj3d=lstNum.get(j);
			obj3d.SetScale(mTw*s, mTh*s);
			obj3d.SetPos( mx + mTw*i, my, 15.0f );
			obj3d.Draw(gl);
		}
		if ( nUnit == 0 ){
			obj3d = lstAlpha.get(10);
		}else if ( nUnit == 1 ){
			obj3d = lstAlpha.get(12);
		}else{
			obj3d = lstAlpha.get(6);
		}
		obj3d.SetScale(mTw*s, mTh*s);
		obj3d.SetPos( mx + mTw*nCnt, my, 15.0f );
		obj3d.Draw(gl);
		
		obj3d = lstAlpha.get(1);
		obj3d.SetScale(mTw*s, mTh*s);
		obj3d.SetPos( mx + mTw*nCnt+mTw, my, 15.0f );
		obj3d.Draw(gl);
		// Counts the unit glyph and the glyph after it, so the caller can place any text that
		// follows.
		nCnt += 2;

		return nCnt;
	}

}
