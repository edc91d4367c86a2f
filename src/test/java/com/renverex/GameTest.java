/*
 * Drives the game from the player's side through the harness. Each test starts the app and feeds
 * pointer, key, touch, tilt or typed letters through bb_input. It then steps ticks and checks the
 * app's fields, the last frame's sprite records, the drawn text or the saved state string. Tests
 * that need saved data write STATE first, and the temporary home keeps that file apart from other
 * runs.
 */
package com.renverex;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** One test for each thing the game offers its player, each run as the start joins it. */
class GameTest extends GameHarness{
	@Test
	void startLoadsOneAssetATickWithTheSpinnerThenSlidesTheMenuIn(){
		start(480,320);
		tick(1);
		// One tick in, the loader counter reads 2, image 97 exists and the first sprite record
		// draws it. 32 more ticks finish loading, and the menu then slides from -31 to 0, one step
		// per tick.
		assertEquals(2,app.f_J_Loader);
		assertNotNull(app.f_img[97]);
		assertEquals(-3716.0f,app.f_sprt[0]);
		tick(32);
		assertEquals(0,app.f_J_Loader);
		assertNotNull(app.f_img[6]);
		assertNotNull(app.f_sfx[98]);
		tick(1);
		assertEquals(-31,app.f_MenuIn);
		tick(31);
		assertEquals(0,app.f_MenuIn);
	}

	@Test
	void menuChoosesTheTypeByKeysAndStartsByATypeButton(){
		menu();
		press(VK_DOWN);
		// Down selects type 3 and Left selects type 2. Tapping x=96, y=224 picks type 1 and starts
		// it at once, as game() does with 96 times the type.
		assertEquals(3,app.f_GameType);
		press(VK_LEFT);
		assertEquals(2,app.f_GameType);
		tap(96,224);
		assertEquals(1,app.f_GameType);
		assertEquals(10,app.f_GameMode);
	}

	@Test
	void playScoresRightPicksAndRoundsCostsALifeForAWrongRoundAndLevelsUp(){
		game(3);
		// In type 3 a right round ends on step 3 and scores 8. A wrong one keeps the score, resets
		// the combo and stage, and leaves 2 lives. Two more right rounds bring the score to 28,
		// level 2 and 3 cards.
		assertEquals(3,round(true));
		assertEquals(8,app.f_Score);
		assertEquals(1,app.f_Stage);
		round(false);
		assertEquals(8,app.f_Score);
		assertEquals(0,app.f_Combo);
		assertEquals(2,app.f_Lives);
		assertEquals(0,app.f_Stage);
		round(true);
		round(true);
		assertEquals(28,app.f_Score);
		assertEquals(2,app.f_Level);
		assertEquals(3,app.f_CardsTo);
	}

	@Test
	void gameOverShowsTheRankThenTheScoreEntersTheTablesAndIsSaved(){
		game(3);
		round(true);
		// One right round and three wrong ones end the game; text() drops spaces, hence the joined
		// words.
		for(int i=0;i<3;i++){
			round(false);
		}
		assertEquals(1,app.f_EndofGame);
		until(()->text().contains("GAMEOVERNewHighscore1st!"));
		until(()->app.f_GameMode==1);
		// Type 3's top table starts at f_High[20] and its last table at f_High[50]. That is ten on
		// from type 1 (0 and 30) and type 2 (10 and 40), so the 8 leads both lists, and the saved
		// string's final block holds it twice.
		assertEquals(8,app.f_High[20]);
		assertEquals(8,app.f_High[50]);
		assertTrue(bb_app.bb_app_LoadState().endsWith("|8|8|"+"0|".repeat(18)+"72|"));
	}

	@Test
	void menuListsTopAndLastOfTheSelectedTypeAsTheHeightAllows(){
		// STATE puts deck 3 and the type 1 and type 2 tables in the file before the menu loads it.
		bb_app.bb_app_SaveState(STATE);
		menu();
		assertEquals("Top430000Last430000",text());
		press(VK_UP);
		assertEquals("Top4504000Last4405000",text());
		// At 960 by 400 the larger scale is 2 (over 1.25), so the virtual screen is 480 by 200 and
		// each list has room for one entry.
		menu(960,400);
		assertEquals("Highscore30Last30",text());
	}

	@Test
	void aComboOfTenGrantsItsBadgeOnceInTheTicker(){
		game(3);
		for(int i=0;i<4;i++){
			round(true);
		}
		assertEquals(10,app.f_Combo);
		assertTrue(app.f_Badge[0]);
		assertFalse(app.f_Badge[1]);
		assertEquals(0,app.f_BadgeGet[0]);
		assertTrue(app.f_BadgeTick[0]>0);
		assertEquals(0,app.f_BadgeTick[1]);
		assertTrue(text().contains("10-in-a-Row"));
	}

