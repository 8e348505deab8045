// Stand-in for the host API's plugin.yml: name, main, version, authors, depend, softdepend and commands.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PluginDescriptionFile {
	private final Map<?, ?> map;

	public PluginDescriptionFile(InputStream in) {
		// Bukkit throws InvalidDescriptionException on a missing name, version or main; this
		// accepts anything, and a non-map document reads as empty.
		map = new Yaml(new SafeConstructor(new LoaderOptions())).load(in) instanceof Map<?, ?> m ? m : Map.of();
	}

	public PluginDescriptionFile(String name, String version, String main) { map = Map.of("name", name, "version", version, "main", main); }

	public String getName() { return string("name"); }

	public String getVersion() { return string("version"); }

	public String getMain() { return string("main"); }

	public List<String> getAuthors() {
		List<String> authors = list(map.get("author"));
		authors.addAll(list(map.get("authors")));
		return authors;
	}

	public List<String> getDepend() { return list(map.get("depend")); }

	public List<String> getSoftDepend() { return list(map.get("softdepend")); }

	// Each command's properties, "aliases" always a list of names.
	public Map<String, Map<String, Object>> getCommands() {
		Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
		if (map.get("commands") instanceof Map<?, ?> m) m.forEach((name, props) -> {
			Map<String, Object> p = new LinkedHashMap<>();
			if (props instanceof Map<?, ?> pm) pm.forEach((k, v) -> p.put(String.valueOf(k), v));
			// Bukkit leaves a single alias as a string.
			p.put("aliases", list(p.get("aliases")));
			commands.put(String.valueOf(name), p);
		});
		return commands;
	}

	private String string(String key) {
		Object v = map.get(key);
		return v == null ? null : v.toString();
	}

	private static List<String> list(Object v) {
		List<String> l = new ArrayList<>();
		if (v instanceof List<?> items) for (Object o : items) l.add(String.valueOf(o));
		else if (v != null) l.add(v.toString());
		return l;
	}
}
