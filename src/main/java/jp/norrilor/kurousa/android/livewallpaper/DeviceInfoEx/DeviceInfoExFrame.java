/*
 * Shows a terminal-style scrolling text panel of device, platform, network, Wi-Fi, CPU and sensor
 * details on a live wallpaper frame. MakeStrings runs once per second from Draw and queues lines
 * in mLstString through AddString. Draw then types the head of the queue into the bottom row of
 * mScArr, a few characters per frame, and renders the grid through glyph objects picked from three
 * lists. Each new queued line first scrolls the grid up a row, so Draw owns the queue and the
 * grid. init must run before Draw or MakeStrings.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

////////////////////////////////////////////////////
/* デバイス情報表示フレーム  */
///////////////////////////////////////////////////
public class DeviceInfoExFrame extends DrawFrame{
	
	private Random			mRnd;						// 乱数ジェネレータ

	private ArrayList <String>		mLstString;			// 表示用文字列保管リスト
	/**
	 * Cell codes are -2 for end of row (drawing stops there), -1 for a blank cell, 0-25 for
	 * letters, 100-110 for '0' through ':', and 200-213 for '!' through '.'.
	 */
	private int[][]			mScArr;						// 表示バッファ
	private int				mScanLineX;					// スキャンライン
	private int				mScWid;						// スクリーン幅
	private int				mScHei;						// スクリーン高さ
	private int				mFirstStr;					// 初めの文字列
	private int				mCount;						// 表示カウンタ
	private int				mStrWriteSpeed;				// 表示速度
	private int				mNextStrAddTime;			// 次文字列追加時間
	private int				mMakeStrCnt;				// 文字列追加カウンタ
	private int				mCx,mCy;					// 表示カーソル
	private float			mTw,mTh;					// 文字幅高さ
	private Object3D		mFrmIcon;					// フレームアイコン
	private int[]			mTxIdxDeviceInfoEx = {3, 4, 21, 8, 2, 4, -1, 8, 13, 5, 14};	// ヘッダー "DEVICE INFO" の文字インデックス
	private int				mEnable;					// 有効フラグ
	
	private SettingInfo		mSettingInfo;				// 設定
	
	public void init(DataManager3D dm3D, float x, float y, float w, float h, boolean bShow, Object3D ficon, SettingInfo si)
	{
		init(x, y, w, h, bShow);

		mTw = 0.004f;
		mTh = 0.008f;

		mFrmIcon = ficon;		
		// The icon is placed half a character cell in from the frame's top-left corner.
		mFrmIcon.SetPos(fx+mTw/2.0f, fy-mTh/2.0f, 15);				
		mCx = 0;
		mCy = 4;		
		mMakeStrCnt = 0;
		mNextStrAddTime = 0;
		mRnd = new Random();
		mFirstStr = 1;
		mStrWriteSpeed = 1;
		
		mSettingInfo = si;
				
		msPrefKeyX 		= "DeviceInfoFrameX";
		msPrefKeyY 		= "DeviceInfoFrameY";
		msPrefKeyX_L 	= "DeviceInfoFrameX_L";
		msPrefKeyY_L 	= "DeviceInfoFrameY_L";
		
		mScHei = 5;
		mScWid = 45;
		// The grid is five rows of 45 cells, and new text is always typed into the bottom row,
		// index 4 (mCy).
		mScArr = new int[mScHei][mScWid];		
		mScanLineX = -1;		
		mLstString = new ArrayList<String>(10);
		
		for (int iy=0;iy<mScHei;iy++)
		{
			for (int ix=0;ix<mScWid;ix++)
			{
				mScArr[iy][ix] = -2; 
			}
		}		
		
		mEnable = 1;
	}

	/**
	 * Uppercases the text and splits it into queue entries of at most mScWid characters by
	 * recursing on the remainder, so 100 characters become entries of 45, 45 and 10. An empty
	 * string queues a blank line.
	 */
	public void AddString(String str)
	{
		str = str.toUpperCase();
		if (str.length()>mScWid)
		{
			mLstString.add(str.substring(0,mScWid));
			AddString(str.substring(mScWid, str.length()));
		}
		else
		{
			mLstString.add(str);
		}
	}

