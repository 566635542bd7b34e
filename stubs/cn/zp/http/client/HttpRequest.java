// Small stand-in for the cn.zp HTTP client library (not served by any registry), written from the
// app's calls in RequestDatas: only the request methods it names.
package cn.zp.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST, PUT
	}
}
