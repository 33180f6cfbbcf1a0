// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import standin.Host;

/** CommandManager: the dispatcher; commands are registered when it is made (server start and /reload). */
public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public class_2170() { Host.current.registerCommands(dispatcher, new class_7157(), class_5364.field_25421); }
	public CommandDispatcher<class_2168> method_9235() { return dispatcher; }
	/** Runs a typed command; a syntax error goes back to the source. */
	public int method_44252(class_2168 source, String command) {
		try { return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source); }
		catch (CommandSyntaxException e) { source.method_9213(class_2561.method_43470(e.getMessage())); return 0; }
	}
	public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return LiteralArgumentBuilder.literal(name); }
	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

	/** RegistrationEnvironment. */
	public enum class_5364 { field_25419, field_25420, field_25421 }
}
