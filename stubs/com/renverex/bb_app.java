// A small replacement of the game runtime, written from the game's calls: time, the update rate and
// the saved state (one string in a plain file in the user's home directory).
package com.renverex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class bb_app{
	static long bb_app_Start=System.currentTimeMillis();
	static int bb_app_UpdateRate=60;
	public static int bb_app_Millisecs(){
		return (int)(System.currentTimeMillis()-bb_app_Start);
	}
	public static int bb_app_SetUpdateRate(int t_hz){
		bb_app_UpdateRate=t_hz;
		bb_window.bb_window_Rate();
		return 0;
	}
	static Path bb_app_StateFile(){
		return Paths.get(System.getProperty("user.home"),".bb_app_state");
	}
	public static int bb_app_SaveState(String t_state){
		try{
			Files.write(bb_app_StateFile(),t_state.getBytes(StandardCharsets.UTF_8));
		}catch(IOException t_e){
			throw new RuntimeException(t_e);
		}
		return 0;
	}
	public static String bb_app_LoadState(){
		Path t_file=bb_app_StateFile();
		try{
			if(!Files.exists(t_file)){
				return "";
			}
			return new String(Files.readAllBytes(t_file),StandardCharsets.UTF_8);
		}catch(IOException t_e){
			throw new RuntimeException(t_e);
		}
	}
}
