// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http): body parameters, sent url-encoded,
// or as multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String charset;
	/**
	 * Only body parameters exist in this stub; xUtils 2's query-string parameters and extra
	 * headers have no counterpart here.
	 */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();
	private boolean hasFile;

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
		hasFile = true;
	}

	/** Writes the body of a POST to the connection. */
	public void writeTo(HttpURLConnection c) throws Exception {
		c.setDoOutput(true);
		if (!hasFile) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode((String) p[0], charset)).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : (String) p[1], charset));
			}
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			c.getOutputStream().write(sb.toString().getBytes(charset));
			return;
		}
		String boundary = "----xutils" + System.nanoTime();
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(c.getOutputStream());
		for (Object[] p : bodyParams) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"")
					.getBytes(charset));
			if (p[1] instanceof File) {
				File f = (File) p[1];
				out.write(("; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(charset));
				out.write(Files.readAllBytes(f.toPath()));
			} else {
				out.write(("\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
				out.write((p[1] == null ? "" : (String) p[1]).getBytes(charset));
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
		out.flush();
	}
}
