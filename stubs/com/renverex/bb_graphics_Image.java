// A small replacement of the game runtime, written from the game's calls: an image sheet cut into
// frames, with its handle.
package com.renverex;

import java.awt.image.BufferedImage;

class bb_graphics_Image{
	BufferedImage[] f_frames;
	float f_handleX=.0f;
	float f_handleY=.0f;
}
