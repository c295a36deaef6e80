/* Stand-in for Bukkit's Plugin interface, as bStats and the plugin call it. */
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
	PluginDescriptionFile getDescription();

	Logger getLogger();

	String getName();

	boolean isEnabled();
}
