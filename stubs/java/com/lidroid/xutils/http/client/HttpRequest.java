// Stand-in for xUtils' HttpRequest (com.lidroid.xutils), which is not served here: the request methods used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
