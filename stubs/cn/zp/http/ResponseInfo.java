// Small stand-in for the cn.zp HTTP client library (not served by any registry), written from the
// app's calls in RequestDatas: a finished reply, whose body the app reads from result.
package cn.zp.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
