// Stand-in for the host API's command executor, which a plug-in sets on its commands.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
