/*
 * Two shared tag-key constants, named for money items and money UUIDs.
 */
package com.selnebex.bettereconomy.others;

public class NbtTag {

    public static final String MONEY="bettereconomy-money";
    public static final String MONEY_UUID="bettereconomy-money-uuid";
}
