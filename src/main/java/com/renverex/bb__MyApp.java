/*
 * Runs a memory card game on the bb_app_App base class, with all state kept in this one object.
 * Each m_OnUpdate tick reads mouse, touch, keys and iCade letters, then dispatches on f_GameMode
 * to the menu, game setup, game, game-over or waiting routine; overlays, on-screen controls and
 * badge toasts are added after that. None of these routines draw directly: m_DrawImg, m_Rect,
 * m_Oval and m_Text append records to f_sprt, m_CLS2D empties it when the menu, game or waiting
 * screen starts a frame, and m_OnRender replays it at device scale. Assets load one per tick
 * through the f_J_Loader counter. Settings, badges and scores pass through m_Load and m_Save as
 * one checksummed string. Many helpers share scratch fields such as scratchIndex, cellX and cellY,
 * so a caller must not keep its own loop in a field that a called helper also uses.
 */
package com.renverex;

class bb__MyApp extends bb_app_App{
@Override
public bb__MyApp g_new(){super.g_new();return this;}
	/**
	 * Screen state read by m_OnUpdate: 1 menu, 2 record the last score then return to the menu, 5
	 * tap-to-start screen, 10 playing, 11 set up a new game, which m_LoadGame turns into 10.
	 * Suspend, resume and m_GameOver treat values below 10 as out of game.
	 */
	int f_GameMode=0;
	/**
	 * Last device size seen by m_OnRender; a mismatch restarts asset loading.
	 */
	int f_J_WW=0;
	int f_J_WH=0;
	float f_J_AX_Level=.0f;
	float f_J_AY_Level=.0f;
	float f_J_CLS_R=.0f;
	float f_J_CLS_G=.0f;
	float f_J_CLS_B=.0f;
	float f_J_CLS_A=.0f;
	/**
	 * Asset scale chosen from device size: 1, 2 or 4. f_J_RetinaD is its reciprocal and brings
	 * hi-res frames back to logical size when they are drawn or hit-tested.
	 */
	int f_J_Retina=0;
	float f_J_RetinaD=.0f;
	/**
	 * Loaded images by id. The same ids are the sprite ids in the draw queue, so an id must stay
	 * below 100.
	 */
	bb_graphics_Image[] f_img=new bb_graphics_Image[100];
	/**
	 * Three ints per image id: frame width, frame height and frame count. m_LoadImg stores sizes
	 * already multiplied by f_J_Retina, while m_LoadFont stores the font's unscaled glyph advance
	 * and line height.
	 */
	int[] f_imgd=new int[300];
	/**
	 * Next asset step for m_Loader, 1 to 32. 0 means loading is finished and the mode routines in
	 * m_OnUpdate may run.
	 */
	int f_J_Loader=0;
	int f_GameType=0;
	int f_MenuIn=0;
	int f_ToSprites=0;
	int f_Paused=0;
	int f_PausedMove=0;
	int f_PausedIn=0;
	int scratchIndex=0;
	/**
	 * Badge toast slots. f_BadgeTick counts frames since the toast started, with 0 marking a free
	 * slot, and f_BadgeGet holds the badge id shown in that slot.
	 */
	int[] f_BadgeGet=new int[15];
	int[] f_BadgeTick=new int[15];
	/**
	 * Earned-badge flags. m_Save packs them into eight 32-bit words, with bit b of word w standing
	 * for badge w*32+b.
	 */
	boolean[] f_Badge=new boolean[256];
	/**
	 * Virtual buttons, indexed by m_PlayKey action numbers. The on-screen pad writes 1, which
	 * m_OnUpdate clears each tick after the mode routines have read it. iCade letters write 2,
	 * which is held until the release letter sets 0.
	 */
	int[] f_but=new int[20];
	/**
	 * Saved settings. Index 1 is the deck number 1 to 8, index 5 the sound mode used by m_PlaySFX
	 * and the sound buttons, 10 and 11 the pad position from the left and bottom, and 12 the pad
	 * size in tenths.
	 */
	int[] f_Set=new int[25];
	/**
	 * Scores. Entries 0 to 29 hold the top ten for each game type at (type-1)*10, and entries 30
	 * to 59 hold the ten most recent scores in the same layout.
	 */
	int[] f_High=new int[60];
	/**
	 * Cursor and loop fields shared by m_Load, m_Save, m_Menu and m_LoadMenu. m_Game also borrows
	 * readPos, bitIndex and badgeWord for unrelated values.
	 */
	int readPos=0;
	int wordValue=0;
	int badgeWord=0;
	int bitIndex=0;
	int scoreGroup=0;
	int scoreSlot=0;
	/**
	 * Deck number in use, copied from f_Set[1]. m_Loader and m_DeckBox build the deck image file
	 * name from it.
	 */
	int f_DeckImg=1;
	/**
	 * Audio channel for each round-robin slot, filled 0 to 32 by m_OnCreate.
	 */
	int[] f_chan=new int[33];
	/**
	 * Render timing: the last render time in ms, the instantaneous frame rate and its running
	 * average. The f_lmsu group does the same for updates.
	 */
	int f_lmsr=0;
	int f_fpsr=0;
	int f_fpsra=0;
	/**
	 * Device pixels per virtual unit, equal on both axes after m_OnRender. Input coordinates are
	 * divided by these to reach virtual units.
	 */
	float f_scaleX=.0f;
	float f_scaleY=.0f;
	int scaleMode=0;
	/**
	 * 1 when the virtual screen is at least as wide as it is tall, 0 otherwise. The menus choose
	 * their layout by this value.
	 */
	int f_Orientation=0;
	/**
	 * Draw queue. f_sprtup is the next free float. Each record keeps id, x, y, rotation, x and y
	 * scale, frame and alpha at offsets 0 to 7, and RGB at offsets 10 to 12.
	 */
	int f_sprtup=0;
	float[] f_sprt=new float[37500];
	int keyChar=0;
	int f_lmsu=0;
	int f_fpsu=0;
	int f_fpsua=0;
	/**
	 * Virtual mouse position this tick and the previous one. Their difference is the drag step
	 * used by m_BadgesBox.
	 */
	int f_mx=0;
	int f_mwx=0;
	int f_my=0;
	int f_mwy=0;
	/**
	 * f_md is the raw left-button state. f_mdAll is set by the mouse or any touch and drives
	 * button hits. f_mdAll2 is the mouse hit count for this tick.
	 */
	int f_md=0;
	int f_mdAll=0;
	int f_mdAll2=0;
	/**
	 * Up to ten touches in virtual coordinates. An idle slot has f_td 0 and coordinates of -3717,
	 * far off screen, so no hit test matches it.
	 */
	int[] f_td=new int[10];
	int[] f_tx=new int[10];
	int[] f_ty=new int[10];
	/**
	 * Press latches. An action sets f_mdis or f_kdis so a held press acts only once. m_OnUpdate
	 * clears f_mdis when nothing is pressed and clears f_kdis when no tracked action is held.
	 */
	int f_mdis=0;
	int f_mdel=0;
	int f_kdis=0;
	int f_CreditsOn=0;
	int f_BadgesOn=0;
	int f_DeckOpt=0;
	float f_J_Scale_X=.0f;
	float f_J_Scale_Y=.0f;
	float f_J_Rot=.0f;
	float f_J_R=.0f;
	float f_J_G=.0f;
	float f_J_B=.0f;
	float f_J_A=.0f;
	float f_BarWide=.0f;
	int frameIndex=0;
	int cellX=0;
	int cellY=0;
	int buttonHit=0;
	int f_LChan=0;
	bb_audio_Sound[] f_sfx=new bb_audio_Sound[100];
	float f_BadgesScr=.0f;
	float f_BadgesAimScr=.0f;
	int f_J_Font=0;
	int fontHeight=0;
	int visibleRows=0;
	int partIndex=0;
	int rankIndex=0;
	int f_Score=0;
	int f_wr=0;
	int f_GridW=0;
	int f_GridH=0;
	/**
	 * Card grid with a row stride of 15. Only the top-left f_GridW by f_GridH cells are used.
	 */
	int[] f_Grid=new int[1500];
	int f_GameStep=0;
	int f_EndofGame=0;
	int f_MySeqTo=0;
	/**
	 * The player's picks, 1-based up to f_MySeqTo. Each is compared position by position with
	 * f_Seq, the card ids to find in order.
	 */
	int[] f_MySeq=new int[250];
	int f_Tutorial=0;
	int[] f_Seq=new int[250];
	/**
	 * Current run of correct picks. f_CountTo is the next run length at which a bonus sound plays,
	 * and it is raised by 10 each time that happens.
	 */
	int f_Combo=0;
	int f_CountTo=0;
	int foundFlag=0;
	/**
	 * Fifty particles of ten floats each: frame plus one (0 marks a free slot), x, y, x and y
	 * velocity, angle, and RGB.
	 */
	float[] f_Parts=new float[500];
	int f_Delay=0;
	/**
	 * f_CardsTo is the number of card ids in play and the sequence length shuffled in step 0.
	 * f_SeqTo counts the cards shown so far, and step 1 ends when it reaches f_CardsToB.
	 */
	int f_CardsTo=0;
	int f_SeqTo=0;
	int f_CardsToB=0;
	int f_Level=0;
	int f_Lives=0;
	/**
	 * Net correct rounds since the last level-up. Depending on the game type, it triggers shuffles
	 * and the growth of the grid.
	 */
	int f_Stage=0;
	int f_Shuffle=0;
	/**
	 * Score value shown on screen, easing toward f_Score.
	 */
	int f_ShowScore=0;
	int f_PausedMenu=0;
	/**
	 * Frame counter for the game-over animation in m_GameOver.
	 */
	int f_Ending=0;
	int selectedBadge=0;
	int dragDelta=0;
	/**
	 * On-screen pad centre in virtual units and its scale, rebuilt each tick from f_Set[10] to
	 * f_Set[12].
	 */
	int f_DPadX=0;
	int f_DPadY=0;
	float f_DPadZ=.0f;
	int dragActive=0;
	/**
	 * Accelerometer tilt measured against the calibrated level, plus a smoothed copy that is drawn
	 * as a dot.
	 */
	float f_J_AX=.0f;
	float f_J_AY=.0f;
	float f_J_AXU=.0f;
	float f_J_AYU=.0f;

