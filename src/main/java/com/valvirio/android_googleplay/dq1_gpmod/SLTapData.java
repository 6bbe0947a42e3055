/*
 * Holds tap timing, the time since touch and since release, plus a tap count; CreateArray fills an
 * array with fresh objects and init zeroes all three.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLTapData {

    // パラメータ
    public long touchTime;      // タッチ（リリース）からの時間
    public long releaseTime;    // リリースからの時間
    public int tapCnt;          // タップカウント

    // コンストラクタ
    public SLTapData() {
        this.init();
    }

    // 配列生成
    public static SLTapData[] CreateArray(int size) {
        SLTapData[] a = new SLTapData[size];
        for (int i = 0; i < size; ++i) {
            a[i] = new SLTapData();
        }
        return a;
    }
    
    // 初期化
    public void init() {
        touchTime = 0;
        releaseTime = 0;
        tapCnt = 0;
    }
}
