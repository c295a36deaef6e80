/*
 * Stand-in for Bukkit's JavaPlugin: a plugin with its description, its data folder
 * (FOLDER/plugins/NAME) and the resources of its jar.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private File dataFolder;
	private ClassLoader classLoader;
	private boolean enabled;

	/**
	 * Stand-in: what the server's plugin loader hands a plugin before enabling it.
	 */
	public final void init(PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
		this.description = description;
		this.dataFolder = dataFolder;
		this.classLoader = classLoader;
	}

	public void onEnable() {}
	public void onDisable() {}

	public final void setEnabled(boolean enabled) {
		if(this.enabled == enabled) return;
		this.enabled = enabled;
		if(enabled) onEnable();
		else onDisable();
	}

	@Override
	public boolean isEnabled() { return enabled; }
	@Override
	public PluginDescriptionFile getDescription() { return description; }
	@Override
	public String getName() { return description.getName(); }
	@Override
	public Logger getLogger() { return Logger.getLogger(getName()); }
	public File getDataFolder() { return dataFolder; }
	public Server getServer() { return Bukkit.getServer(); }
	public InputStream getResource(String name) { return classLoader.getResourceAsStream(name); }

	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		// An existing file is kept without the warning that Bukkit logs in this case.
		if(file.exists() && !replace) return;
		try(InputStream in = getResource(name)) {
			if(in == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), in.readAllBytes());
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