	/**
	 * Loads an image strip into slot t_fi, picking the -hd or -hd2 file for Retina 2 or 4 and
	 * multiplying the frame size by the same factor. For example, id 97 "common/icons" at 32 by 32
	 * with Retina 2 loads common/icons-hd.png with 64 by 64 frames and records 64, 64 and 16.
	 * Callers multiply by f_J_RetinaD (0.5) to get back to 32.
	 */
	public int m_LoadImg(int t_fi,String t_file,int t_width,int t_height,int t_frames,int t_flags){
		if(f_J_Retina==2){
			t_file=t_file+"-hd";
		}
		if(f_J_Retina==4){
			t_file=t_file+"-hd2";
		}
		t_file=t_file+".png";
		f_img[t_fi]=null;
		f_img[t_fi]=bb_graphics.bb_graphics_LoadImage2(t_file,f_J_Retina*t_width,f_J_Retina*t_height,t_frames,t_flags);
		f_imgd[t_fi*3+0]=f_J_Retina*t_width;
		f_imgd[t_fi*3+1]=f_J_Retina*t_height;
		f_imgd[t_fi*3+2]=t_frames;
		return 0;
	}
	/**
	 * Picks the asset scale from the device size, loads the logo used on the loading screen and
	 * restarts the loader at step 1. Either side can trigger each test, and the second test
	 * overrides the first: a 1280 by 720 device gets 4, an 800 by 480 device gets 2, and 480 by
	 * 320 stays at 1.
	 */
	public int m_Reload(){
		f_J_CLS_R=.0f;
		f_J_CLS_G=.0f;
		f_J_CLS_B=.0f;
		f_J_CLS_A=1.0f;
		f_J_Retina=1;
		f_J_RetinaD=1.0f;
		if(bb_graphics.bb_graphics_DeviceWidth()>630 || bb_graphics.bb_graphics_DeviceHeight()>630){
			f_J_Retina=2;
			f_J_RetinaD=0.5f;
		}
		if(bb_graphics.bb_graphics_DeviceWidth()>1230 || bb_graphics.bb_graphics_DeviceHeight()>1230){
			f_J_Retina=4;
			f_J_RetinaD=0.25f;
		}
		m_LoadImg(93,"common/AGAWLogo",256,256,1,1);
		f_J_Loader=1;
		return 0;
	}
	// Saved state is '|'-separated: settings, badge bit words and highscores, each block followed by its checksum.
	public int m_Load(){
		// Reads the blocks in order, advancing readPos past each value and checksum, so each
		// block's position depends on the blocks before it. A block is read only when enough
		// fields remain; otherwise the defaults set in m_OnCreate stay. A checksum mismatch resets
		// only that block.
		String t_out=bb_app.bb_app_LoadState();
		int t_sum=0;
		String[] t_bits=bb_std_lang.split(t_out,"|");
		readPos=0;
		if((bb_.bb__DebugMode)==1){
			bb_std_lang.debugLog(t_out);
		}
		if(bb_std_lang.arrayLength(t_bits)>24){
			// The settings checksum weights each value by its index, so entry 0 adds nothing. With
			// f_Set[1]=3 and f_Set[5]=1, the sum is 3*1 + 1*5 = 8.
			for(scratchIndex=0;scratchIndex<=24;scratchIndex=scratchIndex+1){
				f_Set[scratchIndex]=Integer.parseInt(t_bits[scratchIndex].trim());
				t_sum+=f_Set[scratchIndex]*scratchIndex;
			}
			// If the settings block is short, readPos stays at 0 and the badge block below is read
			// from the start of the string.
			readPos+=25;
			wordValue=Integer.parseInt(t_bits[readPos].trim());
			readPos+=1;
			if(t_sum==wordValue){
				bb_std_lang.debugLog("Settings Loaded");
			}
			if(t_sum!=wordValue){
				bb_std_lang.debugLog("Settings Checksum Invalid");
				for(scratchIndex=0;scratchIndex<=24;scratchIndex=scratchIndex+1){
					f_Set[scratchIndex]=0;
				}
				// Same defaults as m_OnCreate: sound mode 1 and deck 1.
				f_Set[5]=1;
				f_Set[1]=1;
			}
			wordValue=0;
		}
		// Floors for pad position and size, applied whether or not a settings block loaded. A size
		// below 8 becomes 10, which m_OnUpdate reads as a scale of 1.0.
		if(f_Set[10]<64){
			f_Set[10]=64;
		}
		if(f_Set[11]<64){
			f_Set[11]=64;
		}
		if(f_Set[12]<8){
			f_Set[12]=10;
		}
		if(bb_std_lang.arrayLength(t_bits)>readPos+8){
			t_sum=0;
			// Unpacks each word bit by bit, so a word of 5 sets badges 0 and 2 of that word. The
			// checksum is the plain sum of the eight words, and it wraps around the same way as
			// the int sum in m_Save.
			for(badgeWord=0;badgeWord<=7;badgeWord=badgeWord+1){
				wordValue=Integer.parseInt(t_bits[readPos+badgeWord].trim());
				for(bitIndex=0;bitIndex<=31;bitIndex=bitIndex+1){
					f_Badge[bitIndex+badgeWord*32]=(((wordValue >> bitIndex)&1) != 0);
				}
				t_sum+=wordValue;
			}
			readPos+=8;
			wordValue=Integer.parseInt(t_bits[readPos].trim());
			readPos+=1;
			if(t_sum==wordValue){
				bb_std_lang.debugLog("Badges Loaded");
			}
			if(t_sum!=wordValue){
				bb_std_lang.debugLog("Badge Checksum Invalid");
				for(bitIndex=0;bitIndex<=255;bitIndex=bitIndex+1){
					f_Badge[bitIndex]=false;
				}
			}
		}
		// Each game type stores ten interleaved pairs of top and recent scores, checked against a
		// weighted sum: top slot s weighs 4+s and recent slot s weighs 3+group+s, so group 1 slot
		// 2 uses 6 for both. A group needs 21 remaining fields. When it is skipped, readPos does
		// not move, so the later groups are skipped too.
		for(scoreGroup=0;scoreGroup<=2;scoreGroup=scoreGroup+1){
			if(bb_std_lang.arrayLength(t_bits)>readPos+20){
				t_sum=0;
				for(scoreSlot=0;scoreSlot<=9;scoreSlot=scoreSlot+1){
					f_High[scoreGroup*10+scoreSlot]=Integer.parseInt(t_bits[readPos+scoreSlot*2].trim());
					t_sum+=f_High[scoreGroup*10+scoreSlot]*(4+scoreSlot);
					f_High[scoreGroup*10+scoreSlot+30]=Integer.parseInt(t_bits[readPos+scoreSlot*2+1].trim());
					t_sum+=f_High[scoreGroup*10+scoreSlot+30]*(3+scoreGroup+scoreSlot);
				}
				readPos+=20;
				wordValue=Integer.parseInt(t_bits[readPos].trim());
				readPos+=1;
				if(t_sum==wordValue){
					bb_std_lang.debugLog("Highscore "+String.valueOf(scoreGroup)+" Loaded");
				}
				if(t_sum!=wordValue){
					bb_std_lang.debugLog("Highscore "+String.valueOf(scoreGroup)+" Checksum Invalid");
					for(scoreSlot=0;scoreSlot<=9;scoreSlot=scoreSlot+1){
						f_High[scoreGroup*10+scoreSlot]=0;
						f_High[scoreGroup*10+scoreSlot+30]=0;
					}
				}
			}
		}
		// The deck number is forced into 1..8 before use because m_Loader builds the deck image
		// file name from it.
		if(f_Set[1]<1 || f_Set[1]>8){
			f_Set[1]=1;
		}
		f_DeckImg=f_Set[1];
		return 0;
	}
	/**
	 * Startup. Records the device size for resize detection, starts asset loading and sets
	 * defaults, then lets m_Load overwrite them from saved state. This order matters because a
	 * missing or rejected block keeps the defaults. Game type 2 is preselected, and the menu and
	 * pause panel start off screen.
	 */
	@Override
	public int m_OnCreate(){
		f_GameMode=1;
		bb_app.bb_app_SetUpdateRate(60);
		f_J_WW=bb_graphics.bb_graphics_DeviceWidth();
		f_J_WH=bb_graphics.bb_graphics_DeviceHeight();
		f_J_AX_Level=.0f;
		f_J_AY_Level=.0f;
		m_Reload();
		f_GameType=2;
		f_MenuIn=-32;
		f_ToSprites=50;
		f_Paused=0;
		f_PausedMove=-1;
		f_PausedIn=-64;
		for(scratchIndex=0;scratchIndex<=14;scratchIndex=scratchIndex+1){
			f_BadgeGet[scratchIndex]=0;
			f_BadgeTick[scratchIndex]=0;
		}
		for(scratchIndex=0;scratchIndex<=127;scratchIndex=scratchIndex+1){
			f_Badge[scratchIndex]=false;
		}
		for(scratchIndex=0;scratchIndex<=19;scratchIndex=scratchIndex+1){
			f_but[scratchIndex]=0;
		}
		for(scratchIndex=0;scratchIndex<=24;scratchIndex=scratchIndex+1){
			f_Set[scratchIndex]=0;
		}
		f_Set[5]=1;
		f_Set[1]=1;
		for(scratchIndex=0;scratchIndex<=30;scratchIndex=scratchIndex+1){
			f_High[scratchIndex]=0;
		}
		m_Load();
		// Identity map from round-robin slots to the audio channels used by m_PlaySFX.
		for(scratchIndex=0;scratchIndex<=32;scratchIndex=scratchIndex+1){
			f_chan[scratchIndex]=scratchIndex;
		}
		return 0;
	}
	@Override
	public int m_OnRender(){
		// Frame rate comes from the time since the last render and is averaged as (9*avg + new)/10
		// in integers. An average of 50 and a reading of 60 give 51.
		if(bb_app.bb_app_Millisecs()-f_lmsr>0){
			f_fpsr=1000/(bb_app.bb_app_Millisecs()-f_lmsr);
		}
		f_fpsra=f_fpsra*9+f_fpsr;
		f_fpsra=f_fpsra/10;
		f_lmsr=bb_app.bb_app_Millisecs();
		bb_graphics.bb_graphics_SetColor(f_J_CLS_R,f_J_CLS_G,f_J_CLS_B);
		bb_graphics.bb_graphics_SetAlpha(f_J_CLS_A);
		// Clears with the m_CLS2D colour by filling a rectangle that extends one pixel past every
		// edge.
		bb_graphics.bb_graphics_DrawRect(-1.0f,-1.0f,bb_graphics.bb_graphics_DeviceWidth()+2,bb_graphics.bb_graphics_DeviceHeight()+2);
		bb_graphics.bb_graphics_SetColor(255.0f,255.0f,255.0f);
		bb_graphics.bb_graphics_SetAlpha(1.0f);
		// A change in device size restarts loading at step 1, and m_Loader recomputes the asset
		// scale for the new size.
		if(f_J_WW!=bb_graphics.bb_graphics_DeviceWidth() || f_J_WH!=bb_graphics.bb_graphics_DeviceHeight()){
			f_J_Loader=1;
			f_J_WW=bb_graphics.bb_graphics_DeviceWidth();
			f_J_WH=bb_graphics.bb_graphics_DeviceHeight();
		}
		// The later tests decide the scale: the larger of the two device/raw ratios becomes the
		// uniform scale, and the virtual screen is the device size divided by it. With a raw size
		// of 480 by 320 on a 960 by 480 device, x gives 2 and y gives less, so the scale is 2 and
		// the virtual screen is 480 by 240.
		f_scaleX=bb_graphics.bb_graphics_DeviceWidth()/bb_.bb__rawscrw;
		f_scaleY=bb_graphics.bb_graphics_DeviceHeight()/bb_.bb__rawscrh;
		scaleMode=1;
		if(bb_math.bb_math_Abs2(f_scaleY-1.0f)<bb_math.bb_math_Abs2(f_scaleX-1.0f)){
			scaleMode=2;
		}
		if(f_scaleX>f_scaleY){
			scaleMode=1;
		}
		if(f_scaleY>f_scaleX){
			scaleMode=2;
		}
		if(scaleMode==2){
			f_scaleX=f_scaleY;
			bb_.bb__jscrw=bb_graphics.bb_graphics_DeviceWidth()/f_scaleX;
			bb_.bb__jscrh=bb_graphics.bb_graphics_DeviceHeight()/f_scaleX;
		}
		if(scaleMode==1){
			f_scaleY=f_scaleX;
			bb_.bb__jscrw=bb_graphics.bb_graphics_DeviceWidth()/f_scaleX;
			bb_.bb__jscrh=bb_graphics.bb_graphics_DeviceHeight()/f_scaleX;
		}
		f_Orientation=1;
		if(bb_.bb__jscrh>bb_.bb__jscrw){
			f_Orientation=0;
		}
		// Each queued sprite takes 15 floats; ids -3717, -3716 and -3715 mark rectangles, ovals and lines.
		if(f_sprtup>0){
			// Replays only whole records up to f_sprtup. Shapes use their stored size scaled to
			// the device. Images also multiply their scale by f_J_RetinaD so a hi-res frame lands
			// at its logical size: at Retina 2 and device scale 1, a 64-pixel frame drawn at scale
			// 1 covers 32 pixels. Rotation and frame are passed only for images.
			for(scratchIndex=0;scratchIndex<=f_sprtup-15;scratchIndex=scratchIndex+15){
				bb_graphics.bb_graphics_SetAlpha(f_sprt[scratchIndex+7]);
				bb_graphics.bb_graphics_SetColor(f_sprt[scratchIndex+10],f_sprt[scratchIndex+11],f_sprt[scratchIndex+12]);
				if(f_sprt[scratchIndex]==-3717.0f){
					bb_graphics.bb_graphics_DrawRect(f_sprt[scratchIndex+1]*f_scaleX,f_sprt[scratchIndex+2]*f_scaleY,f_sprt[scratchIndex+4]*f_scaleX,f_sprt[scratchIndex+5]*f_scaleY);
				}else if(f_sprt[scratchIndex]==-3716.0f){
					bb_graphics.bb_graphics_DrawEllipse(f_sprt[scratchIndex+1]*f_scaleX,f_sprt[scratchIndex+2]*f_scaleY,f_sprt[scratchIndex+4]*f_scaleX,f_sprt[scratchIndex+5]*f_scaleY);
				}else if(f_sprt[scratchIndex]==-3715.0f){
					bb_graphics.bb_graphics_DrawLine(f_sprt[scratchIndex+1]*f_scaleX,f_sprt[scratchIndex+2]*f_scaleY,f_sprt[scratchIndex+4]*f_scaleX,f_sprt[scratchIndex+5]*f_scaleY);
				}else if(f_sprt[scratchIndex]>-1.0f && f_img[(int)f_sprt[scratchIndex]]!=null){
					bb_graphics.bb_graphics_DrawImage2(f_img[(int)f_sprt[scratchIndex]],f_sprt[scratchIndex+1]*f_scaleX,f_sprt[scratchIndex+2]*f_scaleY,f_sprt[scratchIndex+3],f_sprt[scratchIndex+4]*f_scaleX*f_J_RetinaD,f_sprt[scratchIndex+5]*f_scaleY*f_J_RetinaD,(int)f_sprt[scratchIndex+6]);
				}
			}
		}
		bb_graphics.bb_graphics_SetAlpha(0.5f);
		bb_graphics.bb_graphics_SetColor(255.0f,255.0f,255.0f);
		return 0;
	}
	/**
	 * Switches iCade input. Mode 1 turns on the keyboard character stream and drains pending
	 * characters so stale letters are not read as button presses. Mode 0 turns the stream off and
	 * clears all virtual buttons so none stays held.
	 */
	public int m_iCade(int t_fn){
		if(t_fn==1){
			bb_input.bb_input_EnableKeyboard();
			bb_.bb__iCadeControls=1;
			while(true){
				keyChar=bb_input.bb_input_GetChar();
				if(keyChar==0){
					break;
				}
			}
		}
		if(t_fn==0){
			bb_input.bb_input_DisableKeyboard();
			bb_.bb__iCadeControls=0;
			for(scratchIndex=0;scratchIndex<=19;scratchIndex=scratchIndex+1){
				f_but[scratchIndex]=0;
			}
		}
		return 0;
	}
	/**
	 * Writes the exact field order m_Load expects: 25 settings and a checksum, eight badge words
	 * and a checksum, then for each game type ten interleaved top/recent pairs and a checksum,
	 * each field followed by '|'. The checksums use the same weights as m_Load, so changing either
	 * method alone makes saved data fail its checks.
	 */
	public int m_Save(){
		String t_out="";
		int t_sum=0;
		for(scratchIndex=0;scratchIndex<=24;scratchIndex=scratchIndex+1){
			t_out=t_out+String.valueOf(f_Set[scratchIndex])+"|";
			t_sum+=f_Set[scratchIndex]*scratchIndex;
		}
		t_out=t_out+String.valueOf(t_sum)+"|";
		t_sum=0;
		for(badgeWord=0;badgeWord<=7;badgeWord=badgeWord+1){
			wordValue=0;
			for(bitIndex=0;bitIndex<=31;bitIndex=bitIndex+1){
				// Bit 31 makes the word negative. Integer.parseInt in m_Load reads the sign back,
				// and the int sum wraps the same way on both sides.
				wordValue=wordValue+(((f_Badge[badgeWord*32+bitIndex])?1:0) << bitIndex);
			}
			t_out=t_out+String.valueOf(wordValue)+"|";
			t_sum+=wordValue;
		}
		t_out=t_out+String.valueOf(t_sum)+"|";
		t_sum=0;
		for(scoreGroup=0;scoreGroup<=2;scoreGroup=scoreGroup+1){
			for(scoreSlot=0;scoreSlot<=9;scoreSlot=scoreSlot+1){
				t_out=t_out+String.valueOf(f_High[scoreGroup*10+scoreSlot])+"|";
				t_sum+=f_High[scoreGroup*10+scoreSlot]*(4+scoreSlot);
				t_out=t_out+String.valueOf(f_High[scoreGroup*10+scoreSlot+30])+"|";
				t_sum+=f_High[scoreGroup*10+scoreSlot+30]*(3+scoreGroup+scoreSlot);
			}
			t_out=t_out+String.valueOf(t_sum)+"|";
			t_sum=0;
		}
		if((bb_.bb__DebugMode)==1){
			bb_std_lang.debugLog(t_out);
		}
		bb_app.bb_app_SaveState(t_out);
		return 0;
	}
	/**
	 * When the app is suspended mid-game, opens the pause panel already centred so the game
	 * resumes paused. Outside a game, any pause state is cleared. The update rate drops to 5 while
	 * suspended, and the state is saved.
	 */
	@Override
	public int m_OnSuspend(){
		m_iCade(0);
		if(f_GameMode<10){
			f_Paused=0;
			f_PausedMove=0;
			f_PausedIn=0;
		}
		if(f_GameMode>9){
			f_Paused=1;
			f_PausedMove=1;
			f_PausedIn=(int)(bb_.bb__jscrh/2.0f);
		}
		bb_app.bb_app_SetUpdateRate(5);
		m_Save();
		return 0;
	}
	/**
	 * Mirrors the pause choice made in m_OnSuspend, restores 60 updates per second and leaves
	 * iCade mode, which clears any held virtual buttons.
	 */
	@Override
	public int m_OnResume(){
		if(f_GameMode<10){
			f_Paused=0;
			f_PausedMove=0;
			f_PausedIn=0;
		}
		if(f_GameMode>9){
			f_Paused=1;
			f_PausedMove=1;
			f_PausedIn=(int)(bb_.bb__jscrh/2.0f);
		}
		bb_app.bb_app_SetUpdateRate(60);
		m_iCade(0);
		return 0;
	}
	/**
	 * Reports 1 while an action is held, from key codes, the first joystick past a 0.4 dead zone,
	 * or the matching f_but entry. Actions 0 and 8 follow negative and positive joystick Y, 3 and
	 * 5 follow negative and positive X, 10 to 13 are buttons and 99 is back. Any other number
	 * returns 0. In iCade mode fewer key codes are checked, because m_OnUpdate turns iCade letters
	 * into f_but values instead.
	 */
	public int m_PlayKey(int t_fn){
		if(bb_.bb__iCadeControls==0){
			if(t_fn==0){
				if(bb_input.bb_input_KeyDown(38)!=0 || bb_input.bb_input_KeyDown(87)!=0 || bb_input.bb_input_KeyDown(265)!=0 || bb_input.bb_input_JoyY(0,0)<-.4f || f_but[0]!=0){
					return 1;
				}
				return 0;
			}else if(t_fn==3){
				if(bb_input.bb_input_KeyDown(37)!=0 || bb_input.bb_input_KeyDown(65)!=0 || bb_input.bb_input_KeyDown(264)!=0 || bb_input.bb_input_JoyX(0,0)<-.4f || f_but[3]!=0){
					return 1;
				}
				return 0;
			}else if(t_fn==5){
				if(bb_input.bb_input_KeyDown(39)!=0 || bb_input.bb_input_KeyDown(68)!=0 || bb_input.bb_input_KeyDown(266)!=0 || bb_input.bb_input_JoyX(0,0)>.4f || f_but[5]!=0){
					return 1;
				}
				return 0;
			}else if(t_fn==8){
				if(bb_input.bb_input_KeyDown(40)!=0 || bb_input.bb_input_KeyDown(83)!=0 || bb_input.bb_input_KeyDown(267)!=0 || bb_input.bb_input_JoyY(0,0)>.4f || f_but[8]!=0){
					return 1;
				}
				return 0;
			}else if(t_fn==10){
				if(bb_input.bb_input_KeyDown(90)!=0 || bb_input.bb_input_KeyDown(74)!=0 || bb_input.bb_input_KeyDown(32)!=0 || bb_input.bb_input_KeyDown(13)!=0 || bb_input.bb_input_KeyDown(256)!=0 || f_but[10]!=0){
					return 1;
				}
				return 0;
			}else if(t_fn==11){
				if(bb_input.bb_input_KeyDown(88)!=0 || bb_input.bb_input_KeyDown(75)!=0 || bb_input.bb_input_KeyDown(17)!=0 || bb_input.bb_input_KeyDown(257)!=0 || f_but[11]!=0){
					return 1;
				}
				return 0;
			}else if(t_fn==12){
				if(bb_input.bb_input_KeyDown(67)!=0 || bb_input.bb_input_KeyDown(76)!=0 || bb_input.bb_input_KeyDown(16)!=0 || bb_input.bb_input_KeyDown(258)!=0 || f_but[12]!=0){
					return 1;
				}
				return 0;
			}else if(t_fn==13){
				if(bb_input.bb_input_KeyDown(86)!=0 || bb_input.bb_input_KeyDown(73)!=0 || bb_input.bb_input_KeyDown(259)!=0 || f_but[13]!=0){
					return 1;
				}
				return 0;
			}else if(t_fn==99){
				if(bb_input.bb_input_KeyDown(27)!=0 || bb_input.bb_input_KeyDown(46)!=0 || bb_input.bb_input_KeyDown(8)!=0 || bb_input.bb_input_JoyDown(7,0)!=0 || f_but[16]!=0 || f_but[17]!=0){
					return 1;
				}
				return 0;
			}
		}
		if(bb_.bb__iCadeControls==1){
			if(t_fn==0){
				if(bb_input.bb_input_KeyDown(38)!=0 || bb_input.bb_input_KeyDown(265)!=0 || bb_input.bb_input_JoyY(0,0)<-.4f || f_but[0]!=0){
					return 1;
				}
			}else if(t_fn==3){
				if(bb_input.bb_input_KeyDown(37)!=0 || bb_input.bb_input_KeyDown(264)!=0 || bb_input.bb_input_JoyX(0,0)<-.4f || f_but[3]!=0){
					return 1;
				}
			}else if(t_fn==5){
				if(bb_input.bb_input_KeyDown(39)!=0 || bb_input.bb_input_KeyDown(266)!=0 || bb_input.bb_input_JoyX(0,0)>.4f || f_but[5]!=0){
					return 1;
				}
			}else if(t_fn==8){
				if(bb_input.bb_input_KeyDown(40)!=0 || bb_input.bb_input_KeyDown(267)!=0 || bb_input.bb_input_JoyY(0,0)>.4f || f_but[8]!=0){
					return 1;
				}
			}else if(t_fn==10){
				if(bb_input.bb_input_KeyDown(32)!=0 || bb_input.bb_input_KeyDown(13)!=0 || bb_input.bb_input_KeyDown(256)!=0 || f_but[10]!=0){
					return 1;
				}
			}else if(t_fn==11){
				if(bb_input.bb_input_KeyDown(17)!=0 || bb_input.bb_input_KeyDown(257)!=0 || f_but[11]!=0){
					return 1;
				}
			}else if(t_fn==12){
				if(bb_input.bb_input_KeyDown(16)!=0 || bb_input.bb_input_KeyDown(258)!=0 || f_but[12]!=0){
					return 1;
				}
			}else if(t_fn==13){
				if(bb_input.bb_input_KeyDown(259)!=0 || f_but[13]!=0){
					return 1;
				}
			}else if(t_fn==99){
				if(bb_input.bb_input_KeyDown(27)!=0 || bb_input.bb_input_KeyDown(46)!=0 || bb_input.bb_input_KeyDown(8)!=0 || bb_input.bb_input_JoyDown(7,0)!=0 || f_but[16]!=0 || f_but[17]!=0){
					return 1;
				}
			}
		}
		return 0;
	}
	/**
	 * Default draw state: unit scale, no rotation, opaque white.
	 */
	public int m_ResetDraw(){
		f_J_Scale_X=1.0f;
		f_J_Scale_Y=1.0f;
		f_J_Rot=.0f;
		f_J_R=255.0f;
		f_J_G=255.0f;
		f_J_B=255.0f;
		f_J_A=1.0f;
		return 0;
	}
	/**
	 * Sets the clear colour unless t_fr is -3717, which keeps the previous colour, then resets the
	 * draw state and empties the draw queue. Anything queued earlier in the tick is discarded, so
	 * overlays must be queued after this call.
	 */
	public int m_CLS2D(float t_fr,float t_fg,float t_fb,float t_fa){
		if(t_fr>-3717.0f){
			f_J_CLS_R=t_fr;
			f_J_CLS_G=t_fg;
			f_J_CLS_B=t_fb;
			f_J_CLS_A=t_fa;
		}
		m_ResetDraw();
		f_sprtup=0;
		return 0;
	}
	/**
	 * Sets the scale for records queued afterwards. Passing -3717 as t_fy makes the scale uniform.
	 */
	public int m_SetSize(float t_fx,float t_fy){
		f_J_Scale_X=t_fx;
		f_J_Scale_Y=t_fx;
		if(t_fy>-3717.0f){
			f_J_Scale_Y=t_fy;
		}
		return 0;
	}
	/**
	 * Queues an image frame with the current scale, rotation, colour and alpha. When less than one
	 * record of room remains (37485 of 37500 floats used), the call does nothing.
	 */
	public int m_DrawImg(int t_fi,float t_fx,float t_fy,float t_ff){
		if(f_sprtup<37485){
			f_sprt[f_sprtup]=t_fi;
			f_sprt[f_sprtup+1]=t_fx;
			f_sprt[f_sprtup+2]=t_fy;
			f_sprt[f_sprtup+6]=t_ff;
			f_sprt[f_sprtup+4]=f_J_Scale_X;
			f_sprt[f_sprtup+5]=f_J_Scale_Y;
			f_sprt[f_sprtup+3]=f_J_Rot;
			f_sprt[f_sprtup+7]=f_J_A;
			f_sprt[f_sprtup+10]=f_J_R;
			f_sprt[f_sprtup+11]=f_J_G;
			f_sprt[f_sprtup+12]=f_J_B;
			f_sprtup+=15;
		}
		return 0;
	}
	public int m_Alpha(float t_fa){
		f_J_A=t_fa;
		return 0;
	}
	/**
	 * Sets the colour for records queued afterwards. An alpha of -3717 keeps the current alpha.
	 */
	public int m_SetCol(float t_fr,float t_fg,float t_fb,float t_fa){
		f_J_R=t_fr;
		f_J_G=t_fg;
		f_J_B=t_fb;
		if(t_fa>-3717.0f){
			f_J_A=t_fa;
		}
		return 0;
	}
	/**
	 * Queues a rectangle, storing its top-left corner and size in the position and scale slots,
	 * which m_OnRender scales to device pixels.
	 */
	public int m_Rect(float t_fx,float t_fy,float t_fw,float t_fh){
		if(f_sprtup<37485){
			f_sprt[f_sprtup]=-3717.0f;
			f_sprt[f_sprtup+1]=t_fx;
			f_sprt[f_sprtup+2]=t_fy;
			f_sprt[f_sprtup+6]=0.0f;
			f_sprt[f_sprtup+4]=t_fw;
			f_sprt[f_sprtup+5]=t_fh;
			f_sprt[f_sprtup+3]=f_J_Rot;
			f_sprt[f_sprtup+7]=f_J_A;
			f_sprt[f_sprtup+10]=f_J_R;
			f_sprt[f_sprtup+11]=f_J_G;
			f_sprt[f_sprtup+12]=f_J_B;
			f_sprtup+=15;
		}
		return 0;
	}
	/**
	 * Queues the image and returns 1 for every tick that a touch lies inside its box while
	 * something is pressed, not just the first tick, so callers pair it with f_mdis. The box is
	 * the stored frame size times f_J_RetinaD times the current scale, centred on the position.
	 * Icons at Retina 2 store 64, so at scale 2 the box is 64 wide and, centred at x 100, spans 68
	 * to 132. Loops over scratchIndex.
	 */
	public int m_Button(int t_fi,float t_fx,float t_fy,int t_ff){
		m_DrawImg(t_fi,t_fx,t_fy,t_ff);
		buttonHit=0;
		for(scratchIndex=0;scratchIndex<=9;scratchIndex=scratchIndex+1){
			if(f_tx[scratchIndex]>t_fx-f_imgd[t_fi*3+0]*f_J_RetinaD*f_J_Scale_X*0.5f && f_tx[scratchIndex]<f_imgd[t_fi*3+0]*f_J_RetinaD*f_J_Scale_X*0.5f+t_fx && f_ty[scratchIndex]>t_fy-f_imgd[t_fi*3+1]*f_J_RetinaD*f_J_Scale_Y*0.5f && f_ty[scratchIndex]<f_imgd[t_fi*3+1]*f_J_RetinaD*f_J_Scale_Y*0.5f+t_fy && f_mdAll>0){
				buttonHit=1;
			}
		}
		return buttonHit;
	}
	/**
	 * Plays only when sound mode f_Set[5] is 1 or 2. It rotates through slots 1 to 23 and then 0
	 * via (f_LChan+1)%24, stopping that slot's channel first so the new sound replaces the oldest
	 * one. Pitch is applied as the channel rate.
	 */
	public int m_PlaySFX(int t_fs,float t_fpitch,float t_fvol,float t_fpan){
		if(f_Set[5]==1 || f_Set[5]==2){
			f_LChan=(f_LChan+1)%24;
			if(f_LChan<0){
				f_LChan=0;
			}
			if(f_LChan>31){
				f_LChan=0;
			}
			bb_audio.bb_audio_StopChannel(f_chan[f_LChan]);
			bb_audio.bb_audio_PlaySound(f_sfx[t_fs],f_chan[f_LChan],0);
			bb_audio.bb_audio_SetChannelRate(f_chan[f_LChan],t_fpitch);
			bb_audio.bb_audio_SetChannelVolume(f_chan[f_LChan],t_fvol);
			bb_audio.bb_audio_SetChannelPan(f_chan[f_LChan],t_fpan);
		}
		return 0;
	}
	/**
	 * Right-aligns t_fn in t_fd characters by building t_fd+1 copies of the pad, appending the
	 * number and keeping the last t_fd characters. 42 with 8 and "0" becomes nine zeros plus 42,
	 * cut to 00000042. A longer number loses its leading digits, so 123 with 2 gives 23. Uses
	 * scratchIndex.
	 */
	public String m_rstr(int t_fn,int t_fd,String t_ftxt){
		String t_fout=t_ftxt;
		for(scratchIndex=1;scratchIndex<=t_fd;scratchIndex=scratchIndex+1){
			t_fout=t_fout+t_ftxt;
		}
		t_fout=t_fout+String.valueOf(t_fn);
		return bb_std_lang.slice(t_fout,-t_fd);
	}
	/**
	 * Queues one font frame per character, where frame = character code minus 32, stepping by
	 * glyph width times x scale along the rotated baseline. t_fc 0 starts the line at t_fx and 1
	 * centres it there. t_fcy shifts the line by half line heights, with 1 meaning no shift. With
	 * width 7, scale 2, rotation 0 and t_fc 1, "ABC" starts 14 units left of t_fx and ends 14
	 * units right. Spaces and codes past frame 127 advance without drawing.
	 */
	public int m_Text(float t_fx,float t_fy,String t_ftxt,float t_fc,float t_fcy){
		int t_fl=0;
		float t_fvshift=t_fcy-1.0f;
		float t_fpenx=t_fx+(float)(Math.sin((-f_J_Rot-90.0f) *bb_std_lang.D2R))*(f_imgd[f_J_Font*3+0]*f_J_Scale_X*(t_ftxt.length()-1))*(t_fc/2.0f);
		float t_fpeny=t_fy-(float)(Math.cos((-f_J_Rot-90.0f) *bb_std_lang.D2R))*(f_imgd[f_J_Font*3+0]*f_J_Scale_X*(t_ftxt.length()-1))*(t_fc/2.0f);
		t_fpenx+=(float)(Math.sin(-f_J_Rot*bb_std_lang.D2R))*(f_imgd[f_J_Font*3+1]*f_J_Scale_Y)*(t_fvshift/2.0f);
		t_fpeny-=(float)(Math.cos(-f_J_Rot*bb_std_lang.D2R))*(f_imgd[f_J_Font*3+1]*f_J_Scale_Y)*(t_fvshift/2.0f);
		float t_fsx=t_fpenx;
		float t_fsy=t_fpeny;
		for(int t_fn=0;t_fn<=t_ftxt.length()-1;t_fn=t_fn+1){
			int t_fv=t_ftxt.charAt(t_fn)-32;
			// A literal backslash followed by 'n' starts a new line.
			if(t_ftxt.charAt(t_fn)==92 && t_ftxt.charAt(t_fn+1)==110){
				t_fn+=1;
				t_fv=-32;
				t_fl+=1;
				// A newline neither draws nor advances. The pen returns to the line's start point
				// and moves t_fl line heights down the rotated text, which is straight down at
				// rotation 0.
				t_fpenx=t_fsx+(float)(Math.sin((-f_J_Rot+180.0f) *bb_std_lang.D2R))*(f_imgd[f_J_Font*3+1]*f_J_Scale_Y*t_fl);
				t_fpeny=t_fsy-(float)(Math.cos((-f_J_Rot+180.0f) *bb_std_lang.D2R))*(f_imgd[f_J_Font*3+1]*f_J_Scale_Y*t_fl);
			}
			if(t_fv>0 && t_fv<128){
				m_DrawImg(f_J_Font,t_fpenx,t_fpeny,t_fv);
			}
			if(t_fv>-32){
				t_fpenx+=(float)(Math.sin((-f_J_Rot+90.0f) *bb_std_lang.D2R))*(f_imgd[f_J_Font*3+0]*f_J_Scale_X);
				t_fpeny-=(float)(Math.cos((-f_J_Rot+90.0f) *bb_std_lang.D2R))*(f_imgd[f_J_Font*3+0]*f_J_Scale_X);
			}
		}
		return 0;
	}
	/**
	 * Builds the title screen each tick: clears the queue, slides elements into place, and handles
	 * the sound, badges, game type, deck and credits controls. f_MenuIn starts at -32 and every
	 * offset is a multiple of it, so each element reaches its resting spot when f_MenuIn reaches
	 * 0.
	 */
	public int m_Menu(){
		m_CLS2D(0.0f,0.0f,80.0f,1.0f);
		if(f_MenuIn<0){
			// Adding 0.25 and truncating toward zero raises a negative value by exactly 1 per
			// tick, so -32 becomes -31 and the slide takes 32 ticks.
			f_MenuIn=(int)(f_MenuIn+0.25f);
		}
		f_BarWide=140.0f;
		m_ResetDraw();
		m_SetSize(3.0f,-3717.0f);
		m_DrawImg(99,bb_.bb__jscrw/2.0f,bb_.bb__jscrh/2.0f+f_MenuIn*16,0.0f);
		m_SetSize(2.0f,-3717.0f);
		m_Alpha(1.0f);
		m_DrawImg(99,bb_.bb__jscrw*0.4f+f_MenuIn*20,bb_.bb__jscrh*0.5f,2.0f);
		m_SetSize(3.0f,-3717.0f);
		m_Alpha(1.0f);
		m_DrawImg(99,bb_.bb__jscrw/2.0f,bb_.bb__jscrh*0.5f-f_MenuIn*24,1.0f);
		m_SetSize(1.0f,-3717.0f);
		if(f_Orientation==1){
			m_DrawImg(98,bb_.bb__jscrw*0.4f,bb_.bb__jscrh*0.2f+f_MenuIn*12,0.0f);
		}
		if(f_Orientation==0){
			m_DrawImg(98,bb_.bb__jscrw*0.3f,bb_.bb__jscrh*0.2f+f_MenuIn*12,0.0f);
		}
		m_SetCol(0.0f,0.0f,0.0f,0.75f);
		m_Rect(bb_.bb__jscrw-f_BarWide-f_MenuIn*4,0.0f,f_BarWide,bb_.bb__jscrh);
		m_ResetDraw();
		m_SetSize(2.0f,-3717.0f);
		m_SetCol(50.0f,250.0f,50.0f,1.0f);
		frameIndex=4;
		if(f_Set[5]==0){
			frameIndex=5;
		}
		cellX=(int)(bb_.bb__jscrw/2.0f);
		cellY=f_MenuIn*4+32;
		// With music, the mode cycles 0, 1, 2, 3, 0; without music, it toggles between 0 and 1.
		// The click sound plays after the change, so it is silent when the new mode is 0 or 3.
		if(m_Button(97,cellX,cellY,frameIndex)!=0 && f_mdis==0){
			if((bb_.bb__HasMusic)==1){
				f_Set[5]=(f_Set[5]+1)%4;
			}
			if((bb_.bb__HasMusic)==0){
				f_Set[5]=1-f_Set[5];
				if(f_Set[5]<0 || f_Set[5]>1){
					f_Set[5]=0;
				}
			}
			f_mdis=1;
			m_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		// The overlay shows modes 1 to 3 as frames 8 to 10 of the icon strip.
		if(f_Set[5]>0 && f_Set[5]<4 && (bb_.bb__HasMusic)==1){
			m_SetSize(1.5f,-3717.0f);
			m_SetCol(180.0f,255.0f,255.0f,1.0f);
			m_DrawImg(97,cellX+20,cellY,f_Set[5]+7);
		}
		m_SetCol(255.0f,255.0f,255.0f,0.75f);
		m_SetSize(1.0f,-3717.0f);
		// Toggling the badge list is blocked while the deck picker is open, and opening the list
		// resets its scroll to the top.
		if(m_Button(95,32.0f,f_MenuIn*4+32,14)!=0 && f_mdis==0 && f_DeckOpt==0){
			f_mdis=1;
			m_PlaySFX(99,1.0f,1.0f,0.0f);
			f_BadgesOn=1-f_BadgesOn;
			if(f_BadgesOn==1){
				f_BadgesScr=.0f;
				f_BadgesAimScr=.0f;
			}
		}
		m_SetCol(255.0f,200.0f,100.0f,1.0f);
		m_SetSize(1.5f,-3717.0f);
		// The score list gets the space between mid-screen and 90 units above the bottom, divided
		// by the font's line height at the current y scale and clamped to 1..10 rows. A virtual
		// height of 480 with a 10-unit font at scale 1.5 gives 150 / 15 = 10 rows. A single row
		// switches the heading to a one-word label.
		scoreGroup=(f_GameType-1)*10;
		fontHeight=(int)(f_imgd[f_J_Font*3+1]*f_J_Scale_Y);
		frameIndex=(int)(bb_.bb__jscrh-90.0f-bb_.bb__jscrh/2.0f);
		visibleRows=(int)(Math.floor(frameIndex/fontHeight));
		if(visibleRows<1){
			visibleRows=1;
		}
		if(visibleRows>10){
			visibleRows=10;
		}
		String t_ftxto="Top "+String.valueOf(visibleRows);
		if(visibleRows==1){
			t_ftxto="Highscore";
		}
		for(partIndex=0;partIndex<=visibleRows-1;partIndex=partIndex+1){
			// Rows are joined with the literal backslash-n that m_Text splits on, and each score
			// is right-aligned in 8 characters.
			t_ftxto=t_ftxto+"\\n"+m_rstr(f_High[scoreGroup+partIndex],8," ");
		}
		if(f_CreditsOn==0 && f_BadgesOn==0){
			m_Text(20.0f+(bb_.bb__jscrw-f_BarWide-f_MenuIn*4),60.0f,t_ftxto,0.0f,0.0f);
		}
		m_SetCol(200.0f,255.0f,100.0f,1.0f);
		m_SetSize(1.5f,-3717.0f);
		// Recent scores sit 30 entries after the top ten of the same game type.
		scoreGroup+=30;
		t_ftxto="Last "+String.valueOf(visibleRows);
		if(visibleRows==1){
			t_ftxto="Last";
		}
		for(partIndex=0;partIndex<=visibleRows-1;partIndex=partIndex+1){
			t_ftxto=t_ftxto+"\\n"+m_rstr(f_High[scoreGroup+partIndex],8," ");
		}
		if(f_CreditsOn==0 && f_BadgesOn==0){
			m_Text(20.0f+(bb_.bb__jscrw-f_BarWide-f_MenuIn*4),bb_.bb__jscrh/2.0f,t_ftxto,0.0f,0.0f);
		}
		// Three game type buttons in a row for wide screens. A tap chooses the type and sets mode
		// 11 so the next tick sets up a game. The current type has frame 15 drawn over it at 0.75
		// alpha.
		if(f_Orientation==1){
			m_ResetDraw();
			m_SetSize(1.5f,-3717.0f);
			m_Alpha(1.0f);
			if(m_Button(95,bb_.bb__jscrw*0.2f,bb_.bb__jscrh*0.7f-f_MenuIn*8,0)!=0 && f_mdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
				f_GameMode=11;
				f_mdis=1;
				f_kdis=1;
				f_GameType=1;
				m_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(f_GameType==1){
				m_Alpha(0.75f);
				m_DrawImg(95,bb_.bb__jscrw*0.2f,bb_.bb__jscrh*0.7f-f_MenuIn*8,15.0f);
			}
			m_Alpha(1.0f);
			if(m_Button(95,bb_.bb__jscrw*0.4f,bb_.bb__jscrh*0.7f-f_MenuIn*12,1)!=0 && f_mdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
				f_GameMode=11;
				f_mdis=1;
				f_kdis=1;
				f_GameType=2;
				m_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(f_GameType==2){
				m_Alpha(0.75f);
				m_DrawImg(95,bb_.bb__jscrw*0.4f,bb_.bb__jscrh*0.7f-f_MenuIn*12,15.0f);
			}
			m_Alpha(1.0f);
			if(m_Button(95,bb_.bb__jscrw*0.6f,bb_.bb__jscrh*0.7f-f_MenuIn*10,2)!=0 && f_mdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
				f_GameMode=11;
				f_mdis=1;
				f_kdis=1;
				f_GameType=3;
				m_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(f_GameType==3){
				m_Alpha(0.75f);
				m_DrawImg(95,bb_.bb__jscrw*0.6f,bb_.bb__jscrh*0.7f-f_MenuIn*10,15.0f);
			}
			m_ResetDraw();
		}
		// The same three buttons stacked in a column for tall screens.
		if(f_Orientation==0){
			m_ResetDraw();
			m_SetSize(1.5f,-3717.0f);
			m_Alpha(1.0f);
			if(m_Button(95,bb_.bb__jscrw*0.3f-f_MenuIn*8,bb_.bb__jscrh*0.45f,0)!=0 && f_mdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
				f_GameMode=11;
				f_mdis=1;
				f_kdis=1;
				f_GameType=1;
				m_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(f_GameType==1){
				m_Alpha(0.75f);
				m_DrawImg(95,bb_.bb__jscrw*0.3f-f_MenuIn*8,bb_.bb__jscrh*0.45f,15.0f);
			}
			m_Alpha(1.0f);
			if(m_Button(95,bb_.bb__jscrw*0.3f,bb_.bb__jscrh*0.65f-f_MenuIn*12,1)!=0 && f_mdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
				f_GameMode=11;
				f_mdis=1;
				f_kdis=1;
				f_GameType=2;
				m_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(f_GameType==2){
				m_Alpha(0.75f);
				m_DrawImg(95,bb_.bb__jscrw*0.3f,bb_.bb__jscrh*0.65f-f_MenuIn*12,15.0f);
			}
			m_Alpha(1.0f);
			if(m_Button(95,bb_.bb__jscrw*0.3f+f_MenuIn*8,bb_.bb__jscrh*0.85f,2)!=0 && f_mdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
				f_GameMode=11;
				f_mdis=1;
				f_kdis=1;
				f_GameType=3;
				m_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(f_GameType==3){
				m_Alpha(0.75f);
				m_DrawImg(95,bb_.bb__jscrw*0.3f+f_MenuIn*8,bb_.bb__jscrh*0.85f,15.0f);
			}
			m_ResetDraw();
		}
		// Keys step the preselected type within 1..3, with a lower click pitch going down and a
		// higher one going up. f_kdis limits this to one step per key press.
		if((m_PlayKey(0)!=0 || m_PlayKey(3)!=0) && f_GameType>1 && f_kdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
			f_kdis=1;
			f_GameType-=1;
			m_PlaySFX(98,0.8f,0.5f,0.0f);
		}
		if((m_PlayKey(8)!=0 || m_PlayKey(5)!=0) && f_GameType<3 && f_kdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
			f_kdis=1;
			f_GameType+=1;
			m_PlaySFX(98,1.2f,0.5f,0.0f);
		}
		// Any button key starts the preselected game type, but only once all overlays are closed.
		if((m_PlayKey(10)!=0 || m_PlayKey(11)!=0 || m_PlayKey(12)!=0 || m_PlayKey(13)!=0 || m_PlayKey(14)!=0 || m_PlayKey(15)!=0 || m_PlayKey(16)!=0 || m_PlayKey(17)!=0) && f_kdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
			f_GameMode=11;
			f_mdis=1;
			f_kdis=1;
			m_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		m_ResetDraw();
		// Deck picker button, drawn with frame 0 of the current deck image.
		if(m_Button(1,bb_.bb__jscrw-38,f_MenuIn*4+38,0)!=0 && f_mdis==0 && f_DeckOpt==0 && f_BadgesOn==0){
			f_mdis=1;
			m_PlaySFX(99,1.0f,1.0f,0.0f);
			f_DeckOpt=1;
		}
		m_SetSize(0.5f,-3717.0f);
		// The logo, drawn as a button at half scale, opens the credits.
		if(m_Button(93,bb_.bb__jscrw-70,bb_.bb__jscrh-40-f_MenuIn*4,0)!=0 && f_mdis==0 && f_CreditsOn==0 && f_BadgesOn==0){
			f_mdis=1;
			m_PlaySFX(99,1.0f,1.0f,0.0f);
			f_CreditsOn=1;
		}
		return 0;
	}
	/**
	 * Runs once when mode 2 is reached after a game. Inserts f_Score before the first top-ten
	 * entry it strictly exceeds, shifting lower entries down and dropping the tenth: with 50, 40,
	 * 30 stored, a score of 45 becomes second. Then pushes the score onto the front of the recent
	 * list unconditionally and saves.
	 */
	public int m_LoadMenu(){
		scoreGroup=(f_GameType-1)*10;
		rankIndex=-1;
		for(scratchIndex=0;scratchIndex<=9;scratchIndex=scratchIndex+1){
			if(f_Score>f_High[scoreGroup+scratchIndex] && rankIndex==-1){
				rankIndex=scratchIndex;
			}
		}
		if(rankIndex>-1){
			for(scratchIndex=9;scratchIndex>=rankIndex+1;scratchIndex=scratchIndex-1){
				f_High[scoreGroup+scratchIndex]=f_High[scoreGroup+(scratchIndex-1)];
			}
			f_High[scoreGroup+rankIndex]=f_Score;
		}
		scoreGroup+=30;
		for(scratchIndex=9;scratchIndex>=1;scratchIndex=scratchIndex-1){
			f_High[scoreGroup+scratchIndex]=f_High[scoreGroup+(scratchIndex-1)];
		}
		f_High[scoreGroup]=f_Score;
		m_Save();
		return 0;
	}
	/**
	 * Queues an ellipse, storing x, y, width and height in the same slots as a rectangle.
	 */
	public int m_Oval(float t_fx,float t_fy,float t_fw,float t_fh){
		if(f_sprtup<37485){
			f_sprt[f_sprtup]=-3716.0f;
			f_sprt[f_sprtup+1]=t_fx;
			f_sprt[f_sprtup+2]=t_fy;
			f_sprt[f_sprtup+6]=0.0f;
			f_sprt[f_sprtup+4]=t_fw;
			f_sprt[f_sprtup+5]=t_fh;
			f_sprt[f_sprtup+3]=f_J_Rot;
			f_sprt[f_sprtup+7]=f_J_A;
			f_sprt[f_sprtup+10]=f_J_R;
			f_sprt[f_sprtup+11]=f_J_G;
			f_sprt[f_sprtup+12]=f_J_B;
			f_sprtup+=15;
		}
		return 0;
	}
	/**
	 * Draws the waiting screen: a yellow disc sized from the shorter screen side, a band and the
	 * logo. When t_fn is 1, two rings of eleven fading dots orbit at a quarter of that side. f_wr
	 * advances 16 degrees per call; the light ring runs 180 degrees ahead behind the logo and the
	 * dark ring in front of it.
	 */
	public int m_WaitStart(int t_fn){
		m_CLS2D(40.0f,40.0f,80.0f,1.0f);
		rankIndex=(int)(bb_.bb__jscrw);
		if(bb_.bb__jscrh<bb_.bb__jscrw){
			rankIndex=(int)(bb_.bb__jscrh);
		}
		f_wr+=16;
		if(t_fn==1){
			for(scratchIndex=0;scratchIndex<=10;scratchIndex=scratchIndex+1){
				m_SetCol(250.0f,250.0f,250.0f,scratchIndex/10.0f);
				m_Oval(bb_.bb__jscrw*0.5f+(float)(Math.sin((f_wr+180+scratchIndex*16) *bb_std_lang.D2R))*rankIndex*0.25f,bb_.bb__jscrh*0.5f-(float)(Math.cos((f_wr+180+scratchIndex*16) *bb_std_lang.D2R))*rankIndex*0.25f,8.0f,8.0f);
			}
		}
		m_SetCol(255.0f,255.0f,0.0f,0.8f);
		m_Oval(bb_.bb__jscrw*0.5f,bb_.bb__jscrh*0.5f,rankIndex*0.3f,rankIndex*0.3f);
		m_SetCol(250.0f,160.0f,60.0f,0.7f);
		m_Rect(0.0f,bb_.bb__jscrh*0.4f,bb_.bb__jscrw,bb_.bb__jscrh*0.2f);
		m_ResetDraw();
		m_DrawImg(93,bb_.bb__jscrw*0.5f,bb_.bb__jscrh*0.48f,0.0f);
		if(t_fn==1){
			for(scratchIndex=0;scratchIndex<=10;scratchIndex=scratchIndex+1){
				m_SetCol(50.0f,50.0f,50.0f,scratchIndex/10.0f);
				m_Oval(bb_.bb__jscrw*0.5f+(float)(Math.sin((f_wr+scratchIndex*16) *bb_std_lang.D2R))*rankIndex*0.25f,bb_.bb__jscrh*0.5f-(float)(Math.cos((f_wr+scratchIndex*16) *bb_std_lang.D2R))*rankIndex*0.25f,8.0f,8.0f);
			}
		}
		// With t_fn 0, a click in the middle half of the screen returns to the menu, reloads
		// assets and restores 60 updates per second.
		if(t_fn==0 && f_mdAll2>0){
			if(f_mx>bb_.bb__jscrw*0.25f && f_my>bb_.bb__jscrh*0.25f && f_mx<bb_.bb__jscrw*0.75f && f_my<bb_.bb__jscrh*0.75f){
				f_mdis=1;
				f_GameMode=1;
				m_Reload();
				bb_app.bb_app_SetUpdateRate(60);
			}
		}
		return 0;
	}
	/**
	 * Returns 1 if any active touch lies inside a box centred on the point. Unlike m_Button, it
	 * checks f_td instead of f_mdAll and queues nothing. Uses scratchIndex.
	 */
	public int m_MouseIn_Centered(float t_fx,float t_fy,float t_fw,float t_fh){
		int t_fo=0;
		for(scratchIndex=0;scratchIndex<=9;scratchIndex=scratchIndex+1){
			if(f_td[scratchIndex]!=0 && f_tx[scratchIndex]>t_fx-t_fw*0.5f && f_ty[scratchIndex]>t_fy-t_fh*0.5f && f_tx[scratchIndex]<t_fw*0.5f+t_fx && f_ty[scratchIndex]<t_fh*0.5f+t_fy){
				t_fo=1;
			}
		}
		return t_fo;
	}
	/**
	 * Awards a badge only the first time: sets the flag, plays a sound and takes the lowest free
	 * toast slot among 0 to 12. When every slot is busy, the badge is still recorded but no toast
	 * appears.
	 */
	public int m_GiveBadge(int t_fn){
		if(!f_Badge[t_fn]){
			f_Badge[t_fn]=true;
			m_PlaySFX(95,1.0f,1.0f,0.0f);
			int t_ff=0;
			for(int t_fb=0;t_fb<=12;t_fb=t_fb+1){
				if(f_BadgeTick[t_fb]==0 && t_ff==0){
					t_ff=1;
					f_BadgeTick[t_fb]=1;
					f_BadgeGet[t_fb]=t_fn;
				}
			}
		}
		return 0;
	}
	/**
	 * Stores the angle negated as f_J_Rot, which every record queued afterwards carries.
	 */
	public int m_SetRot(float t_fr){
		f_J_Rot=-t_fr;
		return 0;
	}
	public int m_Game(){
		// One game tick. Draws the deck-tinted background, lays out the grid, animates and draws
		// every card while collecting taps, then advances f_GameStep only when nothing is moving.
		// The steps run -1 (wait, then flip every card), 0 (shuffle a new target order), 1 (reveal
		// one card per id in that order), 2 (the player repeats the order), 3 (swap neighbouring
		// cards) and 4 (add a pair), then back to -1.
		m_CLS2D(0.0f,0.0f,80.0f,1.0f);
		m_SetSize(5.0f,-3717.0f);
		m_DrawImg(6,bb_.bb__jscrw*0.5f,bb_.bb__jscrh*0.5f,0.0f);
		m_SetSize(1.0f,-3717.0f);
		m_SetCol(0.0f,0.0f,80.0f,0.6f);
		if(f_DeckImg==2){
			m_SetCol(140.0f,0.0f,0.0f,0.6f);
		}else if(f_DeckImg==3){
			m_SetCol(140.0f,80.0f,0.0f,0.6f);
		}else if(f_DeckImg==4){
			m_SetCol(80.0f,0.0f,80.0f,0.6f);
		}else if(f_DeckImg==5){
			m_SetCol(140.0f,140.0f,20.0f,0.4f);
		}else if(f_DeckImg==6){
			m_SetCol(0.0f,80.0f,0.0f,0.8f);
		}else if(f_DeckImg==7){
			m_SetCol(0.0f,0.0f,0.0f,1.0f);
		}else if(f_DeckImg==8){
			m_SetCol(140.0f,120.0f,100.0f,0.5f);
		}
		m_Rect(-1.0f,-1.0f,bb_.bb__jscrw+2.0f,bb_.bb__jscrh+2.0f);
		m_ResetDraw();
		// The grid fits 50 by 66 unit cells inside a 64-unit margin and is clamped to 1..15 cells
		// per side. A 480-wide screen gives (480-64)/50 = 8 columns.
		f_GridW=(int)((bb_.bb__jscrw-64.0f)/50.0f);
		if(f_GridW<1){
			f_GridW=1;
		}
		if(f_GridW>15){
			f_GridW=15;
		}
		f_GridH=(int)((bb_.bb__jscrh-64.0f)/66.0f);
		if(f_GridH<1){
			f_GridH=1;
		}
		if(f_GridH>15){
			f_GridH=15;
		}
		// keyChar and bitIndex hold the centre of the first cell, so with 8 columns on a 480-wide
		// screen the first column sits at 240 - 7*25 = 65. Later steps in this tick reuse both
		// fields, and they are recomputed next tick.
		keyChar=(int)(bb_.bb__jscrw*0.5f-(f_GridW-1)*25);
		bitIndex=(int)(bb_.bb__jscrh*0.5f-(f_GridH-1)*33);
		// Any flip or slide in progress, or the pause panel, holds back the round state machine
		// for this tick.
		int t_Moving=0;
		if(f_Paused==1){
			t_Moving=1;
		}
		for(cellX=0;cellX<=f_GridW-1;cellX=cellX+1){
			for(cellY=f_GridH-1;cellY>=0;cellY=cellY-1){
				if(f_Grid[cellY*15+cellX]>0){
					// Angle values between -10 and 10 show the card face (frame id-1); any value
					// beyond that shows the back, frame 23.
					frameIndex=f_Grid[cellY*15+cellX]-1;
					if(f_Grid[cellY*15+250+cellX]<-10 || f_Grid[cellY*15+250+cellX]>10){
						frameIndex=23;
					}
					if(f_Paused==0){
						// Slide offsets move one step toward 0 per tick, and the flip advances
						// only when both offsets are 0, so moved cards land before they turn.
						if(f_Grid[cellY*15+750+cellX]!=0 || f_Grid[cellY*15+500+cellX]!=0 || f_Grid[cellY*15+1000+cellX]!=0){
							t_Moving=1;
						}
						if(f_Grid[cellY*15+750+cellX]>0){
							f_Grid[cellY*15+750+cellX]=f_Grid[cellY*15+750+cellX]-1;
						}
						// Plays a sound when a vertical slide has 10 steps left.
						if(f_Grid[cellY*15+750+cellX]==10){
							m_PlaySFX(7,bb_random.bb_random_Rnd2(0.8f,1.2f),1.0f,0.0f);
						}
						if(f_Grid[cellY*15+750+cellX]<0){
							f_Grid[cellY*15+750+cellX]=f_Grid[cellY*15+750+cellX]+1;
						}
						if(f_Grid[cellY*15+1000+cellX]>0){
							f_Grid[cellY*15+1000+cellX]=f_Grid[cellY*15+1000+cellX]-1;
						}
						if(f_Grid[cellY*15+1000+cellX]<0){
							f_Grid[cellY*15+1000+cellX]=f_Grid[cellY*15+1000+cellX]+1;
						}
						// The step layer is added to the angle each tick. From -20, the card turns
						// edge-on at -10 and face up at 0, where the step is cleared. A later step
						// of 1 carries it through 10 to 20, which wraps to -20, face down and
						// still.
						if(f_Grid[cellY*15+750+cellX]==0 && f_Grid[cellY*15+1000+cellX]==0){
							f_Grid[cellY*15+250+cellX]=f_Grid[cellY*15+250+cellX]+f_Grid[cellY*15+500+cellX];
						}
						// The flip sound plays one tick before the card turns edge-on in either
						// half-turn, except during step 0.
						if((f_Grid[cellY*15+250+cellX]==9 || f_Grid[cellY*15+250+cellX]==-11) && f_GameStep!=0){
							m_PlaySFX((int)(Math.floor(bb_random.bb_random_Rnd2(11.0f,16.9f))),bb_random.bb_random_Rnd2(0.8f,1.2f),1.0f,0.0f);
						}
						if(f_Grid[cellY*15+250+cellX]==0){
							f_Grid[cellY*15+250+cellX]=0;
							f_Grid[cellY*15+500+cellX]=0;
						}
						if(f_Grid[cellY*15+250+cellX]==20){
							f_Grid[cellY*15+250+cellX]=-20;
							f_Grid[cellY*15+500+cellX]=0;
						}
						// |sin(angle*9+90)| equals |cos(angle*9)|, which is 1 at -20, 0 and 20 and
						// is 0 at -10 and 10. This gives the flip its horizontal squash.
						m_SetSize(bb_math.bb_math_Abs2((float)(Math.sin((f_Grid[cellY*15+250+cellX]*9.0f+90.0f) *bb_std_lang.D2R))),1.0f);
						if(f_Paused==0 && f_EndofGame==0 && f_GameStep==2){
							// Taps count only in step 2, when not paused or ending, while f_mdis
							// is clear and something is pressed, and only on face-down cards
							// (angle -20), which then flip up. The card revealed in step 1 stays
							// face up, so the pick has to be a different card with the same id.
							if(m_MouseIn_Centered(cellX*50+keyChar,cellY*66+bitIndex,44.0f,60.0f)!=0){
								if(f_mdis==0){
									if(f_mdAll>0){
										if(f_Grid[cellY*15+250+cellX]==-20){
											f_Grid[cellY*15+500+cellX]=1;
											f_MySeqTo+=1;
											f_MySeq[f_MySeqTo]=f_Grid[cellY*15+cellX];
											if(f_Tutorial>0){
												f_Tutorial-=1;
											}
											// A pick that matches f_Seq at the same position
											// extends the combo. The score grows by the new combo
											// length, badges are given at 10, 20, 50 and 100 in a
											// row, a bonus sound plays every 10, and eight
											// particles burst from the card.
											if(f_MySeq[f_MySeqTo]==f_Seq[f_MySeqTo]){
												f_Combo+=1;
												if(f_Combo>=f_CountTo){
													m_PlaySFX(1,1.0f,1.0f,0.0f);
													f_CountTo+=10;
												}
												if(f_Combo>=10){
													m_GiveBadge(0);
												}
												if(f_Combo>=20){
													m_GiveBadge(1);
												}
												if(f_Combo>=50){
													m_GiveBadge(2);
												}
												if(f_Combo>=100){
													m_GiveBadge(3);
												}
												f_Score+=f_Combo;
												m_PlaySFX(3,1.0f,1.0f,0.0f);
												// Each particle takes the highest free slot of the
												// fifty, and is skipped if none is free. Colour
												// channels are 150, 180 or 210.
												for(partIndex=1;partIndex<=8;partIndex=partIndex+1){
													foundFlag=-1;
													for(scratchIndex=0;scratchIndex<=49;scratchIndex=scratchIndex+1){
														if(f_Parts[scratchIndex*10]==0.0f){
															foundFlag=scratchIndex;
														}
													}
													if(foundFlag>-1){
														f_Parts[foundFlag*10+0]=(float)(Math.floor(bb_random.bb_random_Rnd2(1.0f,4.9f)));
														f_Parts[foundFlag*10+1]=cellX*50+keyChar+f_Grid[cellY*15+1000+cellX]*8;
														f_Parts[foundFlag*10+2]=cellY*66+bitIndex+f_Grid[cellY*15+750+cellX]*8;
														f_Parts[foundFlag*10+3]=bb_random.bb_random_Rnd2(-8.0f,8.0f);
														f_Parts[foundFlag*10+4]=bb_random.bb_random_Rnd2(-8.0f,2.0f);
														f_Parts[foundFlag*10+5]=bb_random.bb_random_Rnd2(0.0f,360.0f);
														f_Parts[foundFlag*10+6]=(float)(Math.floor(bb_random.bb_random_Rnd2(5.0f,8.0f)))*30.0f;
														f_Parts[foundFlag*10+7]=(float)(Math.floor(bb_random.bb_random_Rnd2(5.0f,8.0f)))*30.0f;
														f_Parts[foundFlag*10+8]=(float)(Math.floor(bb_random.bb_random_Rnd2(5.0f,8.0f)))*30.0f;
													}
												}
											}
											// A wrong pick resets the combo and the bonus
											// threshold, and bursts particles with a full red
											// channel.
											if(f_MySeq[f_MySeqTo]!=f_Seq[f_MySeqTo]){
												f_Combo=0;
												m_PlaySFX(17,1.0f,1.0f,0.0f);
												f_CountTo=10;
												for(partIndex=1;partIndex<=8;partIndex=partIndex+1){
													foundFlag=-1;
													for(scratchIndex=0;scratchIndex<=49;scratchIndex=scratchIndex+1){
														if(f_Parts[scratchIndex*10]==0.0f){
															foundFlag=scratchIndex;
														}
													}
													if(foundFlag>-1){
														f_Parts[foundFlag*10+0]=(float)(Math.floor(bb_random.bb_random_Rnd2(1.0f,2.9f)));
														f_Parts[foundFlag*10+1]=cellX*50+keyChar+f_Grid[cellY*15+1000+cellX]*8;
														f_Parts[foundFlag*10+2]=cellY*66+bitIndex+f_Grid[cellY*15+750+cellX]*8;
														f_Parts[foundFlag*10+3]=bb_random.bb_random_Rnd2(-8.0f,8.0f);
														f_Parts[foundFlag*10+4]=bb_random.bb_random_Rnd2(-2.0f,8.0f);
														f_Parts[foundFlag*10+5]=bb_random.bb_random_Rnd2(0.0f,360.0f);
														f_Parts[foundFlag*10+6]=255.0f;
														f_Parts[foundFlag*10+7]=(float)(Math.floor(bb_random.bb_random_Rnd2(5.0f,8.0f)))*30.0f;
														f_Parts[foundFlag*10+8]=(float)(Math.floor(bb_random.bb_random_Rnd2(5.0f,8.0f)))*30.0f;
													}
												}
											}
											t_Moving=1;
										}
									}
								}
							}
						}
					}
					m_DrawImg(1,cellX*50+keyChar+f_Grid[cellY*15+1000+cellX]*8,cellY*66+bitIndex+f_Grid[cellY*15+750+cellX]*8,frameIndex);
					// While tutorial picks remain, every card whose id is the next target pulses
					// green, switching brightness every 400 ms.
					if(f_GameStep==2 && f_Tutorial>0){
						if(f_Grid[cellY*15+cellX]==f_Seq[f_MySeqTo+1]){
							scaleMode=255;
							if(bb_app.bb_app_Millisecs()%800<400){
								scaleMode=80;
							}
							m_SetSize(4.0f,-3717.0f);
							m_SetCol(40.0f,scaleMode,40.0f,0.8f);
							m_DrawImg(96,cellX*50+keyChar+f_Grid[cellY*15+1000+cellX]*8,cellY*66+bitIndex+f_Grid[cellY*15+750+cellX]*8,1.0f);
							m_SetCol(255.0f,255.0f,255.0f,1.0f);
						}
					}
				}
			}
		}
		// Step -1: once every card is still, counts f_Delay down and then sets every cell's flip
		// step, turning face-up cards down and face-down cards up, before moving to step 0.
		if(f_GameStep==-1){
			if(t_Moving==0){
				t_Moving=1;
				f_Delay-=1;
				if(f_Delay<1){
					m_PlaySFX(10,1.0f,1.0f,0.0f);
					for(cellX=0;cellX<=f_GridW-1;cellX=cellX+1){
						for(cellY=0;cellY<=f_GridH-1;cellY=cellY+1){
							f_Grid[cellY*15+500+cellX]=1;
						}
					}
					f_GameStep=0;
				}
			}
		}
		if(f_GameStep==0 && t_Moving==0){
			// Step 0: fills the target order with ids 1..20 repeating up to f_CardsTo, then swaps
			// each position with a random one in 1..f_CardsTo. With 3 cards, the order starts as
			// 1, 2, 3 before the swaps.
			for(scratchIndex=1;scratchIndex<=f_CardsTo;scratchIndex=scratchIndex+1){
				f_Seq[scratchIndex]=(scratchIndex-1)%20+1;
				f_MySeq[scratchIndex]=0;
			}
			for(scratchIndex=1;scratchIndex<=f_CardsTo;scratchIndex=scratchIndex+1){
				// The random index is clamped into 1..f_CardsTo at both ends.
				keyChar=(int)(bb_random.bb_random_Rnd2(1.0f,f_CardsTo+1));
				if(keyChar<1){
					keyChar=1;
				}
				if(keyChar>f_CardsTo){
					keyChar=f_CardsTo;
				}
				bitIndex=f_Seq[scratchIndex];
				f_Seq[scratchIndex]=f_Seq[keyChar];
				f_Seq[keyChar]=bitIndex;
			}
			f_GameStep=1;
			f_SeqTo=0;
			f_Delay=30;
		}
		// Step 1: reveals a random face-down card whose id is the next target, retrying random
		// cells until one matches. The first reveal waits 30 still ticks and later ones 8. After
		// f_CardsToB reveals, moves to step 2. f_MySeqTo is held at 0 so picks start fresh.
		if(f_GameStep==1 && t_Moving==0){
			f_Delay-=1;
			if(f_Delay<1){
				f_SeqTo+=1;
				foundFlag=0;
				do{
					cellX=(int)(bb_random.bb_random_Rnd2(0.0f,f_GridW));
					cellY=(int)(bb_random.bb_random_Rnd2(0.0f,f_GridH));
					if(cellX>f_GridW-1){
						cellX=f_GridW-1;
					}
					if(cellY>f_GridH-1){
						cellY=f_GridH-1;
					}
					if(foundFlag==0){
						if(f_Grid[cellY*15+cellX]==f_Seq[f_SeqTo]){
							if(f_Grid[cellY*15+250+cellX]==-20){
								foundFlag=1;
								f_Grid[cellY*15+500+cellX]=1;
							}
						}
					}
				}while(foundFlag!=1);
				if(f_SeqTo==f_CardsToB){
					f_GameStep=2;
				}
				f_Delay=8;
			}
			f_MySeqTo=0;
		}
		if(f_GameStep==2 && t_Moving==0){
			// Step 2 resolves once the player has picked as many cards as were shown and all have
			// landed. Full success adds f_Level*5 and a stage; any mismatch costs a life and a
			// stage. Losing the last life sets f_EndofGame.
			if(f_MySeqTo==f_SeqTo){
				badgeWord=1;
				for(partIndex=1;partIndex<=f_SeqTo;partIndex=partIndex+1){
					if(f_MySeq[partIndex]!=f_Seq[partIndex]){
						badgeWord=0;
					}
				}
				if(badgeWord==1){
					f_Score+=f_Level*5;
					m_PlaySFX(5,1.0f,1.0f,0.0f);
				}
				if(badgeWord==0){
					f_Lives-=1;
					m_PlaySFX(4,1.0f,1.0f,0.0f);
					// Sixteen particles burst from the hearts row at the bottom centre.
					for(partIndex=1;partIndex<=16;partIndex=partIndex+1){
						foundFlag=-1;
						for(scratchIndex=0;scratchIndex<=49;scratchIndex=scratchIndex+1){
							if(f_Parts[scratchIndex*10]==0.0f){
								foundFlag=scratchIndex;
							}
						}
						if(foundFlag>-1){
							f_Parts[foundFlag*10+0]=(float)(Math.floor(bb_random.bb_random_Rnd2(1.0f,2.9f)));
							f_Parts[foundFlag*10+1]=bb_.bb__jscrw/2.0f;
							f_Parts[foundFlag*10+2]=bb_.bb__jscrh-16.0f;
							f_Parts[foundFlag*10+3]=bb_random.bb_random_Rnd2(-8.0f,8.0f);
							f_Parts[foundFlag*10+4]=bb_random.bb_random_Rnd2(-8.0f,2.0f);
							f_Parts[foundFlag*10+5]=bb_random.bb_random_Rnd2(0.0f,360.0f);
							f_Parts[foundFlag*10+6]=255.0f;
							f_Parts[foundFlag*10+7]=(float)(Math.floor(bb_random.bb_random_Rnd2(5.0f,8.0f)))*30.0f;
							f_Parts[foundFlag*10+8]=(float)(Math.floor(bb_random.bb_random_Rnd2(5.0f,8.0f)))*30.0f;
						}
					}
				}
				if(f_Lives==0 && f_EndofGame==0){
					f_EndofGame=1;
				}
				if(badgeWord==1){
					f_Stage+=1;
				}
				if(badgeWord==0 && f_Stage>0){
					f_Stage-=1;
				}
				// The next step depends on the game type. Type 1 shuffles at stage 3 and grows at
				// 6, type 2 shuffles at 2 and 3 and grows at 4, and type 3 shuffles at 1 and grows
				// at 2. Growing also raises the level and resets the stage. Otherwise the round
				// restarts through step -1 after 30 ticks.
				f_GameStep=-1;
				f_Delay=30;
				if(f_GameType==1){
					if(f_Stage==3){
						f_GameStep=3;
						f_Delay=8;
					}
					if(f_Stage==6){
						f_GameStep=4;
						f_Delay=8;
						f_Level+=1;
						f_Stage=0;
					}
				}
				if(f_GameType==2){
					if(f_Stage==2 || f_Stage==3){
						f_GameStep=3;
						f_Delay=8;
					}
					if(f_Stage==4){
						f_GameStep=4;
						f_Delay=8;
						f_Level+=1;
						f_Stage=0;
					}
				}
				if(f_GameType==3){
					if(f_Stage==1){
						f_GameStep=3;
						f_Delay=8;
					}
					if(f_Stage==2){
						f_GameStep=4;
						f_Delay=8;
						f_Level+=1;
						f_Stage=0;
					}
				}
			}
		}
		// Step 3: every 15 still ticks, swaps a random card with a right or lower neighbour of a
		// different id and slides both from each other's place. Six horizontal steps of 8 units
		// make 48, close to the 50-unit cell, and eight vertical steps make 64, close to 66. After
		// f_CardsTo swaps, returns to step -1 with a 60-tick wait.
		if(f_GameStep==3 && t_Moving==0){
			f_Delay-=1;
			if(f_Delay<1){
				f_Shuffle+=1;
				foundFlag=0;
				do{
					cellX=(int)(bb_random.bb_random_Rnd2(0.0f,f_GridW));
					cellY=(int)(bb_random.bb_random_Rnd2(0.0f,f_GridH));
					scaleMode=(int)(bb_random.bb_random_Rnd2(0.0f,2.0f));
					if(foundFlag==0){
						if(f_Grid[cellY*15+cellX]>0 && scaleMode==0 && f_Grid[cellY*15+(cellX+1)]>0 && f_Grid[cellY*15+(cellX+1)]!=f_Grid[cellY*15+cellX]){
							foundFlag=1;
							fontHeight=f_Grid[cellY*15+cellX];
							f_Grid[cellY*15+cellX]=f_Grid[cellY*15+(cellX+1)];
							f_Grid[cellY*15+(cellX+1)]=fontHeight;
							f_Grid[cellY*15+1000+cellX]=6;
							f_Grid[cellY*15+1000+(cellX+1)]=-6;
						}
					}
					if(foundFlag==0){
						if(f_Grid[cellY*15+cellX]>0 && scaleMode==1 && f_Grid[(cellY+1)*15+cellX]>0 && f_Grid[(cellY+1)*15+cellX]!=f_Grid[cellY*15+cellX]){
							foundFlag=1;
							fontHeight=f_Grid[cellY*15+cellX];
							f_Grid[cellY*15+cellX]=f_Grid[(cellY+1)*15+cellX];
							f_Grid[(cellY+1)*15+cellX]=fontHeight;
							f_Grid[cellY*15+750+cellX]=8;
							f_Grid[(cellY+1)*15+750+cellX]=-8;
						}
					}
					if(foundFlag==1){
						m_PlaySFX(6,bb_random.bb_random_Rnd2(0.8f,1.2f),1.0f,0.0f);
					}
				}while(foundFlag!=1);
				f_Delay=15;
				if(f_Shuffle>=f_CardsTo){
					f_GameStep=-1;
					f_Delay=60;
					f_Shuffle=0;
				}
			}
		}
		// Step 4: when at least two cells are empty, adds one id, (f_CardsTo-1)%20+1, and two
		// cards carrying it, so going from 2 to 3 adds two cards with id 3. Each card goes on a
		// random empty cell next to an occupied one; each direction check can set or clear the
		// choice, and later checks override earlier ones.
		if(f_GameStep==4 && t_Moving==0){
			foundFlag=0;
			for(cellX=0;cellX<=f_GridW-1;cellX=cellX+1){
				for(cellY=0;cellY<=f_GridH-1;cellY=cellY+1){
					if(f_Grid[cellY*15+cellX]==0){
						foundFlag+=1;
					}
				}
			}
			if(foundFlag>1){
				f_CardsToB+=1;
				f_CardsTo+=1;
				for(scratchIndex=1;scratchIndex<=2;scratchIndex=scratchIndex+1){
					foundFlag=0;
					do{
						cellX=(int)(bb_random.bb_random_Rnd2(0.0f,f_GridW));
						cellY=(int)(bb_random.bb_random_Rnd2(0.0f,f_GridH));
						readPos=0;
						if(cellY<f_GridH-1){
							if(f_Grid[cellY*15+cellX]==0 && f_Grid[(cellY+1)*15+cellX]>0){
								readPos=1;
							}
							if(f_Grid[(cellY+1)*15+cellX]==(f_CardsTo-1)%20+1){
								readPos=0;
							}
						}
						if(cellY>0){
							if(f_Grid[cellY*15+cellX]==0 && f_Grid[(cellY-1)*15+cellX]>0){
								readPos=1;
							}
							if(f_Grid[(cellY-1)*15+cellX]==(f_CardsTo-1)%20+1){
								readPos=0;
							}
						}
						if(cellX<f_GridW-1){
							if(f_Grid[cellY*15+cellX]==0 && f_Grid[cellY*15+(cellX+1)]>0){
								readPos=1;
							}
							if(f_Grid[cellY*15+(cellX+1)]==(f_CardsTo-1)%20+1){
								readPos=0;
							}
						}
						if(cellX>0){
							if(f_Grid[cellY*15+cellX]==0 && f_Grid[cellY*15+(cellX-1)]>0){
								readPos=1;
							}
							if(f_Grid[cellY*15+(cellX-1)]==(f_CardsTo-1)%20+1){
								readPos=0;
							}
						}
						if(readPos==1){
							foundFlag=1;
							f_Grid[cellY*15+cellX]=(f_CardsTo-1)%20+1;
							f_Grid[cellY*15+250+cellX]=-20;
							f_Grid[cellY*15+500+cellX]=1;
							// The new cards start 64 and 96 slide steps high (512 and 768 units)
							// and flip face up once they land.
							f_Grid[cellY*15+750+cellX]=(scratchIndex+1)*32;
							f_Grid[cellY*15+1000+cellX]=0;
						}
					}while(foundFlag!=1);
				}
			}
			f_GameStep=-1;
			f_Delay=60;
		}
		m_SetSize(1.5f,-3717.0f);
		// Each particle moves by its velocity, gains 0.15 downward speed and 2 degrees of spin per
		// tick, and frees its slot once it is 32 units past any screen edge.
		for(scratchIndex=0;scratchIndex<=49;scratchIndex=scratchIndex+1){
			if(f_Parts[scratchIndex*10+0]>0.0f){
				f_Parts[scratchIndex*10+1]=f_Parts[scratchIndex*10+1]+f_Parts[scratchIndex*10+3];
				f_Parts[scratchIndex*10+2]=f_Parts[scratchIndex*10+2]+f_Parts[scratchIndex*10+4];
				f_Parts[scratchIndex*10+4]=f_Parts[scratchIndex*10+4]+0.15f;
				f_Parts[scratchIndex*10+5]=f_Parts[scratchIndex*10+5]+2.0f;
				m_SetRot(f_Parts[scratchIndex*10+5]);
				m_SetCol(f_Parts[scratchIndex*10+6],f_Parts[scratchIndex*10+7],f_Parts[scratchIndex*10+8],1.0f);
				m_DrawImg(96,f_Parts[scratchIndex*10+1],f_Parts[scratchIndex*10+2],f_Parts[scratchIndex*10+0]-1.0f);
				if(f_Parts[scratchIndex*10+1]<-32.0f || f_Parts[scratchIndex*10+1]>bb_.bb__jscrw+32.0f || f_Parts[scratchIndex*10+2]<-32.0f || f_Parts[scratchIndex*10+2]>bb_.bb__jscrh+32.0f){
					f_Parts[scratchIndex*10+0]=0.0f;
				}
			}
		}
		m_ResetDraw();
		// The displayed score closes a sixth of the integer gap each tick and snaps once within 6.
		// Going from 0 toward 60, it shows 10, then 18, and so on.
		f_ShowScore-=(f_ShowScore-f_Score)/6;
		if(bb_math.bb_math_Abs(f_ShowScore-f_Score)<6){
			f_ShowScore=f_Score;
		}
		m_SetCol(100.0f,255.0f,100.0f,0.8f);
		m_SetSize(2.0f,-3717.0f);
		m_Text(bb_.bb__jscrw/2.0f,16.0f,"Score "+m_rstr(f_ShowScore,8,"0"),1.0f,1.0f);
		m_Text(bb_.bb__jscrw/2.0f,48.0f,m_rstr(f_Combo,3," ")+" Combo",1.0f,1.0f);
		m_ResetDraw();
		// Hearts are 32 units apart, centred on the screen middle.
		for(scratchIndex=1;scratchIndex<=f_Lives;scratchIndex=scratchIndex+1){
			m_DrawImg(2,bb_.bb__jscrw/2.0f-f_Lives*16.0f+scratchIndex*32,bb_.bb__jscrh-16.0f,0.0f);
		}
		return 0;
	}
	/**
	 * Draws and runs the pause panel, positioned vertically by f_PausedIn. Sliding in adds 24 per
	 * tick up to mid-screen; sliding out subtracts 24 down to -64, and the pause ends once the
	 * value is below -32. The backdrop alpha is |f_PausedIn| / (0.8 × height). Keys move the focus
	 * f_PausedMenu between quit (-1), resume (0) and sound (1), which is shown by a larger
	 * highlight frame.
	 */
	public int m_PauseMenu(){
		m_ResetDraw();
		m_SetCol(0.0f,0.0f,0.0f,bb_math.bb_math_Abs(f_PausedIn)/(bb_.bb__jscrh*0.8f));
		m_Rect(0.0f,0.0f,bb_.bb__jscrw,bb_.bb__jscrh);
		if(f_PausedMove==1){
			if(f_PausedIn<bb_.bb__jscrh/2.0f){
				f_PausedIn+=24;
			}
		}
		if(f_PausedMove==-1){
			if(f_PausedIn>-64){
				f_PausedIn-=24;
			}
		}
		if(f_PausedMove==-1){
			if(f_PausedIn<-32){
				f_Paused=0;
			}
		}
		m_ResetDraw();
		if(f_Orientation==1){
			m_SetCol(255.0f,255.0f,10.0f,0.6f);
			m_Rect(bb_.bb__jscrw/2.0f-128.0f,f_PausedIn-64,256.0f,8.0f);
			m_SetCol(255.0f,150.0f,10.0f,0.7f);
			m_Rect(bb_.bb__jscrw/2.0f-140.0f,f_PausedIn-52,280.0f,104.0f);
			m_SetCol(10.0f,150.0f,255.0f,0.6f);
			m_Rect(bb_.bb__jscrw/2.0f-128.0f,f_PausedIn+56,256.0f,8.0f);
		}
		if(f_Orientation==0){
			m_SetCol(255.0f,255.0f,10.0f,0.6f);
			m_Rect(bb_.bb__jscrw/2.0f-96.0f,f_PausedIn-92,192.0f,8.0f);
			m_SetCol(255.0f,150.0f,10.0f,0.7f);
			m_Rect(bb_.bb__jscrw/2.0f-128.0f,f_PausedIn-80,256.0f,160.0f);
			m_SetCol(10.0f,150.0f,255.0f,0.6f);
			m_Rect(bb_.bb__jscrw/2.0f-96.0f,f_PausedIn+84,192.0f,8.0f);
		}
		m_SetSize(2.0f,-3717.0f);
		m_SetCol(50.0f,50.0f,250.0f,1.0f);
		// Resume keeps f_Paused at 1 and only starts the slide out, so play stays frozen until the
		// panel has left.
		if(m_Button(97,bb_.bb__jscrw/2.0f,f_PausedIn,3)!=0 && f_mdis==0){
			f_Paused=1;
			f_PausedMove=-1;
			f_mdis=1;
			m_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		if(f_PausedMenu==0){
			m_SetSize(2.5f,-3717.0f);
			m_SetCol(255.0f,255.0f,100.0f,1.0f);
			m_DrawImg(97,bb_.bb__jscrw/2.0f,f_PausedIn,6.0f);
			if(m_PlayKey(10)!=0 && f_kdis==0){
				f_Paused=1;
				f_PausedMove=-1;
				f_kdis=1;
				m_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if((m_PlayKey(3)!=0 || m_PlayKey(0)!=0) && f_kdis==0){
				f_PausedMenu=-1;
				f_kdis=1;
				m_PlaySFX(98,0.8f,0.5f,0.0f);
			}
			if(m_PlayKey(5)!=0 && f_kdis==0){
				f_PausedMenu=1;
				f_kdis=1;
				m_PlaySFX(98,1.2f,0.5f,0.0f);
			}
		}
		m_SetSize(2.0f,-3717.0f);
		m_SetCol(255.0f,50.0f,50.0f,1.0f);
		cellX=(int)(bb_.bb__jscrw/2.0f-140.0f);
		cellY=f_PausedIn-64;
		if(f_Orientation==0){
			cellX=(int)(bb_.bb__jscrw/2.0f-96.0f);
			cellY=f_PausedIn-96;
		}
		// Quit hides the panel at once and sets f_EndofGame, which hands control to m_GameOver. It
		// is blocked while the deck picker is open.
		if(m_Button(97,cellX,cellY,1)!=0 && f_mdis==0 && f_DeckOpt==0){
			f_Paused=0;
			f_PausedMove=-1;
			f_PausedIn=-64;
			f_EndofGame=1;
			f_mdis=1;
			m_PlaySFX(98,0.5f,0.5f,0.0f);
		}
		if(f_PausedMenu==-1){
			m_SetSize(2.5f,-3717.0f);
			m_SetCol(255.0f,255.0f,100.0f,1.0f);
			m_DrawImg(97,cellX,cellY,6.0f);
			if(m_PlayKey(10)!=0 && f_kdis==0){
				f_Paused=0;
				f_PausedMove=-1;
				f_PausedIn=-64;
				f_EndofGame=1;
				f_mdis=1;
				f_kdis=1;
				m_PlaySFX(98,0.5f,0.5f,0.0f);
			}
			if((m_PlayKey(5)!=0 || m_PlayKey(8)!=0) && f_kdis==0){
				f_PausedMenu=0;
				f_kdis=1;
				m_PlaySFX(98,0.8f,0.5f,0.0f);
			}
		}
		m_SetSize(2.0f,-3717.0f);
		m_SetCol(50.0f,250.0f,50.0f,1.0f);
		frameIndex=4;
		if(f_Set[5]==0){
			frameIndex=5;
		}
		cellX=(int)(bb_.bb__jscrw/2.0f+140.0f);
		cellY=f_PausedIn-64;
		if(f_Orientation==0){
			cellX=(int)(bb_.bb__jscrw/2.0f+96.0f);
			cellY=f_PausedIn-96;
		}
		if(m_Button(97,cellX,cellY,frameIndex)!=0 && f_mdis==0 && f_DeckOpt==0){
			if((bb_.bb__HasMusic)==1){
				f_Set[5]=(f_Set[5]+1)%4;
			}
			if((bb_.bb__HasMusic)==0){
				f_Set[5]=1-f_Set[5];
				if(f_Set[5]<0 || f_Set[5]>1){
					f_Set[5]=0;
				}
			}
			f_mdis=1;
			m_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		if(f_Set[5]>0 && f_Set[5]<4 && (bb_.bb__HasMusic)==1){
			m_SetSize(1.5f,-3717.0f);
			m_SetCol(180.0f,255.0f,255.0f,1.0f);
			m_DrawImg(97,cellX+20,cellY,f_Set[5]+7);
		}
		if(f_PausedMenu==1){
			m_SetSize(2.5f,-3717.0f);
			m_SetCol(255.0f,255.0f,100.0f,1.0f);
			m_DrawImg(97,cellX,cellY,6.0f);
			if(m_PlayKey(10)!=0 && f_kdis==0){
				// Keyboard cycling uses (mode+1)%4 and folds the result to 0..1 without music, so
				// from 1 it gives 2, folded to 0.
				f_Set[5]=(f_Set[5]+1)%4;
				if((bb_.bb__HasMusic)==0){
					f_Set[5]=f_Set[5]%2;
				}
				f_kdis=1;
				m_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if((m_PlayKey(3)!=0 || m_PlayKey(8)!=0) && f_kdis==0){
				f_PausedMenu=0;
				f_kdis=1;
				m_PlaySFX(98,0.8f,0.5f,0.0f);
			}
		}
		m_ResetDraw();
		// The deck picker can also be opened while paused.
		if(m_Button(1,bb_.bb__jscrw-38,38.0f,0)!=0 && f_mdis==0 && f_DeckOpt==0){
			f_mdis=1;
			m_PlaySFX(99,1.0f,1.0f,0.0f);
			f_DeckOpt=1;
		}
		// The back key starts the slide out, the same way as resume.
		if(m_PlayKey(99)!=0 && f_kdis==0){
			f_kdis=1;
			f_Paused=1;
			f_PausedMove=-1;
			m_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		return 0;
	}
	/**
	 * Resets the menu slide for the return to the menu, opens the pause panel via the back key or
	 * the corner icon when not paused, and runs the panel while f_Paused is 1. m_Game checks
	 * f_Paused to freeze the cards.
	 */
	public int m_InGame(){
		m_ResetDraw();
		f_MenuIn=-32;
		if(m_PlayKey(99)!=0 && f_Paused==0 && f_kdis==0){
			f_kdis=1;
			f_Paused=1;
			f_PausedMove=1;
			f_PausedMenu=0;
			m_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		if(m_Button(97,16.0f,16.0f,0)!=0 && f_mdis==0 && f_Paused==0){
			f_Paused=1;
			f_PausedMove=1;
			f_mdis=1;
			f_PausedMenu=0;
			m_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		if(f_Paused==1){
			m_PauseMenu();
		}
		return 0;
	}
	// The grid holds five 15x15 layers 250 apart: card id, flip angle, flip step, vertical and horizontal offset.
	public int m_LoadGame(){
		// Prepares a new game and switches to mode 10 so m_Game runs from the next tick. First
		// sets every cell of all layers to empty, face down and still.
		f_Score=0;
		f_EndofGame=0;
		f_Ending=0;
		f_GameMode=10;
		f_CountTo=10;
		f_GridW=(int)((bb_.bb__jscrw-64.0f)/50.0f);
		if(f_GridW<1){
			f_GridW=1;
		}
		if(f_GridW>15){
			f_GridW=15;
		}
		f_GridH=(int)((bb_.bb__jscrh-64.0f)/66.0f);
		if(f_GridH<1){
			f_GridH=1;
		}
		if(f_GridH>15){
			f_GridH=15;
		}
		for(cellX=0;cellX<=14;cellX=cellX+1){
			for(cellY=0;cellY<=14;cellY=cellY+1){
				f_Grid[cellY*15+cellX]=0;
				f_Grid[cellY*15+250+cellX]=-20;
				f_Grid[cellY*15+500+cellX]=0;
				f_Grid[cellY*15+750+cellX]=0;
				f_Grid[cellY*15+1000+cellX]=0;
			}
		}
		// Places a 2 by 2 starting block with ids 1 and 2 on the diagonals near the centre; an
		// even width of 8 gives 8/2-1 = 3, so columns 3 and 4. Each card starts flipping and drops
		// from 64 to 160 slide steps, staggered so they land one after another and turn face up on
		// landing.
		cellX=f_GridW/2;
		if(f_GridW%2==0){
			cellX-=1;
		}
		cellY=f_GridH/2;
		if(f_GridH%2==0){
			cellY-=1;
		}
		f_Grid[cellY*15+cellX]=1;
		f_Grid[cellY*15+250+cellX]=-20;
		f_Grid[(cellY+1)*15+cellX]=2;
		f_Grid[(cellY+1)*15+250+cellX]=-20;
		f_Grid[cellY*15+(cellX+1)]=2;
		f_Grid[cellY*15+250+(cellX+1)]=-20;
		f_Grid[(cellY+1)*15+(cellX+1)]=1;
		f_Grid[(cellY+1)*15+250+(cellX+1)]=-20;
		f_Grid[cellY*15+500+cellX]=1;
		f_Grid[cellY*15+500+(cellX+1)]=1;
		f_Grid[(cellY+1)*15+500+cellX]=1;
		f_Grid[(cellY+1)*15+500+(cellX+1)]=1;
		f_Grid[cellY*15+750+cellX]=64;
		f_Grid[cellY*15+750+(cellX+1)]=96;
		f_Grid[(cellY+1)*15+750+cellX]=128;
		f_Grid[(cellY+1)*15+750+(cellX+1)]=160;
		// The game starts in step -1 with 2 ids per round and 3 lives.
		f_GameStep=-1;
		f_Level=1;
		f_Stage=0;
		f_Combo=0;
		f_CardsTo=2;
		f_CardsToB=2;
		f_Delay=60;
		f_Lives=3;
		// The tutorial hint lasts 6 picks in type 1 and 2 picks in type 2; type 3 has none.
		f_Tutorial=0;
		if(f_GameType==1){
			f_Tutorial=6;
		}
		if(f_GameType==2){
			f_Tutorial=2;
		}
		for(scratchIndex=0;scratchIndex<=49;scratchIndex=scratchIndex+1){
			f_Parts[scratchIndex*10]=0.0f;
		}
		// The random seed comes from the clock, so each game differs.
		bb_random.bb_random_Seed=bb_app.bb_app_Millisecs();
		return 0;
	}
	/**
	 * Finds the first top-ten slot of the current game type that the score equals or beats and
	 * returns its ordinal, or an empty string if there is none. Also leaves the 1-based rank in
	 * scratchIndex, or 0 for none. With 50, 40, 30 stored, a score of 40 returns 2nd.
	 */
	public String m_MyNth(){
		String t_fout="";
		scratchIndex=0;
		for(partIndex=0;partIndex<=9;partIndex=partIndex+1){
			if(f_Score>=f_High[(f_GameType-1)*10+partIndex] && scratchIndex==0){
				scratchIndex=partIndex+1;
			}
		}
		if(scratchIndex==1){
			t_fout="1st!";
		}else if(scratchIndex==2){
			t_fout="2nd";
		}else if(scratchIndex==3){
			t_fout="3rd";
		}else if(scratchIndex==4){
			t_fout="4th";
		}else if(scratchIndex==5){
			t_fout="5th";
		}else if(scratchIndex==6){
			t_fout="6th";
		}else if(scratchIndex==7){
			t_fout="7th";
		}else if(scratchIndex==8){
			t_fout="8th";
		}else if(scratchIndex==9){
			t_fout="9th";
		}else if(scratchIndex==10){
			t_fout="10th";
		}
		return t_fout;
	}
	/**
	 * Animates the game-over overlay from f_Ending. During play it counts up by one per tick; at
	 * 90 it switches to mode 2 to record the score and drops to 75. Outside play it counts down by
	 * two per tick, so the overlay fades over the menu in about 38 ticks.
	 */
	public int m_GameOver(){
		if(f_Ending>0){
			// Backdrop alpha is f_Ending/40, capped at 0.7 from tick 28. The banners grow 12 units
			// per tick up to 45% of the height.
			float t_falpha=f_Ending/40.0f;
			if(t_falpha>0.7f){
				t_falpha=0.7f;
			}
			m_SetCol(0.0f,0.0f,0.0f,t_falpha);
			m_Rect(-1.0f,-1.0f,bb_.bb__jscrw+2.0f,bb_.bb__jscrh+2.0f);
			cellY=f_Ending*12;
			if(cellY>bb_.bb__jscrh*0.45f){
				cellY=(int)(bb_.bb__jscrh*0.45f);
			}
			m_ResetDraw();
			m_SetCol(255.0f,255.0f,0.0f,0.5f);
			m_Rect(-1.0f,bb_.bb__jscrh*0.45f-8.0f,cellY*2,16.0f);
			m_SetCol(255.0f,128.0f,0.0f,0.5f);
			m_Rect(bb_.bb__jscrw-cellY*2,bb_.bb__jscrh*0.55f-8.0f,cellY*2+1,16.0f);
			m_ResetDraw();
			m_SetSize(4.0f,-3717.0f);
			m_SetCol(255.0f,180.0f,180.0f,1.0f);
			m_Text(0.35f*bb_.bb__jscrw,cellY,"GAME",1.0f,1.0f);
			m_Text(0.65f*bb_.bb__jscrw,bb_.bb__jscrh-cellY,"OVER",1.0f,1.0f);
			// Called for its side effect: leaves the highscore rank in scratchIndex.
			m_MyNth();
			// The highscore line is shown whenever the score reaches the current type's top ten.
			if(scratchIndex>0){
				m_SetSize(1.0f,-3717.0f);
				m_SetCol(0.0f,125.0f,255.0f,0.5f);
				m_Rect(bb_.bb__jscrw*0.35f,bb_.bb__jscrh-cellY/1.5f-16.0f,bb_.bb__jscrw*0.3f,32.0f);
				m_SetSize(2.0f,-3717.0f);
				m_SetCol(100.0f,255.0f,100.0f,1.0f);
				m_Text(bb_.bb__jscrw*0.5f,bb_.bb__jscrh-cellY/1.5f,"New Highscore\\n           "+m_MyNth(),0.5f,2.0f);
			}
		}
		if(f_GameMode==10){
			f_Ending+=1;
			if(f_Ending==90){
				f_GameMode=2;
				f_Ending=75;
			}
		}
		if(f_GameMode<10){
			f_Ending-=2;
			if(f_Ending<0){
				f_Ending=0;
			}
		}
		return 0;
	}
	public int m_CreditBox(){
		m_ResetDraw();
		m_SetCol(255.0f,125.0f,0.0f,0.8f);
		m_Rect(bb_.bb__jscrw*0.1f,bb_.bb__jscrh*0.2f,bb_.bb__jscrw*0.8f,bb_.bb__jscrh*0.6f);
		m_SetCol(100.0f,0.0f,0.0f,0.8f);
		m_Rect(bb_.bb__jscrw*0.12f,bb_.bb__jscrh*0.22f,bb_.bb__jscrw*0.76f,bb_.bb__jscrh*0.56f);
		m_SetCol(255.0f,255.0f,255.0f,1.0f);
		cellY=0;
		m_SetSize(1.5f,-3717.0f);
		if(f_Orientation==0){
			m_SetSize(1.5f,-3717.0f);
		}
		m_Text(bb_.bb__jscrw*0.5f,cellY+bb_.bb__jscrh*0.24f,"A Game By",1.0f,0.0f);
		cellY+=20;
		m_Text(bb_.bb__jscrw*0.5f,cellY+bb_.bb__jscrh*0.24f,"Alex Sample",1.0f,0.0f);
		cellY+=20;
		m_Text(bb_.bb__jscrw*0.5f,cellY+bb_.bb__jscrh*0.24f,"PlayStudio.example",1.0f,0.0f);
		cellY+=40;
		m_Text(bb_.bb__jscrw*0.5f,cellY+bb_.bb__jscrh*0.24f,"Created using",1.0f,0.0f);
		cellY+=20;
		m_Text(bb_.bb__jscrw*0.5f,cellY+bb_.bb__jscrh*0.24f,"Monkey",1.0f,0.0f);
		cellY+=20;
		m_Text(bb_.bb__jscrw*0.5f,cellY+bb_.bb__jscrh*0.24f,"MonkeyCoder.co.nz",1.0f,0.0f);
		cellY+=40;
		if(f_mdAll>0 && f_mdis==0){
			f_mdis=1;
			f_CreditsOn=0;
			m_PlaySFX(99,1.0f,1.0f,0.0f);
		}
		return 0;
	}
	/**
	 * Returns a badge's name and description joined by '|'. Ids outside 0 to 3 return an empty
	 * string.
	 */
	public String m_BadgeID(int t_fn){
		if(t_fn==0){
			return "10-in-a-Row|Managed to get 10 cards correct in a row.";
		}else if(t_fn==1){
			return "20-in-a-Row|Managed to get 20 cards correct in a row.";
		}else if(t_fn==2){
			return "50-in-a-Row|Managed to get 50 cards correct in a row.";
		}else if(t_fn==3){
			return "100-in-a-Row|Managed to get 100 cards correct in a row.";
		}
		return "";
	}
	/**
	 * Returns the part of the badge text before the first '|'.
	 */
	public String m_BadgeName(int t_fn){
		String[] t_outs=bb_std_lang.split(m_BadgeID(t_fn),"|");
		return t_outs[0];
	}
	/**
	 * Scrollable list of four badges, 72 units per row starting at f_BadgesScr. Earned badges are
	 * drawn opaque with a pressable icon, and holding an icon shows it enlarged in the middle.
	 * Rows more than 72 units off screen are skipped.
	 */
	public int m_BadgesBox(){
		m_ResetDraw();
		m_SetCol(255.0f,125.0f,0.0f,0.8f);
		m_Rect(bb_.bb__jscrw*0.1f,-1.0f,bb_.bb__jscrw*0.8f,bb_.bb__jscrh+2.0f);
		m_SetCol(100.0f,0.0f,0.0f,0.8f);
		m_Rect(bb_.bb__jscrw*0.12f,-1.0f,bb_.bb__jscrw*0.76f,bb_.bb__jscrh+2.0f);
		m_SetCol(255.0f,255.0f,255.0f,1.0f);
		cellY=(int)(f_BadgesScr);
		selectedBadge=-1;
		if(m_PlayKey(0)!=0){
			f_BadgesAimScr-=16.0f;
		}
		if(m_PlayKey(8)!=0){
			f_BadgesAimScr+=16.0f;
		}
		// The target scroll is clamped to at most 0, so the list cannot scroll above its first
		// row.
		if(f_BadgesAimScr>0.0f){
			f_BadgesAimScr=0.0f;
		}
		// Dragging to the right of the panel's left edge scrolls the target by 1.5 times the
		// vertical mouse movement since the last tick.
		if(f_md>0){
			if(f_mx>bb_.bb__jscrw*0.12f){
				dragDelta=f_mwy-f_my;
				f_BadgesAimScr-=dragDelta*1.5f;
			}
		}
		// The scroll eases a sixth of the way each tick and snaps once within 6 units.
		f_BadgesScr-=(f_BadgesScr-f_BadgesAimScr)/6.0f;
		if(bb_math.bb_math_Abs2(f_BadgesScr-f_BadgesAimScr)<6.0f){
			f_BadgesScr=f_BadgesAimScr;
		}
		for(bitIndex=0;bitIndex<=3;bitIndex=bitIndex+1){
			if(cellY>-72 && cellY<bb_.bb__jscrh+72.0f){
				m_SetSize(2.0f,-3717.0f);
				m_Alpha(0.5f);
				if(f_Badge[bitIndex]){
					m_Alpha(1.0f);
				}
				m_Text(0.18f*bb_.bb__jscrw,cellY+16,m_BadgeName(bitIndex),0.0f,0.0f);
				if(f_Badge[bitIndex]){
					m_SetSize(1.0f,-3717.0f);
					if(m_Button(80,bb_.bb__jscrw*0.8f,cellY+32,bitIndex)!=0){
						selectedBadge=bitIndex;
					}
				}
			}
			cellY+=72;
		}
		if(selectedBadge>-1){
			m_Alpha(1.0f);
			m_SetSize(3.0f,-3717.0f);
			m_DrawImg(80,bb_.bb__jscrw*0.5f,bb_.bb__jscrh*0.5f,selectedBadge);
		}
		return 0;
	}
	/**
	 * Eight deck choices in two rows of four, using frames 0 to 7 of the Pick image. Picking one
	 * stores it in f_Set[1], closes the picker and reloads image 1 at once, so deck 3 loads
	 * Deck_03. selectedBadge is reused as the deck counter.
	 */
	public int m_DeckBox(){
		m_ResetDraw();
		m_SetCol(0.0f,0.0f,0.0f,0.8f);
		m_Rect(bb_.bb__jscrw-256.0f,0.0f,256.0f,144.0f);
		m_SetCol(255.0f,255.0f,255.0f,1.0f);
		selectedBadge=0;
		for(cellY=0;cellY<=1;cellY=cellY+1){
			for(cellX=0;cellX<=3;cellX=cellX+1){
				selectedBadge+=1;
				if(m_Button(5,bb_.bb__jscrw-224+cellX*64,cellY*72+36,selectedBadge-1)!=0 && f_mdis==0){
					f_DeckOpt=0;
					f_Set[1]=selectedBadge;
					f_mdis=1;
					f_DeckImg=selectedBadge;
					m_PlaySFX(99,1.0f,1.0f,0.0f);
					m_LoadImg(1,"Deck_"+m_rstr(f_DeckImg,2,"0"),48,64,25,1);
				}
			}
		}
		return 0;
	}
	/**
	 * Loads a 128-frame font strip with 16 by 16 source frames scaled by the asset factor. It
	 * records the given glyph advance and line height unscaled, because m_Text multiplies them by
	 * the draw scale only. Makes this font the current one.
	 */
	public int m_LoadFont(int t_fi,String t_file,int t_fw,int t_fh){
		if(f_J_Retina==2){
			t_file=t_file+"-hd";
		}
		if(f_J_Retina==4){
			t_file=t_file+"-hd2";
		}
		t_file=t_file+".png";
		f_img[t_fi]=bb_graphics.bb_graphics_LoadImage2(t_file,f_J_Retina*16,f_J_Retina*16,128,1);
		f_imgd[t_fi*3+0]=t_fw;
		f_imgd[t_fi*3+1]=t_fh;
		f_imgd[t_fi*3+2]=128;
		f_J_Font=t_fi;
		return 0;
	}
	/**
	 * Pads the id to three digits: 7 loads sfx/007.wav and 15 loads sfx/015.wav.
	 */
	public int m_LoadSFX(int t_fs){
		if(t_fs<10){
			f_sfx[t_fs]=bb_audio.bb_audio_LoadSound("sfx/00"+String.valueOf(t_fs)+".wav");
		}
		if(t_fs>9 && t_fs<100){
			f_sfx[t_fs]=bb_audio.bb_audio_LoadSound("sfx/0"+String.valueOf(t_fs)+".wav");
		}
		if(t_fs>99){
			f_sfx[t_fs]=bb_audio.bb_audio_LoadSound("sfx/"+String.valueOf(t_fs)+".wav");
		}
		return 0;
	}
	/**
	 * Loads one asset per call so loading is spread over update ticks while the spinner shows.
	 * Recomputes the asset scale on every call, since a resize can restart loading. Step 15 loads
	 * the deck chosen in the saved settings; past step 32 the counter becomes 0 and the mode
	 * routines take over.
	 */
	public int m_Loader(){
		f_J_Retina=1;
		f_J_RetinaD=1.0f;
		if(bb_graphics.bb_graphics_DeviceWidth()>630 || bb_graphics.bb_graphics_DeviceHeight()>630){
			f_J_Retina=2;
			f_J_RetinaD=0.5f;
		}
		if(bb_graphics.bb_graphics_DeviceWidth()>1230 || bb_graphics.bb_graphics_DeviceHeight()>1230){
			f_J_Retina=4;
			f_J_RetinaD=0.25f;
		}
		if(f_J_Loader==1){
			m_LoadImg(97,"common/icons",32,32,16,1);
		}else if(f_J_Loader==2){
			m_LoadImg(95,"common/Buttons",64,64,16,1);
		}else if(f_J_Loader==3){
			m_LoadImg(94,"common/dpad",32,32,16,1);
		}else if(f_J_Loader==4){
			m_LoadImg(92,"common/icade",64,64,2,1);
		}else if(f_J_Loader==5){
			m_LoadImg(93,"common/AGAWLogo",256,256,1,1);
		}else if(f_J_Loader==6){
			m_LoadFont(90,"fonts/editundo",7,10);
		}else if(f_J_Loader==7){
			m_LoadSFX(1);
		}else if(f_J_Loader==8){
			m_LoadSFX(95);
		}else if(f_J_Loader==9){
			m_LoadSFX(98);
		}else if(f_J_Loader==10){
			m_LoadSFX(99);
		}else if(f_J_Loader==11){
			m_LoadImg(99,"menu",256,256,4,1);
		}else if(f_J_Loader==12){
			m_LoadImg(98,"logo",256,128,1,1);
		}else if(f_J_Loader==13){
			m_LoadImg(96,"parts",8,8,16,1);
		}else if(f_J_Loader==14){
			m_LoadImg(80,"BadgesA",64,64,64,1);
		}else if(f_J_Loader==15){
			m_LoadImg(1,"Deck_"+m_rstr(f_DeckImg,2,"0"),48,64,25,1);
		}else if(f_J_Loader==16){
			m_LoadImg(2,"heart",32,32,1,1);
		}else if(f_J_Loader==17){
			m_LoadSFX(2);
		}else if(f_J_Loader==18){
			m_LoadSFX(3);
		}else if(f_J_Loader==19){
			m_LoadSFX(4);
		}else if(f_J_Loader==20){
			m_LoadSFX(5);
		}else if(f_J_Loader==21){
			m_LoadSFX(6);
		}else if(f_J_Loader==22){
			m_LoadSFX(7);
		}else if(f_J_Loader==23){
			m_LoadSFX(10);
		}else if(f_J_Loader==24){
			m_LoadSFX(11);
		}else if(f_J_Loader==25){
			m_LoadSFX(12);
		}else if(f_J_Loader==26){
			m_LoadSFX(13);
		}else if(f_J_Loader==27){
			m_LoadSFX(14);
		}else if(f_J_Loader==28){
			m_LoadSFX(15);
		}else if(f_J_Loader==29){
			m_LoadSFX(16);
		}else if(f_J_Loader==30){
			m_LoadSFX(17);
		}else if(f_J_Loader==31){
			m_LoadImg(5,"Pick",48,64,8,1);
		}else if(f_J_Loader==32){
			m_LoadImg(6,"BG_01",128,128,1,1);
		}else{
			f_J_Loader=0;
		}
		// The counter advances after the load, so a counter already reset to 0 stays 0.
		if(f_J_Loader>0){
			f_J_Loader+=1;
		}
		m_WaitStart(1);
		return 0;
	}
	/**
	 * Uses the same hit box as m_Button but tests touch slot 0 only; m_OnUpdate uses it to drag
	 * the pad with the first finger.
	 */
	public int m_Button0(int t_fi,float t_fx,float t_fy,int t_ff){
		m_DrawImg(t_fi,t_fx,t_fy,t_ff);
		int t_fo=0;
		scratchIndex=0;
		if(f_tx[scratchIndex]>t_fx-f_imgd[t_fi*3+0]*f_J_RetinaD*f_J_Scale_X*0.5f && f_tx[scratchIndex]<f_imgd[t_fi*3+0]*f_J_RetinaD*f_J_Scale_X*0.5f+t_fx && f_ty[scratchIndex]>t_fy-f_imgd[t_fi*3+1]*f_J_RetinaD*f_J_Scale_Y*0.5f && f_ty[scratchIndex]<f_imgd[t_fi*3+1]*f_J_RetinaD*f_J_Scale_Y*0.5f+t_fy && f_mdAll>0){
			t_fo=1;
		}
		return t_fo;
	}
	/**
	 * Draws badge toasts 160 units wide, stacked up from the bottom 34 units apart. Each toast
	 * slides in at 16 units per tick for 10 ticks, holds, slides out after tick 230 (240 - 160/16)
	 * and frees its slot after tick 240. Only ids below 64 get an icon, matching the 64-frame
	 * badge image.
	 */
	public int m_ShowBadges(){
		m_ResetDraw();
		badgeWord=160;
		for(bitIndex=0;bitIndex<=12;bitIndex=bitIndex+1){
			if(f_BadgeTick[bitIndex]>0){
				f_BadgeTick[bitIndex]+=1;
				cellX=-badgeWord+f_BadgeTick[bitIndex]*16;
				if(f_BadgeTick[bitIndex]>240-badgeWord/16){
					cellX=-badgeWord+(240-f_BadgeTick[bitIndex])*16;
				}
				if(cellX>0){
					cellX=0;
				}
				if(f_BadgeTick[bitIndex]>240){
					f_BadgeTick[bitIndex]=0;
				}
				m_SetCol(0.0f,0.0f,80.0f,0.8f);
				m_Rect(cellX,bb_.bb__jscrh-(bitIndex+1)*34,badgeWord,32.0f);
				m_SetCol(255.0f,255.0f,255.0f,1.0f);
				m_Text(cellX+16,4+(bb_.bb__jscrh-(bitIndex+1)*34),m_BadgeName(f_BadgeGet[bitIndex]),0.0f,0.0f);
				if(f_BadgeGet[bitIndex]<64){
					m_SetSize(0.5f,-3717.0f);
					m_DrawImg(80,cellX+(badgeWord-16),bb_.bb__jscrh-(bitIndex+1)*34+16,f_BadgeGet[bitIndex]);
					m_SetSize(1.0f,-3717.0f);
				}
			}
		}
		return 0;
	}
	@Override
	public int m_OnUpdate(){
		// The update rate is measured the same way as in m_OnRender.
		if(bb_app.bb_app_Millisecs()-f_lmsu>0){
			f_fpsu=1000/(bb_app.bb_app_Millisecs()-f_lmsu);
		}
		f_fpsua=f_fpsua*9+f_fpsu;
		f_fpsua=f_fpsua/10;
		f_lmsu=bb_app.bb_app_Millisecs();
		f_mwx=f_mx;
		f_mwy=f_my;
		// Mouse position in virtual units. On a fresh press, the previous position is set to the
		// current one so a drag starts with zero movement.
		f_mx=(int)(bb_input.bb_input_MouseX()/f_scaleX);
		f_my=(int)(bb_input.bb_input_MouseY()/f_scaleY);
		if(f_md==0){
			if(bb_input.bb_input_MouseDown(0)!=0){
				f_mwx=f_mx;
				f_mwy=f_my;
			}
		}
		f_mdAll=bb_input.bb_input_MouseDown(0);
		f_mdAll2=bb_input.bb_input_MouseHit(0);
		// Any touch counts as a press for f_mdAll, and idle slots get off-screen coordinates so
		// hit tests ignore them.
		for(scratchIndex=0;scratchIndex<=9;scratchIndex=scratchIndex+1){
			f_td[scratchIndex]=0;
			f_tx[scratchIndex]=-3717;
			f_ty[scratchIndex]=-3717;
			if(bb_input.bb_input_TouchDown(scratchIndex)!=0){
				f_td[scratchIndex]=1;
				f_tx[scratchIndex]=(int)(bb_input.bb_input_TouchX(scratchIndex)/f_scaleX);
				f_ty[scratchIndex]=(int)(bb_input.bb_input_TouchY(scratchIndex)/f_scaleY);
				f_mdAll=1;
			}
		}
		f_md=bb_input.bb_input_MouseDown(0);
		// Each latch is released only when nothing is pressed, or no tracked action is held.
		if(f_mdAll==0){
			f_mdis=0;
		}
		if(f_mdel>0){
			f_mdel-=1;
		}
		if(m_PlayKey(0)==0 && m_PlayKey(3)==0 && m_PlayKey(5)==0 && m_PlayKey(8)==0){
			if(m_PlayKey(10)==0 && m_PlayKey(11)==0 && m_PlayKey(12)==0 && m_PlayKey(13)==0 && m_PlayKey(14)==0 && m_PlayKey(15)==0 && m_PlayKey(16)==0 && m_PlayKey(17)==0 && m_PlayKey(99)==0){
				f_kdis=0;
			}
		}
		// The back key on the menu closes any open overlay and latches both inputs so the same
		// press does nothing else.
		if(f_kdis==0 && f_mdis==0){
			if(m_PlayKey(99)!=0 && f_GameMode==1){
				if(f_CreditsOn==1 || f_BadgesOn==1 || f_DeckOpt==1){
					f_DeckOpt=0;
					f_CreditsOn=0;
					f_BadgesOn=0;
					f_kdis=1;
					f_mdis=1;
				}
			}
		}
		// Mode routines run only after loading finishes. Mode 2 records the score through
		// m_LoadMenu and returns to the menu in the same tick. Overlays are queued after the mode
		// routine has cleared the queue, so they draw on top.
		if(f_J_Loader==0){
			if(f_GameMode==1){
				m_Menu();
			}else if(f_GameMode==2){
				m_LoadMenu();
				f_GameMode=1;
			}else if(f_GameMode==5){
				m_WaitStart(0);
			}else if(f_GameMode==10){
				m_Game();
				m_InGame();
			}else if(f_GameMode==11){
				m_LoadGame();
			}
			if(f_GameMode==10){
				if(f_EndofGame>0){
					m_GameOver();
				}
			}
			if(f_GameMode==1 || f_GameMode==2){
				m_GameOver();
			}
			if(f_GameMode==1){
				if(f_CreditsOn==1){
					m_CreditBox();
				}
			}
			if(f_GameMode==1){
				if(f_BadgesOn==1){
					m_BadgesBox();
				}
			}
			if(f_DeckOpt==1){
				m_DeckBox();
			}
		}
		// While loading, m_Loader replaces the screen, and a game in progress is dropped back to
		// the menu.
		if(f_J_Loader>0){
			m_Loader();
			if(f_GameMode==10){
				f_GameMode=1;
			}
		}
		// iCade sends one letter on press and another on release for each button.
		if((bb_.bb__iCadeControls)==1){
			// Drains every pending character this tick and maps each letter to a virtual button. A
			// held button stays at 2 across ticks until its release letter arrives.
			while(true){
				keyChar=bb_input.bb_input_GetChar();
				if(keyChar>0){
					String t_fletter=String.valueOf((char)(keyChar));
					if(t_fletter.compareTo("W")==0 || t_fletter.compareTo("w")==0){
						f_but[0]=2;
					}else if(t_fletter.compareTo("E")==0 || t_fletter.compareTo("e")==0){
						f_but[0]=0;
					}else if(t_fletter.compareTo("X")==0 || t_fletter.compareTo("x")==0){
						f_but[8]=2;
					}else if(t_fletter.compareTo("Z")==0 || t_fletter.compareTo("z")==0){
						f_but[8]=0;
					}else if(t_fletter.compareTo("A")==0 || t_fletter.compareTo("a")==0){
						f_but[3]=2;
					}else if(t_fletter.compareTo("Q")==0 || t_fletter.compareTo("q")==0){
						f_but[3]=0;
					}else if(t_fletter.compareTo("D")==0 || t_fletter.compareTo("d")==0){
						f_but[5]=2;
					}else if(t_fletter.compareTo("C")==0 || t_fletter.compareTo("c")==0){
						f_but[5]=0;
					}else if(t_fletter.compareTo("Y")==0 || t_fletter.compareTo("y")==0){
						f_but[13]=2;
					}else if(t_fletter.compareTo("T")==0 || t_fletter.compareTo("t")==0){
						f_but[13]=0;
					}else if(t_fletter.compareTo("U")==0 || t_fletter.compareTo("u")==0){
						f_but[14]=2;
					}else if(t_fletter.compareTo("F")==0 || t_fletter.compareTo("f")==0){
						f_but[14]=0;
					}else if(t_fletter.compareTo("I")==0 || t_fletter.compareTo("i")==0){
						f_but[15]=2;
					}else if(t_fletter.compareTo("M")==0 || t_fletter.compareTo("m")==0){
						f_but[15]=0;
					}else if(t_fletter.compareTo("O")==0 || t_fletter.compareTo("o")==0){
						f_but[16]=2;
					}else if(t_fletter.compareTo("G")==0 || t_fletter.compareTo("g")==0){
						f_but[16]=0;
					}else if(t_fletter.compareTo("H")==0 || t_fletter.compareTo("h")==0){
						f_but[10]=2;
					}else if(t_fletter.compareTo("R")==0 || t_fletter.compareTo("r")==0){
						f_but[10]=0;
					}else if(t_fletter.compareTo("J")==0 || t_fletter.compareTo("j")==0){
						f_but[11]=2;
					}else if(t_fletter.compareTo("N")==0 || t_fletter.compareTo("n")==0){
						f_but[11]=0;
					}else if(t_fletter.compareTo("K")==0 || t_fletter.compareTo("k")==0){
						f_but[12]=2;
					}else if(t_fletter.compareTo("P")==0 || t_fletter.compareTo("p")==0){
						f_but[12]=0;
					}else if(t_fletter.compareTo("L")==0 || t_fletter.compareTo("l")==0){
						f_but[17]=2;
					}else if(t_fletter.compareTo("V")==0 || t_fletter.compareTo("v")==0){
						f_but[17]=0;
					}
				}
				if(keyChar==0){
					break;
				}
			}
		}
		// One-tick presses from the on-screen pad are cleared here, after the mode routines have
		// read them. A held pad button is set again below, so it reads as held with a one-tick
		// lag.
		for(scratchIndex=0;scratchIndex<=19;scratchIndex=scratchIndex+1){
			if(f_but[scratchIndex]==1){
				f_but[scratchIndex]=0;
			}
		}
		// The on-screen pad appears only in modes above 5 and without iCade. Its position is kept
		// at least 32 units from the edges and its size within 8..25 tenths.
		if((bb_.bb__OnScreenControls)==1 && f_GameMode>5 && (bb_.bb__iCadeControls)==0){
			if(f_Set[10]<32){
				f_Set[10]=32;
			}
			if(f_Set[10]>bb_.bb__jscrw-32.0f){
				f_Set[10]=(int)(bb_.bb__jscrw-32.0f);
			}
			if(f_Set[11]<32){
				f_Set[11]=32;
			}
			if(f_Set[11]>bb_.bb__jscrh-32.0f){
				f_Set[11]=(int)(bb_.bb__jscrh-32.0f);
			}
			if(f_Set[12]<8){
				f_Set[12]=8;
			}
			if(f_Set[12]>25){
				f_Set[12]=25;
			}
			f_DPadX=f_Set[10];
			f_DPadY=(int)(bb_.bb__jscrh-f_Set[11]);
			f_DPadZ=f_Set[12]/10.0f;
			m_ResetDraw();
			m_SetCol(255.0f,255.0f,255.0f,0.6f);
			m_SetSize(f_DPadZ,-3717.0f);
			// The arrows sit 32 units times the pad scale from its centre and are ignored while
			// paused.
			if(m_Button(94,f_DPadX-32.0f*f_DPadZ,f_DPadY,4)!=0 && f_Paused==0){
				f_but[3]=1;
			}
			if(m_Button(94,f_DPadX,f_DPadY-32.0f*f_DPadZ,1)!=0 && f_Paused==0){
				f_but[0]=1;
			}
			if(m_Button(94,f_DPadX,f_DPadY+32.0f*f_DPadZ,9)!=0 && f_Paused==0){
				f_but[8]=1;
			}
			if(m_Button(94,f_DPadX+32.0f*f_DPadZ,f_DPadY,6)!=0 && f_Paused==0){
				f_but[5]=1;
			}
			m_DrawImg(94,f_DPadX,f_DPadY,5.0f);
			// While paused, the pad can be edited: one finger on it moves it, and two fingers
			// resize it.
			if(f_Paused>0){
				m_SetSize(3.0f,-3717.0f);
				if(m_Button0(94,f_DPadX,f_DPadY,0)!=0 && f_td[1]==0){
					f_Set[10]=f_tx[0];
					f_Set[11]=(int)(bb_.bb__jscrh-f_ty[0]);
				}
				if(f_td[1]==0){
					dragActive=0;
					foundFlag=0;
				}
				// Two-finger pinch resizes the on-screen pad.
				if(f_td[0]!=0 && f_td[1]!=0){
					// dragDelta is minus the finger spread in 16-unit steps, and the size changes
					// by how much it moved since the last tick. Spreading from 160 to 192 units
					// takes it from -10 to -12, adding 2 tenths.
					dragDelta=f_tx[0]-f_tx[1];
					if(f_tx[1]<f_tx[0]){
						dragDelta=f_tx[1]-f_tx[0];
					}
					dragDelta/=16;
					if(dragActive==1){
						f_Set[12]=f_Set[12]-(dragDelta-foundFlag);
					}
					foundFlag=dragDelta;
					dragActive=1;
				}
			}
			m_SetSize(1.5f*f_DPadZ,-3717.0f);
			// Two action buttons mirror the pad on the right side, offset 24 units times the pad
			// scale diagonally from the mirrored centre.
			if(m_Button(94,bb_.bb__jscrw-(f_DPadX-24.0f*f_DPadZ),f_DPadY-24.0f*f_DPadZ,0)!=0){
				f_but[10]=1;
			}
			if(m_Button(94,bb_.bb__jscrw-(f_DPadX+24.0f*f_DPadZ),f_DPadY+24.0f*f_DPadZ,0)!=0){
				f_but[11]=1;
			}
		}
		// Tilt is measured against a stored level, eased a quarter of the way per tick and snapped
		// once within 0.005. The corner icon stores the current reading as the new level. A dot
		// shows the tilt at 20 units per unit of tilt.
		if((bb_.bb__AccelerometerControls)==1 && (bb_.bb__iCadeControls)==0){
			m_ResetDraw();
			m_SetSize(1.5f,-3717.0f);
			m_SetCol(255.0f,255.0f,255.0f,0.8f);
			f_J_AX=-(f_J_AX_Level-bb_input.bb_input_AccelX());
			f_J_AY=-(f_J_AY_Level-bb_input.bb_input_AccelY());
			f_J_AXU-=(f_J_AXU-f_J_AX)/4.0f;
			f_J_AYU-=(f_J_AYU-f_J_AY)/4.0f;
			if(bb_math.bb_math_Abs2(f_J_AXU-f_J_AX)<0.005f){
				f_J_AXU=f_J_AX;
			}
			if(bb_math.bb_math_Abs2(f_J_AYU-f_J_AY)<0.005f){
				f_J_AYU=f_J_AY;
			}
			if(m_Button(97,24.0f,bb_.bb__jscrh-24.0f,7)!=0){
				f_J_AX_Level=bb_input.bb_input_AccelX();
				f_J_AY_Level=bb_input.bb_input_AccelY();
			}
			m_SetCol(100.0f,255.0f,100.0f,0.6f);
			m_SetSize(1.0f,-3717.0f);
			m_Oval(24.0f+f_J_AXU*20.0f,bb_.bb__jscrh-24.0f+f_J_AYU*20.0f,4.0f,4.0f);
		}
		// In iCade mode, tilt is zeroed.
		if((bb_.bb__iCadeControls)==1){
			f_J_AX=0.0f;
			f_J_AXU=0.0f;
			f_J_AY=0.0f;
			f_J_AYU=0.0f;
		}
		// In debug mode, the average update rate is printed, moved up when the tilt widget
		// occupies the corner.
		if(bb_.bb__DebugMode==1 && f_GameMode!=5){
			m_ResetDraw();
			if((bb_.bb__AccelerometerControls)==1 && (bb_.bb__iCadeControls)==0){
				m_Text(16.0f,0.5f*bb_.bb__jscrh,String.valueOf(f_fpsra),0.0f,0.0f);
			}
			if(bb_.bb__AccelerometerControls!=1 || bb_.bb__iCadeControls==1){
				m_Text(16.0f,bb_.bb__jscrh-16.0f,String.valueOf(f_fpsra),0.0f,0.0f);
			}
		}
		// Toasts are queued last so they draw over everything else.
		m_ShowBadges();
		return 0;
	}
}
