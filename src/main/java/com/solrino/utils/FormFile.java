/*
 * Immutable description of one upload part: the file, its form field name, a separately stored
 * file name and a content type. The multipart writer in HttpUtils takes the filename from
 * getFile().getName(), not from getFileName().
 */
package com.solrino.utils;

import java.io.File;

/**
 * multipart/form-data 请求里的一个文件
 */
public class FormFile {

	private String fileName;
	private File file;
	private String parameterName;
	private String contentType;

	/**
	 * contentType为null时按application/octet-stream上传
	 */
	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
