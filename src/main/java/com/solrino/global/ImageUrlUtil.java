/*
 * Builds smaller-image URLs by inserting a size suffix before each dot.
 */
package com.solrino.global;

/**
 * 再原来的 图片路径上加后缀来下到小图
 */
public class ImageUrlUtil {
	/**
	 * String.replace changes every dot in the string, so "a/b.jpg" becomes "a/b_01.jpg", but any
	 * other dot in the path gets the suffix too.
	 */
	public static String to_800_600(String urlString) {
		return urlString.replace(".", "_01.");
	}

	public static String to_640_480(String urlString) {
		return urlString.replace(".", "_02.");
	}

	public static String to_480_360(String urlString) {
		return urlString.replace(".", "_03.");
	}

	public static String to_240_180(String urlString) {
		return urlString.replace(".", "_04.");
	}

	public static String to_120_90(String urlString) {
		return urlString.replace(".", "_05.");
	}

	public static String to_100_75(String urlString) {
		return urlString.replace(".", "_07.");
	}

	public static String to_80_60(String urlString) {
		return urlString.replace(".", "_08.");
	}
}