	@Test
	void theLogoOpensTheCreditsAndATapClosesThem(){
		menu();
		tap(410,280);
		assertEquals(1,app.f_CreditsOn);
		assertTrue(text().startsWith("AGameBy"));
		tap(240,160);
		assertEquals(0,app.f_CreditsOn);
	}

	@Test
	void aDeckChoiceReloadsTheCardsTintsTheGameAndIsKept(){
		menu();
		bb_graphics_Image cards=app.f_img[1];
		// The deck button opens the choice, and x=320, y=108 picks deck 6, which replaces the
		// loaded card image. The started game's colour at 5,300 follows that deck, and suspend
		// saves 6 as the second field.
		tap(442,38);
		assertEquals(1,app.f_DeckOpt);
		tap(320,108);
		assertEquals(0,app.f_DeckOpt);
		assertEquals(6,app.f_DeckImg);
		assertNotSame(cards,app.f_img[1]);
		press(VK_SPACE);
		tick(1);
		assertEquals(0x337333,screen.getRGB(5,300)&0xffffff);
		app.m_OnSuspend();
		assertTrue(bb_app.bb_app_LoadState().startsWith("0|6|"));
	}

	@Test
	void theSpeakerSwitchesEffectsOffAndOn(){
		menu();
		// Set[5] at 0 silences effects; switching back on plays effect 98 on channel 1 at half
		// volume.
		tap(240,32);
		assertEquals(0,app.f_Set[5]);
		assertEquals(0,app.f_LChan);
		tap(240,32);
		assertEquals(1,app.f_Set[5]);
		assertEquals(1,app.f_LChan);
		assertSame(app.f_sfx[98],bb_audio.bb_audio_ChannelSound[1]);
		assertEquals(0.5f,bb_audio.bb_audio_ChannelVolume[1]);
	}

	@Test
	void pauseOpensByButtonOrKeyResumesByTapSwitchesSoundAndQuitsByKeys(){
		game(1);
		// The pause button sits at 16,16. The resume tap goes at the panel's current y once it has
		// slid to 160 or more.
		tap(16,16);
		assertEquals(1,app.f_Paused);
		until(()->app.f_PausedIn>=160);
		tap(240,app.f_PausedIn);
		until(()->app.f_Paused==0);
		press(VK_ESCAPE);
		assertEquals(1,app.f_Paused);
		// In the pause menu Right then Space switches sound. Two Lefts reach item -1, whose Space
		// ends the game and closes the pause.
		press(VK_RIGHT);
		press(VK_SPACE);
		assertEquals(0,app.f_Set[5]);
		press(VK_SPACE);
		assertEquals(1,app.f_Set[5]);
		press(VK_LEFT);
		press(VK_LEFT);
		assertEquals(-1,app.f_PausedMenu);
		press(VK_SPACE);
		assertEquals(1,app.f_EndofGame);
		assertEquals(0,app.f_Paused);
	}

	@Test
	void theStateIsSavedAndLoadedAndABadBlockFallsBackAlone(){
		bb_app.bb_app_SaveState(STATE);
		menu();
		assertEquals(3,app.f_DeckImg);
		assertTrue(app.f_Badge[2]);
		assertEquals(40,app.f_High[1]);
		assertEquals(30,app.f_High[40]);
		app.m_OnSuspend();
		assertEquals(STATE,bb_app.bb_app_LoadState());
		// Changing only the badge block's last number makes that block fail on load: badges fall
		// back to none while the deck and tables survive.
		bb_app.bb_app_SaveState(STATE.replace("|5|0|0|0|0|0|0|0|5|","|5|0|0|0|0|0|0|0|6|"));
		menu();
		assertFalse(app.f_Badge[0]);
		assertEquals(3,app.f_DeckImg);
		assertEquals(40,app.f_High[1]);
	}

	@Test
	void suspendSavesPausesTheGameAndSlowsTheTickUntilResumed(){
		game(3);
		app.m_OnSuspend();
		assertEquals(1,app.f_Paused);
		// Suspend drops the update rate to 5 and writes a non-empty state; resume returns it to
		// 60.
		assertEquals(5,bb_app.bb_app_UpdateRate);
		assertFalse(bb_app.bb_app_LoadState().isEmpty());
		app.m_OnResume();
		assertEquals(60,bb_app.bb_app_UpdateRate);
	}

