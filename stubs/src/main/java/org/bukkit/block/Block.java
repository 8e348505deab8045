// Stand-in for the host API's block: the material at one position of a world.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private Material type = Material.AIR;

	public Material getType() { return type; }

	public int getTypeId() { return type.getId(); }

	public void setType(Material type) { this.type = type; }
}
