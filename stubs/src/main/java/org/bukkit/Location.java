/* Stand-in for Bukkit's Location: the stand-in world has no coordinates, so it only marks a place. */
package org.bukkit;

public class Location {}
