/*
 * An Object3D that init places, scales and fades, and to which it gives random rates. Draw only
 * defers to the base draw, and ChangeSecond flips the sign of the alpha step.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class WtCoron extends Object3D {
  float  rx=0, ry=0, rz=0.0f, alpha_base, alpha_d;
  float  cx=0, cy=0, cz;
  float  dx, h=0, w=0;
  double rad=0, rad_d, rad_rx, rad_ry, rad_rz;
  
  private Random mRnd;
  private int mFinish;
  
  public void init(float x,float y,float z,float sx,float sy,float alpha){
    mRnd = new Random();
    cx = x;
    cy = y;
    cz = z;
    // rad_d falls in [0.005, 0.03), dx in [-0.001, 0.001), and rad_ry below in [0.005, 0.055).
    rad_d = 0.005f + mRnd.nextDouble()*0.025f;
    dx = -0.001f + (mRnd.nextFloat()*0.002f);
    float dz = z*z*0.001f;
    SetPos(x,y,z);
    SetScale(sx,sy, sx);
    SetAlpha(alpha);
    w = sx;
    h = sy;
    rad = 0;
    rad_ry = 0.005f + mRnd.nextDouble()*0.05f;
    alpha_base = 0.7f;
    alpha_d = -0.06f;
    mFinish = 1;
  }
  public void Draw(GL10 gl)
  {
    super.Draw(gl);
  }
  public void ChangeSecond()
  {
    alpha_d = -alpha_d;
  }
}
