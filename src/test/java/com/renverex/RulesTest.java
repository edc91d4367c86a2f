/*
 * Checks the rules beneath the features through the same harness. These cover save-block checksums
 * and fallbacks, score ranking, each type's round stages, badges, scrolling, text layout, screen
 * scaling, iCade letters, pad limits and effect channels. Several tests call app methods directly
 * between ticks instead of only feeding input.
 */
package com.renverex;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The rules that the game's features rest on. */
class RulesTest extends GameHarness{
	@Test
	void aBadSettingsOrScoreBlockFallsBackAloneAndTheFloorsHold(){
		// Bumping the settings and type 2 checksums by one rejects only those two blocks. Settings
		// fall back to sound 1 and a pad at 64,64 of size 10, while badges and type 1's table
		// still load.
		bb_app.bb_app_SaveState(STATE.replace("|2173|","|2174|").replace("|240|","|241|"));
		menu();
		assertEquals(1,app.f_Set[1]);
		assertEquals(1,app.f_Set[5]);
		assertEquals(64,app.f_Set[10]);
		assertEquals(64,app.f_Set[11]);
		assertEquals(10,app.f_Set[12]);
		assertTrue(app.f_Badge[2]);
		assertEquals(50,app.f_High[0]);
		assertEquals(0,app.f_High[10]);
		assertEquals(0,app.f_High[40]);
	}

	@Test
	void aScoreTakesARankOnlyByBeatingAnEntryAndAlwaysLeadsTheLastTen(){
		bb_app.bb_app_SaveState(STATE);
		menu();
		// Type 1 starts with top 50,40 and last 40,50. A score of 40 ranks below the equal 40,
		// giving top 50,40,40, but leads the last list, giving 40,40,50. A 0 takes no top rank yet
		// still leads the last list. The saved block pairs each rank's top and last entries, hence
		// 50|0|40|40|40|40|0|50.
		app.f_GameType=1;
		app.f_Score=40;
		app.m_LoadMenu();
		assertArrayEquals(new int[]{50,40,40,0},java.util.Arrays.copyOfRange(app.f_High,0,4));
		assertArrayEquals(new int[]{40,40,50,0},java.util.Arrays.copyOfRange(app.f_High,30,34));
		app.f_Score=0;
		app.m_LoadMenu();
		assertEquals(0,app.f_High[3]);
		assertEquals(0,app.f_High[30]);
		assertEquals(40,app.f_High[31]);
		assertTrue(bb_app.bb_app_LoadState().contains("|0|5|50|0|40|40|40|40|0|50|0|"));
	}

	@ParameterizedTest
	@CsvSource({"1,6,--S--L","2,2,-SSL","3,0,SL"})
	void eachTypeHighlightsItsFirstPicksThenShufflesAndLevelsUpAtItsStages(int type,int tutorial,String stages){
		game(type);
		assertEquals(tutorial,app.f_Tutorial);
		until(()->app.f_GameStep==2);
		tick(1);
		assertEquals(tutorial>0,app.f_sprtup>0 && highlighted());
		for(char stage:stages.toCharArray()){
			assertEquals(stage=='S',round(true)==3);
			assertEquals(stage=='L' ? 2 : 1,app.f_Level);
		}
		assertEquals(3,app.f_CardsTo);
	}

	/**
	 * Scans the last frame's 15-float records for image 96 drawn at scale 4.
	 */
	boolean highlighted(){
		for(int k=0;k<app.f_sprtup;k+=15){
			if(app.f_sprt[k]==96.0f && app.f_sprt[k+4]==4.0f){
				return true;
			}
		}
		return false;
	}

	@Test
	void aWrongPickEndsTheCombo(){
		game(3);
		round(true);
		until(()->app.f_GameStep==2);
		// A wrong pick for the round's first card resets the combo and sets f_CountTo to 10.
		int[] wrong=faceDown(app.f_Seq[1],false);
		tap(wrong[0],wrong[1]);
		assertEquals(0,app.f_Combo);
		assertEquals(10,app.f_CountTo);
	}

	@Test
	void aBadgeIsGrantedOnceAndTicksInTheFirstFreeRowUntilTick240(){
		menu();
		// Badge 1 granted twice takes one ticker row, so badge 3 fills row 1 and row 2 stays
		// empty. Badges 4 to 15 take one row each, putting 14 in row 12. After 4 ticks the ticker
		// bar is drawn at -80,286, scale 160, and by tick 240 row 0 is clear.
		app.m_GiveBadge(1);
		app.m_GiveBadge(1);
		app.m_GiveBadge(3);
		assertEquals(3,app.f_BadgeGet[1]);
		assertEquals(0,app.f_BadgeTick[2]);
		for(int badge=4;badge<=15;badge++){
			app.m_GiveBadge(badge);
		}
		assertTrue(app.f_Badge[15]);
		assertEquals(14,app.f_BadgeGet[12]);
		tick(4);
		assertTrue(drew(-3717,-80.0f,286.0f,160.0f));
		tick(236);
		assertEquals(0,app.f_BadgeTick[0]);
	}

