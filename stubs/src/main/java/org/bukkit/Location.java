// Stand-in for the host API's location: a mutable point with yaw and pitch in a world.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Without equals or hashCode two locations match only by identity, unlike Bukkit, which compares
 * world, coordinates, yaw and pitch.
 */
public class Location implements Cloneable {
	private final World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() { return world; }

	public double getX() { return x; }

	public double getY() { return y; }

	public double getZ() { return z; }

	public float getYaw() { return yaw; }

	public float getPitch() { return pitch; }

	public void setYaw(float yaw) { this.yaw = yaw; }

	public void setPitch(float pitch) { this.pitch = pitch; }

	public Location subtract(double dx, double dy, double dz) {
		x -= dx;
		y -= dy;
		z -= dz;
		return this;
	}

	public Block getBlock() { return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
