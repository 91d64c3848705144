// Stand-in backend (stubs/server): one request's parameters (query, form body, multipart parts).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	Req(String path) {
		this.path = path;
	}

	/** The parameter, "" when absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int i(String name, int def) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
