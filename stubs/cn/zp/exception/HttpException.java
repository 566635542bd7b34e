// Small stand-in for the cn.zp HTTP client library (not served by any registry), written from the
// app's calls in RequestDatas: the error handed to RequestCallBack.onFailure.
package cn.zp.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
