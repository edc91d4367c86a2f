// A small replacement of the game runtime, written from the game's calls: the app base class. The
// game overrides these; bb_window drives them.
package com.renverex;

class bb_app_App{
	/**
	 * Registers this app with the host, which runs m_OnCreate once at its first tick.
	 */
	public bb_app_App g_new(){
		bb_window.bb_window_App=this;
		bb_window.bb_window_Created=0;
		return this;
	}
	public int m_OnCreate(){
		return 0;
	}
	public int m_OnUpdate(){
		return 0;
	}
	public int m_OnRender(){
		return 0;
	}
	public int m_OnSuspend(){
		return 0;
	}
	public int m_OnResume(){
		return 0;
	}
}
