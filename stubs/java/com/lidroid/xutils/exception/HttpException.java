// Stand-in for xUtils' HttpException (com.lidroid.xutils), which is not served here: why a request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
