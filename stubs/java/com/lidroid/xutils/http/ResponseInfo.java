// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils), which is not served here: the body of a reply.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
