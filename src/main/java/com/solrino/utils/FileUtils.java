/*
 * Static java.io helpers for making directories, copying files and streams, checking existence,
 * deleting recursively and appending timestamped lines to log files. Exceptions are caught and
 * printed rather than thrown, so callers learn of a failure only through copy's boolean or not at
 * all. The three log writers follow one sequence: create the directory and file if they are
 * missing, then append a UTF-8 entry prefixed with the MyDate time string.
 */
package com.solrino.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;

public class FileUtils {
	
	/**
	 * mkdirs also creates missing parents, and its result is ignored, so a failure shows only when
	 * a file inside is later opened.
	 */
	public static void createDir(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * With the check on and newPath present, nothing is copied and true is returned. Otherwise the
	 * target is overwritten in 4 KB chunks, and false means an exception occurred, possibly after
	 * a partial write.
	 */
	public static boolean copy(boolean needCheckExists, String oldPath, String newPath) {
		boolean isOk = true;
		if (needCheckExists && checkExists(newPath)) {
			
		} else {
			BufferedInputStream inBuff = null;
			BufferedOutputStream outBuff=null;
					try {
						// 新建文件输入流并对它进行缓冲
						inBuff = new BufferedInputStream(
								new FileInputStream(oldPath));

						// 新建文件输出流并对它进行缓冲
						outBuff = new BufferedOutputStream(
								new FileOutputStream(newPath));

						// 缓冲数组
						byte[] b = new byte[1024 * 4];
						int len = 0;
						while ((len = inBuff.read(b)) != -1) {
							outBuff.write(b, 0, len);
						}
						// 刷新此缓冲的输出流
						outBuff.flush();
					} catch (Exception e) {
						e.printStackTrace();
						isOk = false;
					} finally {
						try {
							// 关闭流
							if(inBuff!=null){
								inBuff.close();
							}
							if(outBuff!=null){
								outBuff.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}
		return isOk;
	}
	
	/**
	 * Overwrites the target, and closes both streams, also on an exception.
	 */
	public static void in2File(InputStream in, String jsFilePath) {
		File jsFile = new File(jsFilePath);
		// Errors are only printed, so a failed copy can leave a partial target file.
		try (InputStream input = in; OutputStream out = new FileOutputStream (jsFile)) {
			byte[] buf = new byte[4096];
			int amnt = 0;
			while ((amnt = in.read(buf, 0, 4096)) != -1)
				out.write(buf, 0, amnt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * File.exists is also true for a directory, so this does not prove the path is a regular file.
	 */
	public static boolean checkExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * FileWriter in append mode creates a missing file, and each call adds one line: the locale's
	 * date-time, a colon and four spaces, the text, then CRLF.
	 */
	public static void writeFile(String filePath, String tx) {
		try (FileWriter fw = new FileWriter(filePath, true)) {
			String content = DateFormat.getDateTimeInstance().format(new Date()) + ":    " + tx;
			fw.write(content + "\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Empties root recursively but leaves root itself in place. A null listing, as for a
	 * non-directory or unreadable root, does nothing.
	 */
	public static void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        // For a plain file listFiles returns null, so this recursive call returns
                        // at once and only the delete below removes anything.
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }
	
	/**
	 * 保存日志信息
	 */
	public static void saveUploadLog(String path ,String str)
	{
		// 获取当前帮日期字符串   
		String str_time = MyDate.getDateEN();
		// The entry already ends in CRLF and newLine adds another separator, so each entry is
		// followed by a blank line.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(str_time + ": ");
		stringBuffer.append(str);
		stringBuffer.append("\r\n");

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		// save_UploadLogFinal appends to this same uploadlog.txt file.
		File log = new File(file, "uploadlog" + ".txt");
		if(!log.exists())
		{
			try {
				log.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		OutputStreamWriter out = null ;
		BufferedWriter bout = null;
		try {
			 out = new OutputStreamWriter(new FileOutputStream(log, true),"UTF-8");
			 bout = new BufferedWriter(out);
			 bout.append(stringBuffer.toString());
			 bout.newLine();
			 bout.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Closing the BufferedWriter also closes the OutputStreamWriter and the file stream
			// beneath it.
			if(bout != null)
			{
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 保存上传图片日志文件
	 */
	public static void imageUploadLogFile(String path,String str)
	{
		// 获取当前帮日期字符串   
		String str_time = MyDate.getDateEN();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(str_time + ": ");
		stringBuffer.append(str);
		stringBuffer.append("\r\n");

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The steps match saveUploadLog, but entries go to imageUpload.txt in the given directory.
		File log = new File(file, "imageUpload" + ".txt");
		if(!log.exists())
		{
			try {
				log.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		OutputStreamWriter out = null ;
		BufferedWriter bout = null;
		try {
			 out = new OutputStreamWriter(new FileOutputStream(log, true),"UTF-8");
			 bout = new BufferedWriter(out);
			 bout.append(stringBuffer.toString());
			 bout.newLine();
			 bout.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(bout != null)
			{
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 在sd卡中写入日志
	 */
	public static void save_UploadLogFinal(String path,String str){
		// 获取当前帮日期字符串   
		String str_time = MyDate.getDateEN();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(str_time + ": ");
		stringBuffer.append(str);
		stringBuffer.append("\r\n");

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		File log = new File(file, "uploadlog" + ".txt");
		if(!log.exists())
		{
			try {
				log.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		OutputStreamWriter out = null ;
		BufferedWriter bout = null;
		try {
			 out = new OutputStreamWriter(new FileOutputStream(log, true),"UTF-8");
			 bout = new BufferedWriter(out);
			 bout.append(stringBuffer.toString());
			 bout.newLine();
			 bout.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(bout != null)
			{
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
