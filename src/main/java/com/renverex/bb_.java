package com.renverex;

/**
 * The game's own globals, and the start.
 */
class bb_{
	// The design size; m_OnRender scales it to the device.
	static float bb__rawscrw=480.0f;
	static float bb__rawscrh=320.0f;
	// The virtual screen, written by m_OnRender.
	static float bb__jscrw=.0f;
	static float bb__jscrh=.0f;
	// The control options are off unless the Java system property of the same name is 1.
	static int bb__DebugMode=Integer.getInteger("DebugMode",0);
	static int bb__HasMusic=0;
	static int bb__OnScreenControls=Integer.getInteger("OnScreenControls",0);
	static int bb__AccelerometerControls=Integer.getInteger("AccelerometerControls",0);
	static int bb__iCadeControls=0;
	public static void main(String[] t_args){
		bb__MyApp t_app=new bb__MyApp().g_new();
		if(Integer.getInteger("iCadeControls",0)==1){
			t_app.m_iCade(1);
		}
		bb_window.bb_window_Open((int)bb__rawscrw,(int)bb__rawscrh);
	}
}
