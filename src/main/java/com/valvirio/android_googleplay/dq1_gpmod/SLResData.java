package com.valvirio.android_googleplay.dq1_gpmod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The resource archive: a raw resource holding a plain zip, whose members are handed out by name.
 */
class SLResData extends SLObject
{
	private HashMap<String, byte[]> mpData = new HashMap<String, byte[]>();

	/**
	 * Reads the raw resource of that name. The number is kept from the caller and decodes
	 * nothing.
	 */
	public static SLResData CreateObject(String name, int number)
	{
		SLResData res = new SLResData();
		// bin.size() bounds the read because the buffer can be longer than the data it holds.
		SLBinary bin = SLFile.GetResData(name);

		try {
			ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bin.getBuffer(), 0, bin.size()));
			ZipEntry entry;
			byte[] chunk = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int n;
				// read returns -1 at the end of each member, and getNextEntry then moves on.
				while ((n = zin.read(chunk)) > 0) {
					out.write(chunk, 0, n);
				}
				// A later member with the same name replaces the earlier one, and a directory
				// becomes an empty array.
				res.mpData.put(entry.getName(), out.toByteArray());
			}
			zin.close();
		} catch (IOException e) {
		}
		// The buffer is released after the archive is read, whether or not reading failed.
		bin.releaseBuffer();

		return res;
	}

	/**
	 * A fresh copy of the member each time, since callers release its buffer; null when the name
	 * is not in the archive.
	 */
	public SLBinary getData(String name)
	{
		byte[] buf = mpData.get(name);
		if (buf == null) return null;

		return new SLBinary(buf.clone(), buf.length);
	}
}
