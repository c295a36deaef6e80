/* Stand-in for Bukkit's YamlConfigurationOptions: the header a save writes, and copying in defaults. */
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
	private final YamlConfiguration configuration;

	YamlConfigurationOptions(YamlConfiguration configuration) { this.configuration = configuration; }

	public YamlConfigurationOptions header(String header) {
		configuration.header = header;
		return this;
	}

	/**
	 * When true, every default whose path is not set yet is set.
	 */
	public YamlConfigurationOptions copyDefaults(boolean copy) {
		if(copy) {
			configuration.defaults.forEach((path, value) -> {
				if(!configuration.contains(path)) configuration.set(path, value);
			});
		}
		return this;
	}
}
