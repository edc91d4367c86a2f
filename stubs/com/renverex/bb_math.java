// A small replacement of the game runtime, written from the game's calls: absolute values.
package com.renverex;

class bb_math{
	public static int bb_math_Abs(int t_x){
		return Math.abs(t_x);
	}
	public static float bb_math_Abs2(float t_x){
		return Math.abs(t_x);
	}
}
