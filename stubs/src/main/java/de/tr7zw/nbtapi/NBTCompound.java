/* Stand-in for NBT-API's NBTCompound: named tags, kept in a map; a UUID is an int array tag. */
package de.tr7zw.nbtapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NBTCompound {
	protected Map<String, Object> tags;

	NBTCompound(Map<String, Object> tags) { this.tags = tags; }

	public boolean hasKey(String key) { return tags.containsKey(key); }
	public String getString(String key) { return tags.get(key) instanceof String value ? value : ""; }
	public Integer getInteger(String key) { return tags.get(key) instanceof Number value ? value.intValue() : 0; }
	public Double getDouble(String key) { return tags.get(key) instanceof Number value ? value.doubleValue() : 0d; }
	public void setString(String key, String value) { tags.put(key, value); }
	public void setDouble(String key, Double value) { tags.put(key, value); }
	/**
	 * Keeps the UUID object itself, where NBT-API writes the id as an int array tag; getType
	 * reports it as NBTTagIntArray only because any unmatched value falls through to that.
	 */
	public void setUUID(String key, UUID value) { tags.put(key, value); }

	public NBTType getType(String key) {
		Object value = tags.get(key);
		if(value == null) return NBTType.NBTTagEnd;
		if(value instanceof Integer) return NBTType.NBTTagInt;
		if(value instanceof Double) return NBTType.NBTTagDouble;
		if(value instanceof String) return NBTType.NBTTagString;
		if(value instanceof List) return NBTType.NBTTagList;
		return value instanceof Map ? NBTType.NBTTagCompound : NBTType.NBTTagIntArray;
	}

	@SuppressWarnings("unchecked")
	public NBTCompound addCompound(String name) {
		return new NBTCompound((Map<String, Object>) tags.computeIfAbsent(name, key -> new LinkedHashMap<String, Object>()));
	}

	@SuppressWarnings("unchecked")
	public NBTCompoundList getCompoundList(String name) {
		return new NBTCompoundList((List<Object>) tags.computeIfAbsent(name, key -> new ArrayList<Object>()));
	}
}
