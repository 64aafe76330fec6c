// Stand-in of the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.*;

public class FileConfiguration {
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Map<String, Object> values = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(URL defaults, File file) {
		try {
			load(defaults, this.defaults);
			load(file.exists() ? file.toURI().toURL() : null, values);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Object get(String path) {
		// A path set to null yields null, whereas Bukkit removes the path and falls back to the
		// default.
		return values.getOrDefault(path, defaults.get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path) {
		Object value = get(path);
		// Only an Integer counts here; Bukkit converts any Number.
		return value instanceof Integer ? (Integer) value : 0;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	/** Writes each value under its dotted path as a key: YAML that this class reads back. */
	public void save(File file) {
		if (copyDefaults) {
			defaults.forEach(values::putIfAbsent);
		}
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			DumperOptions options = new DumperOptions();
			options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
			new Yaml(options).dump(values, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void load(URL url, Map<String, Object> into) throws IOException {
		if (url != null) {
			try (InputStream in = url.openStream()) {
				flatten("", new Yaml().load(in), into);
			}
		}
	}

	private static void flatten(String path, Object node, Map<String, Object> into) {
		if (node instanceof Map) {
			((Map<?, ?>) node).forEach((key, value) -> flatten(path.isEmpty() ? key.toString() : path + "." + key, value, into));
		} else if (node != null) {
			into.put(path, node);
		}
	}
}
