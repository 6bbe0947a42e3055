/*
 * Holds one queued draw command: a TYPE_ code, vertex, UV and color buffers, a vertex count, a
 * draw order, FLAG_ bits, an alpha-test value, a texture name and the transform values in fd.
 * CreateArray builds a batch up front, init returns an object to its empty state, and set copies
 * another command into it, so the same objects can be refilled without allocating.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

class SLStackObj { 
    public final static int TYPE_NONE = -1;
    public final static int TYPE_LINE = 0;
    public final static int TYPE_FILL_RECT = 1;
    public final static int TYPE_RECT = 2;
    public final static int TYPE_POLYGON = 3;
    public final static int TYPE_STRING = 4;
    public final static int TYPE_IMAGE = 5;
    public final static int TYPE_CLIP = 6;
    public final static int TYPE_CLIP_CLEAR = 7;
    public final static int TYPE_MAG_FILTER_NEAREST = 8;
    public final static int TYPE_MAG_FILTER_LINEAR = 9;
    public final static int TYPE_MAX = 10;

    // Field Data
    public final static int FD_NONE = -1;
    /**
     * FD_ values index fd, whose length is FD_MAX, so valid indices run from 0 to 7.
     */
    public final static int FD_OFS_X = 0;
    public final static int FD_OFS_Y = 1;
    public final static int FD_TRANS_X = 2;
    public final static int FD_TRANS_Y = 3;
    public final static int FD_SCALE_X = 4;
    public final static int FD_SCALE_Y = 5;
    public final static int FD_ROTATE_Z = 6;
    public final static int FD_LINE_W = 7;
    public final static int FD_MAX = 8;

    // FLAG
    public final static int FLAG_BLEND_NONE = 0x04;        // αブレンド
    public final static int FLAG_BLEND_ADD = 0x01;         // 加算ブレンド
    public final static int FLAG_BLEND_SUB = 0x02;         // 減算ブレンド
    public final static int FLAG_DEPTH_TEST_NONE = 0x10;   // デプステスト無効
    public final static int FLAG_ALPHA_TEST_NONE = 0x20;   // アルファテスト無効

    // パラメータ
    public int type;
    public FloatBuffer vtx;
    public FloatBuffer uv;
    public ByteBuffer color;
    public float[] fd;      // Field Data
    public short cnt;        // 頂点数
    public short pri;       // 描画順
    /**
     * Holds the FLAG_ values; each is a separate bit, so blend and test options can be on
     * together.
     */
    public SLBit flag;
    public byte alphaTest;
    public int texName;

    // コンストラクタ
    public SLStackObj() {
        this.fd = new float[FD_MAX];
        this.flag = new SLBit();

        this.init();
    }

    // 配列生成
    public static SLStackObj[] CreateArray(int size) {
        SLStackObj[] a = new SLStackObj[size];
        for (int i = 0; i < size; ++i) {
            a[i] = new SLStackObj();
        }
        return a;
    }

    // 初期化
    public void init() {
        // init does not touch fd, so transform values from the last use remain until overwritten;
        // cnt goes back to 4.
        type = TYPE_NONE;
        vtx = null;
        uv = null;
        color = null;
        texName = 0;
        cnt = 4;
        pri = 0;
        alphaTest = 0;
        flag.clear();
    }

    public void set(SLStackObj from) {
        this.type = from.type;
        // The three buffers are shared by reference, not copied, so both commands then point at
        // the same data.
        this.vtx = from.vtx;
        this.uv = from.uv;
        this.color = from.color;
        System.arraycopy(from.fd, 0, this.fd, 0, FD_MAX);
        this.cnt = from.cnt;
        this.pri = from.pri;
        this.alphaTest = from.alphaTest;
        this.texName = from.texName;
        this.flag.set(from.flag.get());
    }
}
