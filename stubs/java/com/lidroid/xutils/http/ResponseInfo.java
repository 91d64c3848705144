// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http): the answer handed to onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final int statusCode;
	public final String reasonPhrase;
	public final T result;

	public ResponseInfo(int statusCode, String reasonPhrase, T result) {
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.result = result;
	}
}
