/*
 * Runs the field screen of the game. It builds the per-frame draw list and drives the map, player,
 * puppet, battle, message, shop and command objects from sync. It also decides which interaction a
 * player's action tap triggers: a puppet, box, door or position event. main is the frame entry: it
 * clears the draw list, reads touch input, runs sync, then sorts the list so draw3D can paint it.
 * With CHECK_EVENT_EX set, a ten-slot priority list is rebuilt every frame through checkKeyBlink
 * and read by checkPriorityEx; otherwise checkEvent and checkEventPre scan the map directly.
 * gameInit, setApp and load must run in that order, and deleteAll undoes them.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.Locale;

/**
 * Keeps the whole field state in public fields so the sub-objects and the APP accessors can reach
 * it. calc forwards each tick to APP.OnTimer, draw paints the 2D debug overlays, and draw3D paints
 * the scene.
 */
class GameMain extends SLGameCtrl
{
    private final static int	IMG_ALLOW			= 0;
    private final static int	IMG_STATUS			= 1;
    private final static int	IMG_EQUIP			= 2;
    private final static int	IMG_CURSOR			= 3;
    private final static int	IMG_MAX				= 4;

    public Map			mpMap;							//マップのアドレス
    public Player		mpChara;						// キャラクタのアドレス
    /**
     * Thirty-two puppet slots are reused from map to map. Only the first puppet_cnt slots of the
     * current map are used, and mbPuppetEnable marks which of those are set up.
     */
    public Puppet		mpPuppet[] = new Puppet[32];	//パペットのアドレス
    public GameData		mpData;
    public PlayerData	mpPlayerData;
    public Command		mpCommand;
    public Mask			mpMask;
    public Message mpMessage;
    public Battle		battle;
    public Event		event;
    public Shop			shopwin;


    public static final float	KEY_SCALE = 0.45f;//キーの大きさ
    public static final float	KEYCHANGE_Y = 54f;

    public static final float	MESSAGE_SPEED = 4;

    public static final int		MAX_BUTTON = 1;	//ボタンの数

    public Button		mpButton[] = new Button[MAX_BUTTON];
    public SLImage 		mpMapIcon;
    public SLImage 		mpUIImage;	//ボタン画像
    public SLImageView mpUIImageView;	//ボタン画像

    public Debug		mpDebug=new Debug();

    public CKeyView		mpCKeyView;		// 十字キー
    public CUIView		mpUIView;		// UI
    public SLImage		mpKeyImage[] = new SLImage[9];		// キー
    public SLImage		mpLemira[] = new SLImage[9];

    public CUIImageView mpMapIconView;		//ボタン画像
    public CCtrlView    mpMapUi;


    public SLImage			mpChangeImage;
    public SLImageView		mpChangeView;
    public CCtrlView	mpUiChange;


    public CCtrlView	mpDebugUi;

    public SLImage		mpBaseImage;
    public SLImage		mpPageImage;
    public SLImage		mpFrame2;
    public SLImage		mpCCtrlImage[] = new SLImage[4];
    public FinishDialog	mpFinishDialog;


    /**
     * Count of DrawCharaData entries filled this frame. InitDrawData resets it at the start of
     * main; SortDrawData and DrawAllData read only this many entries.
     */
    public int miDrawNum;
    public int nowCont;
    /**
     * Key state saved at the end of each CheckTouch call. The tap test near the top of CheckTouch
     * therefore sees the previous call's value.
     */
    public int oldCont;
    public int trgEvent;


    /**
     * Frame counter bumped once per sync and masked to its low 16 bits, so it wraps from 65535
     * back to 0.
     */
    public int	cnt;
    /**
     * Encounter threshold out of 256 left by the last checkEncount. rand_enc is the roll it was
     * compared with; the encounter debug overlay shows both.
     */
    public int	col_enc;
    public int	rand_enc;
    public int	debug_monster;
    /**
     * Forces the drawField pass and the key/UI visibility update in sync on a frame where a
     * message, battle, command or shop would otherwise skip them.
     */
    public boolean redrawflg;
    public boolean disp;
    public boolean labeldisp;
    public int labeldispno;
    public int labeldispno2;
    public boolean mapchangeflg;

    /**
     * Becomes true once statuscnt reaches 40 quiet frames in sync. It is cleared, together with
     * statuscnt, as soon as a map change, roof animation, message, shop or battle is active.
     */
    public boolean statusdisp;
    public int	statuscnt;


    public boolean puppet_lock;
    public boolean fadeflg;

    public Dq1 app;

    /**
     * mbTap mirrors the touch panel's tap state for the current frame. The message loop in sync
     * clears it after its first pass.
     */
    public boolean mbPuppet, mbTap;
    /**
     * Type codes stored in PriorityQueue.type. Queue order comes from the priority value, not from
     * these codes; addPriorityQueue also receives some of these values as its mode argument.
     */
    public static final int	PRIORITY_PUPPET=0;
    public static final int	PRIORITY_BOX=1;
    public static final int	PRIORITY_DOOR=2;
    public static final int	PRIORITY_POSEVENT=3;
    public static final int	GAME_FPS = 30;
    /**
     * Per-slot flag telling whether mpPuppet[i] has been set for the current map. sync updates or
     * draws only enabled puppets.
     */
    public boolean[]	mbPuppetEnable = new boolean[32];
    public byte		mString[];

    /**
     * The result depends only on mpTouchPanel.isTap(0); the type argument does not change it.
     */
    public boolean checkTapTime(int type)
    {
        if( mpTouchPanel.isTap( 0 ) )
            return true;
        else
            return false;
    }

    /**
     * Appends one sprite at index miDrawNum. There are 33 slots, created in the constructor, so at
     * most 33 sprites may be added between two InitDrawData calls.
     */
    public void AddDrawData( SLBitmap img, float x, float y, float cx, float cy, float w, float h, int pri ){
        DrawCharaData[miDrawNum].img = img;
        DrawCharaData[miDrawNum].x = x;
        DrawCharaData[miDrawNum].y = y;
        DrawCharaData[miDrawNum].cx = cx;
        DrawCharaData[miDrawNum].cy = cy;
        DrawCharaData[miDrawNum].w = w;
        DrawCharaData[miDrawNum].h = h;
        DrawCharaData[miDrawNum].pri = pri;
        miDrawNum++;
    }

    /**
     * Clears all 33 slots and restarts the count. main calls it first each frame, so sprites from
     * the last frame are never redrawn.
     */
    public void InitDrawData(){
        for( int loop=0; loop < 33; loop++){
            DrawCharaData[loop].img = null;
            DrawCharaData[loop].cx = 0;
            DrawCharaData[loop].cy = 0;
            DrawCharaData[loop].x = 0;
            DrawCharaData[loop].y = 0;
            DrawCharaData[loop].w = 0;
            DrawCharaData[loop].h = 0;
            DrawCharaData[loop].pri = 0;
        }
        miDrawNum = 0;
    }

    /**
     * Null-guarded wrapper around SLFunc.ObjRelease, used by deleteAll and showFinishDialog so
     * release calls need no checks of their own.
     */
    protected void ObjRelease(SLObject obj){
        if(obj != null) SLFunc.ObjRelease(obj);
    }

    /**
     * Draws the collected sprites in list order. The order comes from SortDrawData, so entries
     * later in the list paint over earlier ones.
     */
    public void DrawAllData()
    {
        // Every sprite is drawn at the DRAW_SIZE scale. The scale is reset to 1 afterwards so
        // later draws in draw3D are not enlarged.
        SLRender3D.SetScale( GameInclude.DRAW_SIZE, GameInclude.DRAW_SIZE );
        for( int loop=0; loop < miDrawNum; loop++){
            SLRender3D.DrawImage(  DrawCharaData[loop].img,
                    DrawCharaData[loop].x,
                    DrawCharaData[loop].y,
                    DrawCharaData[loop].cx,
                    DrawCharaData[loop].cy,
                    DrawCharaData[loop].w,
                    DrawCharaData[loop].h
                    );
        }
        SLRender3D.SetScale( 1.f, 1.f );
    }

    /**
     * Exchange sort by y divided by 10 in integer math, so sprites in the same 10-unit band are
     * never swapped with each other. Example: y values 47, 12, 45 give bands 4, 1, 4. The first
     * pass swaps 47 and 12, giving 12, 47, 45. 47 and 45 share band 4 and stay as they are, so
     * lower sprites end up later and are painted on top.
     */
    public void SortDrawData()
    {
        for( int i=0; i<miDrawNum-1; i++)
        {
            for( int j=i+1; j<miDrawNum; j++)
            {
                if((int)(DrawCharaData[i].y/10)>(int)(DrawCharaData[j].y/10))
                {
                    DrawData data=DrawCharaData[i];
                    DrawCharaData[i]=DrawCharaData[j];
                    DrawCharaData[j]=data;

                }
            }
        }
    }

    /**
     * Sets up every puppet slot of the current map that is not yet enabled, leaving slots already
     * set untouched. It then marks puppets as present.
     */
    public void InitPuppet()
    {
        int loop = 0;
        for( loop = 0; loop < mpData.map[mpMap.miCurrentMap].puppet_cnt; loop++)
        {
            if(mbPuppetEnable[loop]==false)
            {
                mpPuppet[loop].set( loop, mpData.map[mpMap.miCurrentMap].puppet[loop] );
                mbPuppetEnable[loop]=true;
            }
        }
        mbPuppet=true;
    }

    /**
     * Releases each enabled puppet's image and clears its slot, so a later InitPuppet or load sets
     * it up again from map data.
     */
    public void DeletePuppet()
    {
        int loop = 0;
        for( loop = 0; loop < 32; loop++)
        {
            if(mbPuppetEnable[loop]){
                //開放処理
                if( mpPuppet[loop].img != null ){
                    SLFunc.ObjRelease( mpPuppet[loop].img );
                    mpPuppet[loop].img = null;
                }
                mbPuppetEnable[loop]=false;
            }
        }
        mbPuppet=false;
    }

