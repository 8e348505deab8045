// Stand-in for the host API's objective: a display name and a score per entry.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
	final Map<String, Integer> scores = new LinkedHashMap<>();
	private String displayName = "";
	private DisplaySlot slot;

	public String getDisplayName() { return displayName; }

	public void setDisplayName(String name) { displayName = name; }

	public DisplaySlot getDisplaySlot() { return slot; }

	public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }

	public Score getScore(String entry) { return new Score(this, entry); }

	// Entries with a score, highest first, as the sidebar lists them.
	public Map<String, Integer> getScores() {
		Map<String, Integer> sorted = new LinkedHashMap<>();
		scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> sorted.put(e.getKey(), e.getValue()));
		return sorted;
	}
}
