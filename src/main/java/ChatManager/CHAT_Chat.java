/*
 * Handles each chat message in four steps: a global on/off switch, a denied-word check, an
 * optional chat format, and a per-player cooldown. Settings come from chat.yml, loaded once into
 * cchat when the listener is built; the denied words are read fresh from disk on every message.
 * Chat events arrive on chat threads, while the cooldown entry is removed by a task on the main
 * thread.
 */
package ChatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class CHAT_Chat implements Listener {
	
	private Main plugin;
	public CHAT_Chat(Main instance) {
		plugin = instance;
		// Registering here means that constructing the listener is enough to start receiving chat
		// events.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Read and added to on the chat threads, emptied on the main thread, so access is synchronized.
	 */
	List<Player> cooldown = Collections.synchronizedList(new ArrayList<Player>());
	
	File Chat = new File("plugins/SuperJump/chat.yml");
	/**
	 * Loaded only at construction, so later edits to chat.yml are not seen here until a new
	 * instance is made.
	 */
	FileConfiguration cchat = YamlConfiguration.loadConfiguration(Chat);
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e)
	{
		Player p = e.getPlayer();
		String msg = e.getMessage();
		// A disabled chat cancels every message before the censor, design or cooldown steps run.
		if(!cchat.getBoolean("EnableChat"))
		{
			e.setCancelled(true);
			return;
		}
		if(cchat.getBoolean("Censor words"))
		{
			File Censored = new File("plugins/SuperJump/deniedWords");
			FileConfiguration bwords = YamlConfiguration.loadConfiguration(Censored);
			for(String w : bwords.getStringList("WordsDenied"))
			{	
				// A match needs the whole message, ignoring case, to equal a denied entry with its
				// spaces removed: with entry "bad word", the message "BadWord" matches but "a bad
				// word" does not.
				if(msg.equalsIgnoreCase(w.replace(" ", "")))
				{
					if(cchat.getBoolean("ReplaceWord"))
					{
						String newmsg = msg;
						for(String word : msg.split(" "))
						{
							// After the match above, the message holds no spaces, so the split
							// yields one word and the whole message becomes ReplaceWith.
							if(msg.equalsIgnoreCase(w.replace(" ", "")))
							{
								newmsg = newmsg.replace(word, cchat.getString("ReplaceWith"));
							}
						}
						msg = newmsg;
						e.setMessage(newmsg);
					}else
					{
						// Cancelling does not stop the loop or the later steps.
						e.setCancelled(true);
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§")+cchat.getString("MessageBlockedMessage").replace("&", "§"));
					}
				}
			}
		}
		if(cchat.getBoolean("EnableChatDesign"))
		{
			// This runs after censoring, so %message% receives the replaced text; its % is
			// escaped, as the host reads the format with String.format.
			e.setFormat(cchat.getString("Chat-Design").replace("%player%", p.getDisplayName()).replace("&", "§").replace("%message%", msg.replace("%", "%%")));
		}
		if(cchat.getBoolean("CooldownEnabled"))
		{
			// Checked even when the message was already cancelled, so a blocked message still
			// starts a cooldown.
			if (cooldown.contains(p))
			{
				File Chat = new File("plugins/SuperJump/chat.yml");
				// These locals shadow the fields, so the cooldown message comes from chat.yml as
				// it is on disk now.
				FileConfiguration cchat = YamlConfiguration.loadConfiguration(Chat);
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§")+cchat.getString("Cooldown Message").replace("&", "§"));
				e.setCancelled(true);
			}else
			{
				cooldown.add(p);
				// The delay is in ticks: Cooldown 3 gives 60 ticks, which is 3 s at 20 ticks per
				// second.
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					
					@Override
					public void run() {
						cooldown.remove(p);
						
					}
				}, 20 * cchat.getInt("Cooldown"));
			}
		}
		
		
	}
}
