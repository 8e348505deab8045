// Stand-in for the host API's world: a name, a time and blocks that are AIR until set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();
	private long time;

	public World(String name) { this.name = name; }

	public String getName() { return name; }

	public void setTime(long time) { this.time = time; }

	public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }

	public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block()); }
}
