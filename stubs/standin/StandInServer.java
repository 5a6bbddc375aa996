// Stand-in for a Bukkit server (none is served by the registries reached here), doing a server's part and no more.
// It loads the plug-in that plugin.yml names, with its data folder in plugins/<name>/, and enables it; then it reads
// player actions from standard input, one a line, and prints what each player is told as "[Name] text" and every
// broadcast as "[Broadcast] text". The actions are listed in README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager, ServicesManager {

	private final File root;
	private final PrintStream out;
	private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
	private final List<Object[]> handlers = new ArrayList<Object[]>(); // { priority, listener, method }
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private JavaPlugin plugin;

	/** A server in the folder root, printing to out, with an economy registered as Vault would serve it. */
	public StandInServer(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		services.put(Economy.class, new MemoryEconomy());
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
	}

	/** Loads and enables the plug-in that plugin.yml on the classpath names. */
	public JavaPlugin enable() throws Exception {
		try (InputStream yml = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			PluginDescriptionFile description = new PluginDescriptionFile(yml);
			plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(this, description, new File(root, "plugins/" + description.getName()));
			plugin.onEnable();
			out.println("Enabled " + description.getName() + " v" + description.getVersion());
			return plugin;
		}
	}

	/** Runs one console line: a player's action. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "join":
				StandInPlayer joined = new StandInPlayer(this, words[1], words.length > 2 && words[2].equals("op"),
						Arrays.asList(words).subList(2, words.length));
				players.put(words[1].toLowerCase(), joined);
				callEvent(new PlayerJoinEvent(joined));
				break;
			case "give":
				player(words[1]).addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()),
						words.length > 3 ? Integer.parseInt(words[3]) : 1));
				break;
			case "hit":
				EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player(words[1]), player(words[2]));
				callEvent(hit);
				out.println(words[1] + (hit.isCancelled() ? " could not hurt " : " hurt ") + words[2]);
				break;
			case "kill":
				kill(player(words[1]), words.length > 2 ? player(words[2]) : null);
				break;
			case "drop":
				StandInPlayer dropper = player(words[1]);
				final ItemStack hand = dropper.getItemInHand();
				PlayerDropItemEvent drop = new PlayerDropItemEvent(dropper, () -> hand);
				callEvent(drop);
				if (!drop.isCancelled()) {
					dropper.setItemInHand(null);
				}
				out.println(words[1] + (drop.isCancelled() ? " could not drop " : " dropped ") + hand);
				break;
			case "click":
				StandInPlayer clicker = player(words[1]);
				InventoryClickEvent click = new InventoryClickEvent(clicker);
				callEvent(click);
				out.println(words[1] + (click.isCancelled() ? " could not click " : " clicked ") + clicker.getItemInHand());
				break;
			case "inv":
				StandInPlayer owner = player(words[1]);
				out.println(owner.getName() + "'s inventory: " + owner.items(false) + ", armour: " + owner.items(true)
						+ ", game mode: " + owner.getGameMode());
				break;
			default:
				if (words.length > 1 && words[1].startsWith("/")) {
					command(player(words[0]), String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
				} else {
					out.println("Unknown action: " + line);
				}
			}
		} catch (RuntimeException ex) {
			out.println("Error: " + ex);
		}
	}

	private void command(StandInPlayer player, String message) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
		callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		String[] words = message.substring(1).split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			player.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/** The victim dies, dropping what is left in the death event, and respawns with an empty inventory. */
	private void kill(StandInPlayer victim, Player killer) {
		victim.killer = killer;
		List<ItemStack> drops = victim.items(false);
		drops.addAll(victim.items(true));
		PlayerDeathEvent death = new PlayerDeathEvent(victim, drops);
		callEvent(death);
		out.println(victim.getName() + " died and dropped " + death.getDrops());
		victim.clear();
		victim.setArmorContents(new ItemStack[4]);
		victim.killer = null;
		callEvent(new PlayerRespawnEvent(victim));
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = players.get(name.toLowerCase());
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " has joined");
		}
		return player;
	}

	void print(String line) {
		out.println(line);
	}

	@Override
	public int broadcastMessage(String message) {
		// Printed once rather than sent to each player, and the count is every joined player,
		// whereas Bukkit counts only recipients holding the broadcast permission.
		out.println("[Broadcast] " + ChatColor.stripColor(message));
		return players.size();
	}

	@Override
	public Player getPlayer(String name) {
		// Only an exact name in any case is found, whereas Bukkit's getPlayer also matches the
		// nearest online name starting with the given text.
		return players.get(name.toLowerCase());
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned here, whereas Bukkit also registers non-public handler
		// methods declared on the listener.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null) {
				handlers.add(new Object[] { handler.priority(), listener, method });
			}
		}
	}

	/** Calls each handler of the event's type, from the lowest priority to the highest. */
	@Override
	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Object[] handler : handlers) {
				Method method = (Method) handler[2];
				// Unlike Bukkit, a handler's ignoreCancelled setting is not checked, so handlers
				// still run after an earlier one has cancelled the event.
				if (handler[0] == priority && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(handler[1], event);
					} catch (InvocationTargetException ex) {
						out.println("Could not pass " + event.getClass().getSimpleName() + " to " + method.getName()
								+ ": " + ex.getCause());
					} catch (IllegalAccessException ex) {
						throw new IllegalStateException(ex);
					}
				}
			}
		}
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<T>(service.cast(provider));
	}
}
