// Stand-in for the host's file configuration: values by '.'-separated path, every segment (empty ones too) a section.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
	final Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() { return options; }

	public abstract void save(File file) throws IOException;

	public Object get(String path) {
		Object v = find(root, path);
		return v != null ? v : find(defaults, path);
	}

	/**
	 * Only set values count here, while Bukkit's contains also finds a path that only a default
	 * holds.
	 */
	public boolean contains(String path) { return find(root, path) != null; }

	public void set(String path, Object value) { put(root, path, value); }

	public void addDefault(String path, Object value) { put(defaults, path, value); }

	public String getString(String path) {
		Object v = get(path);
		return v == null ? null : v.toString();
	}

	public String getString(String path, String def) {
		String v = getString(path);
		return v == null ? def : v;
	}

	public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

	public long getLong(String path) { return get(path) instanceof Number n ? n.longValue() : 0; }

	public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }

	public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// Every non-null entry is added by toString, where Bukkit keeps only strings and primitive
		// wrappers.
		if (get(path) instanceof List<?> l) for (Object o : l) if (o != null) list.add(o.toString());
		return list;
	}

	/** The values to write: with copyDefaults, the missing defaults are copied in first. */
	Map<String, Object> values() {
		if (options.copyDefaults) merge(root, defaults);
		return root;
	}

	private static Object find(Map<String, Object> map, String path) {
		Object o = map;
		for (String key : path.split("\\.", -1)) {
			if (!(o instanceof Map<?, ?> m)) return null;
			o = m.get(key);
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.", -1);
		for (int i = 0; i < keys.length - 1; i++) {
			Object o = map.get(keys[i]);
			if (!(o instanceof Map)) {
				if (value == null) return;
				map.put(keys[i], o = new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) o;
		}
		if (value == null) map.remove(keys[keys.length - 1]);
		else map.put(keys[keys.length - 1], value);
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((k, v) -> {
			Object have = into.get(k);
			if (v instanceof Map) {
				if (have == null) into.put(k, have = new LinkedHashMap<String, Object>());
				if (have instanceof Map) merge((Map<String, Object>) have, (Map<String, Object>) v);
			} else if (have == null) into.put(k, v);
		});
	}
}