    /**
     * Removes the first entry matching both num and type by shifting the later entries one slot
     * forward. The last slot is refilled with an empty (-1,-1,-1) entry. Returns false when
     * nothing matched.
     */
    public boolean delPriorityQueue(int num,int type)
    {
        for(int l=0;l<prQueue.length;l++){
            if(prQueue[l].type==type && prQueue[l].num == num){
                for(int k=l;k<prQueue.length;k++){
                    // When the shift reaches the last index there is no k+1 to copy, so an empty
                    // entry goes there instead of reading past the array.
                    if(prQueue.length-1==k){
                        prQueue[k]= new PriorityQueue(-1,-1,-1);
                        break;
                    }
                    prQueue[k]=prQueue[k+1];
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the head entry in the same way delPriorityQueue drops a match, and always returns
     * true.
     */
    public boolean nextPriorityQueue()
    {
        for(int k=0;k<prQueue.length;k++){
            if(prQueue.length-1==k){
                prQueue[k]= new PriorityQueue(-1,-1,-1);
                break;
            }
            prQueue[k]=prQueue[k+1];
        }
        return true;
    }

    /**
     * Rebuilds the interaction queue from the character's current cell and facing, then hands off
     * to checkPriorityEx(boolean). Passing btn true only places the exclamation marker; false
     * fires the head entry. While the mask is up the queue is emptied. While a message is showing
     * nothing changes and false is returned.
     */
    public boolean checkPriorityEx(int x,int y,int dir,boolean btn){


        // An enabled mask resets the queue and sets prinitflg to 1 and boxUpdateFlg to 0, so the
        // next full pass after the mask clears inserts entries in sorted order and rescans boxes.
        if(mpMask.mbEnable == true ){
            prinitflg=1;
            boxUpdateFlg=0;
            initPriorityQueue();
            return false;
        }else if(mpMessage.flg == false){
            // The marker is hidden until checkPriorityEx sets it again on this pass.
            EMark=false;
            // A change in step count or facing means every reachable object may have changed. The
            // queue is emptied and prinitflg is set to 1 so this pass inserts by ascending
            // priority.
            if( old_CharaHsuu != mpChara.hosuu || old_CharaDir != mpChara.miDir ){
                prinitflg=1;
                boxUpdateFlg=0;
                initPriorityQueue();
            }
            old_CharaHsuu = mpChara.hosuu;
            old_CharaDir = mpChara.miDir;

            // Puppets are rechecked on every pass. A value of -1 means the puppet is out of reach
            // and its entry is dropped; otherwise its collision value becomes the priority,
            // inserted under the current prinitflg mode.
            for(int l=0;l<mpData.map[mpMap.miCurrentMap].puppet_cnt;l++)
            {
                int puppetcheck = mpPuppet[l].checkCollisionEx((int)(mpChara.mfPosNumX*20),(int)(mpChara.mfPosNumY*20),mpChara.miDir);
                //type:puppet = 0  box = 1  door = 2  posevent = 3
                if(puppetcheck==-1)
                    delPriorityQueue(l,PRIORITY_PUPPET);
                else
                    addPriorityQueue(l,puppetcheck,PRIORITY_PUPPET,prinitflg);
            }

            // Boxes are scanned only when boxUpdateFlg is 0, which happens after a queue reset or
            // after a box event fires. Otherwise the box entries already queued are kept as they
            // are.
            if(boxUpdateFlg==0){

                boxUpdateFlg=1;

                if( prinitflg==1 )
                {
                    // boxflg notes whether any box in this first loop reported collision value 1
                    // or 2. That decides how the second loop inserts the boxes with values of 13
                    // and up.
                    int boxflg=0;
                    for(int l=0;l<mpData.map[mpMap.miCurrentMap].box_cnt;l++)
                    {
                        int boxcheck = mpData.checkCollisionBoxEx( mpData.map[mpMap.miCurrentMap].box[l],(int)(mpChara.mfPosNumX*20),(int)(mpChara.mfPosNumY*20),mpChara.miDir);
                        if(boxcheck==-1) delPriorityQueue(l,PRIORITY_BOX);

                        // The first loop handles only values from 0 to 12 and inserts them with
                        // mode 1, the sorted insertion.
                        if( boxcheck!=-1 && boxcheck < 13 )
                        {
                            if(boxcheck == 1 || boxcheck == 2) boxflg=1;
                            addPriorityQueue(l,boxcheck, PRIORITY_BOX,prinitflg);
                        }
                    }
                    // The second loop handles values of 13 and up, which are reduced by 13 before
                    // use. Mode 2 (the PRIORITY_DOOR value) only fills the first free slot; mode 1
                    // inserts in sorted order. So these boxes go to the back when the first loop
                    // found a value 1 or 2.
                    for(int l=0;l<mpData.map[mpMap.miCurrentMap].box_cnt;l++)
                    {
                        int boxcheck = mpData.checkCollisionBoxEx( mpData.map[mpMap.miCurrentMap].box[l],(int)(mpChara.mfPosNumX*20),(int)(mpChara.mfPosNumY*20),mpChara.miDir);
                        if(boxcheck==-1) delPriorityQueue(l,PRIORITY_BOX);

                        if( boxcheck!=-1 && boxcheck >= 13 )
                        {
                            boxcheck=boxcheck-13;
                            if(boxflg != 0)
                                addPriorityQueue(l,boxcheck, PRIORITY_BOX,PRIORITY_DOOR);
                            else
                                addPriorityQueue(l,boxcheck, PRIORITY_BOX,PRIORITY_BOX);
                        }
                    }
                }


                // On passes after the first, a box rescan appends values of 13 and up (reduced by
                // 13) with mode 2. Values 0 to 12 use mode 3, which inserts in front of the first
                // queued box whose boxflg entry is set.
                if( prinitflg==2 )
                {
                    for(int l=0;l<mpData.map[mpMap.miCurrentMap].box_cnt;l++)
                    {
                        int boxcheck = mpData.checkCollisionBoxEx( mpData.map[mpMap.miCurrentMap].box[l],(int)(mpChara.mfPosNumX*20),(int)(mpChara.mfPosNumY*20),mpChara.miDir);

                        if(boxcheck==-1) delPriorityQueue(l,PRIORITY_BOX);

                        if(boxcheck >= 13  ){

                            boxcheck=boxcheck-13;
                            addPriorityQueue(l,boxcheck, PRIORITY_BOX,prinitflg);

                        }else{
                            if(boxcheck != -1)
                                addPriorityQueue(l,boxcheck, PRIORITY_BOX,PRIORITY_POSEVENT);
                        }
                    }
                }
            }
            //door ヒットした時だけドアステータスに入る
            for(int l=0;l<mpData.map[mpMap.miCurrentMap].door_cnt;l++)
            {
                // Door entries come and go on every pass like puppets, using the door's collision
                // value as the priority.
                int doorcheck = mpData.checkCollisionDoorEx( mpData.map[mpMap.miCurrentMap].door[l],(int)(mpChara.mfPosNumX*20),(int)(mpChara.mfPosNumY*20),mpChara.miDir);

                if(doorcheck==-1) delPriorityQueue(l,PRIORITY_DOOR);
                else
                    addPriorityQueue(l,doorcheck, PRIORITY_DOOR,prinitflg);
            }

            //posevent ヒットした時だけステータスに入る
            for(int l=0;l<mpData.map[mpMap.miCurrentMap].posevt_cnt;l++)
            {
                // Position events are matched with mode 0, the same mode checkEvent uses for the
                // same-cell check.
                int postcheck = mpData.checkCollisionPosEventEx( mpData.map[mpMap.miCurrentMap].posevt[l],mpChara.miDir,(int)(mpChara.mfPosNumX*20),(int)(mpChara.mfPosNumY*20),0);

                if(postcheck==-1) delPriorityQueue(l,PRIORITY_POSEVENT);
                else
                    addPriorityQueue(l,postcheck, PRIORITY_POSEVENT,prinitflg);
            }

            // Every pass after this one only appends new entries until the next reset sets
            // prinitflg back to 1.
            prinitflg=2;
            return checkPriorityEx(btn);

        }
        return false;
    }

    /**
     * Walks the queue from the head and acts on the first usable entry. With markflg false it
     * fires that entry's event, turns the character toward it and removes it from the queue. With
     * markflg true it only fills the EMark fields that drawExclamationMark reads. Returns false if
     * no entry produced an action.
     */
    public boolean checkPriorityEx(boolean markflg)
    {
        for(int i=0;i<prQueue.length;i++){
            // A slot counts only when priority, num and type are all set. Cleared slots are
            // (-1,-1,-1) and are skipped.
            if( prQueue[i].priority != -1 && prQueue[i].num != -1 && prQueue[i].type !=-1){

                if(markflg==false){
                    //プライオリティー順 type型番号でのイベントチェック
                    switch( prQueue[i].type ){
                        case PRIORITY_PUPPET:
                            EMark = true;
                            charaDirSetting(mpPuppet[ prQueue[i].num ].checkCollisionEx( (int)(mpChara.mfPosNumX*20), (int)(mpChara.mfPosNumY*20), mpChara.miDir ));
                            mpData.setPuppetEvent( mpData.map[mpMap.miCurrentMap].puppet[ prQueue[i].num ], mpChara, mpPuppet[ prQueue[i].num ]);

                            // Storing the turned direction keeps the next
                            // checkPriorityEx(int,int,int,boolean) from treating the turn as a
                            // direction change and resetting the queue.
                            old_CharaDir = mpChara.miDir;
                            //リストから削除
                            delPriorityQueue(prQueue[i].num,PRIORITY_PUPPET);
                            return true;

                        case PRIORITY_BOX:
                            EMark = true;
                            // The collision value is recomputed here rather than taken from the
                            // queue, because the stored priority of a box may already have had 13
                            // removed.
                            int boxcheck = mpData.checkCollisionBoxEx( mpData.map[mpMap.miCurrentMap].box[prQueue[i].num], (int)(mpChara.mfPosNumX*20),(int)(mpChara.mfPosNumY*20),mpChara.miDir);

                            if(boxcheck >= 13)
                                boxcheck=boxcheck-13;
                            //向いている方向の設定
                            charaDirSetting(boxcheck);
                            mpData.eventSetBox(mpData.map[mpMap.miCurrentMap].box[prQueue[i].num]);

                            // Clearing boxUpdateFlg makes the next pass rescan the boxes, since
                            // opening one can change what the others report.
                            boxUpdateFlg=0;
                            old_CharaDir = mpChara.miDir;
                            //リストから削除
                            delPriorityQueue(prQueue[i].num,PRIORITY_BOX);
                            return true;

                        case PRIORITY_DOOR:
                            EMark = true;
                            boxcheck = mpData.checkCollisionDoorEx( mpData.map[mpMap.miCurrentMap].door[prQueue[i].num], (int)(mpChara.mfPosNumX*20),(int)(mpChara.mfPosNumY*20), mpChara.miDir);

                            boolean itemkagiflg=false;
                            //向いている方向の設定
                            charaDirSetting(boxcheck);
                            // Looks through the first 10 item slots for item id 22. The first one
                            // found is consumed by delItem and the door event is set.
                            for(int j=0;j<10;j++){
                                if(mpPlayerData.item[j]==22){
                                    mpData.eventSetDoor( mpData.map[mpMap.miCurrentMap].door[prQueue[i].num] );
                                    mpPlayerData.delItem(j,true);
                                    itemkagiflg=true;
                                    break;
                                }
                            }

                            if(itemkagiflg==false)
                            {
                                // Without item 22 the door is left as it is and text 53 is shown
                                // with the trailing control codes appended.
                                mpMessage.set3( APP.gamedata().getTextEx(53) + "<1A<0C<0B" );
                            }

                            old_CharaDir = mpChara.miDir;
                            //リストから削除
                            delPriorityQueue(prQueue[i].num,PRIORITY_DOOR);
                            return true;


                        case PRIORITY_POSEVENT:
                            EMark = true;
                            // Bit 64 in the event mode hands the interaction to a puppet standing
                            // on the event's cell instead of running the position event itself.
                            if( (mpData.map[mpMap.miCurrentMap].posevt[ prQueue[i].num ].mode & 64) != 0 ){
                                int puppetx = (int) (mpData.map[mpMap.miCurrentMap].posevt[prQueue[i].num].x * GameInclude.DRAW_SIZE);
                                int puppety = (int) (mpData.map[mpMap.miCurrentMap].posevt[prQueue[i].num].y * GameInclude.DRAW_SIZE);
                                int checkmuki=0;

                                // Picks the direction from the character to the event cell. Later
                                // assignments win, so on a diagonal the horizontal direction is
                                // used. Example: event left of and above the character gives 3,
                                // then 2, and ends at 2.
                                if(puppety<(int)(mpChara.mfPosNumY*20))checkmuki=3;
                                if(puppety>(int)(mpChara.mfPosNumY*20))checkmuki=0;
                                if(puppetx<(int)(mpChara.mfPosNumX*20))checkmuki=2;
                                if(puppetx>(int)(mpChara.mfPosNumX*20))checkmuki=1;

                                //パペットのイベント取得
                                for( int l=0; l < mpData.map[mpMap.miCurrentMap].puppet_cnt; l++ )
                                {
                                    int puppetcheck = mpPuppet[ l ].checkCollisionEx( puppetx, puppety, checkmuki );
                                    // Only collision values 0, 1 and 2 count here; other
                                    // non-negative values do not trigger the puppet.
                                    if( puppetcheck > -1 && ( puppetcheck == 0 || puppetcheck == 1 || puppetcheck == 2 ) ){

                                        //向いている方向の設定
                                        charaDirSetting(mpPuppet[ l ].checkCollisionEx( puppetx, puppety, mpChara.miDir ));
                                        mpData.setPuppetEvent( mpData.map[mpMap.miCurrentMap].puppet[ l ], mpChara, mpPuppet[ l ] );

                                        old_CharaDir = mpChara.miDir;
                                        delPriorityQueue(prQueue[i].num,PRIORITY_POSEVENT);
                                        return true;
                                    }
                                }
                                // If no puppet matched, break leaves the switch without returning.
                                // The loop then moves on to the next queue entry, and this entry
                                // stays queued.
                                break;

                            }else{
                                //向いている方向の設定
                                charaDirSetting(mpData.checkCollisionPosEventEx( mpData.map[mpMap.miCurrentMap].posevt[prQueue[i].num], mpChara.miDir, (int)(mpChara.mfPosNumX*20), (int)(mpChara.mfPosNumY*20),0));
                                mpData.setPosEvent(  mpData.map[mpMap.miCurrentMap].posevt[prQueue[i].num] );
                            }
                            old_CharaDir = mpChara.miDir;
                            delPriorityQueue(prQueue[i].num,PRIORITY_POSEVENT);
                            return true;
                    }

                }else{

                    // Marker mode: the EMark fields are set from the head usable entry. EMarkHigth
                    // selects the vertical offset in drawExclamationMark, and ENum usually takes
                    // the entry's priority.
                    switch( prQueue[i].type ){
                        case PRIORITY_PUPPET:
                            //パペットのイベント取得
                            EMarkX=mpPuppet[ prQueue[i].num ].x/GameInclude.DRAW_SIZE;
                            EMarkY=mpPuppet[ prQueue[i].num ].y/GameInclude.DRAW_SIZE;
                            EMarkHigth=0;
                            // A puppet whose muki is 4 gets the 20-unit offset instead of the
                            // 32-unit one used for other puppets.
                            if( mpPuppet[ prQueue[i].num ].muki == 4) EMarkHigth=1;
                            EMark = true;
                            ENum = prQueue[i].priority;
                            return true;
                        case PRIORITY_BOX:
                            //ボックスの座標を設定
                            EMarkX=mpData.map[mpMap.miCurrentMap].box[ prQueue[i].num ].x;
                            EMarkY=mpData.map[mpMap.miCurrentMap].box[ prQueue[i].num ].y;
                            EMarkHigth=1;
                            EMark = true;
                            ENum = prQueue[i].priority;
                            return true;
                        case PRIORITY_DOOR:
                            //ドアの座標を設定
                            boolean itemkagiflg=false;
                            // Both the branch with item 22 and the one without set the same marker
                            // fields.
                            for(int j=0;j<10;j++){
                                if(mpPlayerData.item[j]==22){
                                    itemkagiflg=true;
                                    break;
                                }
                            }
                            if(itemkagiflg==true)
                            {
                                EMarkX=mpData.map[mpMap.miCurrentMap].door[ prQueue[i].num ].x;
                                EMarkY=mpData.map[mpMap.miCurrentMap].door[ prQueue[i].num ].y;
                                EMarkHigth=1;
                                EMark = true;
                                ENum = prQueue[i].priority;
                                return true;
                            }else{
                                EMarkX=mpData.map[mpMap.miCurrentMap].door[ prQueue[i].num ].x;
                                EMarkY=mpData.map[mpMap.miCurrentMap].door[ prQueue[i].num ].y;
                                EMarkHigth=1;
                                EMark = true;
                                ENum = prQueue[i].priority;
                                return true;
                            }

                        case PRIORITY_POSEVENT:
                            // Same puppet-through-event lookup as the firing path. Here ENum
                            // receives the puppet's collision value (0 to 2) instead of the queue
                            // priority.
                            if( (mpData.map[mpMap.miCurrentMap].posevt[ prQueue[i].num ].mode & 64) != 0 ){
                                int puppetx = (int) (  mpData.map[mpMap.miCurrentMap].posevt[ prQueue[i].num ].x * GameInclude.DRAW_SIZE);
                                int puppety = (int) (  mpData.map[mpMap.miCurrentMap].posevt[ prQueue[i].num ].y * GameInclude.DRAW_SIZE);
                                int checkmuki=0;

                                if(puppety<(int)(mpChara.mfPosNumY*20))checkmuki=3;
                                if(puppety>(int)(mpChara.mfPosNumY*20))checkmuki=0;
                                if(puppetx<(int)(mpChara.mfPosNumX*20))checkmuki=2;
                                if(puppetx>(int)(mpChara.mfPosNumX*20))checkmuki=1;

                                //パペットのイベント取得
                                for( int l=0; l < mpData.map[mpMap.miCurrentMap].puppet_cnt; l++ )
                                {
                                    int puppetcheck = mpPuppet[ l ].checkCollisionEx( puppetx, puppety, checkmuki );
                                    if( puppetcheck > -1 && ( puppetcheck == 0 || puppetcheck == 1 || puppetcheck == 2 ) ){

                                        EMarkX=mpPuppet[ l ].x/GameInclude.DRAW_SIZE;
                                        EMarkY=mpPuppet[ l ].y/GameInclude.DRAW_SIZE;
                                        EMarkHigth=0;
                                        EMark = true;
                                        ENum = puppetcheck;
                                        return true;

                                    }
                                }

                            }else{

                                // Height 3 makes drawExclamationMark place the mark above the
                                // character. Mode bit 32 changes it to 1, and bit 16 to 0; bit 16
                                // is tested last, so it wins when both are set.
                                EMarkX=mpData.map[mpMap.miCurrentMap].posevt[ prQueue[i].num ].x;
                                EMarkY=mpData.map[mpMap.miCurrentMap].posevt[ prQueue[i].num ].y;
                                EMarkHigth=3;

                                if( (mpData.map[mpMap.miCurrentMap].posevt[ prQueue[i].num ].mode & 32) != 0 )
                                {
                                    EMarkHigth=1;
                                }

                                if( (mpData.map[mpMap.miCurrentMap].posevt[ prQueue[i].num ].mode & 16) != 0 )
                                {
                                    EMarkHigth=0;
                                }

                                EMark = true;
                                ENum = prQueue[i].priority;
                                return true;
                            }
                            // Reached only when a bit-64 event found no puppet, so the loop
                            // continues with the next entry.
                            break;
                    }
                }

            }
        }
        return false;
    }

    //キャラクターと向いている方向を設定する
    public void charaDirSetting(int i){
        if(mpChara.miDir==0){
            if(i==3||i==5){
                mpChara.SetDir( 2 );}
            if(i==4||i==6){
                mpChara.SetDir( 1 );}
            if(i==7||i==8){
                mpChara.SetDir( 3 );}
        }else if(mpChara.miDir==1){
            if(i==3||i==5){
                mpChara.SetDir( 0 );}
            if(i==4||i==6){
                mpChara.SetDir( 3 );}
            if(i==7||i==8){
                mpChara.SetDir( 2 );}
        }else if(mpChara.miDir==2){
            if(i==3||i==5){
                mpChara.SetDir( 3 );}
            if(i==4||i==6){
                mpChara.SetDir( 0 );}
            if(i==7||i==8){
                mpChara.SetDir( 1 );}
        }else if(mpChara.miDir==3){
            if(i==3||i==5){
                mpChara.SetDir( 1 );}
            if(i==4||i==6){
                mpChara.SetDir( 2 );}
            if(i==7||i==8){
                mpChara.SetDir( 0 );}
        }
    }

    /**
     * Step count and facing seen on the last full pass of checkPriorityEx(int,int,int,boolean). A
     * difference triggers a queue reset; -1 forces one on the first pass.
     */
    public int old_CharaDir = -1;
    public int old_CharaHsuu=-1;
    private float EMarkX = 0;
    private float EMarkY = 0;
    /**
     * Whether drawExclamationMark should draw; it is cleared on every queue reset and at the start
     * of each full pass.
     */
    private boolean EMark = false;
    /**
     * Vertical placement code for the mark. 0, 1 and 2 lift it by 32, 20 and 3 units above the
     * target, and 3 places it over the character.
     */
    private int EMarkHigth = 0;
    /**
     * Slot index of the chosen interaction. 0 is the character's own cell, and other values are
     * compared with indexes of GameData.COLLISION_DIR in the collision overlay.
     */
    private float ENum = -1;

    /**
     * 0 before the first pass and 1 right after a reset, when insertions are sorted. It is 2 after
     * any full pass, when new puppets, doors and events only fill free slots.
     */
    public int	prinitflg=0;
    /**
     * 0 means boxes must be rescanned on the next full pass; the scan sets it back to 1.
     */
    public int	boxUpdateFlg=0;

    /**
     * One queue slot: num indexes the map's puppet, box, door or posevt array, type is a PRIORITY_
     * code, and priority is the collision value used for ordering.
     */
    public class PriorityQueue{
        public PriorityQueue(int num,int priority,int type)
        {
            this.num=num;this.priority=priority;this.type=type;
        }
        public int num;
        public int priority;
        public int type;
    };

    /**
     * Fresh objects are created for every slot, not reused. Code that kept a reference to an old
     * entry no longer sees the live queue.
     */
    public void initPriorityQueue(){
        for(int l=0;l<prQueue.length;l++)
            prQueue[l]= new PriorityQueue(-1,-1,-1);

        EMark=false;
    }

    /**
     * Adds an entry unless the same type and num is already queued, in which case it returns false
     * and the old priority stays. Mode 1 inserts before the first entry with a larger priority.
     * Mode 3 inserts before the first queued box whose boxflg is set. Any other mode only fills
     * the first empty slot. An insertion into a full list drops the last entry.
     */
    public boolean addPriorityQueue(int num,int priority,int type,int mode)
    {
        boolean ret=false;
        for(int l=0;l<prQueue.length;l++)
        {
            if(prQueue[l].type==type && prQueue[l].num==num)
                return ret;
        }

        // Slots are visited in order, and an empty slot ends the search. So an insertion point
        // must lie before the first free slot, otherwise the entry is simply appended.
        for(int l=0;l<prQueue.length;l++){
            if(prQueue[l].priority==-1) //プライオリティーが設定されていなかったら
            {
                prQueue[l].num=num;
                prQueue[l].priority=priority;
                prQueue[l].type=type;
                return true;
            }else if(mode==1){  //優先順位の番号が小さい順でインサートする
                if(priority<prQueue[l].priority)
                {
                    // Shifts entries down from the end to slot l, then writes the new entry at l.
                    // Example: priorities 1, 4, empty; adding 2 stops at slot 1 and gives 1, 2, 4.
                    for(int k=prQueue.length-1;k>=0;k--){
                        if(k==l){
                            prQueue[k]= new PriorityQueue(num,priority,type);
                            break;
                        }
                        prQueue[k]=prQueue[k-1];
                    }
                    return true;
                }
            }else if(mode==3)
            { //ボックスだけ判定する
                // The test reads the box flag through the box's no field, not its index in the
                // map's box array.
                if(prQueue[l].type==PRIORITY_BOX
                        && mpData.boxflg[mpData.map[mpMap.miCurrentMap].box[prQueue[l].num].no])
                {
                    for(int k=prQueue.length-1;k>=0;k--){
                        if(k==l){
                            prQueue[k]= new PriorityQueue(num,priority,type);
                            break;
                        }
                        prQueue[k]=prQueue[k-1];
                    }
                    return true;
                }
            }
        }
        return ret;
    }

    /**
     * Makes localeCheck do its work only once per GameMain instance.
     */
    private boolean blocaleCheck = false;

    /**
     * Ten slots; initPriorityQueue must run before any other queue method, since the array starts
     * with null entries.
     */
    public PriorityQueue	prQueue[]=new PriorityQueue[10];

    public void setSoftLabel(int no)
    {

    }

    public void setMapBgm() {
        setMapBgm(false, false);
    }

    /**
     * Restarts the current map's music when inbattle is true or when sound.check reports -1 for
     * that track; otherwise the track is left running.
     */
    public void setMapBgm( boolean inbattle, boolean forcelen ) {
        if( inbattle || app.sound.check( GameData.maptbl[ mpMap.miCurrentMap ].bgm, false ) == -1 ) {
            app.sound.setBgm( GameData.maptbl[ mpMap.miCurrentMap ].bgm, true, forcelen );
        }
    }

    /**
     * Passes false where setMapBgm passes true, and keys the track on miNextMap, so it can be
     * called before the map change finishes.
     */
    public void loadNextMapBgm()
    {
        app.sound.setBgm(GameData.maptbl[ mpMap.miNextMap ].bgm, false, false);
    }

    /**
     * Maps the device locale to a LANGAUGE value. Japanese maps to JA, Korean to KO, Traditional
     * Chinese and Taiwan to CH_1, Chinese and China to CH_2, and anything else, English included,
     * to EN. It then sets the default font.
     */
    public void localeCheck() {
        if( !blocaleCheck )
        {
            Locale loc = SLFunc.GetContext().getResources().getConfiguration().locale;
            if( !Locale.JAPAN.equals( loc ) && !Locale.JAPANESE.equals( loc ) ) {
                if( !Locale.US.equals( loc ) && !Locale.ENGLISH.equals( loc ) ) {
                    if( !Locale.KOREA.equals( loc ) && !Locale.KOREAN.equals( loc ) ) {
                        if( !Locale.TAIWAN.equals( loc ) && !Locale.TRADITIONAL_CHINESE.equals( loc ) ) {
                            if( !Locale.CHINA.equals( loc ) && !Locale.CHINESE.equals( loc ) ) {
                                APP.v().LANGAUGE = GameDefine.LANGAUGE_EN;
                            } else {
                                APP.v().LANGAUGE = GameDefine.LANGAUGE_CH_2;   // Simplified Chinese
                            }
                        } else {
                            APP.v().LANGAUGE = GameDefine.LANGAUGE_CH_1;   // Traditional Chinese
                        }
                    } else {
                        APP.v().LANGAUGE = GameDefine.LANGAUGE_KO;
                    }
                } else {
                    APP.v().LANGAUGE = GameDefine.LANGAUGE_EN;
                }
            } else {
                APP.v().LANGAUGE = GameDefine.LANGAUGE_JA;
            }

            APP.v().LANGAUGE = GameDefine.LANGAUGE_EN;

            // Every language branch sets the same font name and size 14, so the chosen language
            // does not change the font here.
            switch( APP.v().LANGAUGE ) {
            case GameDefine.LANGAUGE_JA:
            case GameDefine.LANGAUGE_KO:
            case GameDefine.LANGAUGE_CH_1:
            case GameDefine.LANGAUGE_CH_2:
                APP.DefaultFont().setFontName( "HiraKakuProN-W6" );
                APP.DefaultFont().setSize( 14.0f );
                break;
            case GameDefine.LANGAUGE_EN:
                APP.DefaultFont().setFontName( "HiraKakuProN-W6" );
                APP.DefaultFont().setSize( 14.0f );
                break;
            }

            blocaleCheck = true;
        }
    }

    /**
     * Loads the map icon, command icon, directional pad images and the nine light-circle images
     * once. mbInitUI blocks repeats until deleteAll clears it.
     */
    private void uiInit()
    {
        final String ui_str[] = new String[] {
                "pad_bass.png","padArrow.png",
                "pad_base_center.png"
        };

        if(mbInitUI==false)
        {

            mbInitUI=true;
            //マップアイコン
            mpMapIcon = SLImage.CreateImage(APP.mpRes().getData("DQ1_mapicon.png"),4);

            mpUIImage = SLImage.CreateImage(APP.mpRes().getData("command_icon.png"),4);

            mpUIImageView = new SLImageView();
            mpUIImageView.setImage(mpUIImage);
            mpUIImageView.setScale(0.7f,0.7f);

            // Only the three names in ui_str are loaded, so only mpKeyImage[0..2] are filled;
            // deleteAll releases the same three.
            for( int l=0; l<3; l++ ){
                mpKeyImage[l] = SLImage.CreateImage( APP.mpRes().getData( ui_str[l] ),4);
            }

            mpCKeyView = new CKeyView(mpKeyImage,mpTouchPanel);

            mpUIView = new CUIView();

            mpUIView.addChild(mpUIImageView);

            // Image 0 is used for level 0 in drawRemira, 1 to 4 for level 1 and 5 to 8 for level
            // 2.
            mpLemira[ 0 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_0.png"), 4);
            mpLemira[ 1 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_1_0.png"), 4);
            mpLemira[ 2 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_1_1.png"), 4);
            mpLemira[ 3 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_1_2.png"), 4);
            mpLemira[ 4 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_1_3.png"), 4);
            mpLemira[ 5 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_2_0.png"), 4);
            mpLemira[ 6 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_2_1.png"), 4);
            mpLemira[ 7 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_2_2.png"), 4);
            mpLemira[ 8 ] = SLImage.CreateImage(APP.mpRes().getData("lemira_2_3.png"), 4);

            // Nearest filtering keeps the light-circle pixels sharp under drawRemira's 1.3333
            // scale.
            for( int l=0; l<9; l++ )  mpLemira[ l ].setNearest(true);

        }
    }

    /**
     * One sprite for DrawAllData. x and y give the screen position, and y also orders the list.
     * cx, cy, w and h are passed on as the remaining DrawImage arguments.
     */
    static class DrawData{
        public SLBitmap img;
        public float cx;
        public float cy;

        public float x;
        public float y;

        public float w;
        public float h;
        public int pri;
    };

    /**
     * Modes for updateUiParam: resize the pad, or move the pad, command view and layout-change
     * button.
     */
    static class UPDATE_MODE{
        public static final int UPDATE_KEYSCALE = 0;	// 十字キー大きさ
        public static final int UPDATE_UIPOS = 1;		// UI座標
    };

    public DrawData DrawCharaData[] =new DrawData[33];

    /**
     * mvTouchVec holds the position of the last touch start, and its y is checked before an action
     * tap is accepted. mvMoveVec is passed to the button's TouchJudg.
     */
    public SLVec2 mvTouchVec;
    public SLVec2 mvMoveVec;
    public int miTouchWait;
    public boolean mbTouchTrig;

    public boolean mbTouch;
    public boolean mbTouchMove;
    public boolean mbAction;

    /**
     * When set and neither lookup finds an event, the next action tap shows message 0 and clears
     * the flag.
     */
    public boolean mbMissing;

    /**
     * flashcnt counts down in sync and turns the screen white on two frames out of every four.
     * dmgflashcnt, set to 4 by map damage, tints it red and blocks action taps while above 0.
     */
    public int flashcnt;
    public int dmgflashcnt;

    /**
     * kaifukucnt counts steps for the equipment HP regeneration in checkKaifuku. poisoncnt
     * alternates damage steps in checkMapDamage. framecount feeds the message update loop in sync.
     */
    public int kaifukucnt;
    public int poisoncnt;
    public float framecount;

    /**
     * All 33 DrawData slots are created here, because AddDrawData and InitDrawData write into them
     * without allocating.
     */
    public GameMain() {
        mvTouchVec = new SLVec2();
        mvTouchVec.x = 0;
        mvTouchVec.y = 0;

        mvMoveVec = new SLVec2();
        mvMoveVec.x = 0;
        mvMoveVec.y = 0;

        miTouchWait = 0;
        mbTouch = false;
        mbTouchMove = false;
        mbAction = false;

        mbMissing = false;

        flashcnt = 0;
        dmgflashcnt = 0;
        kaifukucnt = 0;
        statuscnt = 0;
        poisoncnt = 0;
        framecount = 0;

        for( int i=0; i < 33; i++ ){
            DrawCharaData[i] = new DrawData();
        }

        mbInitUI = false;
        mpExMark = null;
    }

    /**
     * Returns a monster index for a random encounter after a step, or -1. A threshold out of 256
     * comes from the terrain and is scaled by the tile and step count. The monster is then picked
     * from the tile's five-entry table when the low byte of a random number is below the
     * threshold.
     */
    public int checkEncount( Player chr ) {

        int no = -1;
        int mov_n = chr.hosuu * 2;
        int mov2_n = chr.hosuu;
        int mov_flg = 0;
        int tileno;
        int rand;
        int tile_rnd = 0x100;

        // Peaceful mode, a zero step count or eventflg[1] stop encounters before any random number
        // is drawn.
        if( APP.v().PEACEFUL_MODE ) {
            return no;
        }

        if( APP.v().MOVE_TYPE ) {
            mov_flg = mov_n;
        } else {
            mov_flg = mov2_n;
        }

        // The step count is capped at 250 for the scaling below.
        if( mov2_n > 250 ) {
            mov2_n = 250;
        }

        if( mov2_n == 0 || mpData.eventflg[ 1 ] ) {
            return no;
        }

        // On map 0 the low four bits of the cell attribute select the terrain rate; types 0 and
        // above 6 never trigger encounters. Other maps use the entry at index 0.
        if( mpMap.miCurrentMap == 0 ) {
            int chara_x = (int)chr.mfPosNumX;
            int chara_y = (int)chr.mfPosNumY;
            int type = mpMap.getAttribute( chara_x, chara_y );
            type = type & 0x000F;
            if( type == 0 || type > 6 ) {
                return no;
            }
            col_enc = GameData.collision_encount[ type ];
        } else {
            col_enc = GameData.collision_encount[ 0 ];
        }
        // tile_rnd is taken before any halving, so the step thresholds below use the unscaled
        // rate. Example: a rate of 16 gives tile_rnd 16, and the thresholds 16, 32 and 48 steps.
        tile_rnd = 0x100 / col_enc;

        if( ( tileno = getTile() ) >= 0 ) {
            // Tile 0 halves the threshold, applied after tile_rnd is fixed.
            if( tileno == 0 ) {
                col_enc /= 2;
            }

            // Off map 0 the roll always happens. On map 0 it is skipped only while one of the two
            // counters is running and the player's level is above the tile level.
            if( mpMap.miCurrentMap != 0 || ( mpPlayerData.toheros_cnt == 0 && mpPlayerData.seisui_cnt == 0 ) || GameData.tile_level[ tileno ] >= mpPlayerData.level ) {
                // Short walks reduce the chance. Continuing the rate-16 example on a non-zero
                // tile, 10 steps halve 16 to 8.
                if( mov2_n <= 4 ) {
                    col_enc /= 8;
                } else if( mov2_n <= 8 ) {
                    col_enc /= 4;
                } else if( mov2_n <= 12 ) {
                    col_enc /= 2;
                }


                // Long walks raise the chance. In the example, 10 steps are under tile_rnd 16, so
                // 8 becomes 8*3/4 = 6 and an encounter needs a roll from 0 to 5, 6 chances in 256.
                if( mov2_n > ( tile_rnd * 3 ) ) {
                    col_enc *= 4;
                } else if( mov2_n > ( tile_rnd * 2 ) ) {
                    col_enc *= 2;
                } else if( mov2_n > tile_rnd ) {
                    col_enc = ( col_enc * 3 ) / 2;
                } else {
                    col_enc = ( col_enc * 3 ) / 4;
                }
                rand_enc = GameSys.getRand( app );
                rand_enc &= 0x000000FF;
                if( col_enc > rand_enc ) {
                    // A table entry of 0 turns into -1 here, so that slot yields no battle.
                    rand = ( GameSys.getRand( app ) % 5 );
                    no = GameData.tile_monster[ tileno ][ rand ] - 1;
                }

            }
        }
        return no;
    }

    /**
     * Forces a battle from the current tile's monster table without the rate roll, and resets the
     * step count when a monster is chosen. It returns the index, or -1.
     */
    public int setEncount() {
        int tileno;
        int rand;
        int no = -1;

        if( mpData.eventflg[ 1 ] ) {
            return no;
        }
        if( mpMap.miCurrentMap == 0 ) {
            // Map-0 terrain is read from the pixel position divided by 16 here, while checkEncount
            // uses mfPosNumX and mfPosNumY.
            int chara_x = mpChara.miMapPosX / 16;
            int chara_y = mpChara.miMapPosY / 16;
            int type = mpMap.getAttribute( chara_x, chara_y );
            type = type & 0x000F;
            if( type == 0 || type > 6 ) {
                return no;
            }
        }

        if( ( tileno = getTile() ) >= 0 ) {
            // A -1 from GetRand falls back to slot 0 of the tile's table.
            rand = SLFunc.GetRand( 5 );
            if( rand == -1 ) rand = 0;
            int monster = GameData.tile_monster[ tileno ][ rand ] - 1;
            if( monster >= 0 ) {
                battle.set( monster );
                mpChara.hosuu = 0;
                no = monster;
            }
        }
        return no;
    }

    /**
     * On map 0 the world is split into an 8 by 8 grid of 15-cell regions offset by 4, and the
     * region's tile comes from encount_tile. Example: cell (64, 20) gives (60/15, 16/15) = (4, 1),
     * index 4+8 = 12. Other maps read one tile per map from encount_tile2.
     */
    public int getTile(){
        int tileno = 0;
        if( mpMap.miCurrentMap == 0 ) {
            int no = (int)mpChara.mfPosNumX;
            int np = (int)mpChara.mfPosNumY;

            no = ( no-4 ) / 15;
            np = ( np-4 ) / 15;

            // Clamping keeps cells near the edges inside the 8 by 8 table.
            if( no < 0 ) no = 0;
            if( no > 7 ) no = 7;
            if( np < 0 ) np = 0;
            if( np > 7 ) np = 7;

            tileno = GameData.encount_tile[ no+( np*8 ) ];
        } else {
            tileno = GameData.encount_tile2[ mpMap.miCurrentMap ];
        }
        return tileno;
    }

    private boolean mbInitUI;
    private SLImage mpExMark;


    /**
     * Keeps kagi between 0 and 6. It is set to 0 when item 22 is no longer carried.
     */
    public void checkKagi() {

        if( mpPlayerData.kagi >= 7 ) {
            mpPlayerData.kagi = 6;
        }

        if( mpPlayerData.kagi < 0 ) {
            mpPlayerData.kagi = 0;
        }

        if( mpPlayerData.kagi > 0 ) {
            if( !mpPlayerData.checkItem( 22 ) ) {
                mpPlayerData.kagi = 0;
            }
        }
    }

    /**
     * Equipment in slot 1 restores 1 HP every 4 steps for item 13 and every step for item 14. Any
     * other item keeps the counter at 0, so a newly equipped item starts a fresh count.
     */
    public void checkKaifuku() {
        int n = mpPlayerData.getSoubiItem( 1 );
        int killCnt = 0;
        if( n == 13 ) {
            killCnt = 4;
        }
        if( n == 14 ) {
            killCnt = 1;
        }
        kaifukucnt++;
        if( killCnt == 0 ) {
            kaifukucnt = 0;
        } else if( killCnt != 0 && kaifukucnt >= killCnt ) {
            kaifukucnt = 0;
            mpPlayerData.addHp( 1 );
        }
    }

    /**
     * Map links are tested only after mbFstMove is set, so the spawn tile itself cannot move the
     * player straight to another map.
     */
    public void checkMapChange() {

        if( mpMap.mbFstMove == false ){
            return;
        }

        mpMap.CheckMapLink2( mpChara.miMapPosX, mpChara.miMapPosY, 1 );
    }

    public void checkYaneChange() {

    }

    /**
     * Applies HP damage for hazardous floor after a step. An alternating 1-point damage applies on
     * attribute 12 (indoor maps) or 5 (map 0). A fixed 14 or 7, chosen by MOVE_TYPE, applies on
     * the damage attribute of cell types 23, 24 and 27. Reaching 0 HP starts system event 1.
     */
    public void checkMapDamage() {

        int dmg = 0;
        boolean logflag;
        int dmg_value;
        boolean diflag = false;

        if( APP.v().MOVE_TYPE ) {
            dmg_value = 14;
        } else {
            dmg_value = 7;
        }

        // No damage during a map change or while eventflg[1] is set.
        if( mpMap.mbChanging || mpData.eventflg[ 1 ] ) {
            return;
        }

        // Wearing item 14 cancels all floor damage, before any counter changes.
        if( mpPlayerData.checkSoubiItem( 14 ) ) {
            return;
        }
        if( mpMap.miCurrentMap == 0 ) {
            logflag = false;
        } else {
            logflag = true;
        }

        if( logflag ) {
            // Tests the cell under the position and the one half a cell down-right, so standing
            // across a cell edge still counts.
            if( 12 == mpMap.getAttribute( (int)mpChara.mfPosNumX, (int)mpChara.mfPosNumY ) ) {
                diflag = true;
            } else if( 12 == mpMap.getAttribute( (int)( mpChara.mfPosNumX+0.5f ), (int)( mpChara.mfPosNumY+0.5f ) ) ) {
                diflag = true;
            }
        } else {
            if( 5 == mpMap.getAttribute( (int)mpChara.mfPosNumX, (int)mpChara.mfPosNumY ) ) {
                diflag = true;
            } else if( 5 == mpMap.getAttribute( (int)( mpChara.mfPosNumX+0.5f ), (int)( mpChara.mfPosNumY+0.5f ) ) ) {
                diflag = true;
            }
        }

        if( diflag ) {
            if( APP.v().MOVE_TEST ) {
                dmg = 1;
            } else {
                // poisoncnt goes 1, 0, 1, 0 on successive hazard steps, so damage lands every
                // other step. Leaving the hazard resets it and the next hazard step hurts at once.
                poisoncnt++;
                if( poisoncnt == 1 ) {
                    dmg = 1;
                } else if( poisoncnt >= 2 ) {
                    poisoncnt = 0;
                }
            }
        } else {
            poisoncnt = 0;
        }

        int damageAttr = -1;
        if( GameData.maptbl[ mpMap.miCurrentMap ].cell == 23 ) {
            damageAttr = 40;
        } else if( GameData.maptbl[ mpMap.miCurrentMap ].cell == 24 ) {
            damageAttr = 44;
        } else if( GameData.maptbl[ mpMap.miCurrentMap ].cell == 27 ) {
            damageAttr = 73;
        }

        // damageAttr stays -1 on maps whose cell is not 23, 24 or 27. The test then only matches if
        // getAttribute0 itself returns -1.
        if( damageAttr == mpMap.getAttribute0( mpChara.miMapPosX / 16, ( mpChara.miMapPosY+8 ) / 16 ) ) {
            // The attribute is sampled on the lower half of the sprite, at pixel y+8, at the left
            // and at x+8. A match overrides the alternating 1-point damage with dmg_value.
            dmg = dmg_value;
        } else if( damageAttr == mpMap.getAttribute0( ( mpChara.miMapPosX + 8 ) / 16, ( mpChara.miMapPosY+8 ) / 16 ) ) {
            dmg = dmg_value;
        }

        if( dmg > 0 ) {
            mpPlayerData.subHp( dmg );
            if( mpPlayerData.hp == 0 ) {
                mpChara.disp = false;
                // At 0 HP the character is hidden and the system event takes over; the red flash
                // and sound play only when HP remains.
                event.set( mpData.event_system, 1, 0 );
            } else {
                dmgflashcnt = 4;
                app.sound.setSe( 30, 5 );
            }
        }

    }

    //特殊events
    public void checkPosEvent(){
        //キャラの座標を取得
        int no = (int)(mpChara.mfPosNumX*16);
        int np = (int)(mpChara.mfPosNumY*16);

        // Fixed-coordinate triggers run only while the map is idle and no window or battle is
        // open. Coordinates are cell positions times 16.
        if( mpMap.mbRoofAnim ||
            mpMap.mbChanging ||
            mpMessage.flg ||
            mpCommand.flg ||
            shopwin.flg ||
            battle.flg ) {
            return;
        }

        // Each listed map has one hard-coded trigger: two forced battles, guarded by event flags,
        // and two map events at a single cell.
        if( mpMap.miCurrentMap == 0 ){
            if(!mpData.eventflg[1]&&!mpData.eventflg[14]&&no>=1216&&no<=1232&&np==1680){
                battle.set( 24 );
                mpChara.hosuu = 0;
            }
        }else if( mpMap.miCurrentMap == 12 ){
            if(!mpData.eventflg[1]&&!mpData.eventflg[6]&&no==368&&np==288){
                battle.set( 33 );
                mpChara.hosuu = 0;
            }
        }else if( mpMap.miCurrentMap == 4 ){
            if( mpData.eventflg[ 3 ] && !mpData.eventflg[ 25 ] && no==192 && np==240 ) {
                event.set( mpData.event_map, 4, 1, 0 );
            }
        }else if( mpMap.miCurrentMap == 3 ){
            if(!mpData.eventflg[34]&&no==16*13&&np==16*19){
                event.set( mpData.event_map, 3, 0, 2 );
            }
        }

    }

    /**
     * Starts map event 1 on map 4 once item 29 is carried and eventflg[3] is still clear. It is
     * blocked during movement, events, and any window.
     */
    public void checkEvent(){

        if( mpMap.mbRoofAnim ||
            mpMap.mbChanging ||
            mpMessage.flg ||
            event.flg ||
            mpMap.mbMove ||
            mpCommand.flg ||
            shopwin.flg ||
            battle.flg ) {
            return;
        }

        if( mpMap.miCurrentMap == 4 ){
            if( !mpData.eventflg[ 3 ] ) {
                if( mpPlayerData.checkItem( 29 ) ) {
                    event.set( mpData.event_map, mpMap.no, 1, 2 );
                }
            }
        }
    }

    //向いているポジションを見てイベントに入る
    public boolean checkEvent( int x, int y, int mode , int check ) {
        // Runs the interaction at a checked point and returns true once something fired. In EX
        // mode it defers to the priority queue. Otherwise it tests puppets, boxes, doors, then
        // position events, and the first hit wins. Only check 0 does any lookup.
        if(APP.v().CHECK_EVENT_EX==true)
        {
            return checkPriorityEx(x,y,mode,false);
        }
        else
        {
            if(check==0){
                for( int i=0; i < mpData.map[mpMap.miCurrentMap].puppet_cnt; i++ ){
                    if( mbPuppetEnable[i] && mpPuppet[i].checkCollision( x, y ) ) {

                        GameData.MapPuppet pup = mpData.map[mpMap.miCurrentMap].puppet[i];
                        // On map 34 a puppet whose event's low 16 bits equal 1 also switches the
                        // music to track 25 before its event runs.
                        if(mpMap.miCurrentMap==34)
                        {
                            if((pup.event&0xffff)==1)
                                app.sound.setBgm( 25, false, false );
                        }
                        mpData.setPuppetEvent( pup, mpChara, mpPuppet[i] );
                        return true;
                    }
                }
                //mapにセットしてあるbox
                for( int i=0; i < mpData.map[mpMap.miCurrentMap].box_cnt; i++ ){
                    if(mpData.checkCollisionBox( mpData.map[mpMap.miCurrentMap].box[i], x, y ) ) {
                        mpData.eventSetBox( mpData.map[mpMap.miCurrentMap].box[i] );
                        return true;
                    }
                }
                //mapにセットしてあるDoor
                for( int i=0; i < mpData.map[mpMap.miCurrentMap].door_cnt; i++ ){
                    if( mpData.checkCollisionDoor( mpData.map[mpMap.miCurrentMap].door[i], x, y ) ) {
                        // As in the queue path, the first item 22 in the 10 item slots is used up
                        // and opens the door. Without it the locked-door text is shown, and true
                        // is still returned.
                        for(int l=0;l<10;l++){
                            if( mpPlayerData.item[l]== 22){
                                mpData.eventSetDoor( mpData.map[mpMap.miCurrentMap].door[i] );
                                mpPlayerData.delItem(l,true);
                                return true;
                            }
                        }

                        mpMessage.set3( APP.gamedata().getTextEx(53) + "<1A<0C<0B" );
                        return true;
                    }
                }

            }

            if(check==0){


                for( int l=0; l < mpData.map[mpMap.miCurrentMap].posevt_cnt; l++ )
                {

                    if(mpData.checkCollisionPosEvent(mpData.map[mpMap.miCurrentMap].posevt[l],mpChara.miDir,x,y,mode))
                    {
                        // Bit 64 looks for a puppet a number of cells ahead in the facing
                        // direction, taken from the event's event field. Example: facing right (1)
                        // with event 2 moves the test point to x + 2*DRAW_SIZE.
                        if( (mpData.map[mpMap.miCurrentMap].posevt[ l ].mode & 64) != 0 ){
                            int puppetx = x;
                            int puppety = y;
                            int add = mpData.map[mpMap.miCurrentMap].posevt[l].event;

                            if(mpChara.miDir==3)
                                    puppety=(int)(y-(add*GameInclude.DRAW_SIZE));
                            if(mpChara.miDir==0)
                                    puppety=(int)(puppety+(add*GameInclude.DRAW_SIZE));
                            if(mpChara.miDir==2)
                                    puppetx=(int)(x-(add*GameInclude.DRAW_SIZE));
                            if(mpChara.miDir==1)
                                    puppetx=(int)(puppetx+(add*GameInclude.DRAW_SIZE));

                            //パペットのイベント取得
                            for( int i=0; i < mpData.map[mpMap.miCurrentMap].puppet_cnt; i++ )
                            {
                                boolean puppetcheck = mpPuppet[ i ].checkCollision( puppetx, puppety );
                                if( puppetcheck )
                                {
                                    mpData.setPuppetEvent( mpData.map[mpMap.miCurrentMap].puppet[ i ], mpChara, mpPuppet[ i ] );
                                    return true;
                                }
                            }
                        }else{
                            // A bit-64 event whose target puppet is absent falls through and the
                            // scan continues with the next position event.
                            mpData.setPosEvent(  mpData.map[mpMap.miCurrentMap].posevt[l] );
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }


    /**
     * Mirrors checkEvent but only reports whether something is there. checkKeyBlink uses it to
     * blink the pad. A door hit without item 22 still sets the locked-door message, as checkEvent
     * does.
     */
    public boolean checkEventPre( int x, int y, int mode , int check ) {
        if(APP.v().CHECK_EVENT_EX==true)
        {
            return checkPriorityEx(x,y,mode,true);
        }
        else
        {
            if(check==0){
                for( int i=0; i < mpData.map[mpMap.miCurrentMap].puppet_cnt; i++ ){
                    if( mbPuppetEnable[i] && mpPuppet[i].checkCollision( x, y ) ) {

                        return true;
                    }
                }
                //mapにセットしてあるbox
                for( int i=0; i < mpData.map[mpMap.miCurrentMap].box_cnt; i++ ){
                    if(mpData.checkCollisionBox( mpData.map[mpMap.miCurrentMap].box[i], x, y ) ) {
                        return true;
                    }
                }
                //mapにセットしてあるDoor
                for( int i=0; i < mpData.map[mpMap.miCurrentMap].door_cnt; i++ ){
                    if( mpData.checkCollisionDoor( mpData.map[mpMap.miCurrentMap].door[i], x, y ) ) {
                        for(int l=0;l<10;l++){
                            if( mpPlayerData.item[l]== 22){
                                return true;
                            }
                        }

                        mpMessage.set3( APP.gamedata().getTextEx(53) + "<1A<0C<0B" );
                        return true;
                    }
                }

            }

            if(check==0){


                for( int l=0; l < mpData.map[mpMap.miCurrentMap].posevt_cnt; l++ )
                {

                    if(mpData.checkCollisionPosEvent(mpData.map[mpMap.miCurrentMap].posevt[l],mpChara.miDir,x,y,mode))
                    {
                        if( (mpData.map[mpMap.miCurrentMap].posevt[ l ].mode & 64) != 0 ){
                            int puppetx = x;
                            int puppety = y;
                            int add = mpData.map[mpMap.miCurrentMap].posevt[l].event;

                            if(mpChara.miDir==3)
                                    puppety=(int)(y-(add*GameInclude.DRAW_SIZE));
                            if(mpChara.miDir==0)
                                    puppety=(int)(puppety+(add*GameInclude.DRAW_SIZE));
                            if(mpChara.miDir==2)
                                    puppetx=(int)(x-(add*GameInclude.DRAW_SIZE));
                            if(mpChara.miDir==1)
                                    puppetx=(int)(puppetx+(add*GameInclude.DRAW_SIZE));
                            //パペットのイベント取得
                            for( int i=0; i < mpData.map[mpMap.miCurrentMap].puppet_cnt; i++ )
                            {
                                boolean puppetcheck = mpPuppet[ i ].checkCollision( puppetx, puppety );
                                if( puppetcheck )
                                {
                                    return true;
                                }
                            }
                        }else{
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Hands the app to every sub-object and publishes them on the app and its data file. It reads
     * the objects gameInit creates, so it must follow gameInit. The data file then shares the flag
     * arrays of mpData.
     */
    public void setApp(Dq1 app_p)
    {
        app=app_p;
        mpMap.SetGame( app );
        mpChara.SetGame( app );
        mpData.setGame( app );
        mpPlayerData.SetGame( app );
        mpCommand.SetGame( app );
        mpMessage.setGame( app );
        battle.setGame( app );
        event.setGame( app );
        shopwin.setGame( app );
        mpMask.setGame( app );

        app.mpMap = mpMap;
        app.mpChara = mpChara;
        app.mpData = mpData;
        app.mpPlayerData = mpPlayerData;
        app.mpCommand = mpCommand;
        app.mpMessage = mpMessage;
        app.battle = battle;
        app.event = event;
        app.shopwin = shopwin;
        app.mpMask = mpMask;
        app.mpDebug = mpDebug;
        app.datafile.player=mpPlayerData;
        app.datafile.eventflg=mpData.eventflg;
        app.datafile.boxflg=mpData.boxflg;
        app.datafile.posevtflg=mpData.posevtflg;
        app.datafile.doorflg=mpData.doorflg;
        app.gamedata = mpData;
        app.playerdata = mpPlayerData;

        app.event = event;

        mpButton[0].setChara( mpChara );
        mpButton[0].setMap( mpMap );
        mpButton[0].setMask( mpMask );

        mpButton[0].setGame( this );

        // The puppets were already given app in gameInit, but app may not have been set then; this
        // repeats it with the final value.
        for( int i=0; i < 32; i++ ) {
            mpPuppet[ i ].SetGame( app );
        }
    }

    /**
     * Registers the message window view on layer 1.
     */
    public void initView() {
        registView( 1, mpMessage.mpTextView );	// ウィンドウ枠の表示
    }

    /**
     * Loads the shared frame, page, button and control images, then builds all game objects. The
     * SetImage slot numbers must match those CUIView and CCtrlView read. Objects are created here,
     * so setApp and load have to follow.
     */
    public void gameInit() {
        localeCheck();
        if( mpExMark == null ) {
            mpExMark = SLImage.CreateImage( APP.mpRes().getData( "excla_01.png" ), 4 );
        }
        mpBaseImage = SLImage.CreateImage( APP.mpRes().getData( "frame.png" ), 4 );
        mpPageImage = SLImage.CreateImage( APP.mpRes().getData( "arrow_r00.png" ), 4 );
        mpFrame2 = SLImage.CreateImage( APP.mpRes().getData( "button.png" ), 4 );
        mpBaseImage.setNearest( true );
        mpPageImage.setNearest( true );
        mpFrame2.setNearest( true );
        CUIView.SetImage( 0, mpBaseImage );
        CUIView.SetImage( 1, mpPageImage );
        CUIView.SetImage( 3, mpFrame2 );
        mpCCtrlImage[ 0 ] = SLImage.CreateImage( APP.mpRes().getData( "icon_arrow.png" ), 4 );
        mpCCtrlImage[ 1 ] = SLImage.CreateImage( APP.mpRes().getData( "icon_status.png" ), 4 );
        mpCCtrlImage[ 2 ] = SLImage.CreateImage( APP.mpRes().getData( "icon_e.png" ), 4 );
        mpCCtrlImage[ 3 ] = SLImage.CreateImage( APP.mpRes().getData( "cursor_00.png" ), 4 );
        CCtrlView.SetImage( 1, mpCCtrlImage[ 0 ] );
        CCtrlView.SetImage( 2, mpCCtrlImage[ 1 ] );
        CCtrlView.SetImage( 0, mpCCtrlImage[ 2 ] );
        CCtrlView.SetImage( 3, mpCCtrlImage[ 3 ] );
        CUIView.SetImage( 2, mpCCtrlImage[ 3 ] );

        // Every object is replaced with a new instance, so any state held by earlier ones is
        // dropped.
        mpCommand = new Command();
        mpButton[0] = new Button( 0 );
        for( int i=0; i < 32; i++ ) {
            mpPuppet[ i ] = new Puppet();
            mpPuppet[ i ].SetGame( app );
            mbPuppetEnable[ i ] = false;
        }
        miDrawNum = 0;
        mpData = new GameData();
        mpMap = new Map();
        mpChara = new Player( 0 );
        mpMask = new Mask();
        mpPlayerData = new PlayerData();
        mpMessage = new Message();
        battle = new Battle();
        event = new Event();
        shopwin = new Shop();
        mpMap.SetChara( mpChara, 0 );
        mpMap.SetMask( mpMask );
        mpChara.setMap( mpMap );
        disp = true;
        labeldisp = true;
        labeldispno = -1;
        labeldispno2 = -1;

        //フレーム画像の高さ一覧
        int frame_h[] = new int[20];
        // n counts the 13 entries filled below and is passed to CreateFrameImage as the length.
        int n = 0;
        frame_h[ n++ ] = (int)APP.v().BACK_VIEW_H;
        frame_h[ n++ ] = (int)APP.v().MAP_CMD_H;
        frame_h[ n++ ] = (int)APP.v().MAP_VIEW_H;
        frame_h[ n++ ] = (int)APP.v().CMD_VIEW_H;
        frame_h[ n++ ] = 50;
        frame_h[ n++ ] = (int)APP.v().MAP_CMD_CHAR_H;
        frame_h[ n++ ] = 32;
        frame_h[ n++ ] = 13;
        frame_h[ n++ ] = (int)APP.v().MAP_CMD_BAG_H;
        frame_h[ n++ ] = 40;
        frame_h[ n++ ] = 26;
        frame_h[ n++ ] = 60;
        frame_h[ n++ ] = (int)APP.v().BACK_H2 / 2;
        CFrameView.CreateFrameImage( CUIView.GetImage( 3 ), frame_h, n );
        mpFinishDialog = null;
    }

    /**
     * Reads save data, places the player on the saved or start map, sets up puppets, builds the
     * on-screen controls, and starts the map music. It must follow gameInit and setApp.
     */
    public void load() {
        //データファイル情報を取得する
        DataFile df = APP.datafile();
        df.player = mpPlayerData;
        // A file number outside 0 to 4 is forced to 0 before loading.
        if( df.fileno > 4 || df.fileno < 0 ) df.fileno = 0;
        if( df.loadflg ) {
            df.load();
            if( df.fileno > 4 ) {
                df.fileno = 3;
                mpData.fileno = df.fileno;
            }
        }
        // File numbers below 3 with eventflg[23] start on map 3 at (176, 192) facing 3. Otherwise
        // a loaded file below 3 sets eventflg[24] and starts on map 2 at the same point.
        if( mpData.eventflg[ 23 ] && df.fileno < 3 ) {
            df.map = 3;
            df.x = 176.0f;
            df.y = 192.0f;
            df.muki = 3;

        } else if( df.loadflg && df.fileno < 3 ) {
            mpData.eventflg[ 24 ] = true;
            df.map = 2;
            df.x = 176.0f;
            df.y = 192.0f;
            df.muki = 3;
        }

        uiInit();

        // The player's relemit point is copied before the map change and written back after, so it
        // survives ChangeMap and SetCharaPos.
        SLVec2 vec=new SLVec2();
        vec.set(APP.datafile().player.relemit_x,APP.datafile().player.relemit_y);

        mpMap.miNextMap = df.map;
        mpMap.ChangeMap(); //マップの変更
        mpMap.SetCharaPos( df.x, df.y, df.muki );
        mpMap.mbSetPos = true;
        // miSkipNum is raised to 256 only around CheckRoof and then restored, so the roof check on
        // the spawn cell runs at that setting.
        int speed=APP.mpMap().miSkipNum;
        APP.mpMap().miSkipNum=256;


        if(APP.mpMap().miCurrentMap!=0)
        {
            APP.mpChara().mbRoof=APP.mpMap().CheckRoof(APP.mpChara().miMapPosX,APP.mpChara().miMapPosY,df.muki,true);
        }

        APP.mpMap().miSkipNum=speed;

        // Seeds the movement history with the spawn position so followers start there.
        mpChara.UpDateHistory(0,mpChara.mfPosX,0,mpChara.mfPosY,mpChara.muki);
        mpChara.initHistory();
        APP.mpPlayerData().relemit_x=vec.x;
        APP.mpPlayerData().relemit_y=vec.y;
        mpChara.disp = true;
        mpChara.hosuu = 0;
        mpChara.wait = 0;

        // Puppets are set from map data first; loadPuppets for files 3 and 4 then runs on slots
        // that already exist.
        for( int i=0; i < mpData.map[mpMap.miCurrentMap].puppet_cnt; i++ ){
            mpPuppet[i].set( i, mpData.map[mpMap.miCurrentMap].puppet[i] );
            mbPuppetEnable[i] = true;
        }
        // loadPuppets runs for files 3 and 4 only, after the puppets are set up.
        if( df.loadflg && df.fileno >= 3 ) {
            df.loadPuppets();
            mpData.eventflg[ 36 ] = true;
        }

        if( df.saveflg ) {
            df.save();
        }

        event.setMap();

        statusdisp = false;
        statuscnt = 0;
        puppet_lock = false;

        // Both flags are cleared so a later load call does not load or save again.
        df.saveflg = false;
        df.loadflg = false;
        event.sync();

        // The fade starts at -300 so the screen fades in from black.
        GameSys.setFade( -300 );

        mpMap.Control();
        mpChara.Draw();
        registView( 1, mpCKeyView );
        mpCKeyView.setPos( APP.v().KEY_POS[ mpData.key_pos ] );
        mpCKeyView.setVisible( true );
        mpCKeyView.setPriority(1);
        mpCKeyView.setScale(APP.v().KEY_SIZE[ mpData.key_scale ]);
        mpCKeyView.visible();

        registView( 1, mpUIView );

        mpUIView.setPos( APP.v().COM_UI_POS[ mpData.key_pos ] );
        mpUIView.setFrameType( 1 );
        mpUIView.setSize( 54.0f, 54.0f );
        mpUIImageView.setPos( 27.0f, 27.0f );
        mpUIImageView.setOffsetType(0);

        mpChangeImage = SLImage.CreateImage(APP.mpRes().getData("arrow_icon.png"), 4);

        mpUiChange = new CCtrlView();
        // The change button's y of 162 is only a start; updateUiParam with UPDATE_UIPOS, called
        // just below, moves it under the command view.
        mpUiChange.setParam( 2, mpUIView.getPos().x + ( ( mpUIView.getSize().x - 40.0f ) / 2.0f ), 162.f, 40, 26, "", 1 );
        mpUiChange.setTouchActionChild( true );
        mpChangeView=new SLImageView();
        mpChangeView.setImage(mpChangeImage,0,0,mpChangeImage.getWidth(),mpChangeImage.getHeight());
        mpChangeView.setPos(mpUiChange.getCtrlView().getSize().x/2-mpChangeImage.getWidth()/2,mpUiChange.getCtrlView().getSize().y/2-mpChangeImage.getHeight()/2);
        mpUiChange.getCtrlView().addChild(mpChangeView);
        registView( 1, mpUiChange );

        updateUiParam( UPDATE_MODE.UPDATE_KEYSCALE );
        updateUiParam( UPDATE_MODE.UPDATE_UIPOS );

        mpMapUi = new CCtrlView();
        // The map button and debug button sit at x 250, shifted down by DISP_Y. main hides the map
        // button on every map except 0.
        mpMapUi.setParam( 2, 250.f, 10.f + APP.v().DISP_Y, 54, 54, "", 0 );
        mpMapUi.setTouchActionChild( true );
        registView( 1, mpMapUi );

        mpMapIconView=new CUIImageView(new SLImageView(mpMapIcon));
        mpMapIconView.setPos(mpMapUi.getCtrlView().getSize().x/2,mpMapUi.getCtrlView().getSize().y/2);
        mpMapIconView.setScale(0.4f,0.4f);
        mpMapIconView.getView().offsetTypeCenter();

        mpMapUi.addChildSub(mpMapIconView);

        mpDebugUi = new CCtrlView();
        mpDebugUi.setParam( 2, 250.f, 70.f + APP.v().DISP_Y, 54, 30, APP.gamedata().getTextEx( 139 ), 0 );
        mpDebugUi.setTouchActionChild( true );
        registView( 1, mpDebugUi );

        mpPlayerData.debugStatus();
        setMapBgm();
        initPriorityQueue();
    }

    //UIパラメータを更新する
    public void updateUiParam( int mode ) {

        // key_scale picks the pad size and key_pos one of four layouts. Layouts 0 and 2 at scale 2
        // pin the pad to the left or right edge instead of using KEY_POS.
        int scale = mpData.key_scale;
        int pos =  mpData.key_pos;
        float x = 0;

        switch( mode ){
            case UPDATE_MODE.UPDATE_KEYSCALE:
                float s = APP.v().KEY_SIZE[ scale ];
                app.mpCKeyView.setScale(s);
                app.mpCKeyView.calc();

                // Edge pinning uses half the pad's real width at the new scale. Example: at layout
                // 2 the centre is 320 - KEY_X - width/2, so the right edge sits KEY_X inside the
                // 320-wide screen.
                if( ( pos % 2 ) == 0 && scale == 2 ) {
                    if( pos == 0 ){
                        x = APP.v().KEY_X + 0 + ( mpCKeyView.getRealSize().x/2 );
                    } else {
                        x = 320.0f - APP.v().KEY_X - ( mpCKeyView.getRealSize().x /2 );
                    }
                } else {
                    x = APP.v().KEY_POS[ pos ].x;
                }

                // The position is set at scale 1 and the scale reapplied after, so setPos does not
                // see a scaled size.
                app.mpCKeyView.setScale(1.0f);
                app.mpCKeyView.calc();

                //キーの位置
                mpCKeyView.setPos( x, APP.v().KEY_POS[ pos ].y );
                app.mpCKeyView.setScale(s);

                break;
            case UPDATE_MODE.UPDATE_UIPOS:
                // Recomputes the same pad x as UPDATE_KEYSCALE, keeping the current scale, then
                // places the command view and the change button.
                if( ( pos % 2 ) == 0 && scale == 2 ) {
                    if( pos == 0 ){
                        x = APP.v().KEY_X + 0 + ( mpCKeyView.getRealSize().x/2 );
                    } else {
                        x = 320.0f - APP.v().KEY_X - ( mpCKeyView.getRealSize().x /2 );
                    }
                } else {
                    x = APP.v().KEY_POS[ pos ].x;
                }

                float scalex=mpCKeyView.getScale().x;

                app.mpCKeyView.setScale(1.0f,1.0f);
                app.mpCKeyView.calc();

                //キーの位置
                app.mpCKeyView.setPos( x, APP.v().KEY_POS[ pos ].y );
                app.mpCKeyView.setScale(scalex);


                app.mpUIView.setPos( APP.v().COM_UI_POS[ pos ] );

                // The change button is centred under the command view, 27 + height + 54 below its
                // top. Example: view width 54 and button width 40 give offx 7.
                float offx=(app.mpUIView.getSize().x- app.mpUiChange.getCtrlView().getSize().x)/2;
                app.mpUiChange.setPos( app.mpUIView.getPos().x+offx, app.mpUIView.getPos().y+27+app.mpUIView.getSize().y+54  );
                break;
        }
    }

    public SLTouchPanel getTouchPanel(){
        return mpTouchPanel;
    }

    public SLVec2 getMoveDir(){
        return mpTouchPanel.getMoveDist( 0 );
    }

    /**
     * Releases every image, view and game object and nulls the fields. The game must not run again
     * until gameInit and load rebuild them. Clearing mbInitUI lets uiInit load its images again.
     */
    public void deleteAll() {

        ObjRelease(mpExMark);
        mpExMark = null;

        //MAP ICON 画面
        ObjRelease(mpMapIcon);
        ObjRelease(mpMapIconView);
        ObjRelease(mpMapUi);

        mpMapIcon = null;
        mpMapIconView = null;
        mpMapUi = null;

        //MAP CHANGE 画面
        ObjRelease(mpChangeImage);
        ObjRelease(mpChangeView);
        ObjRelease(mpUiChange);
        mpChangeImage = null;
        mpChangeView = null;
        mpUiChange = null;

        //UI変更
        ObjRelease(mpUIImage);
        ObjRelease(mpUIImageView);
        ObjRelease(mpUIView);
        mpUIImage = null;
        mpUIImageView = null;
        mpUIView = null;

        ObjRelease(mpDebugUi);
        mpDebugUi=null;

        //UI
        for (int l = 0; l < 3; l++) {
            // Only the three pad images loaded by uiInit are released.
            ObjRelease(mpKeyImage[l]);
            mpKeyImage[l] = null;
        }
        ObjRelease(mpCKeyView);
        mpCKeyView = null;

        ObjRelease(mpCommand);
        mpCommand = null;

        mpButton[0] = null;

        for (int i = 0; i < 32; i++) {
            ObjRelease(mpPuppet[i]);
            mpPuppet[i] = null;
        }
        for (int i = 0; i < 9; i++) {
            ObjRelease(mpLemira[i]);
            mpLemira[i] = null;
        }

        ObjRelease(mpData);
        mpData = null;
        ObjRelease(mpMap);
        mpMap = null;
        ObjRelease(mpChara);
        mpChara = null;
        ObjRelease(mpMask);
        mpMask = null;
        ObjRelease(mpPlayerData);
        mpPlayerData = null;
        ObjRelease(mpMessage);
        mpMessage = null;
        ObjRelease(battle);
        battle = null;
        ObjRelease(event);
        event = null;
        ObjRelease(shopwin);
        shopwin = null;
        ObjRelease(mpFinishDialog);
        mpFinishDialog = null;

        if (mpBaseImage != null) {
            SLFunc.ObjRelease(mpBaseImage);
            mpBaseImage = null;
        }

        if (mpPageImage != null) {
            SLFunc.ObjRelease(mpPageImage);
            mpPageImage = null;
        }
        if (mpFrame2 != null) {
            SLFunc.ObjRelease(mpFrame2);
            mpFrame2 = null;
        }
        if (mpCCtrlImage[0] != null) {
            SLFunc.ObjRelease(mpCCtrlImage[0]);
            mpCCtrlImage[0] = null;
        }
        if (mpCCtrlImage[1] != null) {
            SLFunc.ObjRelease(mpCCtrlImage[1]);
            mpCCtrlImage[1] = null;
        }
        if (mpCCtrlImage[2] != null) {
            SLFunc.ObjRelease(mpCCtrlImage[2]);
            mpCCtrlImage[2] = null;
        }
        if (mpCCtrlImage[3] != null) {
            SLFunc.ObjRelease(mpCCtrlImage[3]);
            mpCCtrlImage[3] = null;
        }
        CFrameView.ReleaseFrameImage();

        mbInitUI = false;
    }

    /**
     * Each game tick is handed to APP.OnTimer.
     */
    @Override
    public int calc()
    {
        APP.OnTimer(APP.getInstance());
        return 0;
    }

    /**
     * Draws the 2D debug overlays on the field when their flags are set and the player has been
     * placed.
     */
    @Override
    public void draw(SLCanvas canvas)
    {
        if( mpDebug.flg ) {
            mpDebug.draw( canvas );
        }
        if( ( APP.proc() == 2 ) && ( mpMap.mbSetPos == true ) ) {
            //DEBUG

            if( APP.v().ENC_DRAW ) {
                SLDraw.SetColor( 255, 255, 255 );
                int x = 0;
                int y = 0;
                String str = String.format("乱数 : %d", rand_enc);

                SLDraw.DrawText( canvas, str, x+120, y );

                y += 20;

                int chipno = mpMap.getAttribute( mpChara.miMapPosX / 16, mpChara.miMapPosY / 16 );
                // Terrain rate is shown only for attributes 0 to 6, matching the range
                // checkEncount accepts.
                if( chipno < 0 || chipno > 6 ) {
                    str = String.format("地形 : %s", "--" );
                } else {
                    str = String.format("地形 : %d", GameData.collision_encount[ chipno ] );
                }

                SLDraw.DrawText( canvas, str, x+120, y );

                y += 20;

                str = String.format("歩数 : %d", mpChara.hosuu );

                SLDraw.DrawText( canvas, str, x+120, y );

                y += 20;

                chipno = getTile();
                if( chipno >= 0 ) {
                    str = String.format("タイルレベル : %d", GameData.tile_level[ chipno ] );
                } else {
                    str = String.format("タイルレベル : %s", "--" );
                }

                SLDraw.DrawText( canvas, str, x+120, y );

                y += 20;

                // col_enc is the threshold compared against a random byte, hence the out-of-256
                // label.
                str = String.format("エンカウント率 : %d/256", col_enc );

                SLDraw.DrawText( canvas, str, x+120, y );
            }

            // Lists the queue in order, one line per slot. The head is yellow because it is the
            // entry checkPriorityEx acts on first.
            if(APP.v().DEBUG_FLG[0] == true){
                int x=10;
                int y=120;
                SLDraw.SetTextSize( 12 );
                for(int i=0;i<prQueue.length;i++){
                    if(prQueue[i].priority==-1){
                        SLDraw.SetColor(255,255,255);
                        SLDraw.DrawText(canvas,"--",x,y);
                        y+=13;
                    }else{
                        String str="";
                        if(prQueue[i].type==PRIORITY_PUPPET){
                            str+="NPC";
                        }
                        if(prQueue[i].type==PRIORITY_BOX){
                            str+="宝箱";
                        }
                        if(prQueue[i].type==PRIORITY_DOOR){
                            str+="扉";
                        }
                        if(prQueue[i].type==PRIORITY_POSEVENT){
                            str+="特殊";
                        }

                        str+=":[num"+prQueue[i].num+"]";
                        str+=":[priority"+prQueue[i].priority+"]";
                        if(i==0){
                            str+="<< 選択中";
                            SLDraw.SetColor(250,250 ,0);
                        }else{
                            SLDraw.SetColor(255,255,255);
                        }
                        SLDraw.DrawText(canvas,str,x,y);
                        y+=13;
                    }
                }

                SLDraw.SetColor(255,255,255);
                SLDraw.DrawText(canvas,"prinitflg:"+prinitflg,x,y);
                y+=13;

                SLDraw.DrawText(canvas,"mbMove:"+mpMap.mbMove,x,y);
                y+=13;

                SLDraw.DrawText(canvas,"X:"+(int)(mpChara.mfPosNumX*20),x,y);
                y+=13;
                SLDraw.DrawText(canvas,"Y:"+(int)(mpChara.mfPosNumY*20),x,y);
                y+=13;

                SLDraw.SetTextSize( 14 );
            }

            if( APP.v().DEBUG_FLG[ 1 ] ) {

                int x2 = 10;
                int y2 = 120;
                SLDraw.SetTextSize( 12 );
                SLDraw.SetColor( 255, 255, 255 );

                for( int i = 0; i < app.mpPlayerData.item.length; ++i ) {
                    if( app.mpPlayerData.item[ i ] == 0 ) {
                        SLDraw.DrawText(canvas, "--", x2, y2 );
                        y2 += 13;
                    } else {
                        SLDraw.DrawText(canvas, "" + app.mpPlayerData.item[ i ], x2, y2 );
                        y2 += 13;
                    }
                }

                x2 = 50;
                y2 = 120;

                SLDraw.SetColor( 255, 255, 0 );

                for( int i = 0; i < app.mpPlayerData.azuke_item.length; ++i ) {
                    if( app.mpPlayerData.azuke_item[ i ] == 0 ) {
                        SLDraw.DrawText(canvas, "--", x2, y2 );
                        y2 += 13;
                    } else {
                        SLDraw.DrawText(canvas, "" + app.mpPlayerData.azuke_item[ i ], x2, y2 );
                        y2 += 13;
                    }

                    // Ten stored items per column, then a new column 30 units to the right.
                    if( ( i + 1 ) % 10 == 0 ) {
                        x2 += 30;
                        y2 = 120;
                    }
                }

                SLDraw.SetTextSize( 14 );
            }

            if( APP.v().DEBUG_FLG[ 2 ] ) {

                int x = 10;
                int y = 120;
                int div = 18;

                SLDraw.SetColor( 255, 255, 255 );

                SLDraw.DrawText( canvas, "X" + ( APP.mpChara().miMapPosX * 1.25 ),x, y );
                y += div;
                SLDraw.DrawText( canvas, "Y" + ( APP.mpChara().miMapPosY * 1.25 ),x,y );
                y += div;
                y += div;
                SLDraw.DrawText( canvas, "X" + ( APP.mpChara().mfBookingPosX ),x,y );
                y += div;

                SLDraw.DrawText( canvas, "Y" + ( APP.mpChara().mfBookingPosY ),x,y );
                y += div;

                // Puppets without mode bit 16 show two boxes: the red one at move_px/move_py and
                // the blue one at numx/numy times 20.
                for( int i = 0; i < 32; ++i ) {
                    if( ( mpPuppet[ i ].mode & 16 ) == 0 ) {
                        int worldX = (int)( mpMap.miMapPosX + ( mpPuppet[ i ].numx * 20.0f ) );
                        int worldY = (int)( mpMap.miMapPosY + ( mpPuppet[ i ].numy * 20.0f ) );
                        SLRender3D.DrawFillRect( (int)mpMap.miMapPosX + mpPuppet[i].move_px, (int)mpMap.miMapPosY + mpPuppet[ i ].move_py, 20.0f, 20.0f, SLColor.RGBA( 255, 0, 0, 110 ) );
                        SLRender3D.DrawFillRect(worldX, worldY,20.0f,20.0f,SLColor.RGBA(0, 0, 255, 110));
                    }
                }

                SLRender3D.DrawFillRect((int)(mpMap.miMapPosX+APP.mpChara().miMapPosX*GameInclude.DRAW_SIZE), (int)(mpMap.miMapPosY+APP.mpChara().miMapPosY*GameInclude.DRAW_SIZE), 20.0f, 20.0f, SLColor.RGBA(0, 0, 255, 110));

                SLRender3D.DrawFillRect((int)(mpMap.miMapPosX+APP.mpChara().mfBookingPosX),(int)(mpMap.miMapPosY+APP.mpChara().mfBookingPosY), 20.0f, 20.0f, SLColor.RGBA(255, 0, 0, 110));

                if( mpMap.miCurrentMap > 0 ) {
                    for( int i = 0; i < mpData.map[ mpMap.miCurrentMap ].posevt_cnt; ++i ) {
                        SLRender3D.DrawFillRect((int)( mpMap.miMapPosX + ( mpData.map[mpMap.miCurrentMap].posevt[i].x * GameInclude.DRAW_SIZE ) ), (int)( mpMap.miMapPosY + ( mpData.map[mpMap.miCurrentMap].posevt[i].y * GameInclude.DRAW_SIZE ) ),20.0f,20.0f, SLColor.RGBA(0, 255, 0, 110));
                    }
                }
            }

        }
    }

    /**
     * Pass 0 paints the scene for the current screen: 2 is the field, 1 the title and 3 the
     * ending. Pass 2 paints the mask. Nothing is drawn while the debug screen is open.
     */
    @Override
    public void draw3D( int pass ) {
        if( pass == 0 && !mpDebug.flg ) {
            int loop;
            switch( APP.proc() ) {
                case 2:
                    SLRender3D.SetAlphaTest(false);
                    SLRender3D.SetDepthTest(false);

                    // The world map replaces the field for one frame; mbMapDraw is cleared as soon
                    // as it is drawn.
                    if( mpCommand.flg && mpCommand.mbMapDraw ) {

                        // The map is drawn at double size and centred vertically. Example: display
                        // height 480 and image height 128 give (480 - 256) / 2 = 112.
                        float newGame_add_y = ( APP.v().DISP_HEIGHT - ( mpCommand.mpMapImage[ 0 ].getHeight()*2.f ) ) / 2.f;
                        SLRender3D.SetScale( 2.0f, 2.0f );
                        mpCommand.mbMapDraw = false;

                        SLRender3D.DrawImage( mpCommand.mpMapImage[ 0 ], 0, newGame_add_y );

                        mpCommand.mpMapImageUi.setPos(0,newGame_add_y);
                        mpCommand.mpMapImageUi.setScale(2.0f,2.0f);
                        SLRender3D.SetScale( 1.0f, 1.0f );
                        //翼
                        float add_x = 0;
                        float add_y = newGame_add_y;

                        // Scales the world position from a 2048 range onto the 253-unit image.
                        // Example: miWmPosX 1024 adds 126.5, then 34 more when the wing is placed.
                        add_x += 253.f * ( APP.mpChara().miWmPosX / 2048.f );
                        add_y += 253.f * ( APP.mpChara().miWmPosY / 2048.f );

                        mpCommand.mpMapWingUi.setPos(add_x+34,add_y+8-mpCommand.mpWingImage.getHeight());
                    } else {
                        // イベント中で画面が完全にマスクされている間は描画しない
                        if( APP.event().flg && APP.mpMask().miAlpha == 255 ) {
                            break;
                        }
                        //マップの処理始まり
                        mpMap.DrawMap();

                        // Only maps other than 0 draw the shared layer under the objects.
                        if( APP.mpMap().miCurrentMap != 0 ) {
                            SLRender3D.DrawImage( APP.mpMap().mpImage, 0.0f, 0.0f, 0.0f, 0.0f, APP.mpMap().mStack, APP.mpMap().miDrawCount );
                            SLRender3D.DrawImage( APP.mpMap().mpShareImage, 0.0f, 0.0f, 0.0f, 0.0f, APP.mpMap().mShareStack, APP.mpMap().miShareCount );
                        } else {
                            SLRender3D.DrawImage( APP.mpMap().mpImage, 0.0f, 0.0f, 0.0f, 0.0f, APP.mpMap().mStack, APP.mpMap().miDrawCount );
                        }

                        drawBox();
                        drawDoor();
                        drawStar();

                        // Mask and roof layers go after boxes, doors and stars and before the
                        // sprites.
                        SLRender3D.DrawImage( APP.mpMap().mpShareImage, 0.0f, 0.0f, 0.0f, 0.0f, APP.mpMap().mMaskStack, APP.mpMap().miMaskCount );
                        SLRender3D.DrawImage( APP.mpMap().mpRoof, 0.0f, 0.0f, 0.0f, 0.0f, APP.mpMap().mRoofStack, APP.mpMap().miRoofStackCount );

                        //キャラクタ描画
                        DrawAllData();

                        //マップ上半系描画
                        mpMap.drawUpper();

                        drawExclamationMark();

                        if( event.effect[ 0 ] ) {
                            event.effect_draw( 0 );
                        }
                        if( event.effect[ 1 ] ) {
                            event.effect_draw( 1 );
                        }
                        if( event.effect[ 2 ] ) {
                            event.effect_draw( 2 );
                        }
                        //レミーラの明かり
                        drawRemira();

                        //バトル
                        if( battle.flg ) {
                            battle.draw();
                        }

                        //フラッシュ画面用
                        if( flashcnt%4 >= 2 ) {
                            // Flash frames cover the whole 320-wide screen in white. Otherwise a
                            // half-transparent red covers it while dmgflashcnt runs.
                            SLColor c = new SLColor();
                            c.set( 255, 255, 255 );
                            SLRender3D.DrawFillRect( 0.0f, 0.0f, 320.0f, APP.v().DISP_HEIGHT, c.color );
                        } else if( dmgflashcnt > 0 ) {
                            SLColor c = new SLColor();
                            c.set( 200, 0, 0, 128 );
                            SLRender3D.DrawFillRect( 0.0f, 0.0f, 320.0f, APP.v().DISP_HEIGHT, c.color );
                        }

                    }


                    SLRender3D.SetAlphaTest(true);
                    SLRender3D.SetDepthTest(true);
                    break;
                case 1:
                    // Title images are drawn at 0.55 scale, with positions scaled the same way and
                    // offset by DISP_Y.
                    for( loop = 0; loop < 5; loop++ ) {
                        if( APP.title().drawimg[ loop ] ) {
                            if( APP.title().img[ loop ] != null ) {
                                SLRender3D.SetScale( 0.55f, 0.55f );
                                APP.title().img[ loop ].setNearest(false);
                                SLRender3D.DrawImage( APP.title().img[ loop ], APP.title().drawpos[ loop ].x * 0.55f, APP.title().drawpos[ loop ].y * 0.55f + APP.v().DISP_Y );
                            }
                        }

                    }

                    SLRender3D.SetScale( 1, 1 );
                    SLRender3D.SetTextSize( 14 );
                    for( loop = 0; loop < 2; loop++ ) {
                        if( APP.title().mbDrawText[ loop ] ) {
                            SLRender3D.SetColor( APP.title().miTextColor[ loop ] );
                            SLRender3D.DrawText(APP.title().mpStr[ loop ],APP.title().mTextPos[ loop ].x,APP.title().mTextPos[ loop ].y,true);
                        }
                    }

                    if( APP.title().proc[ 0 ] == 20 ) {
                        if( APP.title().proc[ 1 ] >= 40 && APP.title().proc[ 2 ] == 10 ) {
                            APP.title().drawCopyright();
                        }
                    }
                    break;
                case 3:
                    // Each ending image uses its own scale, and its position is multiplied by that
                    // scale.
                    for( loop = 0; loop < APP.ending().mbDraw3D.length; loop++ ) {
                        if( APP.ending().mbDraw3D[ loop ] ) {
                            if( APP.ending().mpImage[ loop ] != null ) {
                                SLRender3D.SetScale( APP.ending().mpDrawScale[ loop ].x, APP.ending().mpDrawScale[ loop ].y );
                                SLRender3D.DrawImage( APP.ending().mpImage[ loop ], APP.ending().mpDrawPos[ loop ].x * APP.ending().mpDrawScale[ loop ].x, APP.ending().mpDrawPos[ loop ].y * APP.ending().mpDrawScale[ loop ].y );
                            }
                        }

                    }
                    SLRender3D.SetScale( 1, 1 );
                    for( loop = 0; loop < 100; loop++ ) {
                        if( APP.ending().mbDrawText[ loop ] ) {
                            SLRender3D.SetColor( APP.ending().miTextColor[ loop ] );
                            SLRender3D.DrawText(
                                    APP.ending().mpStr[ loop ],
                                    APP.ending().mTextIndex[ loop ],
                                    APP.ending().mTextCount[ loop ],
                                    APP.ending().mTextPos[ loop ].x,
                                    APP.ending().mTextPos[ loop ].y );
                        }
                    }
                    break;
            }
        }
        if( pass == 2 && !mpDebug.flg ) mpMask.Draw();
    }

    /**
     * Draws every door of map no. A negative no draws none.
     */
    public void drawDoor(){
        if( mpMap.no >= 0 ) {
            int l;
            for( l=0; l<mpData.map[ mpMap.no ].door_cnt; l++ ) {
                mpData.drawDoor( mpData.map[ mpMap.no ].door[ l ] );
            }
        }
    }

    /**
     * Frame logic: clear the draw list, read input, run sync unless the app is resetting, sort
     * sprites, update the mask, then set the on-screen control visibility.
     */
    public void main() {

        // fpsratio keeps the frame ratio from mpFps for this frame.
        fpsratio=mpFps.getFrameRatio();

        InitDrawData();

        //sync前のクリアタッチフェーズ
        CheckTouch();
        if( !mpDebug.flg ) {
            if( !app.reset ) sync();
            // Sorting is needed before draw3D because DrawAllData paints in list order.
            if( miDrawNum > 0 ) {
                SortDrawData();
            }
            mpMask.Control();
        } else {
            mpDebug.sync();
        }

        //キーが押されていたらボタンの処理
        if( (mpCKeyView.getKeyState() != 0) && dmgflashcnt == 0 && mpMap.miCurrentMap != 34) {
            // Outside map 34 the pad's button is judged here; on map 34 sync does it instead, with
            // its own exit checks.
            mpButton[0].TouchJudg((int)mvMoveVec.x, (int)mvMoveVec.y );
        }

        if( mpMap.changedemoflg ) {
            mpCKeyView.hide();
            mpUIView.hide();

        }

        mbTouch = false;
        if( !mpTouchPanel.isTouch() ) {
            mpCKeyView.resetState();
        }
        if( mpCKeyView.isTouch() ) {
            mpUIView.hide();
        }

        // The layout-change, map and debug buttons show and hide together with the command view.
        mpUiChange.setVisible(  mpUIView.isVisible() );
        mpMapUi.setVisible(  mpUIView.isVisible() );
        mpDebugUi.setVisible(  mpUIView.isVisible() );

        if( mpMap.miCurrentMap != 0 ) {
            mpMapUi.hide();
        }
    }


    //移動タッチのアクションメイン処理
    public void CheckTouch(){

        // Turns raw touches into frame flags. It tracks tap and touch state, handles the map,
        // debug and command buttons, sets mbAction for sync, and cycles the pad layout.
        boolean taptime=false;
        if( mpTouchPanel.isTap() ) {
            taptime=true;
            // A tap arriving more than 150 system-time units after getNowTime(0), while the pad
            // was pressed on the last call, clears bit 0x10 in trgEvent and nowCont. It is then
            // not treated as an action tap.
            if( ( SLFunc.GetSysTime() - mpTouchPanel.getNowTime( 0 ) ) > 150 && ( oldCont&0x000F ) != 0 ) {
                trgEvent &= ~0x10;
                nowCont &= ~0x10;
                taptime = false;
            }

            mbTap = true;

        } else {
            mbTap = false;

        }

        //タップのベーシックな処理
        if( mpTouchPanel.isTouchTrig( 0 ) ) {
            //座標更新
            mvTouchVec = mpTouchPanel.getPos( 0 );
            mbTouchTrig = true;
            mbTouch = true;

            if( !mpMessage.flg && !battle.flg && !mpCommand.flg && !event.flg && !shopwin.flg ) {
                mpMessage.mpTextView.hide();
                mpMessage.clearText();
            }

            // Each new touch resets the map move speed to MOV_DEF_SPE.
            APP.mpMap().mMoveSpeed = APP.v().MOV_DEF_SPE;

        } else if( mpTouchPanel.isTouch() ) {
            mbTouch = true;
            mbTouchTrig = false;

        } else {
            mbTouch = false;
            mbTouchTrig = false;
        }

        if( mpCKeyView.getKeyState() != 0 || mpMap.mbChanging ){
            mpUIView.hide();
        }
        mpCKeyView.checkState();

        // Stored after the tap test so that test sees the previous call's key state.
        oldCont = mpCKeyView.getKeyState();

        //debug表示モードでなかったら
        if( mpDebug.flg == false )
        {

            if( mpMapUi.getCtrlView().isTouchTrig() ){
                APP.sound().setSe( 32, 5 );
            }
            if( mpDebugUi.getCtrlView().isSelect() ){
                mpDebug.init( app.proc );
            }
            // The map button opens the command window on command 4.
            if( mpMapUi.getCtrlView().isSelect() ){

                mpCommand.flg = true;
                mpCommand.cmdno = 4;
                mpCommand.id[ 0 ] = 0;

                mpCommand.mbMapDraw = false;
            }

            if( !mpCommand.flg && !mpMap.changedemoflg ) {

                if( mpUIView.isTouchTrig() ) {
                    app.sound.setSe( 32, 5 );
                }
                if( mpUIView.isSelect() ) {
                    mpCommand.OpenCommand();
                    mpCommand.flg = true;
                }

            } else {

                //アクションボタンと戻るキーのステータスを更新
                if( mpCommand.mpModoruUi.isSelect() || mpTouchPanel.pushBackKey() ) {
                    // miKeyNum is 0 for back, 2 for a new touch, 3 for a tap and -1 for nothing;
                    // the command window reads it.
                    mpCommand.miKeyNum = 0;
                } else {
                    if( mpCommand.mpModoruUi.isSelect() || mpTouchPanel.pushBackKey() ) {
                        mpCommand.miKeyNum = 0;
                    } else {
                        if( mpTouchPanel.isTouchTrig( 0 ) ){
                            mpCommand.miKeyNum = 2;
                        } else if( mpTouchPanel.isTap( 0 ) ) {
                            mpCommand.miKeyNum = 3;
                        } else {
                            mpCommand.miKeyNum = -1;
                        }
                    }
                }
            }

            // miTouchWait counts down one per frame to 0.
            if( miTouchWait >0 ){ miTouchWait--;  }


            if(
                !mpMap.mbRoofAnim &&
                !mpMap.mbChanging &&
                !mpMessage.flg &&
                !event.flg &&
                !mpMap.mbMove &&
                !mpCommand.flg &&
                !shopwin.flg &&
                !battle.flg &&
                !mpMask.mbEnable
            ){

                // An action needs the field idle and either a tap off the pad or the select key.
                // Touches starting above y 20 are ignored. Otherwise the back key opens the quit
                // dialog.
                if(( !mpCKeyView.isTap() && taptime == true ) || mpCKeyView.getKeyState()==GameDefine.KEY_SELECT )
                {
                    if(mvTouchVec.y>=20)  mbAction=true;
                }else if(mpTouchPanel.pushBackKey()){
                    showFinishDialog();
                }
            }


            if( mpUiChange.isVisible() ) {
                if(  mpUiChange.getCtrlView().isTouchTrig() ){
                    app.sound.setSe( 32, 5 );
                }
                // Cycles key_pos 0, 1, 2, 3, 0 and clears mbAction so the same tap does not also
                // interact.
                if( mpUiChange.getCtrlView().isSelect() ){
                    mpData.key_pos++;
                    if( mpData.key_pos >= 4 )
                        mpData.key_pos = 0;

                    updateUiParam( UPDATE_MODE.UPDATE_UIPOS );
                    mbAction=false;
                }
            }
        }
    }

    /**
     * Blinks the pad when an interaction is available. The facing point is 10 units ahead of the
     * character's cell; direction 0 adds to y, 1 adds to x, 2 subtracts from x, and others
     * subtract from y.
     */
    public void checkKeyBlink(){
        boolean on = false;

        int no = (int)(mpChara.mfPosNumX*20);
        int np = (int)(mpChara.mfPosNumY*20);

        if( mpChara.miDir == 0 ) np += 10;
        else if( mpChara.miDir == 1 ) no += 10;
        else if( mpChara.miDir == 2 ) no -= 10;
        else np -= 10;

        // In EX mode only the same-cell call below runs. It goes through the priority queue, and
        // that also refreshes the exclamation mark each frame.
        if( !APP.v().CHECK_EVENT_EX )
        {
            on = checkEventPre( no, np, 1 , 0 );
        }
        if( !on ) {
            //同じ場所へのイベント
            on = checkEventPre( (int)(mpChara.mfPosNumX*20), (int)(mpChara.mfPosNumY*20), 0 , 0 );
        }

        mpCKeyView.setBlink(on);
    }

    /**
     * Per-frame game update. It runs the command, shop or action tap, map and character movement,
     * battle, events, and the message text. After a step it runs the step checks: map links,
     * regeneration, floor damage, fixed triggers, encounters and item counters.
     */
    public void sync()
    {
        cnt++;
        cnt&=0x0000FFFF;
        int mplaycnt=mpChara.hosuu;

        if( !mpMap.mbRoofAnim && !mpMap.mbChanging && !mpMessage.flg && !shopwin.flg && !battle.flg ){
            // statuscnt stops at 1000, and the status display turns on exactly at 40 quiet frames.
            if(statuscnt<1000) statuscnt++;
            if(statuscnt==40) statusdisp = true;
        }else{
            if(statusdisp==true) redrawflg = true;
            statuscnt = 0;
            statusdisp = false;
        }

        //メニューコマンド内
        if( mpCommand.flg ){

            mpCommand.sync();

            // When the command window closes on map 1 or 2 while noroi is set, the field is
            // redrawn.
            if( !mpCommand.flg ){
                if( mpPlayerData.noroi && !mpMap.mbChanging && ( mpMap.miCurrentMap == 1 || mpMap.miCurrentMap == 2 ) ) {
                    redrawflg = true;
                }
            }

            //店
        } else if( shopwin.flg ) {
            shopwin.sync();
            shopwin.draw();


            //タッチアクションが押された時の動き
        } else if( !mpMap.yanedemoflg && !mpMap.changedemoflg && (flashcnt == 0 && dmgflashcnt == 0) && !mpMessage.flg && !event.flg && fadeflg == false && !mpCommand.flg && !shopwin.flg && !battle.flg && (mbAction==true) ){

            // mbAction is consumed here, so one tap triggers at most one interaction.
            mbAction=false;
            int x=(int)(mpChara.mfPosNumX*20);
            int y=(int)(mpChara.mfPosNumY*20);

            if(mpChara.miDir==0) y+=10;
            else if(mpChara.miDir==1) x+=10;
            else if(mpChara.miDir==2) x-=10;
            else y-=10;

            // Outside EX mode the facing point is tried first. When it finds nothing, or in EX
            // mode, the character's own cell is tried, which in EX mode fires the queue head.
            if( APP.v().CHECK_EVENT_EX==false && checkEvent( x , y , 1 , 0 ) ) {
                redrawflg = true;
            } else {
                //同じ場所へのイベント
                if( checkEvent( (int)(mpChara.mfPosNumX*20 - 0.0f), (int)(mpChara.mfPosNumY*20), 0 , 0 ) ) {
                }else if( mbMissing ) {
                    mpMessage.set( 0, 0, 0, false );
                    mbMissing = false;
                }
                redrawflg = true;
            }
        }

        boolean changeMapFlg = mpMap.mbChanging;

        // The map keeps updating during messages and shops, but not during commands or battles.
        if( !mpCommand.flg && !battle.flg ) mpMap.Control();


        // While idle, puppets and the character move. Otherwise they are only drawn, so the scene
        // stays frozen.
        if( !mpMap.mbRoofAnim && !mpMap.mbChanging && !mpMessage.flg && !battle.flg && !mpCommand.flg && !shopwin.flg ) {

            for( int loop = 0; loop < mpData.map[ mpMap.miCurrentMap ].puppet_cnt; loop++ ){
                if( mpPuppet[loop].mask==false && mbPuppetEnable[loop] == true ){
                    mpPuppet[ loop ].sync();
                }
            }

            mpChara.Control();

        } else {
            //固定
            for( int loop=0;loop<mpData.map[ mpMap.miCurrentMap ].puppet_cnt;loop++ ){
                if( mpPuppet[loop].mask==false && mbPuppetEnable[loop] == true ) mpPuppet[ loop ].Draw();
            }
            mpChara.Draw();
        }

        if( mpMap.miCurrentMap == 34 && ( mpCKeyView.getKeyState() != 0 ) && dmgflashcnt == 0 && !mpMap.mbChanging )
        {
            //カーソルのボタン判定
            mpButton[0].TouchJudg( (int)mvMoveVec.x, (int)mvMoveVec.y );
            if(mpMessage.flg==false)
            {
                int no = mpChara.miMapPosX;
                int np = mpChara.miMapPosY;

                // On map 34, pushing outward at these cells (left at x 176, right at x 224, up at
                // y 128) shows message 34. It also stops movement and puts the character back on
                // the same cell.
                if( ( no==176 && np==144 && mpCKeyView.getKeyState() == GameDefine.KEY_LEFT && mpChara.miDir == 2 ) ||
                    ( no==224 && np==144 && mpCKeyView.getKeyState() == GameDefine.KEY_RIGHT && mpChara.miDir == 1 ) ||
                        ( no==176 && np==128 && mpCKeyView.getKeyState() == GameDefine.KEY_LEFT && mpChara.miDir == 2 ) ||
                    ( no==224 && np==128 && mpCKeyView.getKeyState() == GameDefine.KEY_RIGHT && mpChara.miDir == 1 )||
                    ( np==128 && mpCKeyView.getKeyState() == GameDefine.KEY_UP && mpChara.miDir == 3) ){
                    mpMessage.evtmode = true;
                    mpMessage.messe = 0;
                    mpMessage.set2( 34, 0, 0, false );
                    mpMap.mbMove = false;
                    mpMap.SetCharaPos( no, np, mpMap.miMoveDir );
                }
            }

        }

        // Each frame of either flash forces a redraw so the overlay is repainted.
        if( flashcnt > 0 ){
            flashcnt--;
            redrawflg = true;
        }

        if( dmgflashcnt > 0 ){
            dmgflashcnt--;
            redrawflg = true;
        }

        // Outside messages, battles, commands and shops the field redraws every frame; otherwise
        // only when redrawflg asks for it.
        boolean nonSync = ( !mpMessage.flg && !battle.flg && !mpCommand.flg && !shopwin.flg );

        if( nonSync || redrawflg ){
            redrawflg = false;
            if( disp ) drawField();
            // The pad and command view reappear only when nothing is moving or open and
            // battle.end_wait is set.
            if( mpCKeyView.getKeyState() == 0 && !mpMap.mbMove && !mpMap.mbChanging && !mpMessage.flg && !battle.flg && battle.end_wait && !mpCommand.flg && !shopwin.flg && !app.event.flg && !event.flg )
            {
                mpCKeyView.visible();
                if( !mpCKeyView.isTouch() ) {
                    mpUIView.visible();
                }
            }
        }
        //バトル画面の処理
        if( battle.flg && !mpCommand.flg ){
            battle.sync();
        }
        //バトルから抜けた時
        else if( !battle.flg && !battle.end_wait ){
            // After a battle ends the queue is reset so reachable objects are recomputed from
            // scratch.
            battle.endWait();
            prinitflg=1;
            boxUpdateFlg=0;
            initPriorityQueue();
        }

        //イベント処理
        checkKeyBlink();
        checkEvent();
        event.sync();

        // eventflg[36], set by load for files 3 and 4, lasts only until no event is running.
        if( !app.event.flg ) app.gamedata.eventflg[ 36 ] = false;

        // Outside battle each frame adds 4, so the loop below updates the message four times. In
        // battle framecount is set to 1, giving one update.
        if(!battle.flg) framecount+=4;
        else framecount =1;

        int max = 0;

        while( framecount >= 1.f ) {

            // Only the first pass of the frame gets true. mbTap is cleared after it, so later
            // passes see no tap.
            if( max > 0 )
                mpMessage.sync( ( mpCommand.flg | shopwin.flg ), false );
            else
                mpMessage.sync( ( mpCommand.flg | shopwin.flg ), true );
            mpMessage.draw();
            framecount -= 1.f;
            max++;
            mbTap=false;

        }

        // Step checks run once per frame in which the step count changed, and only after mbFstMove
        // is set.
        if( mplaycnt != mpChara.hosuu && mpMap.mbFstMove ){
            checkMapChange();
            checkYaneChange();
            checkKaifuku();
            checkMapDamage();
            checkPosEvent();

            //イベントなど動いていなかったら
            if( !mpMap.mbChanging && !mpMessage.flg && !event.flg && !mpCommand.flg && !shopwin.flg && !battle.flg ) {
                // A new battle resets the step count, which checkEncount uses to scale the rate.
                int no = checkEncount( mpChara );
                if( no >= 0 ) {
                    //エンカウントした
                    battle.set( no );
                    mpChara.hosuu = 0;
                }else{

                    // The counters tick down by CNT_VALUE per step on map 0 only, and their
                    // message shows when one lands on zero.
                    if( mpPlayerData.toheros_cnt > 0 && mpMap.miCurrentMap == 0 ) {
                        mpPlayerData.toheros_cnt -= APP.v().CNT_VALUE;
                        if( mpPlayerData.toheros_cnt == 0 ) {
                            mpMessage.set3( mpData.getMessageItem( 44 ) );
                        }
                    }
                    if( mpPlayerData.seisui_cnt > 0 && mpMap.miCurrentMap == 0 ) {
                        mpPlayerData.seisui_cnt -= APP.v().CNT_VALUE;
                        if( mpPlayerData.seisui_cnt == 0 ) {
                            mpMessage.set3( mpData.getMessageItem( 19 ) );
                        }
                    }

                    // lemira_cnt counts down on every map, but the value 0x0400 is held and never
                    // counted down; drawRemira treats it as level 1.
                    if( mpPlayerData.lemira_cnt > 0 &&  mpPlayerData.lemira_cnt != 0x0400 ) {
                        mpPlayerData.lemira_cnt -= APP.v().CNT_VALUE;
                    }
                }

            }
        }//もし座標が動いたら
    }

    /**
     * Draws the exclamation mark at the queue target in EX mode when no event is running. With
     * COLLISION_DRAW it also shows the collision slots.
     */
    public void drawExclamationMark(){
        if(APP.v().CHECK_EVENT_EX==true&&APP.event().flg==false &&EMark==true)
        {
            float x=mpMap.miMapPosX+EMarkX*GameInclude.DRAW_SIZE;
            float y=mpMap.miMapPosY+EMarkY*GameInclude.DRAW_SIZE;

            // The target cell is blue and the own cell red when ENum is 0. Each slot of
            // COLLISION_DIR for the facing is a 10×10 square, red for ENum, white for slots 1 and
            // 2, and black beyond.
            if( APP.v().COLLISION_DRAW ) {
                SLRender3D.DrawFillRect(x,y,20,20,SLColor.RGBA(0, 0, 255, 110));
                if(ENum==0) SLRender3D.DrawFillRect((mpMap.miMapPosX+mpChara.mfPosNumX*20),(mpMap.miMapPosY+mpChara.mfPosNumY*20),20,20,SLColor.RGBA(255, 0, 0, 110));

                for(int i=1;i<GameData.COLLISION_DIR[mpChara.miDir].length;i++){

                    float x2=mpMap.miMapPosX+GameData.COLLISION_MAP[GameData.COLLISION_DIR[mpChara.miDir][i]][0]+(mpChara.mfPosNumX*20);
                    float y2=mpMap.miMapPosY+GameData.COLLISION_MAP[GameData.COLLISION_DIR[mpChara.miDir][i]][1]+(mpChara.mfPosNumY*20);

                    if(ENum==i)
                    {
                        SLRender3D.DrawFillRect(x2,y2,10,10,SLColor.RGBA(255, 0, 0, 110));
                    }
                    else {
                        if(i<=2)
                            SLRender3D.DrawFillRect(x2,y2,10,10,SLColor.RGBA(255, 255, 255, 110));
                        else
                            SLRender3D.DrawFillRect(x2,y2,10,10,SLColor.RGBA(0,0,0,110));

                    }
                }
            }

            float x2=x;
            float y2=y;

            // ENum 0 or height 3 puts the mark over the character, 3 right and 13 up. Otherwise it
            // sits over the target, lifted by the EMarkHigth offset.
            if(ENum!=0 && EMarkHigth!=3){

                x2=mpMap.miMapPosX+EMarkX*GameInclude.DRAW_SIZE;
                y2=mpMap.miMapPosY+EMarkY*GameInclude.DRAW_SIZE;
                if(EMarkHigth==0) y2-=32;
                if(EMarkHigth==1) y2-=20;
                if(EMarkHigth==2) y2-=3;

            }else{
                x2=mpChara.mfPosX;
                y2=mpChara.mfPosY;
                x2=x2+3;
                y2=y2-13;
            }

            // miAnimNum2 selects a 16-unit-wide frame of the mark sheet.
            int no=mpMap.miAnimNum2;

            SLRender3D.DrawImage( mpExMark, x2+2, y2, no*16, 0, 16, 18 );
        }
    }

    /**
     * Draws every box of map no; a negative no draws none.
     */
    public void drawBox(){
        if( mpMap.no >= 0 ) {
            int l;
            for(l = 0; l < mpData.map[ mpMap.no ].box_cnt; l++){
                mpData.drawBox( mpData.map[ mpMap.no ].box[ l ] );
            }
        }
    }

    /**
     * Draws a star on each posevt with sign set when checkDrawStar allows it for the map.
     * Animation numbers 0, 1 and 2 show frames 0, 1, 0 from source x 160 and 180; other numbers
     * show nothing.
     */
    public void drawStar(){
        if( mpMap.no >= 0 ) {
            int l;
            for( l=0; l<mpData.map[ mpMap.no ].posevt_cnt; l++ )
            {
                if( mpData.map[ mpMap.no ].posevt[l].sign && checkDrawStar() ) {
                    int n = mpMap.miAnimNum;
                    if( n == 0 || n == 1 || n == 2 ) {
                        if( n == 2 ) n = 0;

                        SLRender3D.DrawImage( mpMap.mpStar, mpMap.miMapPosX + ( ( mpData.map[ mpMap.no ].posevt[l].x ) * GameInclude.DRAW_SIZE ), mpMap.miMapPosY + ( ( mpData.map[ mpMap.no ].posevt[l].y ) * GameInclude.DRAW_SIZE ), ( n + 8 ) * 20, 0, 20, 20 );
                    }
                }
            }
        }
    }

    //スターが出るどうかのチェック
    public boolean checkDrawStar() {
        // Stars appear only on maps 8, 12 and 26. Maps 8 and 12 test one fixed event's flag, map
        // 26 tests eventflg[28], and the same answer covers all of that map's events.
        boolean scr = false;
        switch( mpMap.miCurrentMap ) {
            case 0:
                break;
            case 8:
                if( !app.mpData.posevtflg[mpData.map[mpMap.miCurrentMap].posevt[8].event ] ) {
                    scr = true;
                }
                break;
            case 12:
                if( !app.mpData.posevtflg[mpData.map[mpMap.miCurrentMap].posevt[0].event ] ) {
                    scr = true;
                }
                break;
            case 26:
                if( !mpData.eventflg[ 28 ] ) {
                    scr = true;
                }
                break;
        }
        return scr;
    }


    /**
     * Darkens maps whose type bit 1 is set, unless LIGHT_MODE is on, leaving a light circle whose
     * size follows lemira_cnt. Images are drawn at 1.3333 scale and priority 5, both reset at the
     * end.
     */
    public void drawRemira(){
        // For levels 0, 1 and 2 this gives 95, 59 and 35, the width of the black border drawn
        // around the circle.
        final int TXT_POS_Y[] = new int[] {0,95,59,35};
        if( mpMap.no >= 0 ) {
            if( !APP.v().LIGHT_MODE ) {
                if( ( GameData.maptbl[ mpMap.no ].type & 1 ) != 0 ) {
                    SLRender3D.SetScale( 1.3333f, 1.3333f );
                    SLRender3D.SetPriority( 5 );
                    int level = 1;
                    // 1024 is the held value and gives level 1. Otherwise each 256 counts as one
                    // level: 600 gives 2, 300 gives 1 and 100 gives 0. Anything above 2 is capped
                    // at 2.
                    if( mpPlayerData.lemira_cnt == 1024 ) {
                        level = 1;
                    } else {
                        level = mpPlayerData.lemira_cnt / 256;
                    }

                    if( level > 2 ) level = 2;

                    if( level == 0 ) {
                        SLRender3D.DrawImage( mpLemira[ 0 ], 110.6639f, 135.9971f + APP.v().DISP_Y );
                    } else if( level == 1 ) {
                        SLRender3D.DrawImage( mpLemira[ 1 ], 78.6647f, 98.6647f + APP.v().DISP_Y );
                        SLRender3D.DrawImage( mpLemira[ 2 ], 78.6647f, 129.3306f + APP.v().DISP_Y );
                        SLRender3D.DrawImage( mpLemira[ 3 ], 210.66139f, 129.3306f + APP.v().DISP_Y );
                        SLRender3D.DrawImage( mpLemira[ 4 ], 78.6647f, 230.66139f + APP.v().DISP_Y );
                    } else {
                        SLRender3D.DrawImage( mpLemira[ 5 ], 46.6655f, 66.6655f + APP.v().DISP_Y );
                        SLRender3D.DrawImage( mpLemira[ 6 ], 46.6655f, 109.3311f + APP.v().DISP_Y );
                        SLRender3D.DrawImage( mpLemira[ 7 ], 230.6609f, 109.3311f + APP.v().DISP_Y );
                        SLRender3D.DrawImage( mpLemira[ 8 ], 46.6655f, 250.6609f + APP.v().DISP_Y );
                    }

                    int dc = TXT_POS_Y[ level + 1 ];
                    if( dc != 0 ) {
                        // The 95 border, used at level 0, uses slightly different rectangle
                        // offsets from the other two sizes.
                        if( dc == 95 ) {
                            //top
                            SLRender3D.DrawFillRect( 0.0f, 0.0f, 240.0f, dc + 20 + APP.v().DISP_Y*0.75f - 10.0f, SLColor.RGB( 0, 0, 0 ) );
                            //bottom
                            SLRender3D.DrawFillRect( 0.0f, ( 240 - dc + 5 ) * 1.3333f + 20.0f + APP.v().DISP_Y, 240.0f, dc, SLColor.RGB( 0, 0, 0 ) );
                            //left
                            SLRender3D.DrawFillRect( 0.0f, dc * 1.3333f + 20.0f + APP.v().DISP_Y - 20.0f, dc - 5, ( 240 - dc ) * 2 + 20, SLColor.RGB( 0, 0, 0 ) );
                            //right
                            SLRender3D.DrawFillRect( ( 240 - dc + 5 ) * 1.3333f, dc * 1.3333f + 20.0f + APP.v().DISP_Y - 20.0f, 240.0f, 240 - dc * 2 + 20, SLColor.RGB( 0, 0, 0 ) );
                            //last
                            SLRender3D.DrawFillRect( 0.0f, ( 240 - dc ) * 1.3333f + dc + 20.0f + APP.v().DISP_Y, 240.0f, 320.0f, SLColor.RGB( 0, 0, 0 )   );
                        } else {
                            //top
                            SLRender3D.DrawFillRect( 0.0f, 0.0f, 240.0f, dc + 20 + APP.v().DISP_Y*0.75f, SLColor.RGB( 0, 0, 0 ) );
                            //bottom
                            SLRender3D.DrawFillRect( 0.0f, ( 240 - dc ) * 1.3333f + 20.0f + APP.v().DISP_Y, 240.0f, dc, SLColor.RGB( 0, 0, 0 ) );
                            //left
                            SLRender3D.DrawFillRect( 0.0f, dc * 1.3333f + 20.0f + APP.v().DISP_Y, dc, 240 - dc * 2, SLColor.RGB( 0, 0, 0 ) );
                            //right
                            SLRender3D.DrawFillRect( ( 240 - dc ) * 1.3333f, dc * 1.3333f + 20.0f + APP.v().DISP_Y, 240.0f, 240 - dc * 2, SLColor.RGB( 0, 0, 0 ) );
                            //last
                            SLRender3D.DrawFillRect( 0.0f, ( 240 - dc ) * 1.3333f + dc + 20.0f + APP.v().DISP_Y, 240.0f, 320.0f, SLColor.RGB( 0, 0, 0 ) );
                        }
                    }
                    SLRender3D.SetPriority( 1 );
                    SLRender3D.SetScale( 1.f, 1.f );

                }
            }
        }
    }

    /**
     * While the change demo is on, each call advances it through changeDemo.
     */
    public void drawField(){

        if( mpMap.changedemoflg ) {
            mpMap.changeDemo();
        } else {
            boolean yaneflag = mpMap.yanedemoflg;
        }
    }

    /**
     * Releases any earlier dialog before making a new one, so only one quit dialog exists at a
     * time.
     */
    public void showFinishDialog() {
        ObjRelease(mpFinishDialog);
        mpFinishDialog = null;
        mpFinishDialog = new FinishDialog();
        mpFinishDialog.createYesNo(APP.gamedata().getTextEx(125), APP.gamedata().getMessageData(2, 0, 3),APP.gamedata().getTextEx(54),APP.gamedata().getTextEx(55));
        mpFinishDialog.show();
    }

    /**
     * Frame ratio saved at the start of main from mpFps.getFrameRatio.
     */
    public float fpsratio;
}
