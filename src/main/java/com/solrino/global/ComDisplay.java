/*
 * Static screen metrics stored here for shared reads.
 */
package com.solrino.global;

public class ComDisplay {
	public static int densityDpi;
	public static int width;
	public static int height;
	public static float density;
}