	@Test
	void theBadgeListScrollsByKeysAndDragAndShowsATappedBadgeLarge(){
		bb_app.bb_app_SaveState(STATE);
		menu();
		// A held press on 384,32 shows a badge large at 240,160, scale 3. Ten ticks of Up aim the
		// scroll at -160. A 100-pixel upward drag moves it by 150 to -310, and dragging down to
		// 400 stops it at 0.
		tap(32,32);
		hold(384,32,1);
		assertTrue(drew(80,240.0f,160.0f,3.0f));
		bb_input.bb_input_SetMouse(384,32,0);
		bb_input.bb_input_SetKey(VK_UP,1);
		tick(10);
		bb_input.bb_input_SetKey(VK_UP,0);
		assertEquals(-160.0f,app.f_BadgesAimScr);
		hold(300,200,1);
		hold(300,100,1);
		assertEquals(-310.0f,app.f_BadgesAimScr);
		bb_input.bb_input_SetMouse(300,400,1);
		tick(2);
		assertEquals(0.0f,app.f_BadgesAimScr);
	}

	@Test
	void rstrPadsAndKeepsTheLastDigitsAndTextBreaksLinesAndTurns(){
		menu();
		// rstr pads 42 with zeros to eight digits and keeps the last three digits of 123456789.
		// Text treats the two characters backslash and n as a line break: b lands 7 to the right
		// and c 10 lower. Turned -90 degrees, b lands 7 higher instead.
		assertEquals("00000042",app.m_rstr(42,8,"0"));
		assertEquals("789",app.m_rstr(123456789,3," "));
		app.m_CLS2D(-3717.0f,0.0f,0.0f,0.0f);
		app.m_Text(100.0f,50.0f,"ab\\ncd",0.0f,1.0f);
		assertTrue(drew(90,107.0f,50.0f,1.0f));
		assertTrue(drew(90,100.0f,60.0f,1.0f));
		app.m_SetRot(-90.0f);
		app.m_Text(100.0f,50.0f,"ab",0.0f,1.0f);
		assertTrue(drew(90,100.0f,43.0f,1.0f));
	}

	@ParameterizedTest
	@CsvSource({"960,480,480,240,1,2","320,480,213.33333,320,0,1","1300,700,480,258.46155,1,4"})
	void theVirtualScreenTakesTheLargerScaleAndTheAssetFactorTheSize(int width,int height,float w,float h,int orientation,int factor){
		// The virtual screen scales by the larger ratio: 320 by 480 gives 1.5 against 0.67, hence
		// 213.33 by 320. Image 97's width shows the asset factor.
		start(width,height);
		tick(1);
		assertEquals(w,bb_.bb__jscrw,1e-3f);
		assertEquals(h,bb_.bb__jscrh,1e-3f);
		assertEquals(orientation,app.f_Orientation);
		assertEquals(factor*32,app.f_img[97].f_frames[0].getWidth());
	}

	@Test
	void enterStartsAGameAndTheICadeLettersHoldUntilReleasedOrSuspended(){
		menu();
		press(VK_ENTER);
		assertEquals(10,app.f_GameMode);
		app.m_iCade(1);
		// Each group is the press letter, the release letter and the control index, checked at 2
		// when pressed and 0 after release. Suspend then releases w's control 0 and turns iCade
		// off.
		String letters="WE0 XZ8 AQ3 DC5 YT13 UF14 IM15 OG16 HR10 JN11 KP12 LV17";
		for(String pair:letters.split(" ")){
			int control=Integer.parseInt(pair.substring(2));
			bb_input.bb_input_Typed(pair.charAt(0));
			tick(1);
			assertEquals(2,app.f_but[control]);
			bb_input.bb_input_Typed(Character.toLowerCase(pair.charAt(1)));
			tick(1);
			assertEquals(0,app.f_but[control]);
		}
		bb_input.bb_input_Typed('w');
		tick(1);
		app.m_OnSuspend();
		assertEquals(0,app.f_but[0]);
		assertEquals(0,bb_.bb__iCadeControls);
	}

	@Test
	void thePadStaysOnScreenAndItsSizeWithin8And25(){
		bb_.bb__OnScreenControls=1;
		game(3);
		press(VK_ESCAPE);
		// Dragging the pad left to x=5 stops its saved x at 32. Spreading the fingers from 10 to
		// 420 apart caps the size at 25.
		hold(64,256,1);
		hold(20,256,1);
		hold(5,256,1);
		hold(5,256,0);
		assertEquals(32,app.f_Set[10]);
		pinch(50,460);
		assertEquals(25,app.f_Set[12]);
	}

	@Test
	void effectsPlayAtSettingsOneAndTwoAndRotateThrough24Channels(){
		menu();
		int channel=app.f_LChan;
		// Effects play only at settings 1 and 2, each play advancing f_LChan. 24 plays bring it
		// back to where it was, and effect 50 leaves the next channel empty.
		app.f_Set[5]=2;
		app.m_PlaySFX(98,1.0f,1.0f,0.0f);
		assertEquals(channel+1,app.f_LChan);
		app.f_Set[5]=3;
		app.m_PlaySFX(98,1.0f,1.0f,0.0f);
		assertEquals(channel+1,app.f_LChan);
		app.f_Set[5]=1;
		for(int i=0;i<24;i++){
			app.m_PlaySFX(98,1.0f,1.0f,0.0f);
		}
		assertEquals(channel+1,app.f_LChan);
		app.m_PlaySFX(50,1.0f,1.0f,0.0f);
		assertNull(bb_audio.bb_audio_ChannelSound[channel+2]);
	}
}
