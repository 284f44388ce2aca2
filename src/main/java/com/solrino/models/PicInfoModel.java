package com.solrino.models;

/**
 * A mutable holder for one picture's details: an integer type, a name, a URI string, a network URL
 * and a presence flag. The string fields start empty rather than null, and toString prints every
 * field.
 */
public class PicInfoModel {
	private int PicType; // 图片类型

	private String PicName = "";

	private String picUri = "";

	private String url = "";

	// 本地
	private boolean hasPic = false;

	public boolean isHasPic() {
		return hasPic;
	}

	public void setHasPic(boolean hasPic) {
		this.hasPic = hasPic;
	}

	// 网络
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPicType() {
		return PicType;
	}

	public void setPicType(int picType) {
		PicType = picType;
	}

	public String getPicName() {
		return PicName;
	}

	public void setPicName(String picName) {
		PicName = picName;
	}

	public String getPicUri() {
		return picUri;
	}

	public void setPicUri(String picUri) {
		this.picUri = picUri;
	}

	@Override
	public String toString() {
		return "PicInfoModel [PicType=" + PicType + ", PicName=" + PicName
				+ ", picUri=" + picUri + ", url=" + url + ", hasPic=" + hasPic
				+ "]";
	}
	
}
