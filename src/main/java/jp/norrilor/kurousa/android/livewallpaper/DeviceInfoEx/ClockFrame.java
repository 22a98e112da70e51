/*
 * Draws a date-and-time panel with OpenGL ES. init sizes the glyphs from the frame width and
 * height, reads the 12-hour, reverse-date and show-seconds settings, and clones three tinted
 * separator models. Draw then recomputes every glyph position from fx, fy and fw, takes one
 * Calendar snapshot, and places digit models from lstNum and letter models from lstAlpha. init
 * must run before Draw, because Draw uses the arrays, separators and frame icon that init sets.
 * The hour:minute colon is drawn only on even seconds, so it blinks across successive redraws.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import java.util.ArrayList;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

/**
 * 時刻表示フレーム.
 * 
 */
public class ClockFrame extends DrawFrame
{
	//変数
	private Object3D mFrmIcon;		// フレーム用アイコン
	private WtCoron mWtCoron;		// 時:分のコロン
	private Object3D mWtCoron2;		// 分:秒のコロン
	private Object3D mWtSepDate;	// 日付用セパレータ
	/**
	 * mWs_w is one eighth of the frame width and is the base glyph cell. mWs_h and mWs_h2 are the
	 * time-row and date-row heights, at 68% and 28% of the frame height; for example, h = 0.1
	 * gives 0.068 and 0.028.
	 */
	private float mWs_w,mWs_h,mWs_h2;
	/**
	 * Header letter size, fixed in init whatever the frame size.
	 */
	private float mTw,mTh;
	/**
	 * Filled on every Draw. The time slots are hour tens, hour ones, colon, minute tens, minute
	 * ones, seconds colon, second tens and second ones. The date slots are month tens, month ones,
	 * separator, day tens, day ones and three weekday letters.
	 */
	private float mTimeX1[],mDateX[];
	private float mTimeY1,mTimeY2;
	private float mTimeSx1,mTimeSy1;
	private float mDateSx1,mDateSy1;
	private float mDateY1;
	private float mYoubiSx1,mYoubiSy1;
	private float mAmPmX,mAmPmY;
	private float mAmPmSx,mAmPmSy;
	private float mSecShift;
	private boolean mb12hour;
	private boolean mShowDate;
	private boolean mbReverseDate;
	private boolean mbDisplaySec;
	/**
	 * A negative entry draws nothing but still takes up a header slot.
	 */
	private int mTxIdxDateTime[] = { 3,0,19,4,-1,19,8,12,4, };	//テクスチャインデックス:DATE TIME(-1は空白)
	/*
	 * 初期化.
	 */
	public void init(DataManager3D dm3D,float x,float y,float w,float h,boolean bShow,Object3D ficon, SettingInfo info)
	{
		//基本処理
		super.init(x,y,w,h,bShow);
		//文字サイズ
		mWs_w = w/8.0f;
		mWs_h = h*0.68f;
		mWs_h2 = h*0.28f;
		mTw = 0.004f;
		mTh = 0.007f;
		//フレームアイコン
		mFrmIcon = ficon;
		//12h表示設定
		mb12hour = info.mbDT12Hour;
		//日付表示設定
		mShowDate = true;
		mbReverseDate = info.mbReverseDate;
		//秒表示設定
		mbDisplaySec = info.mbDTShowSec;
		//秒表示の有無による時刻のずらし幅
		float oh = mbDisplaySec ? mWs_w : mWs_w*0.5f;
		mSecShift = oh;
		//プリファレンスキー
		msPrefKeyX = "DateTimeFrameX";
		msPrefKeyY = "DateTimeFrameY";
		msPrefKeyX_L = "DateTimeFrameX_L";
		msPrefKeyY_L = "DateTimeFrameY_L";
		//表示色
		float r,g,b;
		r = info.mfTextR;
		g = info.mfTextG;
		b = info.mfTextB;
		//時:分のコロン
		mWtCoron = new WtCoron();
		mWtCoron.SetUseVertexBuffer(true);
		// Model 16 is cloned into both colons and model 17 into the date separator. Each gets the
		// text colour through both SetColor and SetEmss.
		dm3D.GetObject3DClone( 16,mWtCoron );
		mWtCoron.SetInitMatrix(false);
		// Draw resets this colon's position and scale before each draw.
		mWtCoron.init(0.0f-oh,fy-mWs_h/2.0f,15.0f,mWs_w/2.0f,mWs_h,1.0f);
		mWtCoron.SetColor(r,g,b);
		mWtCoron.SetEmss(r,g,b);
		//分:秒のコロン
		mWtCoron2 = new Object3D();
		mWtCoron2.SetUseVertexBuffer(true);
		dm3D.GetObject3DClone( 16,mWtCoron2 );
		mWtCoron2.SetInitMatrix(false);
		mWtCoron2.SetPos( mWs_w*3.35f,y-mWs_h/3.f,15.0f );
		mWtCoron2.SetScale( mWs_w/4.0f,mWs_h/2.0f );
		mWtCoron2.SetColor(r,g,b);
		mWtCoron2.SetEmss(r,g,b);
		//日付用セパレータ
		mWtSepDate = new Object3D();
		mWtSepDate.SetUseVertexBuffer(true);
		dm3D.GetObject3DClone( 17,mWtSepDate );
		mWtSepDate.SetInitMatrix(false);
		mWtSepDate.SetScale( mWs_w/4.f,mWs_h2 );
		mWtSepDate.SetColor(r,g,b);
		mWtSepDate.SetEmss(r,g,b);
		//X,Y位置情報
		mTimeX1 = new float[8];
		mDateX = new float[8];
		// Time digits are half a cell wide. Date digits are that width divided by 2.5, and weekday
		// letters that width divided by 2.2.
		mTimeSx1 = mWs_w*0.5f;
		mTimeSy1 = mWs_h*0.45f;
		mDateSx1 = mWs_w*0.5f/2.5f;
		mDateSy1 = mWs_h2*0.45f;
		mYoubiSx1 = mWs_w*0.5f/2.2f;
		mYoubiSy1 = mWs_h2*0.45f/1.1f;
		mAmPmSx = mWs_w*0.17f;
		mAmPmSy = mWs_h*0.11f;
	}
	/**
	 * 描画.
	 */
	public void Draw(GL10 gl, ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha )
	{
		// A hidden frame does no work, not even reading the clock.
		if( mbShow == false ) return;
		//表示位置計算
		mTimeY1 = fy - mWs_h*0.60f;
		mTimeY2 = fy - mWs_h*0.77f;
		// fc is half a cell right of the middle of fw, and every slot is an offset from it. For
		// example, fx = 0 and fw = 0.08 give mWs_w = 0.01 and fc = 0.045; with seconds shown, hour
		// tens sits at 0.045 - 0.0225 - 0.01 = 0.0125.
		float fc = fx+fw/2.0f + mWs_w*0.5f;
		mTimeX1[0] = fc - mWs_w*2.25f - mSecShift;
		mTimeX1[1] = fc - mWs_w*1.25f - mSecShift;
		mTimeX1[2] = fc - mWs_w*0.50f - mSecShift;
		mTimeX1[3] = fc + mWs_w*0.25f - mSecShift;
		mTimeX1[4] = fc + mWs_w*1.25f - mSecShift;
		// The seconds slots do not subtract mSecShift, so they stay to the right of the shifted
		// minutes.
		mTimeX1[5] = fc + mWs_w*1.05f;
		mTimeX1[6] = fc + mWs_w*1.60f;
		mTimeX1[7] = fc + mWs_w*2.10f;
		// Date slots are spaced in units of 0.4 cell, and slot 2, between month and day, holds the
		// separator.
		float ws = mWs_w * 0.4f;
		mDateX[0] = fc - ws*6.0f;
		mDateX[1] = fc - ws*4.9f;
		mDateX[2] = fc - ws*3.7f;
		mDateX[3] = fc - ws*2.6f;
		mDateX[4] = fc - ws*1.6f;
		mDateX[5] = fc + ws*0.6f;
		mDateX[6] = fc + ws*1.5f;
		mDateX[7] = fc + ws*2.4f;
		mDateY1 = fy - mWs_h - mWs_h2*0.6f;
		mAmPmX = fc+mWs_w*1.85f;
		mAmPmY = fy-mWs_h*0.36f;

		//フレームアイコン
		mFrmIcon.SetPos(fx,fy - 0.0005f ,15.0f);
		mFrmIcon.Draw(gl);
		//ヘッダー
		float s;
		float x = fx + mTw / 2.0f;
		
		s = 0.60f;
		// Header letters sit one mTw apart, starting two cells in from x.
		for( int i=0 ; i<9 ; i++ )
		{
			if( mTxIdxDateTime[i] >= 0 )
			{
				Object3D ch = lstAlpha.get( mTxIdxDateTime[i] );
				ch.SetScale(mTw*s,mTh*s);
				ch.SetPos( mTw*2.f+x+i*mTw, fy-mTh*s/2.0f,15.0f);
				ch.Draw(gl);
			}
		}
		//時刻表示
		s = 0.48f;
		// All fields come from one Calendar read, so the time and date shown agree with each
		// other. MONTH is zero-based, hence the +1.
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int dayOfweek = calendar.get(Calendar.DAY_OF_WEEK);
		int AmPm = 0;
		// In 12-hour mode, 0 becomes 12 with AmPm 0, 12 stays 12 with AmPm 1, and 13 to 23 become
		// 1 to 11 with AmPm 1.
		if( mb12hour )
		{
			if( hour >= 12 )
			{
				AmPm = 1;
				if( hour >= 13 )
				{
					hour %= 12;
				}
			}
			else
			{
				if( hour == 0 )
				{
					hour = 12;
				}
			}
		}
		Object3D ch;
		int n;
		// Values under 10 draw glyph 0 in the tens slot, so 7 shows as "07". The same pattern is
		// used for minutes, seconds, month and day.
		if( hour > 9 )
		{
			ch = lstNum.get( safeOneNum(hour/10) );
		}
		else
		{
			ch = lstNum.get( 0 );
		}
		ch.SetScale(mTimeSx1,mTimeSy1);
		ch.SetPos( mTimeX1[0],mTimeY1,15.0f);
		ch.Draw(gl);
		n = safeOneNum(hour%10);
		ch = lstNum.get( n );
		ch.SetScale(mTimeSx1,mTimeSy1);
		ch.SetPos( mTimeX1[1],mTimeY1,15.0f);
		ch.Draw(gl);
		//コロンは偶数秒のみ表示(点滅)
		if( (second&0x01) == 0 )
		{
			mWtCoron.SetPos( mTimeX1[2],mTimeY1,15.0f);
			mWtCoron.SetScale( mWs_w*s/2.0f,mTimeSy1 );
			mWtCoron.Draw(gl);
		}
		if( minute > 9 )
		{
			ch = lstNum.get( safeOneNum(minute/10) );
		}
		else
		{
			ch = lstNum.get( 0 );
		}
		ch.SetScale(mTimeSx1,mTimeSy1);
		ch.SetPos( mTimeX1[3],mTimeY1,15.0f);
		ch.Draw(gl);
		n = safeOneNum(minute%10);
		ch = lstNum.get( n );
		ch.SetScale(mTimeSx1,mTimeSy1);
		ch.SetPos( mTimeX1[4],mTimeY1,15.0f);
		ch.Draw(gl);
		// Seconds are drawn at half the digit size on the lower row mTimeY2.
		if( mbDisplaySec )
		{
			mWtCoron2.SetPos( mTimeX1[5],mTimeY2,15.0f);
			mWtCoron2.SetScale( mTimeSx1/4.0f,mTimeSy1/2.0f );
			mWtCoron2.Draw(gl);
			if( second > 9 )
			{
				ch = lstNum.get( safeOneNum(second/10) );
			}
			else
			{
				ch = lstNum.get( 0 );
			}
			ch.SetScale(mTimeSx1/2.0f,mTimeSy1/2.0f);
			ch.SetPos( mTimeX1[6],mTimeY2,15.0f);
			ch.Draw(gl);
			n = safeOneNum(second%10);
			ch = lstNum.get( n );
			ch.SetScale(mTimeSx1/2.0f,mTimeSy1/2.0f);
			ch.SetPos( mTimeX1[7],mTimeY2,15.0f);
			ch.Draw(gl);
		}
		//日付/曜日
		if( mShowDate )
		{
			float fMonthX1,fMonthX2,fDateX1,fDateX2;
			fMonthX1 = mDateX[0];
			fMonthX2 = mDateX[1];
			fDateX1 = mDateX[3];
			fDateX2 = mDateX[4];
			// Reverse order swaps the month and day slots; the separator stays in slot 2.
			if( mbReverseDate )
			{
				fMonthX1 = mDateX[3];
				fMonthX2 = mDateX[4];
				fDateX1 = mDateX[0];
				fDateX2 = mDateX[1];
			}
			if( month > 9 )
			{
				ch = lstNum.get( safeOneNum(month/10) );
			}
			else
			{
				ch = lstNum.get( 0 );
			}
			ch.SetScale(mDateSx1,mDateSy1);
			ch.SetPos( fMonthX1,mDateY1,15.0f);
			ch.Draw(gl);
			n = safeOneNum(month%10);
			ch = lstNum.get( n );
			ch.SetScale(mDateSx1,mDateSy1);
			ch.SetPos( fMonthX2,mDateY1,15.0f);
			ch.Draw(gl);
			//月/日区切り
			mWtSepDate.SetScale( mWs_w*s/4.0f,mWs_h2*s*1.4f );
			mWtSepDate.SetPos( mDateX[2],mDateY1,15.0f);
			mWtSepDate.Draw(gl);
			if( day > 9 )
			{
				ch = lstNum.get( safeOneNum(day/10) );
			}
			else
			{
				ch = lstNum.get( 0 );
			}
			ch.SetScale(mDateSx1,mDateSy1);
			ch.SetPos( fDateX1,mDateY1,15.0f);
			ch.Draw(gl);
			n = safeOneNum(day%10);
			ch = lstNum.get( n );
			ch.SetScale(mDateSx1,mDateSy1);
			ch.SetPos( fDateX2,mDateY1,15.0f);
			ch.Draw(gl);
			int ch3[] = new int[3];
			//曜日
			switch( dayOfweek )
			{
			case Calendar.SUNDAY:
				ch3[0] = 18;
				ch3[1] = 20;
				ch3[2] = 13;
				break;
			case Calendar.MONDAY:
				ch3[0] = 12;
				ch3[1] = 14;
				ch3[2] = 13;
				break;
			case Calendar.TUESDAY:
				ch3[0] = 19;
				ch3[1] = 20;
				ch3[2] = 4;
				break;
			case Calendar.WEDNESDAY:
				ch3[0] = 22;
				ch3[1] = 4;
				ch3[2] = 3;
				break;
			case Calendar.THURSDAY:
				ch3[0] = 19;
				ch3[1] = 7;
				ch3[2] = 20;
				break;
			case Calendar.FRIDAY:
				ch3[0] = 5;
				ch3[1] = 17;
				ch3[2] = 8;
				break;
			case Calendar.SATURDAY:
				ch3[0] = 18;
				ch3[1] = 0;
				ch3[2] = 19;
				break;
			default:
				ch3[0] = 18;
				ch3[1] = 18;
				ch3[2] = 1;
				break;
			}
			ch = lstAlpha.get( ch3[0] );
			ch.SetScale(mYoubiSx1,mYoubiSy1);
			ch.SetPos( mDateX[5],mDateY1,15.0f);
			ch.Draw(gl);
			ch = lstAlpha.get( ch3[1] );
			ch.SetScale(mYoubiSx1,mYoubiSy1);
			ch.SetPos( mDateX[6],mDateY1,15.0f);
			ch.Draw(gl);
			ch = lstAlpha.get( ch3[2] );
			ch.SetScale(mYoubiSx1,mYoubiSy1);
			ch.SetPos( mDateX[7],mDateY1,15.0f);
			ch.Draw(gl);
		}
		//12時間表示のAM/PM
		if( mb12hour )
		{
			n = 0;
			if( AmPm == 1 )
			{
				n = 15;
			}
			ch = lstAlpha.get( n );
			ch.SetScale(mAmPmSx,mAmPmSy);
			ch.SetPos( mAmPmX,mAmPmY,15.0f);
			ch.Draw(gl);
			ch = lstAlpha.get( 12 );
			ch.SetScale(mAmPmSx,mAmPmSy);
			ch.SetPos( mAmPmX+mWs_w*0.3f,mAmPmY,15.0f);
			ch.Draw(gl);
		}
	}
}
