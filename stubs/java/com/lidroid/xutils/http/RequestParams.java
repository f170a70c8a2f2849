// Stand-in for xUtils' RequestParams (com.lidroid.xutils), which is not served here: file parts sent as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class RequestParams {
	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();

	public void addBodyParameter(String key, File file, String mimeType) {
		builder.addBinaryBody(key, file, ContentType.create(mimeType), file.getName());
	}

	public HttpEntity getEntity() {
		return builder.build();
	}
}