	public void Draw(GL10 gl, ArrayList <Object3D> lstNum,ArrayList <Object3D> lstAlpha,ArrayList <Object3D> lstMark1,SystemInfo si)
	{		
		if (!mbShow)
		{
			return;
		}
		mFrmIcon.SetPos(fx,fy-0.0005f, 15);
		mFrmIcon.Draw(gl);
		
		Object3D oz;
		float fTimes = 0.6f;
		float fTw = mTw;
		float fTh = mTh;
		
		float fOx = fx + mTw/2 + mTw*3; 
		float fOy = fy - mTh/2 - mTh;
		
		
		//ヘッダー表示
		for (int z=0;z<11;z++)
		{
			// Entries of -1 leave a gap in the header.
			if (mTxIdxDeviceInfoEx[z]>=0)
			{
			  oz = lstAlpha.get(mTxIdxDeviceInfoEx[z]);
			  oz.SetScale(fTw*fTimes, fTh*fTimes);
			  oz.SetPos(fx+mTw*2+z*fTw, fy-fTh*fTimes/2, 15);
			  oz.Draw(gl);
			}
		}
		
		//カーソル表示
		if ((mCount%2==0))
		{
		  // The cursor glyph sits one cell right of the last written column and blinks because it
		  // is drawn only on even frame counts.
		  oz = lstAlpha.get(28);
		  oz.SetPos(fOx+(mCx+1)*fTw, fOy-(mCy*fTh), 15);		
		  oz.Draw(gl);
		}
		
		fTw = fTw * fTimes;
		fTh = fTh * fTimes;

		int c;
		for (int y=0;y<mScHei;y++)
		{
			for (int x=0;x<mScWid;x++)
			{
				c = mScArr[y][x];
				// The first -2 ends the row, so stale cells after it are never drawn.
				if (c==-2)
				{
					break;
				}		
				if (c==-1)
				{
					continue;
				}		
				
				// The three code ranges index into the number, letter and mark glyph lists. Any
				// other code falls back to the first letter glyph.
				if ((c>=100) && (c<200))
				{
					oz = lstNum.get(c-100);		
				}				
				else if ((c>=0) && (c<26))
				{
					oz = lstAlpha.get(c);
				}			
				else if ((c>=200) && (c<300))
				{
					oz = lstMark1.get(c-200);
				}
				else
				{
					oz = lstAlpha.get(0);
				}
				// Older rows fade upward: row 0 gets alpha 0.2 and row 4 gets 0.92. The alpha is
				// reset afterwards because the glyph objects are shared.
				oz.SetAlpha(0.2f+y*0.18f);
				
			  oz.SetScale(fTw, fTh);
			  oz.SetPos(fOx+x*mTw, fOy-mTh*y, 15);
			  oz.Draw(gl);
			  oz.SetAlpha(1.0f);
			}
		}	
		
		mCount++;
		// Wraps the counter back to 0 once it passes 100000.
		if (mCount>100000) mCount = 0;
		if (SystemInfo.bSecChanged)
		{		
			MakeStrings(si);
		}

		// Starting a new line raises the quick-draw flag, which stays set until the line is fully
		// typed.
		if ((mScanLineX==-1) && (!mLstString.isEmpty()))
		{
			mScanLineX = 0;
			SystemInfo.bQuickDraw = true;
			scroll_one_line();
		}

		// Writes up to mStrWriteSpeed characters this frame. A speed of 45 types any queued line
		// in a single frame.
		for (int n=0;n<mStrWriteSpeed;n++)
		{
			if (mScanLineX>=0)
			{
				String ss = mLstString.get(0);
				// For an empty entry this holds at once, so it only scrolls the grid and leaves a
				// blank line.
				if (ss.length()<=mScanLineX)
				{
					//一文字一文字すべて表示したら次の文字列へ
					mCx = mScanLineX-1;
					SystemInfo.bQuickDraw = false;
					mScanLineX = -1;
					mLstString.remove(0);
					return;
				}
				char cs = ss.charAt(mScanLineX);
				// mCx takes the column before the increment.
				mCx = mScanLineX++;
				if ((cs>='A') && (cs<='Z'))
				{
					mScArr[mCy][mCx] = cs-'A';
				}
				else if ((cs>='0') && (cs<=':'))
				{
					// A '\n' from ReadFile falls outside every range and becomes a blank cell.
					mScArr[mCy][mCx] = cs-'0'+100;
				}
				else if ((cs>='!') && (cs<='.'))
				{
					mScArr[mCy][mCx] = cs-'!'+200;
				}
				else
				{
					mScArr[mCy][mCx] = -1;
				}
			}
		}
		
	}
	
	/**
	 * Moves rows 1-4 up one row, copying each row only up to and including its -2 terminator, then
	 * fills the bottom row with -2. It also sets mCx to -1 so the cursor returns to column 0.
	 */
	public void scroll_one_line()
	{
		mCx = -1;
		for (int y=0;y<mScHei-1;y++)
		{
			for (int x=0;x<mScWid;x++)
			{
				mScArr[y][x] = mScArr[y+1][x];
				if (mScArr[y][x] == -2)
				{
				  break;
				}
			}
		}		
		for (int x=0;x<mScWid;x++)
		{
			mScArr[mCy][x] = -2; 
		}		
	}