	@Test
	void aNewWindowSizeRescalesAndReloadsEveryAssetAtTheNewFactor(){
		menu();
		// 800 by 480 gives scales 1.67 and 1.5, and the larger makes the virtual screen 480 by
		// 288. Assets reload at factor 2, so image 1's frames are 96 wide.
		screen=new BufferedImage(800,480,BufferedImage.TYPE_INT_RGB);
		tick(1);
		assertEquals(480.0f,bb_.bb__jscrw);
		assertEquals(288.0f,bb_.bb__jscrh);
		until(()->app.f_J_Loader==0);
		assertEquals(2,app.f_J_Retina);
		assertEquals(96,app.f_img[1].f_frames[0].getWidth());
		assertEquals(128,app.f_img[80].f_frames[0].getWidth());
	}

	@Test
	void backClosesTheCreditsDeckAndBadgesBoxes(){
		menu();
		tap(410,280);
		press(VK_ESCAPE);
		assertEquals(0,app.f_CreditsOn);
		tap(442,38);
		// Escape, Delete (arriving as 46) and Backspace each close one of the three boxes.
		press(VK_DELETE);
		assertEquals(0,app.f_DeckOpt);
		tap(32,32);
		assertEquals(1,app.f_BadgesOn);
		press(VK_BACK_SPACE);
		assertEquals(0,app.f_BadgesOn);
	}

	@Test
	void theOnScreenPadPressesControlsAndIsMovedAndPinchedWhilePaused(){
		bb_.bb__OnScreenControls=1;
		game(3);
		// With the pad on, holding 32,256 presses control 3. In the pause, the tap at 440,232 sets
		// f_PausedMove to -1, and the next pause shows 1. Drags then move the pad. In the pinch,
		// the second finger's gap from touch 0 grows from 160 to 192, and the saved pad reads
		// 100,120, size 12.
		hold(32,256,1);
		assertEquals(1,app.f_but[3]);
		bb_input.bb_input_SetMouse(32,256,0);
		press(VK_ESCAPE);
		tap(440,232);
		assertEquals(-1,app.f_PausedMove);
		until(()->app.f_Paused==0);
		press(VK_ESCAPE);
		assertEquals(1,app.f_PausedMove);
		hold(64,256,1);
		hold(80,230,1);
		hold(100,200,1);
		pinch(200,232);
		app.m_OnSuspend();
		assertTrue(bb_app.bb_app_LoadState().startsWith("0|1|0|0|0|1|0|0|0|0|100|120|12|"));
	}

	@Test
	void theTiltDotEasesToTheReadingFromTheCalibratedLevel(){
		bb_.bb__AccelerometerControls=1;
		menu();
		// A 0.5 tilt eases the dot fully in 30 ticks, and it is drawn at 34,296 with scale 4.
		// Tapping it at 24,296 makes 0.5 the level, so the same reading then eases to 0.
		bb_input.bb_input_AccelXReading=0.5f;
		tick(30);
		assertEquals(0.5f,app.f_J_AXU);
		assertTrue(drew(-3716,34.0f,296.0f,4.0f));
		tap(24,296);
		assertEquals(0.5f,app.f_J_AX_Level);
		tick(30);
		assertEquals(0.0f,app.f_J_AXU,1e-6f);
	}

	@Test
	void iCadeLettersPressAndReleaseTheControls(){
		start(480,320);
		app.m_iCade(1);
		tick(1);
		until(()->app.f_J_Loader==0);
		// Letters queue only while the keyboard is enabled. x presses control 8, which is held at
		// 2, and moves to type 3; z releases it and h starts a game.
		bb_input.bb_input_Typed('x');
		tick(2);
		assertEquals(2,app.f_but[8]);
		assertEquals(3,app.f_GameType);
		bb_input.bb_input_Typed('z');
		tick(1);
		bb_input.bb_input_Typed('h');
		tick(3);
		assertEquals(0,app.f_but[8]);
		assertEquals(10,app.f_GameMode);
	}

	@Test
	void debugModeDrawsTheFrameRateAndLogsTheState(){
		// Debug mode prints the state as loaded and again as suspend saves it, and draws the frame
		// rate with the font at 16,309.
		bb_.bb__DebugMode=1;
		bb_app.bb_app_SaveState(STATE);
		PrintStream out=System.out;
		ByteArrayOutputStream log=new ByteArrayOutputStream();
		System.setOut(new PrintStream(log,true));
		try{
			menu();
			app.m_OnSuspend();
		}finally{
			System.setOut(out);
		}
		assertTrue(log.toString().startsWith(STATE));
		assertTrue(log.toString().trim().endsWith(STATE));
		assertTrue(drew(90,16.0f,309.0f,1.0f));
	}
}
