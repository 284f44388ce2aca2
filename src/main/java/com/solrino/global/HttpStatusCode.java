/*
 * Shared result codes: 0 success, -1 error, and 10 to 12 the download phases begin, in progress
 * and finished.
 */
package com.solrino.global;

public class HttpStatusCode {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAILD = 1;
	public static final int CODE_REFUSED = 2;
	public static final int CODE_NOPUBLIC = 3;
	public static final int CODE_FALSEMESSAGE = 4;
	public static final int CODE_EXCEPTION = 5;
	public static final int CODE_CHAOSHI = 6;
	public static final int CODE_ERROR = -1;
	public static final int CODE_DOWNLOAD_BEGIN=10;
	public static final int CODE_DOWNLOADING=11;
	public static final int CODE_DOWNLOAD_FINISH=12;
	private HttpStatusCode() {
	}
}
