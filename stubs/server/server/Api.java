// Stand-in backend (stubs/server): the JSON envelope the client reads (API.md §1.6).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Api {
	private Api() {
	}

	public static Map<String, Object> ok(String message) {
		return answer("1", message);
	}

	public static Map<String, Object> fail(String message) {
		return answer("0", message);
	}

	public static Map<String, Object> answer(String result, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", result);
		m.put("message", message);
		return m;
	}

	/** One page of rows (pageno from 1, pagesize; 0 or absent = all) with size = the page count. */
	public static Map<String, Object> list(List<? extends Map<String, Object>> rows, Req r) {
		int size = r.i("pagesize", 0);
		int page = Math.max(1, r.i("pageno", 1));
		List<Map<String, Object>> part = new ArrayList<Map<String, Object>>();
		int pages = 1;
		if (size <= 0) {
			part.addAll(rows);
		} else {
			pages = (rows.size() + size - 1) / size;
			for (int k = (page - 1) * size; k < Math.min(rows.size(), page * size); k++) {
				part.add(rows.get(k));
			}
		}
		Map<String, Object> m = ok("");
		m.put("size", String.valueOf(rows.isEmpty() ? 0 : pages));
		m.put("dataList", part);
		return m;
	}
}
