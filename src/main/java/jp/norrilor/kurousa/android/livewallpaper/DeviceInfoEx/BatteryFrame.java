/*
 * Draws a battery status panel with OpenGL ES. It shows a "Battery" caption, a level row with an
 * 11-step gauge and a percentage, then temperature and voltage rows, plus a "Charging" label.
 * Glyphs come from the caller's number, letter and mark lists, picked by index. init must run
 * before Draw, because it sets the glyph size mTw/mTh, the icon and the gauge objects. SetLevel
 * stores the readings that Draw renders, and Draw hands the temperature and voltage values to
 * DrawBatteryAttr.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

// Battery情報フレームクラス
public class BatteryFrame extends DrawFrame {
    /**
     * Holds 11 gauge images, one per tenth of the battery level, indexed 0 to 10 by level / 10.
     */
    private ArrayList<Object3D>	mLstBattery;	// バッテリ残容量表示用オブジェクト
    private Object3D mFrmIcon;	// フレームのアイコン
    private float mTw;		// 文字の幅
    private float mTh;		// 文字の高さ
    private float mMargineY;	// 縦方向の余白

    /**
     * Letter indexes count from a=0 (B=1, a=0, t=19, e=4, r=17, y=24), so each array spells its
     * label through lstAlpha.
     */
    private final int[]    mTxIdxBattery =	{ 1, 0, 19, 19, 4, 17, 24 };	// [B a t t e r y] のインデックス
    private final int[]    mTxIdxLevel = { 11, 4, 21, 4, 11 };				// [Level] のインデックス
    private final int[]    mTxIdxTemp = { 19, 4, 12, 15 };					// [Temp] のインデックス
    private final int[]    mTxIdxVolt = { 21, 14, 11, 19 };					// [Volt] のインデックス
    private final int[]    mTxIdxStCharging = { 2, 7, 0, 17, 6, 8, 13, 6 };	// [Charging]

    // バッテリ残容量
    private int mBatteryLevel;
    // バッテリ温度
    private int mBatteryTemp;
    // バッテリ基準電圧
    private int mBatteryVoltage;
    // バッテリ充電状態
    private int mBatteryStatus;
    // 摂氏or華氏
    private int mnUnitOfTemp;


    // スタックの枚数を返す
    private int DrawBatteryAttr(int nValue, float mx, float my, ArrayList<Object3D> lstNum,
                                ArrayList<Object3D> lstAlpha, ArrayList<Object3D> lstMark1,
                                float scale, GL10 gl, int flag){
        // Pushes digits least-significant first into stack, then draws them in reverse from mx.
        // Returns the number of glyphs drawn, including the unit glyphs. flag 0 formats a
        // temperature in tenths with a decimal point; flag 1 formats a voltage followed by "mV".
        int    nCount    = 0;
        int    nTemp    = nValue;

        /// 範囲外なら終了する
        if((nTemp < -1000) || (nTemp > 100000))
            return 0;
        //マイナスチェック
        boolean bMinus = false;
        // Only the magnitude is formatted here; the sign is added later as a separate glyph.
        if(nTemp < 0){
            bMinus = true;
            nTemp = -nTemp;
        }

        // The loop runs at most 7 times and one minus sign may follow, so 10 slots are enough.
        int    stack[] = new int[10];

        // スタックに積む
        for(int i=0; i<7; i++){
            //		スタックに値を積む（温度の場合は2番目に小数点）
            if(flag == 0 && i == 1){
                // For temperatures, slot 1 always holds glyph 11 of lstNum, the decimal point, so
                // the point falls before the last digit.
                stack[i] = 11;
                nCount++;
                continue;
            }
            if(nTemp >= 10){
                // For 253 with flag 0, the stack becomes 3, point, 5, 2, which draws as "25.3".
                stack[i] = safeOneNum(nTemp % 10);
                nTemp /= 10;
            }else{
                stack[i] = nTemp;
                nCount++;
                break;
            }
            nCount++;
        }
        // 温度が1桁の場合は小数点と0を補う
        if(flag == 0 && nCount == 1){
            // A one-digit temperature such as 7 gets a point and a leading 0, so it draws as
            // "0.7".
            stack[1] = 11;
            stack[2] = 0;
            nCount += 2;
        }
        //		マイナスあったらマイナスを乗せる
        if(bMinus){
            // The minus sign goes on top of the stack, so it is drawn first. mx moves one glyph
            // left so the digits keep their positions.
            stack[nCount] = -1;
            nCount++;
            mx -= mTw;
        }
        //		スタックから値を取り出して描画
        // スタックに値があれば描画
        if(nCount < 11){
            for(int i=0; i < nCount; i++){
                // Reads the stack from the top down, so the most significant glyph lands at mx.
                int val = stack[nCount - i - 1];
                Object3D ch;
                if (-1 == val) {
                    ch = lstMark1.get(12);
                }
                else {
                    ch = lstNum.get(val);
                }
                ch.SetScale(mTw * scale, mTh * scale);
                ch.SetPos(mTw * i + mx, my, 15);
                ch.Draw(gl);
            }
        }

        //色々な単位
        if(flag == 1){
            // Letters 12 and 21 in the a=0 order are "m" and "v", drawn one glyph after the last
            // digit.
            Object3D ch = lstAlpha.get(12);
            ch.SetScale(mTw * scale, mTh * scale);
            ch.SetPos(mTw * nCount + mx + mTw, my, 15);
            ch.Draw(gl);
            ch = lstAlpha.get(21);
            ch.SetScale(mTw * scale, mTh * scale);
            ch.SetPos(mTw * nCount + mx + mTw * 2, my, 15);
            ch.Draw(gl);
            nCount += 2;
        }else{
            // 摂氏or華氏の表示
            Object3D ch;
            // The unit glyph follows mnUnitOfTemp, the same flag SetLevel used to choose the
            // temperature scale.
            if (mnUnitOfTemp == 0) {
                ch = lstAlpha.get(27);
            }
            else {
                ch = lstAlpha.get(30);
            }
            ch.SetScale(mTw * scale * 1.3f, mTh * scale);
            ch.SetPos(mTw * nCount + mx + mTw, mTh * 0.1f + my, 15);
            ch.Draw(gl);
            nCount++;
        }
        return nCount;
    }
    public BatteryFrame(){
        mMargineY = 0;
    }
    // [1] 初期化
    public void init(DataManager3D dm3D, float x, float y, float w, float h, boolean bShow, Object3D ficon, SettingInfo settings) {
        // 親クラス側の初期化処理
        init(x, y, w, h, bShow);
        // Sets the base glyph width and height; every position and scale below is a multiple of
        // these.
        mTw	 = 0.004f;
        mTh = 0.007f;
        mFrmIcon = ficon;
        mFrmIcon.SetPos(fx + mTw / 2, fy - mTh / 2, 15);

        // 設定ファイルのプリファレンスキーの設定
        msPrefKeyX = "BatteryFrameX";
        msPrefKeyY = "BatteryFrameY";
        msPrefKeyX_L = "BatteryFrameX_L";
        msPrefKeyY_L = "BatteryFrameY_L";

        // バッテリ残容量の体力ゲージを代表する[|]の列挙
        mMargineY = 0;
        mLstBattery		= new ArrayList<Object3D>();
        // Clones models 61 to 71 from dm3D and tints them with the text colour, so the gauge
        // matches the lettering.
        for(int i=0; i<11; i++){
            Object3D		o3D = new Object3D();
            o3D.SetUseVertexBuffer(true);
            dm3D.GetObject3DClone(61 + i, o3D);
            o3D.SetRotate(0, 0, 0);
            o3D.SetInitMatrix(false);
            o3D.SetColor(settings.mfTextR, settings.mfTextG, settings.mfTextB);
            o3D.SetEmss(settings.mfTextR, settings.mfTextG, settings.mfTextB);
            mLstBattery.add(i, o3D);
        }
    }

    public void setMargineY(float margineY) {
        mMargineY = margineY;
    }

    public void SetLevel(int nLevel, int nTemp, int nVoltage, int nStatus, int nUnit) {
        mBatteryLevel	= nLevel;
        mnUnitOfTemp	= nUnit;
        // nTemp is in tenths of a degree Celsius. A nonzero unit converts it to tenths Fahrenheit:
        // 253 gives (int)455.4 + 320 = 775, which shows as "77.5".
        if(nUnit == 0){
            mBatteryTemp = nTemp;
        }else{
            mBatteryTemp = (int) (1.8f * nTemp) + 320;
        }
        mBatteryVoltage	= nVoltage;
        mBatteryStatus	= nStatus;
    }

    // フレームの描画
    public void Draw(GL10 gl, ArrayList<Object3D> lstNum,
                     ArrayList<Object3D> lstAlpha, ArrayList<Object3D> lstMark1) {

        // A hidden frame draws nothing, not even its icon.
        if (!mbShow)
            return;
        float mx;
        float my;
        mFrmIcon.SetPos(fx, fy - 0.0005f, 15);
        mFrmIcon.Draw(gl);
        float scale = 0.6f;

        mx = fx + mTw / 2;
        my = fy - mTh * scale / 2;
        // [Battery] の文字列描画
        for (int i = 0; i < 7; i++) {

            Object3D ch = lstAlpha.get(mTxIdxBattery[i]);
            ch.SetScale(mTw * scale, mTh * scale);
            ch.SetPos(mTw * 2 + mx + i * mTw, my, 15);
            ch.Draw(gl);
        }

        // The margin is applied after the caption, so it moves only the rows below it.
        my -= mMargineY;
        // A level of -1 skips the level, temperature and voltage rows. The caption and the
        // charging label still draw.
        if (mBatteryLevel != -1) {
            // [Level]列の文字列描画
            for (int i = 0; i < 5; i++) {
                Object3D ch = lstAlpha.get(mTxIdxLevel[i]);
                ch.SetScale(mTw * scale, mTh * scale);
                ch.SetPos(mTw * 2 + mx + i * mTw, my - mTh * 1.3f, 15);
                ch.Draw(gl);

            }
            // 体力ゲージ左端の[E]を描画
            Object3D ch = lstAlpha.get(4);
            ch.SetScale(mTw * 0.8f, mTh * 0.8f);
            ch.SetPos(fx + mTw * 2.5f, my - mTh * 2.93f, 15);
            ch.Draw(gl);

            //体力ゲージの中身を描画（０−１０）
            Object3D bt = mLstBattery.get(mBatteryLevel / 10);
            bt.SetScale(0.022f, 0.007f);
            bt.SetPos(fx + mTw * 9, my - mTh * 3f, 15);
            bt.Draw(gl);

            // 体力ゲージ右端の[F]を描画
            ch = lstAlpha.get(5);
            ch.SetScale(mTw * 0.8f, mTh * 0.8f);
            ch.SetPos(fx + mTw * 15.5f, my - mTh * 2.93f, 15);
            ch.Draw(gl);

            int dig2 = 0;
            // バッテリ残容量の値を描画
            float sl = scale * 1.3f;
            // At 100 a leading "1" is drawn, and dig2 stays 0, giving "100". Below 10, dig2 stays
            // 0, so 7 shows as "07".
            if (mBatteryLevel >= 100) {
                ch = lstNum.get(1);
                ch.SetScale(mTw * sl, mTh * sl);
                ch.SetPos(mTw * 10.7f + mx, my - mTh * 1.22f, 15);
                ch.Draw(gl);
            } else if (mBatteryLevel >= 10) {
                dig2 = safeOneNum(mBatteryLevel / 10);
            }
            ch = lstNum.get(dig2);
            ch.SetScale(mTw * sl, mTh * sl);
            ch.SetPos(mTw * 12.00f + mx, my - mTh * 1.22f, 15);
            ch.Draw(gl);
            ch = lstNum.get(safeOneNum(mBatteryLevel % 10));
            ch.SetScale(mTw * sl, mTh * sl);
            ch.SetPos(mTw * 13.3f + mx, my - mTh * 1.22f, 15);
            ch.Draw(gl);

            ch = lstAlpha.get(26);
            ch.SetScale(mTw * sl, mTh * sl);
            ch.SetPos(mTw * 14.6f + mx, my - mTh * 1.22f, 15);
            ch.Draw(gl);

            // [Temp]の列を描画
            for (int i = 0; i < 4; i++) {
                ch = lstAlpha.get(mTxIdxTemp[i]);
                ch.SetScale(mTw * scale, mTh * scale);
                ch.SetPos(mTw * 2 + mx + i * mTw, my - mTh * 5, 15);
                ch.Draw(gl);
            }
            // Tempの値を描画
            DrawBatteryAttr(mBatteryTemp, mx + mTw * 10, my - mTh * 5, lstNum, lstAlpha, lstMark1, scale, gl, 0);

            // [Volt]の列を描画
            for (int i = 0; i < 4; i++) {
                ch = lstAlpha.get(mTxIdxVolt[i]);
                ch.SetScale(mTw * scale, mTh * scale);
                ch.SetPos(mTw * 2 + mx + i * mTw, my - mTh / 2 - mTh * 6, 15);
                ch.Draw(gl);
            }
            // Voltの値を描画
            DrawBatteryAttr(mBatteryVoltage, mx + mTw * 10, my - mTh / 2 - mTh * 6, lstNum, lstAlpha, lstMark1, scale, gl, 1);
        }
        //充電中が描画
        // Charging
        if (mBatteryStatus == 1) {
            // The label is drawn only when the status is exactly 1; every other value leaves the
            // row blank.
            for (int i = 0; i < 8; i++) {
                Object3D ch = lstAlpha.get(mTxIdxStCharging[i]);
                ch.SetScale(mTw * scale, mTh * scale);
                ch.SetPos(mTw * 2 + mx + i * mTw, my - mTh / 2 - mTh * 7.5f, 15);
                ch.Draw(gl);
            }
        }
    }
}
