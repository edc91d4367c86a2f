// A small replacement of the game runtime, written from the game's calls: a seeded generator, so a
// set seed gives the same game.
package com.renverex;

class bb_random{
	static int bb_random_Seed=1234;
	/**
	 * A value in [t_low,t_high); each call advances bb_random_Seed (a linear congruential step).
	 */
	public static float bb_random_Rnd2(float t_low,float t_high){
		bb_random_Seed=bb_random_Seed*1664525+1013904223;
		float t_r=(bb_random_Seed>>>8)/16777216.0f;
		return Math.min(t_low+(t_high-t_low)*t_r,Math.nextDown(t_high));
	}
}
