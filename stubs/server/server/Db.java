// Stand-in backend (stubs/server): in-memory tables, loaded from the data files beside the server.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Db {
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();

	public synchronized List<Map<String, Object>> t(String table) {
		List<Map<String, Object>> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** The first row whose field equals the value (compared as text), or null. */
	public synchronized Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : t(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field equals the value (compared as text). */
	public synchronized List<Map<String, Object>> all(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : t(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The next free number under idKey in the table. */
	public synchronized int nextId(String table, String idKey) {
		int max = 0;
		for (Map<String, Object> row : t(table)) {
			try {
				max = Math.max(max, Integer.parseInt(String.valueOf(row.get(idKey))));
			} catch (NumberFormatException e) {
				// not a number: not counted
			}
		}
		return max + 1;
	}

	/** Adds the row; a row without idKey gets the next free number there (idKey may be null). */
	public synchronized Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
		if (idKey != null && (row.get(idKey) == null || "".equals(row.get(idKey)))) {
			row.put(idKey, String.valueOf(nextId(table, idKey)));
		}
		t(table).add(row);
		return row;
	}

	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2) {
			m.put(String.valueOf(kv[k]), kv[k + 1]);
		}
		return m;
	}

	synchronized void clear() {
		tables.clear();
	}
}
