/* Stand-in for NBT-API's NBTType: the type of a tag. */
package de.tr7zw.nbtapi;

public enum NBTType {
	NBTTagEnd, NBTTagInt, NBTTagDouble, NBTTagString, NBTTagList, NBTTagCompound, NBTTagIntArray
}
