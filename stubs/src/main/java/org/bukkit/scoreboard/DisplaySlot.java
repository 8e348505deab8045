// Stand-in for the host API's display slot that the plug-in uses.
package org.bukkit.scoreboard;

public enum DisplaySlot { SIDEBAR }
