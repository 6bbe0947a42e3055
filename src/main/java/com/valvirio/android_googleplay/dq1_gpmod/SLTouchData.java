/*
 * Records one touch: whether it is down, its position and a time; CreateArray builds fresh
 * records, copy takes another record's values, and init resets to not touched at the origin with
 * time 0.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLTouchData {
    // パラメータ
    public boolean touch;
    public SLVec2 pos;
    public long time;

    // コンストラクタ
    public SLTouchData() {
        this.pos = new SLVec2();
        init();
    }

    // 配列生成
    static public SLTouchData[] CreateArray(int size) {
        SLTouchData[] a = new SLTouchData[size];
        for (int i = 0; i < size; ++i) {
            a[i] = new SLTouchData();
        }
        return a;
    }

    // データコピー
    public void copy(SLTouchData from) {
        this.touch = from.touch;
        // pos is set in place, so each record keeps its own vector.
        this.pos.set(from.pos);
        this.time = from.time;
    }

    // 初期化
    public void init() {
        touch = false;
        pos.set(0.0f, 0.0f);
        time = 0;
    }
}
