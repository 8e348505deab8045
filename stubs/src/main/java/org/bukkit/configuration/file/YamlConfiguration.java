// Stand-in for the host's YAML configuration, read and written through SnakeYAML in block style.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
	/** A missing file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		if (!file.isFile()) return c;
		try {
			// An unreadable file throws here and malformed YAML throws SnakeYAML's exception,
			// where Bukkit logs both and returns the empty configuration.
			if (yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8)) instanceof Map<?, ?> m) c.root.putAll(section(m));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return c;
	}

	@Override
	public void save(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) dir.mkdirs();
		Files.writeString(file.toPath(), yaml().dump(values()), StandardCharsets.UTF_8);
	}

	/** YAML keys may be numbers or booleans; paths are strings. */
	private static Map<String, Object> section(Map<?, ?> m) {
		Map<String, Object> s = new LinkedHashMap<>();
		m.forEach((k, v) -> s.put(String.valueOf(k), v instanceof Map<?, ?> sub ? section(sub) : v));
		return s;
	}

	private static Yaml yaml() {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		o.setSplitLines(false);
		return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(o), o);
	}
}
