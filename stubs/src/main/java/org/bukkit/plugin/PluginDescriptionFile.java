/* Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of a plugin. */
package org.bukkit.plugin;

import java.util.List;

public class PluginDescriptionFile {
	private final String name, version, main;
	private final List<String> authors;

	/**
	 * Bukkit's main constructor reads plugin.yml itself; here callers pass the parsed fields.
	 */
	public PluginDescriptionFile(String name, String version, String main, List<String> authors) {
		this.name = name;
		this.version = version;
		this.main = main;
		this.authors = authors;
	}

	public String getName() { return name; }
	public String getVersion() { return version; }
	public String getMain() { return main; }
	public List<String> getAuthors() { return authors; }
}
