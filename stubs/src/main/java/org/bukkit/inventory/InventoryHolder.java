// Stand-in for the host API's inventory owner (the plug-in passes none).
package org.bukkit.inventory;

public interface InventoryHolder {}