	/////////////////////////////////////////////////////////
	/* デバイス情報表示文字列生成      */
	////////////////////////////////////////////////////////
	public void MakeStrings(SystemInfo si)
	{
		// Called once per second. mMakeStrCnt counts those calls, and a new block is queued only
		// when the count reaches mNextStrAddTime. Both start at 0, so the first call queues the
		// welcome lines at once.
		if (si==null)
		{
			return;
		}
		if (mRnd==null)
		{
			return;
		}	
		if (mSettingInfo==null)
		{
			return;
		}	
		
		String s;

		if (mMakeStrCnt>=mNextStrAddTime)
		{
			mMakeStrCnt = 0;
			// The default wait is a random 20-29 calls. Most states override it, but states 3, 5,
			// 7, 9 and 11 keep it.
			mNextStrAddTime = mRnd.nextInt(10)+20;
			if (mFirstStr==1)
			{
				AddString("WELCOME TO DEVICE INFO EX LIVE WALLPAPER!");
				AddString("");
				AddString("");
				
				mFirstStr = 2;
				// mnSpeed 2 types whole lines in one frame. Otherwise headings type 1 or 2
				// characters per frame, and data blocks always use full-line speed. State 1 runs
				// only once, because the cycle later restarts at state 2.
				mStrWriteSpeed =(mSettingInfo.mnSpeed==2)? mScWid : 1;		
				mNextStrAddTime = 10;
			}
			else if (mFirstStr==2)
			{
				AddString("");
				AddString("-----  DEVICE INFORMATION  -----");
				mFirstStr = 3;
				mStrWriteSpeed =(mSettingInfo.mnSpeed==2)? mScWid : 2;		
				mNextStrAddTime = 4;
			}
			else if (mFirstStr==3)
			{
				AddString(" DEVICE NAME : "+android.os.Build.DEVICE);
				AddString(" BRAND NAME : "+android.os.Build.BRAND);
				AddString(" BOARD NAME : "+android.os.Build.BOARD);
				AddString(" MODEL NAME : "+android.os.Build.MODEL);
				mFirstStr = 4;
				mStrWriteSpeed = mScWid;		
			}
			else if (mFirstStr==4)
			{
				AddString("");
				AddString("-----  PLATFORM INFORMATION  -----");
				mFirstStr = 5;
				mStrWriteSpeed =(mSettingInfo.mnSpeed==2)? mScWid : 2;		
				mNextStrAddTime = 4;
			}
			else if (mFirstStr==5)
			{
				AddString(" ANDROID VERSION : "+android.os.Build.VERSION.RELEASE);
				AddString(" SDK VERSION : "+android.os.Build.VERSION.SDK);
				AddString(" HOST NAME : "+android.os.Build.HOST);
				AddString(" CPU_ABI : "+android.os.Build.CPU_ABI);
				mFirstStr = 6;
				mStrWriteSpeed = mScWid;		
			}
			else if (mFirstStr==6)
			{
				AddString("");
				AddString("-----  NETWORK STATUS  -----");
				mFirstStr = 7;
				mStrWriteSpeed =(mSettingInfo.mnSpeed==2)? mScWid : 2;		
				mNextStrAddTime = 4;
			}
			else if (mFirstStr==7)
			{
				NetworkInfo ni = null;
				if (SystemInfo.mConnectman==null)
				{
					AddString(" FAILED TO GET NETWORK INFORMATION");
				}
				else
				{
					 ni = SystemInfo.mConnectman.getActiveNetworkInfo();
				}
				if (ni == null)
				{
					AddString(" NOW NETWORK IS NOT AVAILABLE");
				}
				else
				{
					AddString(" NOW NETWORK IS AVAILABLE");
					AddString(" TYPE : "+ni.getTypeName());
				
					String state;
					switch (ni.getState())
					{
					case CONNECTED:
						state = "CONNECTED";
						break;
					case CONNECTING:
						state = "CONNECTING";
						break;
					case SUSPENDED:
						state = "SUSPENDED";
						break;
					case DISCONNECTED:
						state = "DISCONNECTED";
						break;
					default:
						state = "UNKNOWN";
					}
					AddString(" STATUS : "+state);
					AddString("");
				}
				mFirstStr = 8;
				mStrWriteSpeed = mScWid;		
			}
			else if (mFirstStr==8)
			{
				// When Wi-Fi is missing or not enabled, nothing is queued and state 9 is skipped,
				// but the 4-call wait still applies.
				if (SystemInfo.mWifiMan == null)
				{
					mFirstStr = 10;
				}
				else if (SystemInfo.mWifiMan.getWifiState()!=WifiManager.WIFI_STATE_ENABLED)
				{
					mFirstStr = 10;
				}
				else
				{
				    AddString("-WIFI-");
					mFirstStr = 9;
				}
				mStrWriteSpeed =(mSettingInfo.mnSpeed==2)? mScWid : 2;				
				mNextStrAddTime = 4;
			}			
			else if (mFirstStr==9)
			{
				if (SystemInfo.mWifiMan != null)
				{
					WifiInfo wi = SystemInfo.mWifiMan.getConnectionInfo();
					if (wi != null)
					{
					  AddString(" SSID : "+wi.getSSID());
					  int ip_addr_i = wi.getIpAddress();
					  String ip_addr = "";
					  ip_addr += (ip_addr_i >> 0 ) & 0xff;
					  ip_addr += ".";
					  ip_addr += (ip_addr_i >> 8 ) & 0xff;
					  ip_addr += ".";
					  ip_addr += (ip_addr_i >> 16) & 0xff;
					  ip_addr += ".";
					  ip_addr += (ip_addr_i >>24 ) & 0xff;
					  AddString(" IP ADDRESS : "+ip_addr);
					  AddString(" MAC ADDRESS : "+wi.getMacAddress());
					  AddString(" LINK SPEED : "+wi.getLinkSpeed());
					}
				}
				
				
				mFirstStr = 10;
				mStrWriteSpeed = mScWid;		
			}			
			else if (mFirstStr==10)
			{
				// Reads the file here only to check that it is readable and non-empty. An empty
				// result skips the CPU section and goes straight to sensors.
				s = ReadFile("/proc/cpuinfo");
				if (s.length()==0)
				{
					mFirstStr = 12;
				}
				else
				{	
				   AddString("");
				   AddString("-----  CPU SPEC  -----");
				   mFirstStr = 11;
				}
				
				mStrWriteSpeed = (mSettingInfo.mnSpeed==2)? mScWid : 1;				
				mNextStrAddTime = 4;
			}
			else if (mFirstStr==11)
			{
				AddString(ReadFile("/proc/cpuinfo"));
				AddString("MAX FREQUENCY : "+ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")+"KHZ");
				AddString("MIN FREQUENCY : "+ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq")+"KHZ");
				AddString("CURRENT FREQUENCY : "+ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")+"KHZ");
				
				mFirstStr = 12;
				mStrWriteSpeed = mScWid;		
			}
			else if (mFirstStr==12)
			{
				// With no sensors the cycle goes straight back to the device section in state 2.
				if (SystemInfo.mnSensorNum==0)
				{
					mFirstStr = 2;
				}
				else
				{				
				  AddString("");
				  AddString("-----  SENSOR INFORMATION  -----");				
				  AddString(String.format("THE NUMBER OF SENSOR : %d",SystemInfo.mnSensorNum));
				  mFirstStr = 13;
				}
				mStrWriteSpeed = (mSettingInfo.mnSpeed==2)? mScWid : 1;				
				mNextStrAddTime = 10;
			}
			else if ((mFirstStr>=13) && (mFirstStr<=13+SystemInfo.mnSensorNum) )
			{
				// States 13 upward map to sensor index 0 upward. After the last sensor the cycle
				// returns to state 2 after a 15-call wait.
				int nIdx = mFirstStr - 13;
				
				AddString("");					 
				AddString(String.format("- SENSOR%d -",nIdx+1));
				if (SystemInfo.mszSensorName!=null)
				{
				  AddString(" Name    : "+SystemInfo.mszSensorName[nIdx]);
				}
				if (SystemInfo.mszSensorVendor!=null)
				{
				  AddString(" Vendor  : "+SystemInfo.mszSensorVendor[nIdx]);
				}
				if (SystemInfo.mszSensorVersion!=null)
				{				
				  AddString(" Version : "+SystemInfo.mszSensorVersion[nIdx]);
				}
				if (SystemInfo.mszSensorPower!=null)
				{				
				  AddString(" Power   : "+SystemInfo.mszSensorPower[nIdx]+" MA" );
				}
				
				if (nIdx+1<SystemInfo.mnSensorNum)
				{
					 mFirstStr++;
					 mNextStrAddTime = 8;
				}
				else
				{
					mFirstStr = 2;
					mNextStrAddTime = 15;
				}
				mStrWriteSpeed = mScWid;				
			}			
		}				
		mMakeStrCnt++;		
	}	
	
	/**
	 * Returns only the file's first line plus a trailing newline. It returns "" for an empty file
	 * or on any exception.
	 */
	public String ReadFile(String file){		
		String str = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			if(line != null) str += line +"\n";
			br.close();
		} catch (Exception e) {}
		return str;
	}
	
	
}
