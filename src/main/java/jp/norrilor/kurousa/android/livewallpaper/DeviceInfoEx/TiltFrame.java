/*
 * Draws a tilt meter: a framed panel with a "TILT" caption, a grid, and a marker offset from the
 * grid centre by the stored acceleration. init must run first, because it places the icon, names
 * the preference keys and clones the grid and marker models that Draw uses. SetLevel stores the
 * latest x, y and z readings for the next Draw.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.hardware.SensorManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TiltFrame extends DrawFrame {
  private   float    mTw,
                     mTh,
                     mAx,
                     mAy,
                     mAz;
  private   int      mCount;
  private   Object3D mFrmIcon,
                     mGrid,
                     mMarker;
  private   int[]    mTxIdxTilt = {19,8,11,19};  // "TILT"
  
  private   int mEnable;
  
  public void init (DataManager3D dm3D,
                    float x,
                    float y,
                    float w,
                    float h,
                    boolean bShow,
                    Object3D ficon)
  {
    init(x,y,w,h,bShow);
    mTw = 0.004f;
    mTh = 0.007f;
    mFrmIcon = ficon;
    mFrmIcon.SetPos(fx+(mTw/2), fy-(mTh/2), 15.0f);
    msPrefKeyX = "TiltFrameX";
    msPrefKeyY = "TiltFrameY";
    msPrefKeyX_L = "TiltFrameX_L";
    msPrefKeyY_L = "TiltFrameY_L";
    mGrid = new Object3D();
    mGrid.SetUseVertexBuffer(true);
    dm3D.GetObject3DClone(74, mGrid);
    mGrid.SetInitMatrix(false);
    mMarker = new Object3D();
    mMarker.SetUseVertexBuffer(true);
    dm3D.GetObject3DClone(77, mMarker);
    mMarker.SetInitMatrix(false);
    mEnable = 1;
    mAx = 0.0f;
    mAy = 0.0f;
    mAz = 0.0f;
  }
  public void SetLevel(int nEnable, float x, float y, float z)
  {
    mAx = x;
    mAy = y;
    mAz = z;
  }
  public void Draw(GL10 gl,
                   ArrayList<Object3D> lstNum,
                   ArrayList<Object3D> lstAlpha)
  {
    if(mbShow) {
      float tx,ty,s;
      s = 0.6f;
      // メーターのフレームの描画
      mFrmIcon.SetPos(fx,fy-0.0005f, 15.0f);
      mFrmIcon.Draw(gl);
      tx = fx+(mTw/2);
      ty = fy-(mTh/2);
      //
      // メーターの描画
      //
      // "TILT"
      Object3D ch;
      for (int i=0; i<4 ; i++) {
        ch = lstAlpha.get(mTxIdxTilt[i]);
        ch.SetScale(mTw*s, mTh*s);
        // Glyphs step right by mTw, the first one 2.5*mTw from fx (tx adds mTw/2, then 2*mTw
        // more), and each is centred on its scaled height of 0.6*mTh below fy.
        ch.SetPos(tx+mTw*2+mTw*i, fy-(mTh*s/2), 15.0f);
        ch.Draw(gl);
      }
      // 格子と、傾いて低くなった側へ転がる印
      float r = Math.min(fw, fh-mTh)*0.9f;
      float cx = fx+fw/2, cy = fy-mTh-(fh-mTh)/2;
      mGrid.SetScale(r, r);
      mGrid.SetPos(cx, cy, 15.0f);
      mGrid.Draw(gl);
      mMarker.SetScale(r*0.15f, r*0.15f);
      // Each axis is divided by standard gravity and scaled by r/2, then subtracted from the
      // centre: ax = 0 leaves the marker at cx, and an ax of one full g moves it r/2 to the left.
      mMarker.SetPos(cx-mAx/SensorManager.GRAVITY_EARTH*r/2, cy-mAy/SensorManager.GRAVITY_EARTH*r/2, 15.0f);
      mMarker.Draw(gl);
    }
  }
 
  /**
   * Digits are pushed least significant first, then drawn back to front so the most significant
   * one is leftmost. With flag 0, glyph 10 goes before the last digit: 253 draws 2,5,10,3 and 5
   * draws 0,10,5. With flag 1, 253 draws 2,5,3 followed by "MV". Returns the number of digits plus
   * suffix glyphs.
   */
  private int DrawBatteryAttr (int nValue,
                              float mx,
                              float my,
                              ArrayList<Object3D> lstNum,
                              ArrayList<Object3D> lstAlpha,
                              float s,
                              GL10 gl,
                              int flag
                              )
  // 0～100000の数値を描画する
  {
    int i,nTemp, nCount, stack[];
    
    stack = new int[10];
    nCount = 0;
    nTemp = nValue;
    // Out-of-range values return 0 and draw nothing, not even the suffix.
    if(!(0 <= nTemp && nTemp <= 100000))
      return 0;
    for (i=0 ;i < 7;i++) {
      // flag == 0 のときは2桁目にグリフ10を入れる
      if(flag == 0 && i == 1){
        stack[i] = 10;
        nCount++;
      }else{
        if (nTemp < 10) {
          stack[i] = nTemp;
          nCount++;
          if(flag == 0 && nCount == 1){
            stack[1] = 10;
            stack[2] = 0;
            nCount+=2;
          }
          break;
        }else{
          stack[i] = safeOneNum(nTemp % 10);
          nTemp /= 10;
          nCount++;
        }
      }
    }
    // 表示CHECK
    if(nCount<11){
      Object3D ch;
      for (i=0;i <nCount;i++) {
        ch = lstNum.get(stack[nCount-i-1]);
        ch.SetScale(mTw*s,mTh*s);
        ch.SetPos(mx+(mTw*i), my, 15.0f);
        ch.Draw(gl);
      }
    }
    if(flag == 1){
      Object3D ch = lstAlpha.get(12);
      ch.SetScale(mTw*s,mTh*s);
      ch.SetPos(mx+(mTw*(nCount))+mTw,my, 15.0f);
      ch.Draw(gl); // "M"
      ch = lstAlpha.get(21);
      ch.SetScale(mTw*s,mTh*s);
      ch.SetPos(mx+(mTw*(nCount))+(mTw*2),my, 15.0f);
      ch.Draw(gl);  // "V"
      nCount +=2;
    }else{
      Object3D ch = lstAlpha.get(27);
      ch.SetScale(mTw*s*1.3f,mTh*s);
      ch.SetPos(mx+(mTw*(nCount))+mTw,my, 15.0f);
      ch.Draw(gl);
      nCount +=1;
    }
    return nCount;
  }

}
