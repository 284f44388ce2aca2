/*
 * A Handler subclass that also holds one string through a getter and setter.
 */
package com.solrino.models;

import android.os.Handler;

public class NewHandler extends Handler  {
	private String message;
	public void setMessage(String msg)
	{
		message=msg;
	}
	public String getMessage()
	{
		return message;
	}

}
