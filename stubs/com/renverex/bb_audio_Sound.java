// A small replacement of the game runtime, written from the game's calls: a loaded sound's format
// and samples.
package com.renverex;

import javax.sound.sampled.AudioFormat;

class bb_audio_Sound{
	AudioFormat f_format;
	byte[] f_data;
}
