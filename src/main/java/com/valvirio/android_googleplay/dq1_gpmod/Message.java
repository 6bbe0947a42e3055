/*
 * Drives a four-row scrolling text window, with a small script language embedded in the text. A
 * message string goes through several steps in order: getValueMessage fills in names, numbers and
 * item or monster names, getIfMessage keeps only the taken branches of inline conditions, and
 * getConvLFString wraps the result to mesWidth. moveMessage then types the string out, one
 * character or tag at a time, each time it is called through sync. Tags in the typed string set
 * flags, jump to other table entries, call sub-messages on a 16-deep string stack, or wait on
 * taps, timers, sound or a yes/no choice. The set* and setContinue* entry points load a string,
 * and moveMessage consumes it; both share the x/y cursor, the stack pointers and many flags, while
 * draw decides visibility from drawflg, mbHideText and the other windows' flags.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public
class Message extends SLObject {
    /*==========================================================================================*/
    /* CONST */
    /*==========================================================*/
    public static final int	WINX		= 228;
    public static final int	WINY		= 90;
    /**
     * Wrap width before the name prefix is taken off; MessageWidthCheck subtracts the width of
     * game text 88 from it to get mesWidth.
     */
    private static final int	MESSAGE_WIDTH=	300;
    public static final String nullstr = "";
    
    public static final int ENABLE_SKIP		= 0;
    public static final int DEFAULT_WAIT	= 1;
    
    //定数
    public static final int RETUTN_HEIGHT   = 10;
    public static final int  STALK_POS    = -10;
    /**
     * Ten percentages used by the stalk tag (57) to spread the player's history points between a
     * base point near puppet 10 and the player: entry 0 sits 82 percent of the way, entry 9 on the
     * base itself.
     */
    public static final int[] stalk_ofs = {82,72,63,54,45,36,27,18,9,0};
    
    //矢印の表示モード
    public static final int ARROW_MODE      = 0;
    public static final float ARROW_Y      = 5;
    
    // テキスト関連
    public static final float TEXTVIEW_H = 100;
    /**
     * Window height and its distance from the bottom of the display; in battle the view sits at
     * DISP_HEIGHT minus 180.
     */
    public static final float TEXTVIEW_Y = 180;
    /**
     * clearText spaces the rows FONTSIZE + RETUTN_HEIGHT = 22 apart from this base, giving rows at
     * 9, 31, 53 and 75.
     */
    public static final int TEXT_BASE_Y = 9;
    /**
     * Logical y step per scroll frame: an 18-unit text row is rolled in two steps of 9, while
     * scrollTextView moves the views 11 pixels per step, so two steps shift the views by exactly
     * one 22-pixel row.
     */
    public static final int TEXT_SCROLL = 9;
    public static final int TEXT_MARGIN = 3;
    public static final int FONTSIZE = 12;
    
    //はい、いいえ
    public static final float YESUI_X = 70;
    /**
     * selWinDraw reads YESUI_Y, YESUI_W and YESUI_H; the x positions of the buttons, 40 and 180,
     * are written there directly.
     */
    public static final float YESUI_Y = 110;
    public static final float YESUI_W = 100;
    public static final float YESUI_H = 30;

    /*==========================================================================================*/
    /* MEMBER */
    /*==========================================================================================*/
    public Dq1			app;

    /**
     * Battle wait lengths, indexed by mpData.disp_speed 0 to 6; a speed of 7 or more makes the
     * key-wait tag wait for a tap instead. Example: speed 2 loads 350, which the battle branch of
     * moveMessage lowers by 30 per call, so the wait lasts about 12 calls.
     */
    private final int btl_wait[]={100,200,350,500,650,800,1000};
    
    //タイマー
    public int cnt;

    //デフォルトの表示速度
    public int defaultspdcnt;
    /**
     * mes is the three-level table chosen by set() or set2(), and mes2 is its mes0 slice; when
     * mes0 is -1, the jump and call tags index mes2 with two indices instead.
     */
    public String[][][] mes;
    public String[][] mes2;
    public int mes0;
    public int mes1;
    /**
     * bgmno is the track started by the BGM tag and polled by the BGM wait; bgmno_old is the track
     * that was playing before it, which the restore tag plays again (a negative value stops music
     * instead).
     */
    public int bgmno;
    public int bgmno_old;
    /**
     * Pairs a compiled pattern with its command number; getCommand tries the table in order, and
     * the first match wins.
     */
    private static class Commands
    {
    	public int comNo;
    	public Pattern pattern;
    	public Commands(String pattern,int comNo)
    	{
    		this.comNo = comNo;
    		this.pattern = Pattern.compile(pattern);
    	}
    };
    /**
     * Bracket-command grammar for getCommand: each pattern is anchored at the current position,
     * ends with ']' and captures up to three signed decimal arguments into val. Example: the
     * remaining text wait:30] matches command 50 with val[0] = 30 and moves the pointer 8
     * characters on.
     */
    private final Commands[] commands = {
        new Commands("^end]",1),
        new Commands("^ret]",2),
        new Commands("^home]",3),
        new Commands("^clear]",4),
        new Commands("^page]",5),
        new Commands("^rollup]",6),
        new Commands("^csr]",7),
        new Commands("^name]",8),
        new Commands("^key]",9),
        new Commands("^rollpage]",10),
        
        new Commands("^buf:([+-]?\\d+)]",20),
        new Commands("^flg:([+-]?\\d+)]",21),
        new Commands("^flg_set:([+-]?\\d+)]",22),
        new Commands("^flg_reset:([+-]?\\d+)]",23),
        
        new Commands("^jp:([+-]?\\d+)]",30),
        new Commands("^jpz:([+-]?\\d+)]",31),
        new Commands("^jpnz:([+-]?\\d+)]",32),
        
        new Commands("^long_jp:([+-]?\\d+):([+-]?\\d+):([+-]?\\d+)]",33),
        new Commands("^long_jpz:([+-]?\\d+):([+-]?\\d+):([+-]?\\d+)]",34),
        new Commands("^long_jpnz:([+-]?\\d+):([+-]?\\d+):([+-]?\\d+)]",35),
        new Commands("^flg_jp:([+-]?\\d+):([+-]?\\d+)]",36),
        
        new Commands("^jsr:([+-]?\\d+)]",37),
        new Commands("^long_jsr:([+-]?\\d+):([+-]?\\d+):([+-]?\\d+)]",38),
        new Commands("^yesno:([+-]?\\d+)]",40),
        
        new Commands("^wait:([+-]?\\d+)]",50),
        new Commands("^flush:([+-]?\\d+)]",51),
        new Commands("^evtmode:([+-]?\\d+)]",52),
        new Commands("^rollpage:([+-]?\\d+)]",53),
    	new Commands("^shop:([+-]?\\d+)]",54),
        
        new Commands("^check_item:([+-]?\\d+)]",100),
        new Commands("^check_item2:([+-]?\\d+)]",101),
        new Commands("^check_soubi:([+-]?\\d+)]",102),
        new Commands("^flash:([+-]?\\d+)]",103),
        new Commands("^flash_wait]",104),
        new Commands("^bgm:([+-]?\\d+)]",105),
        new Commands("^bgm_wait]",106),
        new Commands("^mapbgm]",107),
        new Commands("^bgm_continue]",108),
        
        new Commands("^hpmax]",110),
        new Commands("^mpmax]",111),
        new Commands("^remove_noroi]",112),
        new Commands("^check_turugi]",113),
        new Commands("^subgold:([+-]?\\d+):([+-]?\\d+)]",120),
        new Commands("^stalk]",121),
        new Commands("^endheisi]",122),
        
        new Commands("^se:([+-]?\\d+)]",130),
        new Commands("^se_wait]",131),
        new Commands("^messe:([+-]?\\d+)]",132)
    };

    /**
     * Substitution inputs for getValueMessage: two number slots, two word slots, a name, the
     * player name used outside proc 2, and the damage text. messageNumber and messageDamage are
     * outputs, set to 1 when the format(1, 1) text was used; tags 90 and 92 in getIfMessage then
     * test them.
     */
    private String messageName;
    private String messageHero;
    private int messageNumber[];
    private int messageDamage;
    private String damageValue;
    private String messageNumWord[];
    private String messageWord[];

    /**
     * Ids used by the name tags and the vowel tests; while an id is -1, getValueMessage writes a
     * bracketed placeholder instead of a name.
     */
    private int monsterID = -1;
    private int itemID = -1;
    private int itemID2 = -1;

    /**
     * String stack: str[pointno] is the text being typed and point[pointno] the read position in
     * it. The call tags push a new level (up to 16), and reaching the end of a level pops it; at
     * level 0 the end finishes the message.
     */
    private int pointno= 0;
    private int point[]= new int[16];
    /**
     * Countdown loaded by the wait tag and the battle key-wait tag; moveMessage returns early
     * while it is positive, and flush sets it to zero.
     */
    public int waitcnt;
    public String[] str = new String[16];
    /**
     * Typing cursor: x grows by 12 per character (6 for a space) and y by 18 per line, so y / 18
     * is the row, 0 to 3, that getCurrentLine maps to a text view.
     */
    public int x;
    public int y;
    /**
     * True while a message is active; moveMessage does nothing but clear endflg while it is false,
     * and draw keeps the window shown while it is set.
     */
    public boolean flg = false;
    public char cbuf;
    public String cbufs;
    public String cbuf2;
    public String name;
    public String[] strbuf= new String[16];
    public String[] strbuf2= new String[16];
    /**
     * Cached result of getCurrentLine, refreshed whenever y changes.
     */
    public int	miCurrentLine;
    /**
     * Puts off clearing the text views until the start of the next moveMessage pass.
     */
    public boolean clearflg = false;
    public boolean drawflg = false;					/* 表示の可否		*/
    /**
     * Roll-up state: when the cursor reaches row 4 (y 72), everything scrolls up one row over
     * three calls.
     */
    public boolean rollupflg = false;
    public int rollupcnt = 0;
    /**
     * keyflg waits for a tap; csrflg adds the blinking arrow and a sound when the wait ends;
     * selflg waits for a yes/no button.
     */
    public boolean keyflg = false;
    public boolean csrflg = false;
    public boolean selflg = false;
    /**
     * flush makes moveMessage type on without stopping for timed waits; tags 33 and 36 switch it,
     * and key waits and yes/no clear it.
     */
    public boolean flush = false;
    public boolean flushcheck = false;
    /**
     * Arguments of the last parsed tag; getCommandLocal and getCommand fill at most the first
     * three.
     */
    public int val[] = new int[4];						/*コマンド引数	*/
    /**
     * Per-depth condition state for getIfMessage: nest holds whether the tested condition is true
     * (1) and nestIf which branch is being read, 1 before an else tag and 0 after it; text is kept
     * only where the two agree.
     */
    public int nest[] = new int[10];
    public int nestIf[] = new int[10];
    public boolean battle = false;
    /**
     * Set when the message runs out or reaches an end tag; the next moveMessage call then resets
     * the event state, clears flg and returns.
     */
    public boolean endflg = false;
    /**
     * Result of the last test or yes/no choice (yes gives 0, no gives 1), read by the conditional
     * jump tags 39, 40, 42 and 43.
     */
    public int flgval;
    /**
     * spdcnt counts down from defaultspdcnt before each character or tag; with the default of 1,
     * one is handled on every pass.
     */
    public int spdcnt;
    /**
     * rollpage turns paging on: key waits and yes/no then also set rollpageflg, which lowers y by
     * rollpagecnt in steps of 9. rollpageset makes the next line start store the current y in
     * rollpagecnt.
     */
    public boolean rollpage = false;
    public boolean rollpageflg = false;
    public int rollpagecnt = 0;
    public boolean rollpageset = false;
    /**
     * Speaker handling in event mode: evtname, when set, is printed with an opening bracket before
     * the first line; nameofs is the indent in pixels that the later lines of the same speech
     * receive.
     */
    public String evtname = null;
    public boolean evtnameflg = false;
    public int nameofs = 0;	//名前分の幅
    /**
     * evtmode turns speaker names on; evtcancel and secancel are set when a line is marked as
     * having no name, and secancel also lets event text be typed in one call.
     */
    public boolean evtmode = false;
    public boolean evtcancel = false;
    /**
     * Wait states checked at the start of each moveMessage pass: flashwait lasts until
     * app.flashcnt reaches 0, while bgmwait and sewait count down from 6 and then wait until the
     * sound stops.
     */
    public boolean flashwait = false;
    public int bgmwait = 0;
    public int sewait = 0;
    /**
     * Asks moveMessage to handle the next tag in the same call; it is set after tags with no
     * visible effect, such as flag tests and jumps.
     */
    public boolean loop = false;
    public int messe = 0;
    public boolean secancel = false;
    /**
     * Sound setting from tag 48; while it is 0 or 1, typed characters do not set oneflush, so
     * typing moves on one character per call.
     */
    public int seset = -1;
    public boolean oneflush = false;

    /**
     * Tap latch for the key wait: a tap counts only after one pass has been spent waiting, so the
     * same tap that ended the last wait is not taken twice.
     */
    public  boolean mbFirst;

    public int offset_x;
    public int offset_y;
    
    public SLImage img;
    
    public float mesWidth;
    
	/**
	 * mbHideText stops draw from showing the window. evName and evNoName are one-shot flags from
	 * tags 17 and 18, used at the next line start in event mode. tblType selects the map message
	 * table (set2) over the plain one (set) for the local jumps.
	 */
	public boolean mbHideText;
	public boolean tblType;
	public boolean evName;
	public boolean evNoName;

	// テキスト
	public CUIView mpTextView;
	/**
	 * Four text views, one per visible row; their y positions rotate as the window scrolls, and
	 * mTextPos keeps each view's intended position.
	 */
	public SLTextView[] mpText = new SLTextView[4];
	public SLVec2[] mTextPos = new SLVec2[4];

	// 矢印
    public SLImage		mpArrowImage;
	/**
	 * Blinking prompt arrow, shown during a key wait that has a cursor.
	 */
	public SLImageView	mpArrow;

	/**
	 * Yes/no buttons created by selWinDraw. They are released when a choice is made, unless
	 * mbRemoveUi was cleared so that the command menu keeps them.
	 */
	public CCtrlView mpYes;
	public CCtrlView mpNo;
	
	public boolean mbRemoveUi;
    
    /*==========================================================================================*/
    /* FUNC */
    /*==========================================================*/
    //========================================
    //コンストラクタ
    //========================================
    public Message(){
        // Sets the substitution slots to neutral values, then builds the hidden, clipped text view
        // with four row views and the arrow; the arrow image is cut to its top-left cell, half its
        // width and a quarter of its height.
        super();
        messageNumWord = new String[2];
        messageNumWord[0] = "";
        messageNumWord[1] = "";
        messageWord = new String[2];
        messageWord[0] = "";
        messageWord[1] = "";
        messageName = "";
        damageValue = "";
        messageHero = "";
        messageNumber = new int[2];
        messageNumber[0] = 0;
        messageNumber[1] = 0;
        messageDamage = 0;
        
        // テキストビュー
        mpTextView = new CUIView();
        mpTextView.setSize( GameInclude.SCREEN_W, TEXTVIEW_H );
        mpTextView.setPos( 0, APP.v().DISP_HEIGHT - TEXTVIEW_Y );
        mpTextView.hide();
        mpTextView.setTouchAction( false );		// タッチしない
        mpTextView.setClip( true );
        
        // テキスト
        for ( int i = 0; i < 4; ++i ) {
            mpText[i] = new SLTextView();
            mpText[i].setText( "" );
            mpText[i].setMargin( TEXT_MARGIN );
            mpTextView.addChild( mpText[i] );
            mTextPos[i] = new SLVec2();
            // The first rows are 14 apart; clearText later spaces them 22 apart, which the
            // scrolling depends on.
            mTextPos[i].set( 10, TEXT_BASE_Y+14*i );
        }

        // 矢印
        mpArrowImage = SLImage.CreateImage( APP.mpRes().getData("icon_arrow.png"), 4 );
        mpArrow = new SLImageView( mpArrowImage, 0, 0, mpArrowImage.getWidth(), mpArrowImage.getHeight() );
        mpArrowImage.setNearest(true);
        mpArrow.setCutData( 0, 0, mpArrowImage.getWidth()/2, mpArrowImage.getHeight()/4 );
        mpArrow.setPos( GameInclude.SCREEN_W/2, TEXTVIEW_H-5 );
        mpArrow.setOffsetType( ARROW_MODE );
        mpTextView.addChild( mpArrow );
        
        for(int i=0;i<16;++i){
        	str[i] = null;
        }

        if (img != null) {
            init();
        }
        
        mpYes = null;
        mpNo = null;
        mbRemoveUi = true;
    }


    //========================================
    //メッセージの横幅チェック
    //========================================
    public void
    MessageWidthCheck(){
    	// Width left for wrapping: MESSAGE_WIDTH minus the width of game text 88 in the default
    	// font, so for example a text 40 wide leaves 260. It is called right before every
    	// getConvLFString call in this class.
    	mesWidth = MESSAGE_WIDTH - SLFunc.TextWidth(APP.gamedata().getText(88), APP.DefaultFont() );
    }

    //========================================
    // テキスト全消去
    //========================================
    public void
    	clearText() {
    	// Rebuilds all four row views instead of emptying them: colour goes back to white, x back
    	// to 10 (dropping any speaker indent) and y to the 22-pixel grid 9, 31, 53, 75. The views
    	// are added back in index order, so view 0 is again the top row.
    	for ( int i = 0; i < 4; ++i ) {
        	mpTextView.removeChild( mpText[i] );
    		SLFunc.ObjRelease(mpText[i]);
    		mpText[i] = null;
    		mpText[i]=new SLTextView();
    		mpText[i].setText("");
            mpText[i].setTextColor( 255, 255, 255 );
            mTextPos[i].set( 10, TEXT_BASE_Y + ((FONTSIZE+RETUTN_HEIGHT)*i) );
    		mpText[i].setText( "" );
    		mpText[i].setFontSize( APP.DefaultFont().getSize() );
            mpText[i].setPos( mTextPos[i] );
            mpText[i].setTextOffsetType( 16 );
            mpTextView.addChild( mpText[i] );
    	}
    }
    
    //========================================
    //描画
    //========================================
    public void
    draw(){
    	// Shows the window while text is drawn and not hidden. Otherwise it hides the window and
    	// releases the yes/no buttons only when no battle, command, shop or event window is open
    	// and no message is active (flg).
    	if ( drawflg && !mbHideText ) {
    		mpTextView.visible();
    	}else{
			if ( !app.battle.flg && !app.mpCommand.flg && !flg && !app.shopwin.flg && 
					!app.event.flg) {
				mpTextView.hide();

				if ( mpYes != null ) {
				    SLFunc.ObjRelease(mpYes);
				}
				if ( mpNo != null ) {
				    SLFunc.ObjRelease(mpNo);
				}
				mpYes = null;
				mpNo = null;
			}
			if ( mbHideText && !flg ) {
				mpTextView.hide();
			}
    	}
		
		// In battle phase 0 the window is hidden whatever the flags above say.
		if(APP.battle().flg && APP.battle().proc[0] == 0){
			mpTextView.hide();
		}
    }

    //========================================
    //コマンド取得
    //========================================
    public int
    getCommand(){
    	// Skips the opening character at the current position, then tries each bracket pattern on
    	// the rest of the string. On a match it copies the captured integers into val, moves past
    	// the match and returns the command number; with no match it logs the remaining text and
    	// returns 0, leaving the pointer just past the opening character.
    	point[pointno]++;
    	int com=0;
        String substr = str[pointno].substring(point[pointno]);
        for (int i=0; i<commands.length; i++) {
           Matcher m = commands[i].pattern.matcher(substr);
           if (m.find()) {
               com= commands[i].comNo;
               String s= m.group();
               int groupCount= m.groupCount();
               for (int j= 0; j < groupCount; ++j) {
                   // Integer.parseInt accepts the optional sign that the patterns allow.
                   val[j]= Integer.parseInt(m.group(j+1));
               }

               point[pointno]+= s.length();
               return com;
           }
        }
        Log.e("Message","メッセージコマンド解析エラー"+substr);
    	return 0;		
    }

    //========================================
    //コマンド取得（ローカル)
    //========================================
    public int
    getCommandLocal(){
    	// Reads a '<' tag: it skips the '<', takes the two-character tag, maps it with
    	// MoveMessage.getTagIndex and then reads a fixed number of hex digits for that tag group
    	// into val. It returns -1 for an unknown tag, and then reads no argument.
    	int com;
    	point[pointno]++;
    	String tag =  str[pointno].substring(point[pointno],point[pointno]+2);
    	point[pointno]+=2;
    	
    	String arg;
    	com = MoveMessage.getTagIndex(tag);
    	switch(com){
    	case 11: case 12: case 14: case 15: case 16: case 17: case 18: case 20:
    	case 21: case 25: case 26: case 29: case 37: case 46: case 47: case 49:
    	case 50: case 51: case 53: case 55: case 57: case 60: case 61: case 62:
    	case 63: case 64: case 65: case 115:
    		// 引数なし
    		break;
    	case 13: case 19: case 22: case 23: case 24: case 27: case 28: case 30:
    	case 31: case 32: case 33: case 34: case 35: case 36: case 38: case 39:
    	case 40: case 41: case 48: case 52: case 54: case 59:
    		// 引数1つ(16進2桁)
        	arg =  str[pointno].substring(point[pointno],point[pointno]+2);
        	point[pointno]+=2;
        	val[0] = GameSys.strtoval("0x"+arg);
        	break;
    	case 42: case 43: case 44: case 45:
    	{
    		// 16進1桁×2 + 16進2桁
    		int cnt=0;
    		for(int i=0;i<2;i++){
	    		arg =  str[pointno].substring(point[pointno],point[pointno]+1);
	    		point[pointno]+=1;
	    		val[cnt++] = GameSys.strtoval("0x"+arg);
    		}
        	arg =  str[pointno].substring(point[pointno],point[pointno]+2);
        	point[pointno]+=2;
    		val[cnt++] = GameSys.strtoval("0x"+arg);
    		break;
    	}
    	case 56:
    		// 16進4桁
        	arg =  str[pointno].substring(point[pointno],point[pointno]+4);
        	point[pointno]+=4;
        	val[0] = GameSys.strtoval("0x"+arg);
        	break;
    	case 58:
    		// 16進2桁×2
        	for(int i=0;i<2;i++){
	    		arg =  str[pointno].substring(point[pointno],point[pointno]+2);
	    		point[pointno]+=2;
	    		val[i] = GameSys.strtoval("0x"+arg);
        	}
        	break;
    	default:
    		com = -1;
    		break;
    	}
    	
    	return com;
    }
    
    //========================================
    //現在の行を取得
    //========================================
    public int
    getCurrentLine(){
    	// Finds which of the four row views sits at the cursor's row: it sorts the views by their
    	// on-screen y, then indexes that order with |y| / 18. Example: after one full roll-up the
    	// views stand at view1 9, view2 31, view3 53 and view0 75, so y = 54 gives row 3 and view
    	// 0, just wrapped and emptied, receives the next line.
    	int temp;
    	int list[]= new int[4];
    	int data[] = new int[4];		//順番指定

    	data[1] = 1;
    	data[2] = 2;
    	data[3] = 3;
    	
    	// data[i] starts as i and is swapped along with list, so afterwards it records which view
    	// holds each sorted slot.
    	for(int i=0;i<4;i++){
    		list[i] = (int)mpText[i].getPos().y;
    		data[i] = i;
    	}
    	
        //昇順ソート
    	for(int i=0; i<3;i++){
    		for(int j=i+1;j<4;j++){
    			if(list[i]>list[j]){
    				temp=list[i];
    				list[i] = list[j];
    				list[j] = temp;
    				
    				temp=data[i];
    				data[i] = data[j];
    				data[j] = temp;
    			}
    		}
    	}
    	
    	//現在のy位置に対応する行のインデックスを返す
    	int result = 0;
    	// Rows past 3 (y of 72 or more, before the roll-up has run) are logged and fall back to
    	// the bottom view.
    	if((SLMath.Abs(this.y)/18)>3){
    		Log.e("Message","添え字範囲外");
    		result = data[3];
    	}else{
    		result = data[SLMath.Abs(this.y)/18];
    	}
    	return result;
    }
    
    //========================================
    //if文の成立を確認
    //========================================
    public String
    getIfMessage(String message){
    	// Resolves the conditional tags of an already substituted message and returns only the
    	// text on the taken branches; tags it does not know are passed through for the typing
    	// stage. Opening tags push a test result onto nest at the current depth, the else tag
    	// flips nestIf for the innermost level, and the closing tag pops a level. cnt is the
    	// deepest level whose enclosing conditions all hold, or -1 outside any condition.
    	int com;
    	for(int i=0;i<10;i++){
    		nest[i]=0;
    		nestIf[i]=0;
    	}
    	int count = 0;
    	int cnt = -1;
    	int point = 0;
    	String str;
    	String result="";
    	int deep = 0;
    	int prevDeep;
    	boolean output;
    	int len = message.length();
    	// Example: A, an opening tag mapped to 90 with messageNumber[0] = 1, B, the else tag, C,
    	// the closing tag, D gives ABD. B is kept because nestIf[0] = nest[0] = 1, C is dropped
    	// once the else sets nestIf[0] to 0, and the closing tag resets cnt to -1.
    	while(point < len){
	    	str =  message.substring(point,point+1);
	    	point++;
	    	output = true;
	    	prevDeep = deep;
	    	if(str.equals("<")){
	    		output = false;
	        	String tag =  message.substring(point,point+2);
	        	point+=2;
	        	com = MoveMessage.getTagIndex(tag);
	        	switch(com){
	        	case 90:
	        		// Tags 90 and 111 take the number slots in order through count, so the first
	        		// of them tests slot 0 and the next slot 1. Tag 90 reads the flags that
	        		// getValueMessage wrote, which is why every caller runs substitution first.
	        		nest[deep] = messageNumber[count] == 1 ? 1 : 0;
	        		count++;
	        		deep++;
	        		break;
	        	case 92:
	        		nest[deep] = messageDamage == 1 ? 1 : 0;
	        		deep++;
	        		break;
	        	case 105:
	        	{
            		// The item table entry is split on '/' only for language 1, where field 7
            		// equal to Y makes the test true; in every other language the test is false.
            		String data = APP.gamedata().getTableString(8, itemID);
					nest[deep] = 0;
					switch (APP.v().LANGAUGE) {
					    case 1:
					        String field[] = data.split("/");
							if( field[7].equals("Y") ){
								nest[deep] = 1;
							}
							break;
					    default:
					    	break;
					}
					deep++;
	        		break;
	        	}
	        	case 106:
            		nest[deep] = APP.gamedata().isVowel(app.mpPlayerData.nameStr) ? 1 : 0;
		        	deep++;
	        		break;
	        	case 107:
            		nest[deep] = APP.gamedata().isVowel(messageName) ? 1 : 0;
		        	deep++;
		        	break;
	        	case 108:
            		nest[deep] = APP.gamedata().isVowel(APP.gamedata().getTableStringEx(7,itemID)) ? 1 : 0;
	        		deep++;
		        	break;
	        	case 109:
            		nest[deep] = APP.gamedata().isVowel(APP.gamedata().getTableStringEx(7,itemID2)) ? 1 : 0;
		        	deep++;
		        	break;
	        	case 110:
            		nest[deep] = APP.gamedata().isVowel(APP.gamedata().getTableStringEx(12,monsterID)) ? 1 : 0;
	        		deep++;
	 	       		break;	        		
	        	case 111:
            		nest[deep] = APP.gamedata().isVowel(messageNumWord[count]) ? 1 : 0;
	        		count++;
	        		deep++;
		        	break;
	        	case 112:
		        	// Else tag: switch the innermost open level to its false branch.
		        	nestIf[deep-1] = 0;
		        	break;
	        	case 113:
		        	// Closing tag: if the popped level was the active one or deeper, the enclosing
		        	// level becomes active, which is -1 at the top.
		        	--deep;
		        	if ( deep <= cnt ) {
		        		cnt = deep-1;
		        	}
		        	break;
	        	default:
	        		// Unknown tag: keep it with its two characters so that getCommandLocal can run
	        		// it later.
	        		str = "<"+tag;
	        		output = true;
	        		break;
	        	}

	        	//条件が追加されたとき
	        	if(prevDeep < deep){
		        	// A new level starts on its true branch. It becomes active only if its parent
		        	// was active and on its matching branch; at depth 1 it is active at once.
		        	nestIf[deep-1] = 1;
		        	if(deep>1){
		        		if(nestIf[cnt] == nest[cnt]){
		        			cnt++;
		        		}
		        	}else{
		        		cnt = deep-1;
		        	}
	        	}
	        }
	    	if(output){
	    		// With no open condition, every character is kept.
	    		boolean flag = true;
	    		if(cnt!=-1){
	    			flag = false;
	    			if(deep-1 == cnt){
	    				if(nestIf[cnt] == nest[cnt]){
	    					flag = true;
	    				}
	    			}
	    		}
	    		
	    		if(flag){
	    			result+=str;
	    		}
	    	}
    	}
    	return result;
    }

    //========================================
    //%fill%による名前等の代入
    //========================================
    public String
    getValueMessage(String str){
    	// Replaces substitution tags with their values and copies everything else; unknown tags
    	// are copied with their '<' so that getIfMessage and getCommandLocal still see them.
    	// Number and damage tags also record in messageNumber and messageDamage whether the text
    	// from Main_Function.format(1, 1) was used, which happens when the stored value is 1 or
    	// missing.
    	int access=0;
    	int word=0;
    	int com;
    	int i=0;
    	String result="";
    	String ch;
    	String tag;
    	int len = str.length();
    	boolean change = false;
    	String exchange;
    	while(i<len){
	    	exchange = "";
	    	ch =  str.substring(i,i+1);
	    	i++;
	    	if(ch.equals("<")){
	        	tag =  str.substring(i,i+2);
	        	i+=2;
	        	com = MoveMessage.getTagIndex(tag);
            	switch(com){
	        	case 0:		//モンスター名
	        	case 72:
	        	case 73:
	        	case 80:
	        	case 81:
	        	case 82:
	        	case 83:
            		// Each monster-name variant sets the shared NOUNTYPE to its own value, 0 to 6,
            		// before looking the name up in table 12; without an id the text is [M_NAME]
            		// and NOUNTYPE goes back to 0.
            		if(monsterID != -1){
            			if(com == 0){
            				APP.v().NOUNTYPE = 0;
            			}
            			if(com == 72){
            				APP.v().NOUNTYPE = 3;
            			}	
            			if(com == 73){
            				APP.v().NOUNTYPE = 6;
            			}	
            			if(com == 81){
            				APP.v().NOUNTYPE = 1;
            			}
            			if(com == 80){
            				APP.v().NOUNTYPE =2;
            			}	
            			if(com == 83){
            				APP.v().NOUNTYPE = 4;
            			}	
            			if(com == 82){
            				APP.v().NOUNTYPE = 5;
            			}
            			
            			exchange = APP.gamedata().getTableStringEx(12,monsterID);
            		}else{
            			APP.v().NOUNTYPE = 0;
            			exchange = "[M_NAME]";
            		}
            		break;
	        	case 1:		//アイテム名
	        	case 66:
	        	case 69:
	        	case 74:
	        	case 77:
            		// Item-name variants look itemID up in table 8 in the same way; without an id
            		// only the placeholder is written.
            		if(itemID != -1){
              			if(com == 1){
            				APP.v().NOUNTYPE = 0;
            			}
               			if(com == 66){
            				APP.v().NOUNTYPE = 3;
            			}	
             			if(com == 69){
            				APP.v().NOUNTYPE = 6;
            			}
            			if(com == 77){
            				APP.v().NOUNTYPE = 1;
            			}	
            			if(com == 74){
            				APP.v().NOUNTYPE = 2;
            			}
            			exchange = APP.gamedata().getTableStringEx(8,itemID);
            		}else{
            			exchange = "[I_NAME]";
            		}
            		break;
	        	case 2:		//アイテム名2
	        	case 67:
	        	case 70:
	        	case 75:
	        	case 78:
            		// Same scheme as above for the second item id.
            		if(itemID2 != -1){         		
            			if(com == 2){
            				APP.v().NOUNTYPE = 0;
            			}
            			if(com == 67){
            				APP.v().NOUNTYPE = 3;
            			}	
                		if(com == 70){
            				APP.v().NOUNTYPE = 6;
            			}
            			if(com == 78){
            				APP.v().NOUNTYPE = 1;
            			}
            			if(com == 75){
            				APP.v().NOUNTYPE = 2;
            			}
            			exchange = APP.gamedata().getTableStringEx(8,itemID2);
            		}else{
            			exchange = "[I_NAME2]";
            		}
            		break;
	        	case 8:		//変数名
            		if(!messageName.isEmpty()){
            			exchange = messageName;
            		}else{
            			exchange = "[NAME]";
            		}
            		break;  
	        	case 4:		//変数文字列
            		// Word tags take the slots in order through word, so the first uses
            		// messageWord[0] and the second messageWord[1].
            		if(messageWord[word] != null){
            			exchange = messageWord[word];
            		}else{
            			exchange = "[WORD]";
            		}
            		word++;
            		break;   
	        	case 3:		//変数数値
            		// Example: setNumWord(0, 5) makes the first number tag print 5 and sets
            		// messageNumber[0] to 0; setNumWord(0, 1) prints the format(1, 1) text instead
            		// and sets it to 1, so a later tag 90 takes its true branch.
            		if(messageNumWord[access] != null && !messageNumWord[access].equals("1")){
            			exchange = messageNumWord[access];
            			messageNumber[access]=0;
            		}else{
            			exchange = Main_Function.format(1,1);
            			messageNumber[access]=1;
            		}
            		access++;
            		break;   
	        	case 7:		//主人公名
            		// During proc 2 the live player name is used; otherwise the name from setHero,
            		// or [HERO] if there is none.
            		if(app.proc == 2){
			            exchange = app.mpPlayerData.nameStr;
			        }else{
			            if(!messageHero.isEmpty()){
			                exchange = messageHero;
			            }else{
			                exchange = "[HERO]";
			            }
			        }
			        break;   
	        	case 10:	//ダメージ
            		if(damageValue != null && !damageValue.equals("1")){
            			exchange = damageValue;
	            		messageDamage = 0;
            		}else{
	            		exchange = Main_Function.format(1,1);
	            		messageDamage = 1;
            		}
            		break;   
	        	case 9:		//レベル
            		// Shows the stored level plus one.
            		exchange = SLFunc.ValueToStr(APP.mpPlayerData().level+1);
            		break;
            		
	        	case 63:
            		//次の置換文字列を大文字化する
            		change = true;
            		continue;
            	default:	
	        		// The tag goes into result directly, and exchange stays empty for this step.
	        		result += "<"+tag;
	        		break;
            	}
            }else{
	    		exchange = ch;
            }
	    	if(change){
	    		exchange = MoveMessage.getCapString(exchange);
	    		change= false;
	    	}
            result+=exchange;
    	}

    	return result;
    }
    
    //========================================
    //初期化
    //========================================
    void
    init() {
        // Resets the typing cursor, stack, timers and wait flags and rebuilds the row views;
        // unlike set(String, boolean), it does not make a message active.
        this.endflg = false;
    	this.drawflg = false;
        this.pointno= 0;
        this.point[this.pointno]= 0;
        this.spdcnt = 0;
        this.defaultspdcnt = 1;
        this.rollupcnt = 0;
        this.waitcnt = 0;
        this.x = 0;
        this.y = 0;
        nameofs = 0;
        loop = false;
        this.flush = false;
        this.flushcheck = false;
        // y was just set to zero, so the page start is the top row.
        this.rollpagecnt = this.y;
        this.seset = -1;
        this.keyflg = false;
        this.csrflg = false;
        this.selflg = false;
        this.flashwait = false;
        this.bgmwait = 0;
        this.sewait = 0;
        miCurrentLine = getCurrentLine();
        clearText();
    }
    
    //========================================
    //更新
    //==============================================
    public void
    moveMessage(boolean force, boolean cursor){

		// Moves the active message on by one step. It first serves any pending scroll, flash,
		// sound, tap or yes/no wait and returns while one is still running; it then handles one
		// character or tag per loop pass. The loop repeats within the same call while a tag asked
		// for it (loop), while flush or oneflush is set, or in battle, so battle text and flushed
		// text appear at once, up to the next wait.
		if(!this.flg){
			this.endflg = false;
			return;
		}

		// Outside battle, the window sits two thirds of its height higher, about 66 pixels.
		if ( app.battle.flg ) {
			mpTextView.setPos( 0, APP.v().DISP_HEIGHT - TEXTVIEW_Y );
		}else {
			mpTextView.setPos( 0, APP.v().DISP_HEIGHT - TEXTVIEW_Y - (mpTextView.getSize().y/3*2) );
		}
		
		if ( app.mpCKeyView != null ) {
			app.mpCKeyView.hide();
		}
		if ( app.mpUIView != null ) {
			app.mpUIView.hide();
		}

        // One call finds the end and the next call acts on it, so the last text is shown before
        // the message closes; all event-mode and paging state is cleared here.
        if(endflg) {
            this.endflg = false;
            flg = false;
            this.drawflg = false;
            this.evtnameflg = false;
            this.evtname = null;
            this.evtmode = false;
            this.evtcancel  = false;
            this.secancel = false;
            this.rollpage = false;
            this.rollpageset = false;
            this.seset = -1;
            
            this.evName = false;
            this.evNoName = false;
            return;
        }

        // Frame counter kept within 16 bits; it drives the arrow blink.
        this.cnt = (this.cnt +1) & 0xFFFF;							/*タイマーの計算	*/

        for(;;){
        	this.oneflush = false;	//1文字ずつ送るための変数
            // The clear asked for by set or by tags 14 and 15 happens here, before any new
            // character lands in the rows.
            if(this.clearflg) {
            	clearText();
                this.clearflg = false;
            }

            // Page roll: each call scrolls one 9-unit step and returns; once less than 9 is left,
            // y is clamped and the page start stored again. Example: a rollpagecnt of 36 takes
            // four calls, lowering y by 36 and moving the views up 44 pixels, two rows.
            if(this.rollpageflg) {
            	APP.S_setFramecount( 1 );
                if(this.rollpagecnt >= TEXT_SCROLL){
                    this.rollpagecnt -= TEXT_SCROLL;
                    this.y-= TEXT_SCROLL;
                	scrollTextView(1);
                    return;
                }else{
                    if(this.y < 0)
                        this.y= 0;
                    miCurrentLine = getCurrentLine();
                    this.rollpagecnt = this.y;
                    this.rollpageflg = false;
                    return;
                }
            }

            // Roll-up: the first two calls each scroll one step, and the third lowers y and the
            // page start by 18 and ends the roll.
            if(this.rollupflg) {
            	APP.S_setFramecount( 1 );
                if(this.rollupcnt < TEXT_SCROLL*2){
                    this.rollupcnt+= TEXT_SCROLL;
                	scrollTextView(1);
                	return;
                }else{

                    this.y-= TEXT_SCROLL*2;
                    this.rollpagecnt -= TEXT_SCROLL*2;
                    if(this.y < 0)
                        this.y= 0;
                    this.rollupcnt = 0;
                    this.rollupflg = false;
                    return;
                }
            }


            //フラッシュ待ち
            if(this.flashwait){
                if(app.flashcnt > 0)
                    return;
                this.flashwait = false;
            }

            //BGM演奏待ち
            if(this.bgmwait>0){
                if(this.bgmwait != 1){
                    this.bgmwait--;
                    return;
                }else{
                    if(bgmno >= 0 && (this.app.sound.check(bgmno) >= 0))
                        return;
                    this.bgmwait =0;
                }
            }
      
          //SE演奏待ち
          if(this.sewait>0){
              if(this.sewait != 1){
                  this.sewait--;
                  return;
              }else{
                  if(this.app.sound.isSePlaying())
                      return;
                  this.sewait =0;
              }
          }
            //キー待ち
            if(this.keyflg) {
            	int cursor_y = this.y+24+FONTSIZE;
            	if(this.x == 0)
            		cursor_y-=18;
            	if(cursor_y > 87 || true){
            			// Key wait: in proc 2 a tap or the back key ends it, otherwise only a
            			// touch-panel tap. A wait with a cursor also plays sound 32 (not in
            			// battle), re-arms the speaker name in event mode and marks the next line
            			// start as a page start.
            			if (APP.proc() == 2) {
            				if (mbFirst && (APP.mbTap() || app.mpTouchPanel.pushBackKey()
            					)) {
                				if(this.csrflg){
                					if(!battle)
                						this.app.sound.setSe(32,5);      
                					this.csrflg = false;
                					if(evtmode)
                						evtnameflg = true;
                					rollpageset = true;
                				}
                				this.keyflg = false;
                				mbFirst = false;
                				return;
            				}
            				
            				if(this.csrflg && cursor){
            					// The arrow blinks 24 calls on and 24 off, timed by the 16-bit
            					// counter.
            					if(cnt % 48 < 24)
            						this.mpArrow.visible();
            					else
            						this.mpArrow.hide();
                			}
            				// Getting here means no tap was taken on this pass, so the next tap
            				// may end the wait.
            				mbFirst = true;
            		 		return;
            			}else{
            		      	if (mbFirst && (APP.S_getTouchPanel().isTap()
            		      			)) {
                				if(this.csrflg){
                					if(!battle)
                						this.app.sound.setSe(32,5);      
                					this.csrflg = false;
                					if(evtmode)
                						evtnameflg = true;
                					rollpageset = true;
                				}
                				this.keyflg = false;
                				mbFirst = false;
                				return;
            	      		}
            		      	
            				if(this.csrflg && cursor){
            					if(cnt % 48 < 24)
            						this.mpArrow.visible();
            					else
            						this.mpArrow.hide();
                			}
            		      	mbFirst = true;
            		      	return;
            		      	
            			}
            	}

            }else{
                mpArrow.hide();
            }
            //選択画面で操作を受け付けている
            if(this.selflg) {		
            	// Yes/no wait: yes gives 0, while no, the back button of the command or shop
            	// window, or the back key give 1; in proc 1 the title window's back button also
            	// gives 1. The result goes to flgval for the conditional jumps.
            	int fKey = 0;
            	//タッチされたかのチェック
            	if ( mpYes != null && mpYes.getCtrlView().isTouchTrig() ) {
            		app.sound.setSe(32,5);
            	}
            	if ( mpNo != null &&  mpNo.getCtrlView().isTouchTrig() ) {
            		app.sound.setSe(32,5);
            	}
            	 // はい、いいえボタン
            	if ( mpYes != null &&  mpYes.getCtrlView().isSelect() ) {		// はい
                    this.val[0] = 0;
                    fKey = 1;
                    mbRemoveUi = true;
                    mpYes.resetTouchStateAll(0);
            	}else if ( mpNo != null &&  mpNo.getCtrlView().isSelect() ) {	// いいえ
                    this.val[0] = 1;
                    fKey = 1;

                    //[command]は消さない（ボタンは再利用）
                    mpNo.resetTouchStateAll(0);
                    // With the command menu on its first command and menu, the buttons are kept
                    // for reuse, and mbRemoveUi is set back to true instead of releasing them.
                    if(app.mpCommand.flg){
                    	if(app.mpCommand.cmdno == 0 && app.mpCommand.menuno == 0){
                    		mbRemoveUi = false;
                    	}
                    }
            	}else	// 戻るボタン・バックキーは「いいえ」扱い
                if ((app.mpCommand.flg && app.mpCommand.mpModoruUi.isSelect())
                || (app.shopwin.flg && app.shopwin.mpModoruUi.isSelect())
                		|| app.mpTouchPanel.pushBackKey()
                	){
                    this.val[0] = 1;
                    fKey = 1;
                    //	 ----- [command]は消さない（ボタンは再利用）
                    if(app.mpCommand.flg){
                    	if(app.mpCommand.cmdno == 0 && app.mpCommand.menuno == 0){
                    		mbRemoveUi = false;
                    	}
                    }
                }else if(app.proc == 1){
                    if(app.title.openwin.mpModoruUi.isSelect()
                    		|| app.mpTouchPanel.pushBackKey()
                    		){
                        this.val[0] = 1;
                        fKey = 1;
                	}
                }
                if(fKey != 0) {
                	//	----- Yes/NoCtrlViewを開放
                	if(mbRemoveUi){
                		SLFunc.ObjRelease(mpYes);
                		SLFunc.ObjRelease(mpNo);
                		mpYes = null;
                		mpNo = null;
                	}else{
                		mbRemoveUi = true;
                	}
                    this.flgval = this.val[0];
                    this.selflg = false;
                    // The window returns to its normal size, and unless force is set, the app is
                    // asked to redraw.
                    mpTextView.setSize( GameInclude.SCREEN_W, TEXTVIEW_H );
        			if(!force)
        				app.redrawflg = true;
        			if(evtmode)
        				evtnameflg = true;
        			rollpageset = true;
                }
                return;	//コマンド入力で終了
            }

            // flush cancels any pending timed wait.
            if(this.flush) {
                this.waitcnt = 0;
            }

            // Outside battle, int -= 7.5f truncates each result, so 500 falls to 492, 484 and so
            // on and lasts about 63 calls; in battle it falls by 30, which takes about 17 calls.
            if(this.waitcnt > 0) {
            	if(battle){
            		this.waitcnt-=30;
                    return;
            	}else{
            		this.waitcnt-= 7.5f;
                    return;
            	}
            }
            this.waitcnt = 0;
            // At the end of a level, go back to the caller's string; at level 0 the message ends.
            while(this.point[pointno] >= this.str[pointno].length()){	//文字列の最後まで来た場合
                if(pointno == 0){			//スタックなしの場合
                    this.endflg = true;
                    return;
                }
                this.pointno--;
            }
            this.spdcnt--;
            if(this.spdcnt <= 0){
            	this.cbufs = this.str[pointno].substring(this.point[pointno],this.str[pointno].length());
                if(! this.cbufs.substring(0,1).equals("<") ){
                	boolean next = false;
                	String str;
                	str = this.cbufs.substring(0,1);
                    //--------------------------------------------------------------------
                    if(str.equals("\n")){	/*改行指定の場合*/
                    	this.x = 0;
                        this.y += 18;
                        miCurrentLine = getCurrentLine();
                        if(this.y >= 72)
                            this.rollupflg = true;

                        next = true;
                    }else{
                        // In event mode an opening bracket in mid-line is pulled back 6 pixels
                        // before it is typed, so it advances x by only 6.
                        if(this.x != 0 && evtmode && str.equals("「")){
                            this.x-= 6;
                        }else{
                        	// First character of a page: store the row for the page roll and clear
                        	// the no-name flags.
                        	if(this.x == 0 && this.rollpageset){
                                this.rollpageset= false;
                                this.rollpagecnt = this.y;
                    			evtcancel = false;
                    			secancel = false;
                            }

                            // Line start in event mode: a no-name line drops the speaker and the
                            // indent for the rest of the speech. Later lines of a named speech are
                            // indented by nameofs, moving the row view's x with them, and the
                            // first line prints the speaker.
                            if(this.x == 0 && this.evtmode){
                            	if(evNoName){
                            		next = false;
                                    evtnameflg= false;
                                    this.nameofs= 0;
                                    this.evtcancel  = true;
                        			this.secancel = true;
                                    evNoName = false;
                            	}else if(!this.evtcancel){
	                            	if(!this.evtnameflg){
	                            			this.x+= this.nameofs;
	                                        mTextPos[getCurrentLine()].x = this.nameofs+10;
	                                        mpText[getCurrentLine()].setPos( mTextPos[getCurrentLine()] );
	                            	}else{
	                                    evtnameflg= false;
	                                    if(this.evtname == null){
	                                    //--------------------------------------------------------------------
	                                    	if(evName){
	                                    		if(APP.v().LANGAUGE == 0){
	                                    			// evName prints no name and only reserves an indent
	                                    			// per language: 14 for languages 0, 3 and 4, and 7
	                                    			// for 1 and 2.
	                                    			nameofs = 14;
	                                    		}
	                                    		if(APP.v().LANGAUGE == 1){
	                                    			nameofs = 7;
	                                    		}
	                                    		if(APP.v().LANGAUGE == 2){
	                                    			nameofs = 7;
	                                    		}
	                                    		if(APP.v().LANGAUGE == 3){
	                                    			nameofs = 14;
	                                    		}
	                                    		if(APP.v().LANGAUGE == 4){
	                                    			nameofs = 14;
	                                    		}
	                                    		this.x = nameofs;
	                                    		evName = false;
	                                    	}else{
		                                        // Without a speaker name, game text 88 is printed
		                                        // and its width becomes the indent, the same width
		                                        // that MessageWidthCheck reserves.
		                                        updateText(APP.gamedata().getText(88));
		                                        this.nameofs= (int)SLFunc.TextWidth(APP.gamedata().getText(88), APP.DefaultFont());
		                                        this.x = this.nameofs;
	                                    	}
	                                    }else{
	                                        // Indent from the name length; for example a
	                                        // 4-character name gives 4 / 2 * 12 - 8 = 16.
	                                        this.nameofs= (this.evtname.length()/2*(FONTSIZE)-8);
	                                        updateText( this.evtname );
	                                        updateText( "「" );
	                                        this.x+= this.nameofs;
	                                    }
	                            	}
                        		}
                            }
                        }
                    }

                    // Type one character: advance x (6 for a space, 12 otherwise), step the
                    // pointer past it and append it to the current row.
                    if( ! next){
                    	str = this.cbufs;
                        if (str.substring(0,1).equals(" ")) {
                            this.x += 6;
                        } else {
                            this.x += FONTSIZE;
                        }
                        this.point[pointno]++;
                    	str = this.cbufs.substring(0,1);
                    	if(!str.isEmpty()){
	                        this.updateText( str );
	                    }else{
	                        this.updateText( " " );
	                    }
                        this.spdcnt = this.defaultspdcnt;
                        this.loop = false;
                        // oneflush keeps the loop going on to the next character, in normal text
                        // and in event text once secancel is set, unless seset is 0 or 1.
                        if(!evtmode || (evtmode && secancel)){
	                        if(this.seset != 0 && this.seset != 1){
		                        this.oneflush = true;
	                        }
                        }
                    }else{
                        this.point[pointno]++;
                        this.loop = false;
                    }
                }else{
                    //コマンド実行部分
                    this.loop = false;
                    switch (getCommandLocal()) {
                    // An unknown tag ends the current level just like the end tag.
                    case -1:	//不明なタグ
                        if(pointno == 0){			/*スタックなしの場合*/
                            this.endflg = true;
                            break;
                        }
                        this.pointno--;
                        break;
                    case 11:	//終了
                        if(pointno == 0){			/*スタックなしの場合*/
                            this.endflg = true;
                            break;
                        }
                        this.pointno--;
                        break;
                    case 12:	//キー待ち
                    	// In battle, display speeds below 7 replace the tap with a timed wait
                    	// taken from btl_wait.
                    	if ( this.battle ) {
                        	if ( this.app.mpData.disp_speed >= 7 ) {
                        		this.csrflg = true;
                                this.flush = false;
                                this.keyflg = true;
                        	}else{
                        		this.waitcnt = this.btl_wait[this.app.mpData.disp_speed];
                        	}
                    	}else{
	                        this.flush = false;
	                        this.keyflg = true;
                    	}
                        if(this.rollpage)
                            rollpageflg = true;
                        break;
                    case 13:	//ウェイト
                    	// The wait length scales with the argument: 30 gives 500 and 15 gives 250.
                    	if(this.val[0] == 30)
                    		this.waitcnt = 500;
                    	else
                    		this.waitcnt = (int)(500.0f*(this.val[0]/30.0f));
                    	break;
                    case 14:	//テキストを全消しして先頭へ
                        // Clear and go home: the clear itself happens on the next pass, and the
                        // page start goes back to the top.
                        this.clearflg = true;
                        this.x = 0;
                        this.y = 0;
                        miCurrentLine = getCurrentLine();
                        rollpagecnt = y;
                        break;
                    case 15:	//テキストを全消し
                        this.clearflg = true;
                        break;
                    case 17:
                    	this.evName = true;
                        break;
                    case 18:
                    	this.evNoName = true;
                        break;
                    case 19:	//BGM再生
                    	bgmno = this.val[0];
                    	// The previous track is saved before switching so that tag 20 can play it
                    	// again.
                    	bgmno_old = app.sound.getBgm();
                    	if(bgmno >= 0)
                    		app.sound.setBgm(bgmno);
                    	else
                    		app.sound.stopBgm();
                    	break;
                    case 20:	//元のBGMに戻す
                    	if(bgmno_old < 0)
                    		app.sound.stopBgm();
                    	else
                    		app.sound.setBgm(bgmno_old, true, true);
                    	break;
                    case 21:	//BGM待ち
                    	// Five calls of delay, then polling, as handled near the top of the loop.
                    	bgmwait = 6;
                    	break;
                    case 22:
                    	// Flag tests set flgval to 1 or 0 and go on at once, so a conditional jump
                    	// can follow in the same call; the | evaluates both checks.
                    	flgval = app.mpPlayerData.checkItem(val[0]) | app.mpPlayerData.checkAzukeItem(val[0]) ? 1 : 0;
                    	loop = true;
                    	break;
                    case 23:
                    	flgval = app.mpPlayerData.checkItem(val[0]) ? 1 : 0;
                    	loop = true;
                    	break;
                    case 24:
                    	flgval = app.mpPlayerData.checkSoubiItem(val[0]) ? 1 : 0;
                    	loop = true;
                    	break;
                    case 25:
                    {
                    	// flgval is 1 only when equipment slot 0 holds item 3, 5, 6 or 7.
                    	int soubiItem = app.mpPlayerData.getSoubiItem(0);
                    	if(soubiItem != 3 && soubiItem != 5 && soubiItem != 6 && soubiItem != 7)
                    		flgval = 0;
                    	else
                    		flgval = 1;
                    	break;
                    }
                    case 26:
                        this.csrflg = true;
                        break;
                    case 27:	//イベントモード
                        // Turning event mode on also turns paging on; at a line start it re-arms
                        // the speaker name and stores the row as a page start.
                        if(this.val[0]==0x00){
                            this.evtmode = false;
                            this.evtnameflg = false;
                        }else{
                        	this.rollpage = true;
                            this.evtmode = true;
                            if(x == 0){
                                evtnameflg= true;
                                this.rollpageset= true;
                            }
                        }
                        break;
                    case 28:	//フラッシュ
                    	// The flash lasts four counts per argument unit.
                    	app.flashcnt = this.val[0]*4;
                    	break;
                    case 29:	//フラッシュ待ち
                    	flashwait = true;
                    	break;
                    case 30:
                    	// Argument 0xFF tests the noroi flag instead of an event flag.
                    	if(this.val[0] == 0xff)
                    		flgval = app.mpPlayerData.noroi?1:0;
                    	else
                    		flgval = this.app.mpData.eventflg[this.val[0]]?1:0;
                        loop = true;
                        break;
                    case 31:
                    case 34:
                        this.app.mpData.eventflg[val[0]] = false;
                        loop = true;
                        break;
                    case 32:
                    case 35:
                        this.app.mpData.eventflg[val[0]] = true;
                        loop = true;
                        break;
                    case 33:
                    case 36:
                    	if(this.val[0] == 0)
                    		flush = false;
                    	else
                    		flush = true;
                    	break;
                    case 37:
                    	app.mpPlayerData.hp = app.mpPlayerData.maxhp;
                    	break;
                    case 38:
                    	// Jumps replace the current string through setContinue, which sets pointno
                    	// back to 0, so a jump inside a called sub-message also drops its caller.
                    	setContinuelocal(val[0]);
                    	loop = true;
                    	break;
                    case 39:
                    	if(flgval != 0)
                    		setContinuelocal(val[0]);
                    	loop = true;
                    	break;
                    case 40:
                    	if(flgval == 0)
                    		setContinuelocal(val[0]);
                    	loop = true;
                    	break;
                    case 41:	//サブルーチン呼び出し
                    	// Call: push a new level holding the chosen entry of the current table,
                    	// processed like set() and ending with a newline; at 16 levels the call is
                    	// skipped.
                    	pointno++;
                    	if(pointno >= 16){
                    		pointno--;
                    	}else{
                    		point[pointno] = 0;
                    		String msg;
                    		if(mes0 == -1)
                    			msg = getIfMessage(getValueMessage(mes2[mes1][val[0]]));
                    		else
                    			msg = getIfMessage(getValueMessage(mes[mes0][mes1][val[0]]));
                    		MessageWidthCheck();
                    		this.str[pointno] = Main_Function.getConvLFString(msg, APP.DefaultFont(), mesWidth)+"\n";
                    	}
                    	loop = true;
                    	break;
                    case 42:
                    	if(flgval != 0)
                    		setContinuelocal(val[0], val[1], val[2]);
                    	loop = true;
                    	break;
                    case 43:
                    	if(flgval == 0)
                    		setContinuelocal(val[0], val[1], val[2]);
                    	loop = true;
                    	break;
                    case 44:
                    	setContinuelocal(val[0], val[1], val[2]);
                    	loop = true;
                    	break;
                    case 45:	//サブルーチン呼び出し（テーブル指定）
                    	pointno++;
                    	if(pointno >= 16){
                    		pointno--;
                    	}else{
                    		point[pointno] = 0;
                    		String msg;
                    		// A val[0] of -1 selects mes2, the slice of the current table, indexed
                    		// by val[1] and val[2].
                    		if(val[0] == -1)
                    			msg = getIfMessage(getValueMessage(mes2[val[1]][val[2]]));
                    		else
                    			msg = getIfMessage(getValueMessage(mes[val[0]][val[1]][val[2]]));
                    		MessageWidthCheck();
                    		this.str[pointno] = Main_Function.getConvLFString(msg, APP.DefaultFont(), mesWidth)+"\n";
                    	}
                    	loop = true;
                    	break;
                    case 46:
                    	for(int i=0;i<10;i++){
                    		// Sets the direction of puppets 2 to 11 back to their table values.
                    		app.mpPuppet[i+2].muki = app.mpPuppet[i+2].tbl.muki;
                    	}
                    	break;
                    case 47:
                    	app.setMapBgm(false, true);
                    	break;
                    case 48:
                    	seset = val[0];
                    	break;
                    case 49:
                    	app.mpPlayerData.mp = app.mpPlayerData.maxmp;
                    	break;
                    case 50:	//呪いの解除
                    	// Removes equipment 33 and 34 and clears the noroi flag.
                    	app.mpPlayerData.removeSoubiItem(33);
                    	app.mpPlayerData.removeSoubiItem(34);
                    	app.mpPlayerData.noroi = false;
                    	break;
                    case 51:
                    	// Outside battle with paging on: start a new row and roll the page.
                    	if(!battle && rollpage){
                    		x = 0;
                    		y += 18;
                    		miCurrentLine = getCurrentLine();
                    		rollpageflg = true;
                    	}
                    	break;
                    case 52:
                        if(this.val[0]==0x00){
                            this.rollpage = false;
                        }else{
                            this.rollpage = true;
                        }
                        break;
                    case 53:
                        this.rollupflg = true;
                        break;
                    case 54:	//SE再生
                    	if(val[0] >= 0)
                    		app.sound.setSe(val[0], 5);
                    	else
                    		app.sound.stopSe();
                    	break;
                    case 55:	//SE待ち
                    	sewait = 6;
                    	break;
                    case 56:
                    	app.shopwin.set(val[0]);
                    	break;
                    case 57:
                    {
                    	app.mpData.eventflg[31] = true;
                    	// Stalk: sets event flag 31 and puppet 10's mode to 16, then places the
                    	// player's ten history points on the line from a base point 3 left of and
                    	// 18 above puppet 10 toward the player, at the percentages in stalk_ofs.
                    	// Example: with diffX = 100, entry 0 is 82 pixels from the base and entry
                    	// 9 on it; integer division truncates, so diffX = -50 gives -41.
                    	app.mpPuppet[10].mode = 16;
                    	int baseX = app.mpPuppet[10].dispx - 3;
                    	int baseY = app.mpPuppet[10].dispy - 18;
                    	int diffX = (int)(app.mpChara.mfPosX - baseX);
                    	int diffY = (int)(app.mpChara.mfPosY - baseY);
                    	for(int i=0;i<10;i++){
                    		app.mpChara.mHistory[i].posx = stalk_ofs[i]*diffX/100;
                    		app.mpChara.mHistory[i].posy = stalk_ofs[i]*diffY/100;
                    	}
                    	for(int i=0;i<10;i++){
                    		app.mpChara.mHistory[i].posx += baseX;
                    		app.mpChara.mHistory[i].posy += baseY;
                    		app.mpChara.mHistory[i].Dir = app.mpPuppet[10].muki;
                    	}
                    	break;
                    }
                    case 58:
                    	// If the gold is short, jump to entry val[1]; otherwise subtract val[0].
                    	if(app.mpPlayerData.gold < val[0]){
                    		setContinuelocal(val[1]);
                    		break;
                    	}
                    	app.mpPlayerData.subGold(val[0]);
                    	break;
                    case 59:	//はい・いいえ
                    	flush = false;
                    	// Yes/no: play sound 35, create the buttons, then wait in the selflg
                    	// branch on later passes.
                    	app.sound.setSe(35, 5);
                    	selWinDraw();
                    	selflg = true;
                    	if(rollpage)
                    		rollpageflg = true;
                    	break;
                    case 115:
                    	if(!battle && rollpage){
                    		// Like tag 51, but stays on the same y.
                    		x = 0;
                    		miCurrentLine = getCurrentLine();
                    		rollpageflg = true;
                    	}
                    	break;
                    default:
                        break;
                    }
                }
            }
            // Keep handling characters in this call when the last step asked for it, when text is
            // flushed or in battle, but only while the message is still active.
            if(( this.loop || this.flush || this.oneflush || this.battle ) && this.flg){
            	continue;
            }
            return;

        }
    }
    
    //========================================
    //開放
    //========================================
    @Override
    public void
    release() {
    	// Releases only the arrow image; the row views and buttons are released by clearText,
    	// draw, removeYesNo and the yes/no handling.
    	if( mpArrowImage != null ) {
            SLFunc.ObjRelease(mpArrowImage);
            mpArrowImage = null;
    	}
    }
    
    /**
     * Releases the yes/no buttons if present and sets both fields to null, so a second call does
     * nothing more.
     */
    public void	removeYesNo()
    {
		if ( mpYes != null ) {
			SLFunc.ObjRelease(mpYes);
			mpYes = null;
		}
		if ( mpNo != null ) {
			SLFunc.ObjRelease(mpNo);
			mpNo = null;
		}
    }
    
    //========================================
    //テキストのスクロール
    //========================================
    public void
    scrollTextView( int pScroll ){
		// スクロール
    	for ( int i = 0; i < 4; ++i ) {
       		// Moves each row up 11 pixels; a row pushed above the top slot is emptied and sent 88
       		// pixels down, to the bottom. Example: a row at 9 goes to -2 and then to 86, and the
       		// next step brings it to 75, the bottom slot.
       		mTextPos[i].y -= 11;
    		if ( mTextPos[i].y < TEXT_BASE_Y ) {
        		mTextPos[i].set( 10, mTextPos[i].y+((FONTSIZE+RETUTN_HEIGHT)*4) );
        		mpText[i].setText( "" );
    		}
    		mpText[i].setPos( mTextPos[i].x, mTextPos[i].y );
        	
    	}
    }
    
    
    //========================================
    //選択肢の作成
    //========================================
    public void
    selWinDraw(){
            //Yes/No CtrlView
            //はいUI
    		mpYes = new CCtrlView();
    		// Places yes at x 40 and no at x 180, both 110 below the window's top, labelled with
    		// game texts 54 and 55, and passes both to app.registView with 2.
    		mpYes.setParam( 13, 40, mpTextView.getPos().y+YESUI_Y, YESUI_W, YESUI_H, APP.gamedata().getTextEx(54), 1 );
    		mpYes.setTouchActionChild( true );
    		//いいえUI
    		mpNo = new CCtrlView();
    		mpNo.setParam( 13, 180, mpTextView.getPos().y+YESUI_Y, YESUI_W, YESUI_H, APP.gamedata().getTextEx(55), 1 );
    		mpNo.setTouchActionChild( true );
    		
    		app.registView( 2, mpYes );
    		app.registView( 2, mpNo );
    }

    //========================================
    //メッセージ定義情報からのセット
    //========================================
    public void
    set(int mes0,int mes1,int val,boolean cont){
    	// Loads entry (mes0, mes1, val) of the message table and starts it. Substitution runs
    	// first so the number flags exist, then the conditions, then wrapping to mesWidth. mes and
    	// mes2 are kept so that later jump and call tags look up the same table.
    	String str;
    	this.mes = this.app.mpData.LocalMessage;
    	this.mes2 = this.app.mpData.LocalMessage[mes0];
    	tblType = false;
        this.mes0 = mes0;
        this.mes1 = mes1;
        str = getValueMessage(this.app.mpData.getMessageData(mes0,mes1,val));
        str = getIfMessage(str);
        MessageWidthCheck();
        str = Main_Function.getConvLFString(str,APP.DefaultFont(), mesWidth);
        set(str,cont);
    }

    //========================================
    //直接指定
    //========================================
    public void
    set(String str,boolean cont){
        // cont keeps the text already on screen: a started line is ended, with a roll-up at row 4,
        // and the new text starts below it. Without cont the rows are cleared on the next pass and
        // the cursor goes home.
        if(cont){
            if (x != 0) {
                x = 0;
                this.y += 18;
                miCurrentLine = getCurrentLine();
                if(this.y >= 72)
                    this.rollupflg = true;
            }
        } else {
            this.clearflg = true;
            this.x = 0;
            this.y = 0;
    		miCurrentLine = getCurrentLine();
        }
    	
        // Starts a fresh message at stack level 0 and resets speed, waits and flushing; in event
        // mode the speaker name is re-armed.
        flg = true;
        this.endflg = false;
    	this.drawflg = true;
    	
        this.pointno= 0;
        this.point[this.pointno]= 0;
        this.str[pointno] = str;
        this.spdcnt = 0;
        this.defaultspdcnt = 1;
        this.rollupcnt = 0;
        this.waitcnt = 0;
        nameofs = 0;
        loop = false;
        this.flush = false;
        this.flushcheck = false;
        if(this.evtmode){
            this.evtnameflg = true;
            this.rollpage = true;
        }
        // The page start is the row where this message begins.
        this.rollpagecnt = this.y;
        this.seset = -1;
        
        mpTextView.visible();
        for(int i=0;i<4;i++){
        	mpText[i].setTextColor( 255,255,255 );
        }
        
		if ( app.mpCKeyView != null ) {
			app.mpCKeyView.hide();
		}
		if ( app.mpUIView != null ) {
			app.mpUIView.hide();
		}
		
		// Passing false clears mbHideText, so draw shows the window.
		setTextVisible( false );
    }

    /**
     * Same as set(int, int, int, boolean) but on the map message table; tblType makes later local
     * jumps use that table too.
     */
    public void
    set2(int mes0,int mes1,int val,boolean cont){
    	String str;
    	this.mes = this.app.mpData.LocalMapMessage;
    	this.mes2 = this.app.mpData.LocalMapMessage[mes0];
    	tblType = true;
        this.mes0 = mes0;
        this.mes1 = mes1;
        str = getValueMessage(this.app.mpData.getMapMessageData(mes0,mes1,val));
        str = getIfMessage(str);
        MessageWidthCheck();
        str = Main_Function.getConvLFString(str,APP.DefaultFont(), mesWidth);
        set(str,cont);
    }

    /**
     * Runs a given string through the same substitution, condition and wrap steps and starts it on
     * a cleared window.
     */
    public void
    set3( String pMessage ){
    	String str;
        str = getValueMessage(pMessage);
        str = getIfMessage(str);
        MessageWidthCheck();
        str = Main_Function.getConvLFString(str,APP.DefaultFont(), mesWidth);
        set( str, false );
    }
    
    /**
     * Continues with an entry of the stored table as it stands, with no substitution, conditions
     * or wrapping; with mes0 of -1 the entry comes from mes2.
     */
    public void
    setContinue(int val){
        if(this.mes0 == -1){
            setContinue(this.mes2[this.mes1][val]);
        }else
            setContinue(this.mes[this.mes0][this.mes1][val]);
        if(this.evtmode){
            this.evtnameflg= true;
            this.rollpage= true;
        }

    }
    
    /**
     * With a stored mes0 of -1, the mes0 argument is ignored and only mes1 changes.
     */
    public void
    setContinue(int mes0,int mes1,int val){
        if(this.mes0 == -1){
            this.mes1 = mes1;
            setContinue(this.mes2[this.mes1][val]);
        }else{
            this.mes0 = mes0;
            this.mes1 = mes1;
            setContinue(this.mes[this.mes0][this.mes1][val]);
        }
        if(this.evtmode){
            this.evtnameflg= true;
            this.rollpage= true;
        }

    }
    /**
     * Replaces the string being typed without touching the screen, the cursor, waits or speed; the
     * next line start becomes a page start.
     */
    public void
    setContinue(String str){
    	flg = true;
        this.endflg = false;
    	this.drawflg = true;
    	
        this.pointno= 0;
        this.point[pointno]= 0;
        this.str[pointno] = str;
        this.spdcnt = 0;
        this.rollupcnt = 0;
        loop = false;
        this.rollpageset = true;
        
        mpTextView.visible();
		setTextVisible( false );

    }

    /**
     * cont first ends a started line, as set does; after continuing, flushcheck is cleared.
     */
    public void
    setContinue(String str,boolean cont){
    	
        if(cont){
            //改行して表示に変更
            if(this.x != 0){
                this.x = 0;
                this.y+= 18;
                miCurrentLine = getCurrentLine();
                if(this.y >= 72)
                    this.rollupflg = true;
            }
        }
        setContinue(str);
    	if(flg){
    		this.flushcheck = false;
    	}
    }
    
    /**
     * Fetches an entry from the table chosen by tblType, processes it and continues with it; with
     * mes0 of -1, mes1 and val become the first two indices and the third is 0.
     */
    public void
    setContinuelocal(int val){
    	String str;
    	if(mes0 == -1){
    		 if(this.tblType)
    			 str = this.app.mpData.getMapMessageData(this.mes1,val,0);
    		 else
    			 str = this.app.mpData.getMessageData(this.mes1,val,0);
    	}else{
	   		 if(this.tblType)
	   			 str = this.app.mpData.getMapMessageData(this.mes0,this.mes1,val);
	   		 else
	   			str = this.app.mpData.getMessageData(this.mes0,this.mes1,val);
    	}
        setContinuelocal(str);
        if(this.evtmode){
            this.evtnameflg= true;
            this.rollpage= true;
        }
        // For this one entry under language 1, paging and the speaker name are turned back off.
        if(APP.v().LANGAUGE == 1 && mes0 == 1 && mes1 == 4 && val == 1){
        	rollpageset = false;
        	evtnameflg = false;
        	rollpage = false;
        }
    }
    /**
     * Three-index form: stores the new indices and continues with the processed entry; with a
     * stored mes0 of -1, the mes0 argument is ignored.
     */
    public void
    setContinuelocal(int mes0,int mes1,int val){
    	String str;
        if(this.mes0 == -1){
            this.mes1 = mes1;
            if(this.tblType)
	   			 str = this.app.mpData.getMapMessageData(this.mes1,val,0);
	   		 else
	   			 str = this.app.mpData.getMessageData(this.mes1,val,0);
            setContinuelocal(str);
        }else{
            this.mes0 = mes0;
            this.mes1 = mes1;
            if(this.tblType)
	   			 str = this.app.mpData.getMapMessageData(this.mes0,this.mes1,val);
	   		 else
	   			 str = this.app.mpData.getMessageData(this.mes0,this.mes1,val);
        	setContinuelocal(str);
        }
        if(this.evtmode){
            this.evtnameflg= true;
            this.rollpage= true;
        }

    }

    /**
     * Steps shared by the jump tags: substitute, resolve conditions, wrap, then continue.
     */
    public void
    setContinuelocal(String str){
    	str = getValueMessage(str);
    	str = getIfMessage(str);
    	MessageWidthCheck();
        str = Main_Function.getConvLFString(str,APP.DefaultFont(),mesWidth);
        setContinue(str);
    }
    
    /**
     * Same steps, but continues below a started line when cont is set.
     */
    public void
    setContinuelocal(String str,boolean cont){
    	str = getValueMessage(str);
    	str = getIfMessage(str);
    	MessageWidthCheck();
        str = Main_Function.getConvLFString(str,APP.DefaultFont(),mesWidth);
        setContinue(str,cont);
    }

    //========================================
    //ゲーム本体のセット
    //========================================
    public void
    setGame(Dq1 app){
        // Game object used for data, sound and the other windows; it must be set before
        // moveMessage, draw or any set call runs.
        this.app = app;
    }

    //========================================
    //プレイヤー名のセット
    //========================================
    public void
    setHero(String messageHero){
        // Name for the player-name tag outside proc 2.
        this.messageHero = messageHero;
    }

    //========================================
    //アイテムIDのセット
    //========================================
    public void
    setItemID(int itemID){
        // Feeds the item-name tags and the vowel tests; -1 stands for no item.
        this.itemID = itemID;
    }
    
    //========================================
    //アイテムID2のセット
    //========================================
    public void
    setItemID2(int itemID2){
        this.itemID2 = itemID2;
    }

    public void
    setMonsterID(int monsterID){
        this.monsterID = monsterID;
    }

    //========================================
    //変数名のセット
    //========================================
    public void
    setValueName(String messageName){
        this.messageName = messageName;
    }

    //========================================
    //変数数値のセット
    //========================================
    public void
    setNumWord(int iPlaceId, int num){
        // Stores the number as text; a stored 1 is later shown through format(1, 1) and sets the
        // matching messageNumber flag. Only places 0 and 1 exist.
        messageNumWord[iPlaceId] = SLFunc.ValueToStr(num);
    }

    public void
    setDamageValue(int dam){
    	// A damage of 1 is likewise shown through format(1, 1) and sets messageDamage, which tag
    	// 92 tests.
    	damageValue = SLFunc.ValueToStr(dam);
    }
    //========================================
    //変数文字列のセット
    //========================================
    public void
    setWord(int iPlaceId, String name){
        // Two places exist, used in order by the word tags.
        messageWord[iPlaceId] = name;
    }
    
	//========================================
	// テキストの非表示を設定
	//========================================
    public void
	setTextVisible(
		boolean	mbHideText)
	{
		// true stops draw from showing the window; draw hides it only once flg is false.
		this.mbHideText = mbHideText;
	}
    
    //========================================
    //更新
    //========================================
    public void
    sync(boolean force,boolean cursor){
        // Entry point for each step; force suppresses the redraw request after a yes/no choice,
        // and cursor allows the arrow to blink.
        moveMessage(force,cursor);
    }
    
	//========================================
	// テキスト追加
	//		・1文字単位
	//========================================
    public void
	updateText(
		char	pc )
	{
    	// Appends one character to the row view at the cursor's row and re-applies its position,
    	// so that an indent stored in mTextPos takes effect.
    	int curyline = getCurrentLine();
		String	s= ""+mpText[curyline].getText()+pc;
		mpText[curyline].setPos( mTextPos[curyline] );
		mpText[curyline].setTextOffsetType( 16 );
		mpText[curyline].setText( s );
		mpTextView.visible();
	}

	//========================================
	// テキスト追加
	//		・複数文字用
	//========================================
    public void
	updateText(
		String	ps )
	{
        // String form, used for speaker names and the bracket as well as for single typed
        // characters.
        int curyline = getCurrentLine();
		String	s= ""+mpText[curyline].getText()+ps;
		mpText[curyline].setPos( mTextPos[curyline] );
		mpText[curyline].setTextOffsetType( 16 );
		mpText[curyline].setText( s );
		mpTextView.visible();
	}

}
