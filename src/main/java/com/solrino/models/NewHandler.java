package com.solrino.models;

import android.os.Handler;

public class NewHandler extends Handler  {
	/**
	 * Holds a string next to the handler. Nothing else is done with it here.
	 */
	private String Message;
	public void SetMessage(String msg)
	{
		Message=msg;
	}
	public String getMessage()
	{
		return Message;
	}

}
