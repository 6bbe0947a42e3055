/*
 * Reads and writes byte files in the app's private storage and reads raw resources, getting the
 * streams from SLFunc. Every read goes through Read, which copies a range into a new array and
 * always closes the stream. Every write goes through the FileOutputStream form of Write, which
 * syncs and then closes. Reads give null when the stream is missing, fails or has nothing left.
 * Writes give false when the stream is missing or writing throws.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class SLFile
{
	private final static String TAG = "SLib/SLFile";

	/**
	 * Writes size zero bytes under filename.
	 */
	public static boolean CreateFile(String filename, int size)
	{
		byte[] data = new byte[size];
		return SLFile.Write(filename, data, size);
	}

	public static boolean DeleteFile(String filename)
	{
		return SLFunc.GetContext().deleteFile(filename);
	}

	static void Finalize()
	{
	}

	public static SLBinary GetData(String filename)
	{
		return GetData(filename, 0, -1);
	}

	public static SLBinary GetData(String filename, int offset, int length)
	{
		FileInputStream fis = SLFunc.GetFileInputStream(filename);
		if (fis == null) return null;

		// Read gives null on failure or an empty stream, and so does this.
		byte[] rcv = Read(fis, offset, length);
		if (rcv == null) return null;
		return new SLBinary(rcv, rcv.length);
	}

	public static String GetDocFilePath(String filename)
	{
		return filename;
	}

	/**
	 * Uses available() as the size and closes the stream in every case, so the stream can't be
	 * used afterward; a null stream or a failure gives 0.
	 */
	public static int GetFileSize(InputStream in)
	{
		int size = 0;
		if (in == null) return size;

		try {
			size = in.available();
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}

		return size;
	}

	public static int GetFileSize(String filename)
	{
		return GetFileSize(SLFunc.GetFileInputStream(filename));
	}

	public static SLBinary GetResData(int resid)
	{
		return GetResData(resid, 0, -1);
	}

	public static SLBinary GetResData(int resid, int offset, int length)
	{
		// Resource streams that can't be read give a null rcv, and then a null result.
		byte[] rcv = Read(SLFunc.GetInputStream(resid), offset, length);
		if (rcv == null) return null;
		return new SLBinary(rcv, rcv.length);
	}

	public static SLBinary GetResData(String resname)
	{
		int resid;

		resid = SLFunc.GetResourceId(resname);

		return GetResData(resid);
	}

	public static SLBinary GetResData(String resname, int offset, int length)
	{
		int resid;

		resid = SLFunc.GetResourceId(resname);

		return GetResData(resid, offset, length);
	}

	public static int GetResSize(int resid)
	{
		return GetFileSize(SLFunc.GetInputStream(resid));
	}

	public static int GetResSize(String resname)
	{
		int resid;

		resid = SLFunc.GetResourceId(resname);

		return GetResSize(resid);
	}

	static void Initialize()
	{
	}

	/**
	 * Checks the path that getFileStreamPath gives for filename under the context's private file
	 * directory.
	 */
	public static boolean IsFileExists(String filename)
	{
		File f;

		f = SLFunc.GetContext().getFileStreamPath(filename);
		if (f.exists()) return true;

		return false;
	}

	public static byte[] Read(InputStream in, int offset, int len)
	{
		byte[] buff = null;

		if (in == null) return null;

		try {
			// A len of 0 or less means read all that remains after offset, taken from available().
			if (len <= 0) len = in.available() - offset;

			// A len of zero or less at this point, for example when offset is past available(),
			// leaves buff null.
			if (len > 0) {
				buff = new byte[len];
				// read may do fewer bytes than asked, so it is repeated until the end of the stream.
				in.skip(offset);
				// n counts the bytes filled. The loop stops at len, or when read returns -1 or 0,
				// and any unfilled tail stays zero.
				for (int n = 0, r; n < len && (r = in.read(buff, n, len - n)) > 0; n += r) {}
			}

		} catch (Exception e) {
			// Any exception throws away the partly read data.
			buff = null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}

		return buff;
	}

	public static boolean Write(FileOutputStream fos, int offset, byte[] data, int len)
	{
		boolean result = true;
		if (fos == null) return false;

		try {
			fos.write(data, offset, len);
		} catch (Exception e) {
			result = false;
		} finally {
			try {
				// sync pushes the bytes to the device before the close. It runs even after a
				// failed write, and a failure in sync or close doesn't change result.
				fos.getFD().sync();
				fos.close();
			} catch (Exception e) {
			}
		}

		return result;
	}

	public static boolean Write(FileOutputStream fos, byte[] data, int len)
	{
		return SLFile.Write(fos, 0, data, len);
	}

	public static boolean Write(String filename, int offset, byte[] data, int len)
	{
		return SLFile.Write(SLFunc.GetFileOutputStream(filename), offset, data, len);
	}

	public static boolean Write(String filename, byte[] data, int len)
	{
		return SLFile.Write(filename, 0, data, len);
	}

	/**
	 * Loads the whole file, copies data into it at offset and writes the whole buffer back. The
	 * file must exist and be at least offset + data.size() bytes long, because the buffer is never
	 * grown; writing 4 bytes at offset 8 needs a file of 12 bytes or more.
	 */
	public static boolean WriteData(String filename, int offset, SLBinary data)
	{
		SLBinary filedata = SLFile.GetData(filename);
		System.arraycopy(data.getBuffer(), 0, filedata.getBuffer(), offset, data.size());
		return SLFile.Write(SLFunc.GetFileOutputStream(filename), filedata.getBuffer(), filedata.size());
	}

}
