// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Team: a name, a colour, a suffix and its members. */
public class class_268 {
	private final String name;
	private class_124 color = class_124.field_1068;
	private class_2561 suffix = class_2561.method_43470("");
	final Set<String> players = new HashSet<>();

	class_268(String name) { this.name = name; }
	public String method_1197() { return name; }
	public void method_1141(class_124 value) { color = value; }
	public class_124 method_1202() { return color; }
	public void method_1139(class_2561 value) { suffix = value; }
}
