// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.Event;

/**
 * Carries the game's command dispatcher, build context and command selection to game-bus
 * listeners. NeoForgeLoader.registerCommands builds one event for each call of its hook and passes
 * the three values through unchanged.
 */
public class RegisterCommandsEvent extends Event {
	private final CommandDispatcher<CommandSourceStack> dispatcher;
	private final CommandBuildContext context;
	private final Commands.CommandSelection selection;

	/**
	 * No argument is checked, so a null value reaches listeners as it was given.
	 */
	public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context, Commands.CommandSelection selection) { this.dispatcher = dispatcher; this.context = context; this.selection = selection; }
	public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
	public CommandBuildContext getBuildContext() { return context; }
	public Commands.CommandSelection getCommandSelection() { return selection; }
}
