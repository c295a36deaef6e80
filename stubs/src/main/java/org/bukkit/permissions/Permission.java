/* Stand-in for Bukkit's Permission: a node that a plugin defines, with who holds it by default. */
package org.bukkit.permissions;

public class Permission {
	private final String name;

	public Permission(String name, PermissionDefault permissionDefault) { this.name = name; }

	public String getName() { return name; }
}
