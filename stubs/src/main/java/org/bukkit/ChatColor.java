// Stand-in for the Bukkit API: the colours MultiLogger uses.
package org.bukkit;

public enum ChatColor {
	/**
	 * Bukkit defines many more colours; this stub has four.
	 */
	GOLD('6'), GREEN('a'), GRAY('7'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
