// Small stand-in for the cn.zp HTTP client library (not served by any registry), written from the
// app's calls in RequestDatas: query, header, form and file parameters of one request.
package cn.zp.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private String contentType;

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	/** The encoded query, "?a=1&b=2", or "" when there is none. */
	public String getQueryStringParams() {
		return queryParams.isEmpty() ? "" : "?" + encode(queryParams);
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	public String getContentType() {
		return contentType;
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	/** Body parameters as "a=1&b=2", UTF-8 url-encoded; a null value is sent empty. */
	public String getEncodedBody() {
		return encode(bodyParams);
	}

	private static String encode(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] pair : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
