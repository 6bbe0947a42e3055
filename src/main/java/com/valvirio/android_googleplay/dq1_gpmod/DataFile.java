/*
 * Stores game saves as five 512-byte slots after one leading byte, keeps them in the SLBinary
 * mpBin and mirrors the buffer to two private files. read and check take the first file that holds
 * at least one slot with a valid header byte and checksum, falling back to the second file. save
 * reloads that image, writes the current game state into slot fileno, stamps the header and
 * checksum last and calls write, which stores the buffer to both files. load reads the same fields
 * back in the same order, and loadPuppets continues from where load stops, so the byte layouts in
 * save and load must change together.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataFile {

	/**
	 * Each slot starts at no * DATA_OFS + 1; the header byte is at slot offset 0, the 16-bit
	 * checksum at offsets 1 and 2, and the data runs from offset 4 to 511.
	 */
	public final static int DATA_OFS = 512;
	public final static int FILE_VER = 1;

	public final static int CRC_CODE = 8365;

	public final static int HEAD_CODE = 0x38;

	public final static int RETRY_MAX = 3;
	public final static int NAMESTR_SIZE = 40;

	public final static String DATA_FILE_NAME = "dq1.dat";
	public final static String DATA_FILE_NAME_2 = "dq1_2.dat";

	/**
	 * Five slots plus the leading byte make 2561 bytes, so the last slot ends exactly at index
	 * 2560.
	 */
	public final static int SAVEDATA_SIZE = (512 * 5) + 1;

	public int fileno = 0;

	public int map;
	public float x;
	public float y;
	public int muki;

	public PlayerData player; 
	public boolean[] eventflg;
	public boolean[] boxflg; 
	public boolean[] posevtflg; 
	public boolean[] doorflg; 

	public boolean saveflg;
	public boolean loadflg;


	/**
	 * Holds the working image of a whole save file; read may replace this reference, while check
	 * copies into it.
	 */
	private SLBinary mpBin = new SLBinary(SAVEDATA_SIZE);
	public Dq1 app;

	public DataFile(Dq1 _app) {
		app = _app;
		fileno = 0;
		player = null;
	}

	static boolean checkDisk(Context context) {
		boolean ok = false;

		// Both files are prepared before the results are tested, so the second is created even if
		// the first fails.
		boolean ok1 = checkDisk(context, DATA_FILE_NAME);
		boolean ok2 = checkDisk(context, DATA_FILE_NAME_2);

		if (ok1 && ok2) {
			File dir = Environment.getDataDirectory();
			StatFs stat = new StatFs(dir.getAbsolutePath());

			// The block size is widened to long before multiplying, so the product cannot overflow
			// int; the threshold is 10,485,760 bytes.
			long total_byte = ((long) stat.getBlockSize()) * stat.getAvailableBlocks();               
			long cmp_byte = 10 * 1024 * 1024; 
			if (total_byte >= cmp_byte) {
				ok = true;
			}
		}

		return ok;
	}

	private static boolean checkDisk(Context context, String filename) {
		boolean ok = true;
		FileOutputStream ostream = null;

		File path = context.getFilesDir();
		File file = new File(path, filename);
		// File.length returns 0 for a missing file, so a missing or wrong-sized file is rewritten
		// as zeros.
		if (file.length() == SAVEDATA_SIZE) {

		} else {
			ok = false;
			try {
				ostream = context.openFileOutput(filename,
						Context.MODE_PRIVATE);

				// A zero-filled file has no slot with the header byte, so checkFile rejects it
				// until something is saved.
				byte[] buf = new byte[SAVEDATA_SIZE];

				ostream.write(buf);

				ostream.close();

				ok = true;

			} catch (IOException e) {
				e.printStackTrace();
				// a failed write leaves the stream open
				if (ostream != null) {
					try {
						ostream.close();
					} catch (IOException e2) {
					}
				}
			}
		}

		return ok;
	}

	private SLBinary checkFile(String filename) {
		SLBinary bin;
		int i;

		bin = null;

		// Up to RETRY_MAX reads are attempted, stopping at the first non-null buffer.
		for (i = 0; i < RETRY_MAX; ++i) {
			final SLBinary bin2 = SLFile.GetData(filename, 0, SAVEDATA_SIZE);
			if (bin2 != null) {
				bin = bin2;
			}
			if (bin != null) {
				break;
			}                
		}

		if (bin != null) {
			bin.littleEndian();

			int result0 = checkfile(bin, 0);
			int result1 = checkfile(bin, 1);
			int result2 = checkfile(bin, 2);
			int result3 = checkfile(bin, 3);
			int result4 = checkfile(bin, 4);

			// A file is rejected unless at least one slot scores 1; empty or corrupt slots alone
			// do not reject it.
			if ((result0 != 1) &&
					(result1 != 1) &&
					(result2 != 1) &&
					(result3 != 1) &&
					(result4 != 1)) {
				bin = null;
			}
		}

		return bin;
	}

	// the checksum stored after the slot's header byte against the sum of the slot
	private boolean checkcrc(SLBinary bin, int no) {
		// The stored short is masked to 16 bits, so its sign cannot break the comparison with
		// calccrc's unsigned sum.
		return (SLBinary.GetShort(bin.getBuffer(), no * DATA_OFS + 2, false) & 0xFFFF) == calccrc(bin, no);
	}

	/**
	 * Returns 0 when the header byte is missing, 1 when the header and checksum match, and 2 when
	 * the header is present but the checksum differs.
	 */
	private int checkfile(SLBinary bin, int no) {
		int result;

		if (bin.getBuffer()[no * DATA_OFS + 1] != HEAD_CODE) {
			result = 0;
		} else {
			if (checkcrc(bin, no)) {
				result = 1;
			} else {                
				result = 2;
			}
		}

		return result;
	}

	private boolean getBoolean(SLBinary bin) {
		boolean flag;
		byte byteflag = bin.getByte();

		// Any nonzero byte reads as true, while setByte writes booleans as 1 or 0.
		if (byteflag != 0) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	private boolean setByte(SLBinary bin, int val) {
		return bin.setByte((byte) val);
	}

	private boolean setByte(SLBinary bin, boolean val) {
		return bin.setByte((byte) (val ? 1 : 0));
	}

	private boolean setInt(SLBinary bin, int val) {
		return bin.setInt(val);
	}

	private boolean setShort(SLBinary bin, int val) {
		return bin.setShort((short) val);
	}

	public int calccrc(int no) {
		return calccrc(mpBin, no);
	}

	private int calccrc(SLBinary bin, int no) {
		// The sum starts at CRC_CODE, adds each byte from slot offset 4 to 511 and keeps 16 bits
		// after each addition. If the only nonzero byte in that range is a 1, the result is 8366.
		// The header and checksum lie outside the range, so storing them leaves the sum unchanged.
		int result = CRC_CODE;        
		for (int i = 4; i < DATA_OFS; ++i) {

			result += bin.getBuffer()[no * DATA_OFS + 1 + i] & 0xFF;
			result = result & 0xFFFF;
		}

		return result;
	}

	public void check() {
		SLBinary bin_data, bin_data_2;
		bin_data = checkFile(DATA_FILE_NAME);
		bin_data_2 = checkFile(DATA_FILE_NAME_2);

		if (bin_data != null) {
			// The chosen buffer is copied into mpBin; if neither file passes, mpBin keeps its
			// previous contents.
			mpBin.set(bin_data.getBuffer(), SAVEDATA_SIZE);
		} else if (bin_data_2 != null) {
			mpBin.set(bin_data_2.getBuffer(), SAVEDATA_SIZE);
		}
	}

	public boolean checkcrc(int no) {
		return checkcrc(mpBin, no);
	}

	public int index;

	public int checkfile (int no) {
		// When a valid file exists, the slot is tested on the freshly read disk data rather than
		// on the buffer in memory.
		read();

		return checkfile(mpBin, no);
	}

	public void clear(int no) {
		byte[] ptr = mpBin.getBuffer();

		// Zeroing all 512 bytes also clears the header byte, so afterwards checkfile reports the
		// slot as 0.
		for (int i = 0; i < DATA_OFS; ++i) {
			ptr[no * DATA_OFS + 1 + i] = 0;
		}

		mpBin.setBuffer(ptr, SAVEDATA_SIZE);
	}

	public String getNameString(int num) {
		int data_len;
		String name;
		// The name at slot offset 0x10 is a 2-byte length followed by the characters; this reads
		// mpBin as last loaded, without touching the disk.
		index = 0x10;

		mpBin.seek(num * DATA_OFS + 1 + index);
		mpBin.littleEndian();

		data_len = (int) (mpBin.getShort());

		name = SLFunc.CreateString(mpBin.getBuffer(), mpBin.getPtrIdx(),
				data_len);

		return name;
	}

	public int getlevel(int fno) {
		int code;
		int old_fileno;
		old_fileno = fileno;
		fileno = fno;

		// 0x39 comes after the 40-byte name field at 0x10 and the name-type byte at 0x38, in the
		// order save writes them; the byte is returned signed.
		index = 0x39;
		code = mpBin.getBuffer()[fno * DATA_OFS + 1 + index];

		fileno = old_fileno;

		return code;
	}

	/**
	 * initmethod <BR>
	 * [Name]init <BR>
	 * [Summary]Setup <BR>
	 * [Argument]<BR>
	 * [Return] <BR>
	 */
	public void init() {
		saveflg = false;
		loadflg = false;

		app.mpData.disp_speed = 4;
		app.sound.setBgmVolume(50);
		app.sound.setSeVolume(50);
		app.mpData.fileno = 0;
		app.mpData.key_pos = 0;
		app.mpData.key_scale = 1; 

		map = 2;

		x = 208;
		y = 240;            

		muki = 3;

		for (int i = 0; i < APP.mpData().eventflg.length; ++i) {
			eventflg[i] = false;
		}

		for (int i = 0; i < APP.mpData().boxflg.length; ++i) {
			boxflg[i] = false;
		}

		for (int i = 0; i < APP.mpData().posevtflg.length; ++i) {
			posevtflg[i] = false;
		}

		for (int i = 0; i < APP.mpData().doorflg.length; ++i) {
			doorflg[i] = false;
		}

		// The constructor leaves player null, so player must be assigned before init runs.
		player.init();
	}

	/**
	 * killmethod <BR>
	 * [Name]kill <BR>
	 * [Summary]memoryClear <BR>
	 * [Argument]<BR>
	 * [Return] <BR>
	 */
	public void kill(int no) {
		// Reading first keeps the other slots as they are on disk, so only slot no changes in the
		// rewritten files.
		read();
		clear(no);
		write();
	}

	/**
	 * Readmethod <BR>
	 * [Name]load <BR>
	 * [Summary]memoryRead <BR>
	 */
	public void load() {
		read();
		// If the checksum fails or the version byte differs from FILE_VER, nothing is loaded and
		// no error is reported.
		if (checkcrc(fileno)) {

			mpBin.littleEndian();
			index = 0x04;
			mpBin.seek(fileno * DATA_OFS + 1 + index);

			if (mpBin.getByte() == FILE_VER) {
				APP.mpData().disp_speed = (int) (mpBin.getByte());
				// Volumes are stored divided by 25, so a stored 2 restores 50; a volume of 60
				// saves as 2 and reloads as 50.
				APP.sound().setBgmVolume(mpBin.getByte() * 25);
				APP.sound().setSeVolume(mpBin.getByte() * 25);
				APP.mpData().fileno = fileno;

				map = (int) mpBin.getByte();     
				x = (float) mpBin.getShort();    
				y = (float) mpBin.getShort();    
				muki = (int) mpBin.getByte();    

				// In MOVE_TYPE mode the coordinates are snapped to a 16-pixel grid: 200 becomes
				// 192 and 208 stays. On maps 1 and 34 the position (296, 336) instead moves right
				// to (304, 336).
				if (APP.v().MOVE_TYPE) {

					if ((map == 1 || map == 34) && (x == 37 * 8) && (y == 42 * 8)) 
					{
						x += 8; 
					}

					else 
					{
						if ((int)(x) % 16 != 0) 
							x = x - 8.0f;
						if ((int)(y) % 16 != 0) 
							y = y - 8.0f;
					}
				}

				index = 0x10;

				mpBin.seek(fileno * DATA_OFS + 1 + index);

				int name_len = (int) (mpBin.getShort());

				player.nameStr = SLFunc.CreateString(mpBin.getBuffer(),
						mpBin.getPtrIdx(), name_len);                

				// The name is read without moving the cursor, so 0x12 + 0x14 = 38 bytes are
				// skipped after the 2-byte length, 40 in all, the NAMESTR_SIZE that save passes to
				// setString.
				mpBin.skip(0x12 + 0x14);

				player.nametype = (int) mpBin.getByte();     
				player.level = (int) mpBin.getByte();        
				player.hp = (int) mpBin.getShort();          
				player.mp = (int) mpBin.getShort();          
				player.exp = mpBin.getInt();           
				player.tikara = (int) mpBin.getShort();      
				player.subayasa = (int) mpBin.getShort();    
				player.minomamori = (int) mpBin.getShort();  
				player.maxhp = (int) mpBin.getShort();       
				player.maxmp = (int) mpBin.getShort();       
				player.kougeki = (int) mpBin.getShort();     
				player.syubi = (int) mpBin.getShort();       
				player.luck = (int) mpBin.getShort();        
				player.noroi = getBoolean(mpBin);             
				player.poison = getBoolean(mpBin);            

				for (int i = 0; i < player.item.length; ++i) {
					player.item[i] = (int) mpBin.getShort(); 
				}

				player.kagi = (int) mpBin.getByte();           
				player.yakusou = (int) mpBin.getByte();        
				player.tikara_type = (int) mpBin.getByte();  
				player.subayasa_type = (int) mpBin.getByte();  
				player.minomamori_type = (int) mpBin.getByte();
				player.maxhp_type = (int) mpBin.getByte();     
				player.maxmp_type = (int) mpBin.getByte();     
				player.gold = mpBin.getInt();            
				player.azuke_gold = mpBin.getInt();      
				for (int i = 0; i < app.mpPlayerData.azuke_item.length; ++i) 
				{
					player.azuke_item[i] = (int) mpBin.getShort(); 
				}

				player.relemit_x = (int) mpBin.getShort();     
				player.relemit_y = (int) mpBin.getShort();     

				// relemit_x and relemit_y are snapped to the grid whether or not MOVE_TYPE is set.
				if ((int)(player.relemit_x) % 16 != 0) {
					player.relemit_x = player.relemit_x - 8.0f;
				}
				if ((int)(player.relemit_y) % 16 != 0) {
					player.relemit_y = player.relemit_y - 8.0f;
				}

				player.lemira_cnt = (int) mpBin.getShort();    
				player.toheros_cnt = (int) mpBin.getShort();   
				player.seisui_cnt = (int) mpBin.getShort();    

				// The flag counts 40, 40, 24 and 8 are fixed here and in save, 112 bytes in all,
				// so each array needs at least that many entries.
				for (int i = 0; i < 40; ++i) {
					APP.mpData().eventflg[i] = getBoolean(mpBin);
				}

				SLFunc.GetRand();

				for (int i = 0; i < 40; ++i) {
					APP.mpData().boxflg[i] = getBoolean(mpBin);
				}

				for (int i = 0; i < 24; ++i) {
					APP.mpData().posevtflg[i] = getBoolean(mpBin);
				}

				for (int i = 0; i < 8; ++i) {
					APP.mpData().doorflg[i] = getBoolean(mpBin);
				}

				APP.mpData().key_pos = (int) mpBin.getByte();  
				APP.mpData().key_scale = (int) mpBin.getByte();

				// The cursor now sits just past key_scale, which is where save writes the puppet
				// records that loadPuppets reads.
				return;
			}
		}
	}

	public void loadPuppets() {
		// Puppet records exist only in slots 3 and 4, the only slots where save writes them. Each
		// record is x and y as shorts and direction as a byte, read from mpBin's current position,
		// so this must follow a successful load with no seek in between. The count comes from the
		// current map's puppet_cnt.
		if (fileno >= 3) {

			index = 522;                
			if (app != null) {
				for (int i = 0; i < app.mpData.map[app.mpMap.miCurrentMap].puppet_cnt; ++i)
				{
					app.mpPuppet[i].x = mpBin.getShort();
					app.mpPuppet[i].y = mpBin.getShort();
					app.mpPuppet[i].muki = mpBin.getByte();

					if (APP.v().MOVE_TYPE) 
					{
						// In MOVE_TYPE mode on maps 2 and 3, a puppet at (240, 360) moves to (220,
						// 380) facing 1, and one at (280, 360) moves to (300, 380) facing 2.
						if ((map == 2) || (map == 3)) 
						{
							if ((app.mpPuppet[i].x == 30 * 8) && (app.mpPuppet[i].y == 45 * 8)) 
							{
								app.mpPuppet[i].x -= 20; 
								app.mpPuppet[i].y += 20; 
								app.mpPuppet[i].muki = 1;
							}

							else if ((app.mpPuppet[i].x == 35 * 8) && (app.mpPuppet[i].y == 45 * 8)) 
							{
								app.mpPuppet[i].x += 20; 
								app.mpPuppet[i].y += 20; 
								app.mpPuppet[i].muki = 2;
							}
						}
					}                                                   

					// The old position and the grid cell (the coordinate divided by 20) are set
					// from the loaded position, so the old and current positions agree.
					app.mpPuppet[i].old_x = app.mpPuppet[i].x;
					app.mpPuppet[i].old_y = app.mpPuppet[i].y;
					app.mpPuppet[i].numx = app.mpPuppet[i].x / 20;
					app.mpPuppet[i].numy = app.mpPuppet[i].y / 20;
				}

			}

		}
	}

	/**
	 * Readmethod <BR>
	 * [Name]read <BR>
	 * [Summary]fileRead <BR>
	 */

	public void read() {
		SLBinary bin, bin2;
		// Each file is validated separately; the first file wins when both are valid, and when
		// neither is, mpBin stays as it was.
		bin = checkFile(DATA_FILE_NAME);
		bin2 = checkFile(DATA_FILE_NAME_2);

		if (bin != null) {
			mpBin = bin;
		} else if (bin2 != null) {
			mpBin = bin2;
		}
	}

	/**
	 * executemethod <BR>
	 * [Name]save <BR>
	 * [Summary]memoryRecord <BR>
	 * [Argument] <BR>
	 * 
	 * [Return] <BR>
	 */
	public void save() {
		// Reloading first keeps the other slots as they are on disk before this slot is rebuilt
		// from zeros.
		read();                                       
		clear(fileno);                                

		// Saving to slots 0 to 3 also wipes slot 4; slot 3 gets both this wipe and the position
		// capture below.
		if (fileno <= 3) {
			clear(4);          
		}

		// Slots 3 and 4 take the live map number, character position and direction instead of the
		// values held in this object.
		if (fileno >= 3) {
			if (app != null)
			{
				map = APP.mpMap().no;               
				x = APP.mpChara().miMapPosX;        
				y = APP.mpChara().miMapPosY;        
				muki = APP.mpChara().miDir;         
			}
		} else {
			APP.mpData().fileno = fileno;
		}

		mpBin.littleEndian();
		index = 0x4;
		mpBin.seek(fileno * DATA_OFS + 1 + index);

		// From here on the field order must match load byte for byte.
		setByte(mpBin, FILE_VER);
		setByte(mpBin, APP.mpData().disp_speed);
		setByte(mpBin, APP.sound().getBgmVolume() / 25);
		setByte(mpBin, APP.sound().getSeVolume() / 25);

		setByte(mpBin, map); 
		// Positions are truncated to int and stored as 16-bit values.
		setShort(mpBin, (int) x);
		setShort(mpBin, (int) y);
		setByte(mpBin, muki); 

		index = 0x10;

		mpBin.seek(fileno * DATA_OFS + 1 + index);
		mpBin.setString(player.nameStr, NAMESTR_SIZE);

		setByte(mpBin, player.nametype);        
		setByte(mpBin, player.level);           
		setShort(mpBin, player.hp);             
		setShort(mpBin, player.mp);             
		setInt(mpBin, player.exp);              
		setShort(mpBin, player.tikara);         
		setShort(mpBin, player.subayasa);       
		setShort(mpBin, player.minomamori);     
		setShort(mpBin, player.maxhp);          
		setShort(mpBin, player.maxmp);        
		setShort(mpBin, player.kougeki);        
		setShort(mpBin, player.syubi);          
		setShort(mpBin, player.luck);           
		setByte(mpBin, player.noroi);           
		setByte(mpBin, player.poison);          

		for (int i = 0; i < player.item.length; ++i) {
			setShort(mpBin, player.item[i]);      
		}
		setByte(mpBin, player.kagi);            
		setByte(mpBin, player.yakusou);         
		setByte(mpBin, player.tikara_type);     
		setByte(mpBin, player.subayasa_type);   
		setByte(mpBin, player.minomamori_type); 
		setByte(mpBin, player.maxhp_type);      
		setByte(mpBin, player.maxmp_type);      
		setInt(mpBin, player.gold);             
		setInt(mpBin, player.azuke_gold);       
		for (int i = 0; i < player.azuke_item.length; ++i) {
			setShort(mpBin, player.azuke_item[i]);      
		}

		short short_x = (short) (int) (player.relemit_x);
		short short_y = (short) (int) (player.relemit_y);
		setShort(mpBin, short_x);               
		setShort(mpBin, short_y);               
		setShort(mpBin, player.lemira_cnt);     
		setShort(mpBin, player.toheros_cnt);    
		setShort(mpBin, player.seisui_cnt);     

		for (int i = 0; i < 40; ++i) {
			setByte(mpBin, APP.mpData().eventflg[i]);
		}

		SLFunc.GetRand();

		for (int i = 0; i < 40; ++i) {
			setByte(mpBin, APP.mpData().boxflg[i]);
		}

		for (int i = 0; i < 24; ++i) {
			setByte(mpBin, APP.mpData().posevtflg[i]);
		}

		for (int i = 0; i < 8; ++i) {
			setByte(mpBin, APP.mpData().doorflg[i]);
		}

		setByte(mpBin, APP.mpData().key_pos);
		setByte(mpBin, APP.mpData().key_scale);

		if (fileno >= 3) {
			if (app != null) {
				for (int i = 0; i < app.mpData.map[app.mpMap.miCurrentMap].puppet_cnt; ++i) {
					setShort(mpBin, app.mpPuppet[i].x);
					setShort(mpBin, app.mpPuppet[i].y);
					setByte(mpBin, app.mpPuppet[i].muki);
				}
			}
		}

		// Header code and checksum
		index = 0x00;
		mpBin.seek(fileno * DATA_OFS + 1 + index);

		setByte(mpBin, HEAD_CODE);                              
		// The checksum is computed only after every data byte has been written.
		setShort(mpBin, calccrc(fileno));                       
		write();
	}

	public void setspeed(int fileno, int speed) {
	}

	public void setvolume(int fileno, int vol) {
	}

	// Writes mpBin to both save files
	public void write() {
		int i;
		// Each file gets up to RETRY_MAX attempts, with the buffer rewound before each one; a file
		// that still fails is left as it was, and nothing is reported.
		for (i = 0; i < RETRY_MAX; ++i) {
			mpBin.littleEndian();
			mpBin.seek(0);

			boolean ok = SLFile.WriteData(DATA_FILE_NAME, 0, mpBin);

			if (ok == true) {
				break;
			}
		}

		for (i = 0; i < RETRY_MAX; ++i) {
			mpBin.littleEndian(); 
			mpBin.seek(0);
			boolean ok = SLFile.WriteData(DATA_FILE_NAME_2, 0, mpBin);

			if (ok == true) {
				break;
			}
		}

	}

}
