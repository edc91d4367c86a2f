// A small replacement of the game runtime, written from the game's calls: keyboard, mouse and touch
// fed by the window's events. This host has no joystick or accelerometer: those are plain stand-ins
// that read 0 unless a test sets their readings.
package com.renverex;

import java.util.ArrayDeque;

class bb_input{
	static int[] bb_input_Keys=new int[512];
	static int bb_input_MouseXPos=0;
	static int bb_input_MouseYPos=0;
	static int bb_input_MouseHeld=0;
	static int bb_input_MouseHits=0;
	static int[] bb_input_TouchHeld=new int[10];
	static float[] bb_input_TouchXPos=new float[10];
	static float[] bb_input_TouchYPos=new float[10];
	static ArrayDeque<Integer> bb_input_Chars=new ArrayDeque<Integer>();
	static boolean bb_input_Keyboard=false;
	static float bb_input_JoyXReading=.0f;
	static float bb_input_JoyYReading=.0f;
	static int bb_input_JoyButtons=0;
	static float bb_input_AccelXReading=.0f;
	static float bb_input_AccelYReading=.0f;
	/**
	 * A key goes down (1) or up (0), by Java's key code: Enter (10) and Delete (127) arrive as the
	 * game's 13 and 46.
	 */
	static int bb_input_SetKey(int t_code,int t_down){
		if(t_code==10){
			t_code=13;
		}
		if(t_code==127){
			t_code=46;
		}
		if(t_code>=0 && t_code<512){
			bb_input_Keys[t_code]=t_down;
		}
		return 0;
	}
	/**
	 * The pointer moves to t_x,t_y (device pixels) with its button held or not; touch 0 follows it.
	 */
	static int bb_input_SetMouse(int t_x,int t_y,int t_down){
		if(t_down==1 && bb_input_MouseHeld==0){
			bb_input_MouseHits+=1;
		}
		bb_input_MouseXPos=t_x;
		bb_input_MouseYPos=t_y;
		bb_input_MouseHeld=t_down;
		bb_input_TouchHeld[0]=t_down;
		bb_input_TouchXPos[0]=t_x;
		bb_input_TouchYPos[0]=t_y;
		return 0;
	}
	static int bb_input_Typed(int t_char){
		if(bb_input_Keyboard){
			bb_input_Chars.add(t_char);
		}
		return 0;
	}
	/**
	 * Called by the host after each update: hits count presses since the last update.
	 */
	static int bb_input_EndUpdate(){
		bb_input_MouseHits=0;
		return 0;
	}
	public static int bb_input_KeyDown(int t_key){
		return bb_input_Keys[t_key];
	}
	public static float bb_input_MouseX(){
		return bb_input_MouseXPos;
	}
	public static float bb_input_MouseY(){
		return bb_input_MouseYPos;
	}
	public static int bb_input_MouseDown(int t_button){
		return bb_input_MouseHeld;
	}
	public static int bb_input_MouseHit(int t_button){
		return bb_input_MouseHits;
	}
	public static int bb_input_TouchDown(int t_index){
		return bb_input_TouchHeld[t_index];
	}
	public static float bb_input_TouchX(int t_index){
		return bb_input_TouchXPos[t_index];
	}
	public static float bb_input_TouchY(int t_index){
		return bb_input_TouchYPos[t_index];
	}
	public static int bb_input_GetChar(){
		Integer t_char=bb_input_Chars.poll();
		return t_char==null ? 0 : t_char;
	}
	public static int bb_input_EnableKeyboard(){
		bb_input_Keyboard=true;
		return 0;
	}
	public static int bb_input_DisableKeyboard(){
		bb_input_Keyboard=false;
		bb_input_Chars.clear();
		return 0;
	}
	public static float bb_input_JoyX(int t_index,int t_unit){
		return bb_input_JoyXReading;
	}
	public static float bb_input_JoyY(int t_index,int t_unit){
		return bb_input_JoyYReading;
	}
	public static int bb_input_JoyDown(int t_button,int t_unit){
		return (bb_input_JoyButtons>>t_button)&1;
	}
	public static float bb_input_AccelX(){
		return bb_input_AccelXReading;
	}
	public static float bb_input_AccelY(){
		return bb_input_AccelYReading;
	}
}
