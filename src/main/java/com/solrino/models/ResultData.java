/*
 * Holds a list of PicInfoModel values; no code here sets the field.
 */
package com.solrino.models;

import java.util.List;

public class ResultData {

	private List<PicInfoModel> data;

	public List<PicInfoModel> getData() {
		return data;
	}
}
