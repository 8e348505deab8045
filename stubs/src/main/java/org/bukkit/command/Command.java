// Stand-in for the host API's command: a name, its aliases and its usage text.
package org.bukkit.command;

import java.util.List;

public class Command {
	private final String name;
	private final List<String> aliases;
	private final String usage;

	protected Command(String name, List<String> aliases, String usage) {
		this.name = name;
		this.aliases = aliases;
		this.usage = usage;
	}

	public String getName() { return name; }

	public List<String> getAliases() { return aliases; }

	public String getUsage() { return usage; }
}
