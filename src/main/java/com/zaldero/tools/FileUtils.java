/*
 * Writes files under the external storage root and reports completed writes through a Handler. The
 * constructor captures the storage root and handler; write2SDFromInput creates the directory and
 * file, copies the stream in 4 KB chunks, sends message code 4 on success, and on any failure
 * deletes the partial file and returns null.
 */
package com.zaldero.tools;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	
	private String SDPATH;

	/**
	 * Copy buffer size, 4096 bytes.
	 */
	private int FILESIZE = 4 * 1024;
	
	private Handler handler;

	public FileUtils(Handler handler) {
		this.handler = handler;
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}
	
	public String getSDPATH(){
		return SDPATH;
	}
	
	//在SD卡上创建文件
	public File createSDFile(String fileName) throws IOException{
		File file = new File(SDPATH + fileName);
		// createNewFile returns false when the file already exists; the result is ignored, so an
		// existing file is reused and FileOutputStream then truncates it.
		file.createNewFile();
		return file;
	}
	
	//在SD卡上创建目录
	public File createSDDir(String dirName){
		File dir = new File(SDPATH + dirName);
		// mkdir creates only the last level, so the parent must already exist; the File is
		// returned whether or not creation succeeded.
		dir.mkdir();
		return dir;
	}
	
	//判断SD卡上的文件是否存在
	public boolean isFileExist(String fileName){
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
	
	//将一个InputStream里面的数据写入到SD卡中，写完后向handler发送消息4
	public File write2SDFromInput(String path, String fileName, InputStream input){
		File file = null;
		OutputStream out = null;
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[FILESIZE];
			int length;
			// read returns -1 at end of stream; a 0 result would also end the loop.
			while ((length = input.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
			// Sent only after every byte is written and flushed, so message 4 marks a complete
			// file.
			handler.obtainMessage(4).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			//写入失败时删除不完整的文件，返回null
			if (file != null) {
				file.delete();
			}
			file = null;
		}finally{
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		return file;
	}

	
}
