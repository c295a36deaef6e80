/*
 * Stand-in for Bukkit's YamlConfiguration: loads and saves YAML through SnakeYAML; map keys are
 * read as strings, as Bukkit reads them. A file that is missing or can't be read loads empty.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	final Map<String, Object> defaults = new LinkedHashMap<>();
	String header;

	public static YamlConfiguration loadConfiguration(File file) {
		try(Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch(IOException e) {
			// Missing and unreadable files both load empty without a message, whereas Bukkit's
			// loadConfiguration logs files that exist but can't be read.
			return new YamlConfiguration();
		}
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration configuration = new YamlConfiguration();
		try {
			if(withStringKeys(new Yaml().load(reader)) instanceof Map<?, ?> values) {
				configuration.map.putAll((Map<String, Object>) values);
			}
		} catch(YAMLException e) {
			Bukkit.getServer().print("console", "Cannot load configuration: " + e.getMessage());
		}
		return configuration;
	}

	private static Object withStringKeys(Object value) {
		if(value instanceof Map<?, ?> values) {
			Map<String, Object> map = new LinkedHashMap<>();
			values.forEach((key, child) -> map.put(String.valueOf(key), withStringKeys(child)));
			return map;
		}
		if(value instanceof List<?> values) {
			List<Object> list = new ArrayList<>();
			values.forEach(child -> list.add(withStringKeys(child)));
			return list;
		}
		return value;
	}

	/**
	 * Defaults here are read only by copyDefaults(true); get and the typed getters never fall back
	 * to them as Bukkit's do.
	 */
	public void addDefault(String path, Object value) { defaults.put(path, value); }
	public YamlConfigurationOptions options() { return new YamlConfigurationOptions(this); }

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		StringWriter writer = new StringWriter();
		if(header != null) {
			for(String line : header.split("\n")) writer.write("# " + line + "\n");
		}
		new Yaml(options).dump(map, writer);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), writer.toString());
	}
}
