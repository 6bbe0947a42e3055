/*
 * Loads images as SLBitmap textures, either from a resource id or from an SLBinary. Binaries
 * starting with "BM" are parsed as 8-bit palettized BMPs. Other binaries, and BMPs that fail to
 * parse, go through the generic create. The flags choose nearest filtering and which textures are
 * built: createUIImage for 2D and genTexture for 3D. Palette images keep per-pixel indices plus a
 * 256-entry RGBA palette, and updatePaletteImage expands them into the pixel buffer.
 * setPaletteColor, setTransparentIndex and updatePalette edit that palette, and the last two also
 * re-upload it.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.Arrays;

class SLImage extends SLBitmap{
	
	public static final int FLAG_SIZE_FIX = 1<<0;
	
	/**
	 * TEX_2D builds the UI image and TEX_3D builds the GL texture; FLAG_DEFAULT requests both.
	 */
	public static final int FLAG_TEX_2D = 1<<1;
	public static final int FLAG_TEX_3D = 1<<2;
	public static final int FLAG_TEX_ALL = (FLAG_TEX_2D|FLAG_TEX_3D);
	
	public static final int FLAG_NEAREST_MIN = 1<<4;
	public static final int FLAG_NEAREST_MAG = 1<<5;
	
	public static final int FLAG_DEFAULT = FLAG_TEX_ALL;
	
	
	
	
	
	public static final int TYPE_NONE = -1;
	public static final int TYPE_PNG = 0;
	public static final int TYPE_BMP = 1;
	public static final int TYPE_BMP8 = 2;
	public static final int TYPE_MAX  = 3;
	
	private static final String TAG = "SLib/SLImage";
	
	
	protected int mType;
	/**
	 * Palette index shown as transparent, or -1 for none. mTPIdxColor holds that entry's original
	 * RGB so it can be restored later.
	 */
	protected int mTPIdx;
	protected byte[] mTPIdxColor = new byte[3]; 
		
	
	
	
	public SLImage(){
		init();
	}

	
	public static SLImage CreateImage( int id ){
		return CreateImage(id,FLAG_DEFAULT);
	}
	
	public static SLImage CreateImage( int id,int flag ){
		SLImage ret = new SLImage();

		// On failure, the half-built image is released and null is returned.
		if( !ret.create(id) ){
			if( ret != null ){ SLFunc.ObjRelease(ret);}
			ret = null;
		}else{
			if( (flag & FLAG_NEAREST_MIN) != 0){
				ret.setNearestMin(true);
			}
			if( (flag & FLAG_NEAREST_MAG) != 0){
				ret.setNearest(true);
			}

			if( (flag & FLAG_TEX_2D) != 0){
				ret.createUIImage();
			}
			if( (flag & FLAG_TEX_3D) != 0){
				ret.genTexture();
			}
			SLRender3D.checkGlError(".....:");
		}
		
		return ret;
	}
	
	public static SLImage CreateImage( SLBinary bin ){
		return CreateImage( bin,FLAG_DEFAULT );
	}
	
	public static SLImage CreateImage( SLBinary bin,int flag ){
		SLImage ret=null;
		if( !bin.isUsed() ){ return null;}
		byte buf[] = bin.getBuffer();
		// Requires a buffer of at least two bytes.
		if( (buf[0]=='B') && buf[1]=='M' ){
			boolean errf = true;

			
			ret = new SLImage();
			// mData marks the image as having source data; setTransparentIndex checks it to decide
			// whether to rebuild the UI image.
			ret.mData = buf;
			if( ret.createBitmapImage(bin,flag) ){
				errf = false;
				if( (flag & FLAG_NEAREST_MIN) != 0){
					ret.setNearestMin(true);
				}
				if( (flag & FLAG_NEAREST_MAG) != 0){
					ret.setNearest(true);
				}

				if( (flag & FLAG_TEX_2D) != 0){
					ret.createUIImage();
				}
				if( (flag & FLAG_TEX_3D) != 0){
					ret.genTexture();
					
				}
				// The binary's buffer is released only when the BMP path succeeds.
				bin.releaseBuffer();
			}
			if( errf ){
				if( ret != null ){ SLFunc.ObjRelease(ret);}
			}else{
				return ret;
			}
		}
		
		// Both non-BMP data and BMPs rejected by createBitmapImage reach this point, where the
		// same buffer is handed to the generic create.
		ret = new SLImage();
		ret.mData = buf;

		if( !ret.create( bin.getBuffer() )){
			if( ret != null ){ SLFunc.ObjRelease(ret);}
			ret = null;
		}else{
			if( (flag & FLAG_NEAREST_MIN) != 0){
				ret.setNearestMin(true);
			}
			if( (flag & FLAG_NEAREST_MAG) != 0){
				ret.setNearest(true);
			}
			if( (flag & FLAG_TEX_2D) != 0){
				ret.createUIImage();
			}
			if( (flag & FLAG_TEX_3D) != 0){
				ret.genTexture();
			}
		}
		SLRender3D.checkGlError(".....:");
		return ret;
	}
	
	
	private void init() {
		mType = TYPE_NONE;
		mTPIdx = -1;
	}

	
	
	private void updatePaletteImage(){
		byte[] image= mpBuf.array();
		int	cnt	= 0;
		int pxcnt;
		int texcnt;
		
		// BMP rows are stored bottom-up, so source row mHeight-1 becomes output row 0. Output rows
		// are mTexWidth*4 bytes apart. For a 3x2 image with mTexWidth 4, source row 1 fills bytes
		// 0 to 11 and source row 0 fills bytes 16 to 27.
		for( int y=mHeight-1; y>=0; y-- ){
			pxcnt=y*mWidth;
			texcnt = cnt;
			for( int x=0; x<mWidth; x++ ){
				int pxidx = mPaletteData[ pxcnt ] & 0xff;
				int pidx = pxidx*4;
				image[texcnt+0] = mPalette[pidx+0];
				image[texcnt+1] = mPalette[pidx+1];
				image[texcnt+2] = mPalette[pidx+2];
				image[texcnt+3] = mPalette[pidx+3];
				
				pxcnt++;texcnt+=4;
			}
			
			cnt += (mTexWidth*4);
		}
	}
	
	
	public boolean createBitmapImage( SLBinary bin,int flag ){
		
		// Reads the standard BMP file header: the "BM" tag, the file size, the reserved bytes, the
		// pixel data offset and the DIB header size. A size of 40 is the INFO header and 12 is the
		// CORE header.
		bin.littleEndian();
		bin.skip(2);
		bin.getInt();	// FileSize
		bin.skip(4);
		int	imgdata_ofs = bin.getInt();
		int	header_size = bin.getInt();
		int width,height;
		short	bitCount;
		
		if( header_size == 40 ){
			width = bin.getInt();
			height = bin.getInt();
			bin.skip(2);
			bitCount = bin.getShort();
			bin.skip(4);
			bin.getInt();
			bin.skip(4);
			bin.skip(4);
			bin.skip(4);
			bin.skip(4);
		}else
		if( header_size == 12 ){
			width = bin.getShort();
			height = bin.getShort();
			bin.skip(2);
			bitCount = bin.getShort();
			
		}else{
			return false;
		}
	
		// Negative (top-down) heights are rejected, and only 8 bits per pixel is accepted.
		if( height < 0 ){
			return false;
		}
		if( bitCount != 8 ){
			return false;
		}
		// パレット形式のテクスチャを作成
		if( !this.create( TEX_TYPE_PALETTE, width, height, true )){
			return false;
		}
	
	
		//----画像読み込み
		byte [] _palette = new byte [1024];
		int poffset=0;
		bin.getBuffer();
	 
	
		// Palette entries are stored as BGRx (BGR with the 12-byte header); each is written out as
		// RGBA with alpha forced to 255.
		for( int i = 0 ;i<256 ; i++, poffset += 4 ){
			_palette[ poffset+3 ] = (byte) 0xff;
			
			_palette[ poffset+2 ] = (byte) (bin.getByte()&0xff);
			_palette[ poffset+1 ] = (byte) (bin.getByte()&0xff);
			_palette[ poffset+0 ] = (byte) (bin.getByte()&0xff);
			if( header_size == 40 ) bin.getByte();
		}
	
		mPalette = _palette;
		
		byte[] outImg = this.mpBuf.array();
		mPaletteData = new byte[height*width];
		// Rows are copied as exactly width bytes each, starting at the pixel data offset, with no
		// padding skipped between rows.
		System.arraycopy(bin.getBuffer(),imgdata_ofs,mPaletteData,0,mPaletteData.length);
		
		Arrays.fill(outImg,0,mTexWidth*mTexHeight,(byte)0);
		updatePaletteImage();

		return true;
	}
	
	
	/**
	 * Only edits the palette, so call updatePalette to see the change. An index outside 0 to 255,
	 * or a non-palette image, is ignored.
	 */
	public void setPaletteColor(int idx,int r,int g,int b,int a){
		switch( this.mTexType )
		{
		case TEX_TYPE_PALETTE:
			if( (idx<0)|(idx>255) ){ return;}
			
			// パレット更新
			mPalette[ idx*4+0 ] = (byte) (r&0xff);
			mPalette[ idx*4+1 ] = (byte) (g&0xff);
			mPalette[ idx*4+2 ] = (byte) (b&0xff);
			mPalette[ idx*4+3 ] = (byte) (a&0xff);
			break;
		}
	
	}
	/**
	 * An index of -1 clears transparency, and repeating the current index or passing an
	 * out-of-range index does nothing. The previous entry gets its saved RGB back with alpha 255,
	 * so any earlier alpha is lost. The new entry's RGB is saved and its RGBA is zeroed. The image
	 * is then re-expanded and re-uploaded, and the UI image is rebuilt when mData is set.
	 */
	public void setTransparentIndex( int idx ){
		boolean rebuildUI=false;
		switch( this.mTexType )
		{
		case TEX_TYPE_PALETTE:
			if( idx==mTPIdx ){ break;}
			if( (idx>=256)|(idx<-1) ){ break;}
	
			this.mpBuf.array();
		
			if( mTPIdx>=0 ){
				mPalette[ mTPIdx*4+0 ] = mTPIdxColor[0];
				mPalette[ mTPIdx*4+1 ] = mTPIdxColor[1];
				mPalette[ mTPIdx*4+2 ] = mTPIdxColor[2];
				mPalette[ mTPIdx*4+3 ] = (byte)0xff;
				
				if( mData != null ){ rebuildUI = true;}
			}
			if( idx>=0 ){
				mTPIdxColor[0] = mPalette[ idx*4+0 ];
				mTPIdxColor[1] = mPalette[ idx*4+1 ];
				mTPIdxColor[2] = mPalette[ idx*4+2 ];

				mPalette[ idx*4+0 ] = 0;
				mPalette[ idx*4+1 ] = 0;
				mPalette[ idx*4+2 ] = 0;
				mPalette[ idx*4+3 ] = 0;
				
				if( mData != null ){  rebuildUI = true;}
			}

			
			// 生データ修正
			updatePaletteImage();
			if( rebuildUI ){ mBmp = null; this.createUIImage();}
			mTPIdx = idx;
			this.updateTexture();
			break;
	
		}
	
	}
	
	public void updatePalette(){
		this.updatePaletteImage();
		this.updateTexture();
	}
	
}
