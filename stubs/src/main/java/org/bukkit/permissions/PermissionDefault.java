/* Stand-in for Bukkit's PermissionDefault: who holds a permission by default. */
package org.bukkit.permissions;

public enum PermissionDefault {
	TRUE, FALSE, OP, NOT_OP
}
