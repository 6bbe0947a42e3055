/*
 * Draws strings through a texture atlas of glyph cells that is filled on demand. Each character is
 * looked up in a 256-bucket hash keyed by its low byte and matched on code, pixel size, font index
 * and antialiasing. On a miss, the least recently used cell is redrawn on a small bitmap, uploaded
 * into its spot in the texture and moved to the new bucket. Every used cell becomes most recent,
 * and its quad goes into the static gStackData array, which SLRender3D.DrawImage then draws in one
 * call.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class SLTextContext extends SLBitmap {
    // クラス定数
    private static final String TAG = "SLib/SLTextContext";
    /**
     * One array shared by every instance and reused on each call; drawString fills it from index
     * 0.
     */
    private static SLStackData[] gStackData = SLStackData.CreateArray(1024);

    // クラスメンバ
    private SLPaint mPaint;
    private Bitmap mTextBmp;
    private ByteBuffer mByteBuffer;
    private SLCanvas mCanvas;
    private int fontSize;
    private int size;
    private Glyph[] glyph;
    private short[] table;
    private short headMRU;
    private short tailMRU;
    private short index;
    private char[] mCode;
    private int fontScale;
    private int pitch;

    // コンストラクタ
    public SLTextContext(int fontSize) {
        mPaint = new SLPaint();
        table = new short[256];
        mCode = new char[1];

        this.fontSize = fontSize;
        // size is the cell side at unscaled size and pitch is the number of cells per row of a
        // 256-unit atlas. For fontSize 16, size is 20 and pitch is 12, giving 144 cells, and the
        // texture is 256*fontScale texels square.
        size = this.fontSize + this.fontSize / 4;
        pitch = 256 / size;
        fontScale = (int)SLRender3D.RENDER_SCALE;
        // fontScale is at least 2, so glyphs are rendered at two or more times their drawn size
        // and scaled down.
        if (fontScale < 2) {
            fontScale = 2;
        }

        glyph = new Glyph[pitch * pitch];
        for (int i = 0; i < glyph.length; ++i) {
            glyph[i] = new Glyph();
        }
        for (int i = 0; i < table.length; ++i) {
            table[i] = -1;
        }

        // The MRU list starts in slot order, with slot 0 at the head and the last slot at the
        // tail, and -1 ends both directions; index -1 marks a slot that holds no glyph yet.
        headMRU = 0;
        tailMRU = (short)(pitch * pitch - 1);
        for (int i = 0; i < pitch * pitch; ++i) {
            glyph[i].next = -1;
            glyph[i].prevMRU = (short)(i - 1);
            glyph[i].nextMRU = (short)(i + 1);
            glyph[i].index = -1;
        }
        glyph[headMRU].prevMRU = -1;
        glyph[tailMRU].nextMRU = -1;

        // テクスチャ生成、設定
        create(TEX_TYPE_NORMAL, fontScale * 256, fontScale * 256, true);
        createContext();
        genTexture();
        releaseContext();

        releaseBuffer();

        // グリフ描画用
        mTextBmp = Bitmap.createBitmap(size * fontScale, size * fontScale,
                Bitmap.Config.ARGB_8888);
        // Allocated on the first antialiased upload, with room for one cell of 4-byte pixels.
        mByteBuffer = null;

        mCanvas = new SLCanvas(mTextBmp);
        mPaint.setColor(0xff, 0xff, 0xff, 0xff);
        mPaint.get().setAntiAlias(true);
    }

    // クリア
    public void clear() {}

    // 文字列描画
    public void drawString(String text, float x, float y, boolean isCharOfs, float charOfsSize, boolean aa, SLPaint p) {
        drawString(text.toCharArray(), 0, text.length(), x, y, isCharOfs, charOfsSize, aa, p);
    }
    public void drawString(String text, float x, float y, boolean aa, SLPaint p) {
        drawString(text, x, y, false, 0, aa, p);
    }
    public void drawString(char[] text, int start, int count, float x, float y, boolean isCharOfs, float charOfsSize, boolean aa, SLPaint p) {
        int dst = 0;
        int idx;
        boolean draw;
        short index;
        char c;
        Glyph g;

        SLRender3D.SetColor(p.getColor().color);
        // The transform shrinks by 1/fontScale, so positions queued below are multiplied by
        // fontScale to land back at x and y.
        SLRender3D.SetTransform(1.0f / fontScale, 1.0f / fontScale, 0.0f);

        float glyphSize = size * fontScale;
        int pixSize = (int)p.getFont().getSize();
        y += p.getFontOffset();

        int fontIndex = p.getFont().getFontIndex();
        SLStackData[] stackData = gStackData;
        mPaint.setTextSize(p.getTextSize() * fontScale);

        int texBound = 0;
        int lastDst = 0;
        for (idx = start; idx < start + count; ++idx) {
            c = text[idx];

            draw = true;
            // Walk the bucket chain for this low byte; index stays -1 when no slot holds the same
            // code, pixel size, font index and aa.
            index = table[c & 0xff];
            while (index != -1) {
                if (glyph[index].code == c
                        &&  glyph[index].size == pixSize
                        &&  glyph[index].index == fontIndex
                        &&  glyph[index].aa == aa) {
                    // 一致した場合は描画済
                    break;
                }
                index = glyph[index].next;
            }
            if (index == -1) {
                // Miss: reuse the least recently used slot at the MRU tail.
                index = tailMRU;

                // テクスチャに文字を設定
                int cellPx = size * fontScale;
                mCode[0] = c;
                // The advance is kept as an int in hundredths of an unscaled pixel; a measured
                // 20.5 at fontScale 2 gives 1025, which is later read back as 10.25.
                float ofs = mPaint.get().measureText(mCode, 0, 1) * (float)100 / fontScale;
                int xSize = (int)ofs;

                // ビットは更新
                draw = true;
                if (draw) {
                    mCanvas.clear();
                    mCanvas.drawText(mCode, 0, 1, 0, 0, mPaint.get());
                }

                if (draw) {
                    // The atlas texture is bound once per call, before the first upload.
                    if (texBound == 0) {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTexName());
                        texBound = 1;
                    }
                    if (aa) {
                        if (mByteBuffer == null) {
                            mByteBuffer = ByteBuffer.allocate(cellPx * cellPx * 4);
                        }
                        ((Buffer)mByteBuffer).position(0);
                        mTextBmp.copyPixelsToBuffer(mByteBuffer);
                        // Every pixel's RGB is set to white and only its alpha is kept, so the
                        // glyph shape is carried in alpha alone.
                        for (int yy = 0; yy < cellPx; ++yy) {
                            for (int xx = 0; xx < cellPx; ++xx) {
                                mByteBuffer.put((yy * cellPx + xx) * 4, (byte)0xff);
                                mByteBuffer.put((yy * cellPx + xx) * 4 + 1, (byte)0xff);
                                mByteBuffer.put((yy * cellPx + xx) * 4 + 2, (byte)0xff);
                            }
                        }
                        ((Buffer)mByteBuffer).position(0);
                        // The cell's texel origin is column index % pitch and row index / pitch,
                        // each times cellPx; slot 13 with pitch 12 and cellPx 40 lands at (40,
                        // 40).
                        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, (index % pitch) * cellPx, (index / pitch) * cellPx, cellPx, cellPx, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
                    } else {
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, (index % pitch) * cellPx, (index / pitch) * cellPx, mTextBmp);
                    }

                    // テーブル削除
                    int bucket = glyph[index].code & 0xff;
                    if (table[bucket] != -1) {
                        if (table[bucket] == index) {
                            // 先頭なら単純に入れ替え
                            table[bucket] = glyph[index].next;
                        } else {
                            // 先頭でない場合はリンクを外す
                            short pre = table[bucket];
                            short delIdx = glyph[pre].next;
                            while (delIdx != -1) {
                                if (delIdx == index) {
                                    glyph[pre].next = glyph[index].next;
                                    break;
                                }
                                pre = delIdx;
                                delIdx = glyph[pre].next;
                            }
                        }
                    }

                    // テーブル追加
                    bucket = c & 0xff;
                    // Record the new key and push the slot onto the head of its new bucket.
                    glyph[index].code = c;
                    glyph[index].size = pixSize;
                    glyph[index].index = fontIndex;
                    glyph[index].aa = aa;
                    glyph[index].next = table[bucket];
                    glyph[index].width = xSize;
                    table[bucket] = index;
                }
            }

            // ステータス更新
            if (draw) {
                // Move the slot to the MRU head, first fixing the head or tail when it sits at an
                // end of the list, so hits and new uploads both mark it most recent.
                g = glyph[index];
                if (g.prevMRU == -1) {
                    headMRU = g.nextMRU;
                } else {
                    glyph[g.prevMRU].nextMRU = g.nextMRU;
                }
                if (g.nextMRU == -1) {
                    tailMRU = g.prevMRU;
                } else {
                    glyph[g.nextMRU].prevMRU = g.prevMRU;
                }
                g.prevMRU = -1;
                g.nextMRU = headMRU;
                glyph[headMRU].prevMRU = index;
                headMRU = index;

                // 描画
                dst = lastDst++;
                float cx = index % pitch;
                float cy = index / pitch;
                stackData[dst].x = x * fontScale;
                stackData[dst].y = y * fontScale;
                stackData[dst].cx = glyphSize * cx;
                stackData[dst].cy = glyphSize * cy;
                stackData[dst].w = glyphSize;
                stackData[dst].h = glyphSize;
                stackData[dst].color.set(p.getColor().color);
                stackData[dst].pri = 0;
            }

            // Advance by font size plus charOfsSize when fixed spacing is asked for; otherwise
            // advance by the stored measured width.
            x += isCharOfs ? (pixSize + charOfsSize) : glyph[index].width / (float)100;
        }

        // All queued quads go out in one call; then the color returns to opaque white and the
        // transform is reset.
        SLRender3D.DrawImage(this, 0.0f, 0.0f, 0.0f, 0.0f, stackData, lastDst);
        SLRender3D.SetColor(0xff, 0xff, 0xff, 0xff);
        SLRender3D.InitTransform();
    }
    public void drawString(char[] text, int start, int count, float x, float y, boolean aa, SLPaint p) {
        drawString(text, start, count, x, y, false, 0, aa, p);
    }

    // 更新
    public void update() {}
    
    // 解放
    @Override
    public void release() {
        // Drops the glyph bitmap and canvas before the base class releases its own resources.
        mTextBmp = null;
        if (mCanvas != null) {
            SLFunc.ObjRelease(mCanvas);
            mCanvas = null;
        }

        super.release();
    }

    /**
     * One atlas slot: the key it holds, its advance in hundredths of a pixel, next in its bucket
     * chain, and its MRU neighbours, with -1 ending each link.
     */
    class Glyph {
        int size;
        int code;
        int index;
        float width;
        boolean aa;
        short nextMRU;
        short prevMRU;
        short next;

        public Glyph() {
            size = 0;
            code = 0;
            index = 0;
            width = 0.0f;
            aa = false;
            nextMRU = 0;
            prevMRU = 0;
            next = 0;
        }
    }
}
