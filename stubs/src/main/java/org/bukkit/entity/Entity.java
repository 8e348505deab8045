// Stand-in for the host API's entity, which events name (a player is one).
package org.bukkit.entity;

public interface Entity {}
