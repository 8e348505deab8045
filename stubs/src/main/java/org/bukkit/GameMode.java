// Stand-in for the host API's game modes that the plug-in sets.
package org.bukkit;

public enum GameMode { SURVIVAL, ADVENTURE }
