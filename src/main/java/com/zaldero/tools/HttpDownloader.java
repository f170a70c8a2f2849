/*
 * Fetches data over HTTP with HttpURLConnection, either as one string or saved as a file. downFile
 * skips the network when the target already exists, otherwise opens a stream with
 * getInputStreamFromURL and hands it to FileUtils, which writes it and notifies the handler; the
 * result is 1 for already present, 0 for saved and -1 for any failure. The url field is
 * overwritten on every call.
 */
package com.zaldero.tools;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;

	
	//读取Url网站的内容，返回为String类型，失败返回null
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			// readLine drops line terminators, so multi-line responses are joined without
			// separators; bytes are decoded with the platform default charset, and an empty body
			// yields an empty string, not null.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	//下载文件函数：已存在返回1，成功返回0，失败返回-1
	public int downFile(String urlStr, String path,String fileName, Handler handler){
		InputStream inputStream = null;
		int resultFlag = -1;
		try {
			FileUtils fileUtils = new FileUtils(handler);
			// path plus fileName is resolved against the storage root, e.g. "MyDownload/a.jpg"; if
			// present, 1 is returned without any network request.
			if(fileUtils.isFileExist(path + fileName)){
				resultFlag = 1;
				return resultFlag;

			}else{
				inputStream = getInputStreamFromURL(urlStr);
				// Null means the connection or stream could not be opened, so -1 is returned.
				if (inputStream == null){
					return resultFlag;
				}
				File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
				if (resultFile == null){
					return resultFlag;
				}
			}
				// Reached only when the write returned a file, making 0 the success code.
				resultFlag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// FileUtils closes only its output stream, so the input stream is closed here.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return resultFlag;
	}
	
	/**
	 * Returns null on a malformed URL or I/O error; an HTTP error status also makes getInputStream
	 * throw, which likewise gives null.
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;

	}
}
