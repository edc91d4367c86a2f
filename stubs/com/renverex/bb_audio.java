// A small replacement of the game runtime, written from the game's calls: sounds are loaded for real
// (javax.sound.sampled), but the 33 channels are a plain stand-in for the sound device, which these
// machines lack: each keeps the sound it plays and its rate, volume and pan; nothing is heard.
package com.renverex;

import java.io.BufferedInputStream;
import java.io.InputStream;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

class bb_audio{
	static bb_audio_Sound[] bb_audio_ChannelSound=new bb_audio_Sound[33];
	static float[] bb_audio_ChannelRate=new float[33];
	static float[] bb_audio_ChannelVolume=new float[33];
	static float[] bb_audio_ChannelPan=new float[33];
	/**
	 * Reads the WAV data/t_path from the classpath; null when it is missing.
	 */
	public static bb_audio_Sound bb_audio_LoadSound(String t_path){
		InputStream t_res=bb_audio.class.getResourceAsStream("/data/"+t_path);
		if(t_res==null){
			return null;
		}
		try(AudioInputStream t_in=AudioSystem.getAudioInputStream(new BufferedInputStream(t_res))){
			bb_audio_Sound t_sound=new bb_audio_Sound();
			t_sound.f_format=t_in.getFormat();
			t_sound.f_data=t_in.readAllBytes();
			return t_sound;
		}catch(Exception t_e){
			throw new RuntimeException(t_path,t_e);
		}
	}
	public static int bb_audio_PlaySound(bb_audio_Sound t_sound,int t_channel,int t_flags){
		if(t_sound!=null){
			bb_audio_ChannelSound[t_channel]=t_sound;
		}
		return 0;
	}
	public static int bb_audio_StopChannel(int t_channel){
		bb_audio_ChannelSound[t_channel]=null;
		return 0;
	}
	public static int bb_audio_SetChannelRate(int t_channel,float t_rate){
		bb_audio_ChannelRate[t_channel]=t_rate;
		return 0;
	}
	public static int bb_audio_SetChannelVolume(int t_channel,float t_volume){
		bb_audio_ChannelVolume[t_channel]=t_volume;
		return 0;
	}
	public static int bb_audio_SetChannelPan(int t_channel,float t_pan){
		bb_audio_ChannelPan[t_channel]=t_pan;
		return 0;
	}
}
