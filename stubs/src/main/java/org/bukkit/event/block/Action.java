// Stand-in for the host API's interact actions that the plug-in tests for.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK }
