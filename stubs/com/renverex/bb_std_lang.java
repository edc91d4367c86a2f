// A small replacement of the game runtime, written from the game's calls: string and array helpers.
package com.renverex;

import java.util.regex.Pattern;

class bb_std_lang{
	static final double D2R=Math.PI/180.0;
	/**
	 * Splits on every separator and keeps empty fields: "a||b|" gives 4.
	 */
	static String[] split(String t_s,String t_sep){
		return t_s.split(Pattern.quote(t_sep),-1);
	}
	/**
	 * The rest of t_s from t_from; a negative t_from counts from the end.
	 */
	static String slice(String t_s,int t_from){
		if(t_from<0){
			t_from=Math.max(0,t_s.length()+t_from);
		}
		return t_s.substring(Math.min(t_from,t_s.length()));
	}
	static int arrayLength(Object[] t_a){
		return t_a.length;
	}
	static int debugLog(String t_s){
		System.out.println(t_s);
		return 0;
	}
}
