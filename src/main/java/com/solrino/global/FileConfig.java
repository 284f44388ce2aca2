/*
 * Holds app storage folders derived from one root path.
 */
package com.solrino.global;

public class FileConfig {

	public static String PATH_IMG;

	public static String PATH_DOWNLOAD;
	public static String PATH_CACHE;

	public static String PATH_DB;

	private FileConfig() {
		
	}
	/**
	 * Sets three paths under the root, for example root + "/Image"; PATH_DB stays unset.
	 */
	public static void setPathRoot(String pathRoot) {
		PATH_IMG = pathRoot + "/Image";
		PATH_DOWNLOAD = pathRoot + "/Download";
		PATH_CACHE = pathRoot + "/Cache";
	}
}
