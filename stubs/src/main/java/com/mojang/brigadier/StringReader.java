// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
	private final String string; private int cursor;
	public StringReader(String string) { this.string = string; }
	public String getString() { return string; }
	public int getCursor() { return cursor; }
	public void setCursor(int cursor) { this.cursor = cursor; }
	public boolean canRead() { return cursor < string.length(); }
	public char peek() { return string.charAt(cursor); }
	public void skip() { cursor++; }
	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && (peek() < 128 && Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) cursor++;
		return string.substring(start, cursor);
	}
	/**
	 * Only double quotes, with no backslash escapes; Brigadier also accepts single quotes and
	 * escapes.
	 */
	public String readString() throws CommandSyntaxException {
		if (!canRead() || peek() != '"') return readUnquotedString();
		int end = string.indexOf('"', cursor + 1);
		if (end < 0) throw new CommandSyntaxException("Unclosed quoted string");
		String value = string.substring(cursor + 1, end); cursor = end + 1; return value;
	}
	public int readInt() throws CommandSyntaxException {
		int start = cursor;
		while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) cursor++;
		String number = string.substring(start, cursor);
		try { return Integer.parseInt(number); } catch (NumberFormatException e) { throw new CommandSyntaxException(number.isEmpty() ? "Expected integer" : "Invalid integer '" + number + "'"); }
	}
}
