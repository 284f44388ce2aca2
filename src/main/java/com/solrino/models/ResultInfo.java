/*
 * Holds a numeric code and a message, readable but not settable here.
 */
package com.solrino.models;

public class ResultInfo {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
