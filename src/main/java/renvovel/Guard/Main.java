/*
 * Starts the plug-in: onEnable writes config.yml and players.yml into the data folder when they
 * are absent, registers the Events listener and gives each command its executor. The listener and
 * executors are all built with this instance, so they can reach its shared state: the duty list,
 * the permission strings and the cached players.yml. With economy-support on, it passes Vault's
 * economy to a static field of Events, then checks a feed for a newer version.
 */
package renvovel.Guard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Element;

public class Main extends JavaPlugin {

	// the names of the guards on duty
	public ArrayList<String> duty = new ArrayList<String>();

	// permission nodes of the ask commands
	public String contrabandAskArrow = "prisonguard.arrow";
	public String contrabandAskAxe = "prisonguard.axe";
	public String contrabandAskBow = "prisonguard.bow";
	public String contrabandAskDrug = "prisonguard.drug";
	public String contrabandAskGo = "prisonguard.go";
	public String contrabandAskPot = "prisonguard.pot";
	public String contrabandAskSword = "prisonguard.sword";

	// set by the update check
	public static boolean UPDATE = false;
	public static String NEWVERSION;
	public static String LINK;

	private FileConfiguration customConfig = null;
	private File customConfigFile = null;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		// Called here so players.yml is copied out and loaded before any listener or command can
		// read it.
		getCustomConfig();

		getServer().getPluginManager().registerEvents(new Events(this), this);
		Commands commands = new Commands(this);
		getCommand("duty").setExecutor(commands);
		getCommand("guards").setExecutor(commands);
		getCommand("arrow").setExecutor(new CommandListenerArrow(this));
		getCommand("axe").setExecutor(new CommandListenerAxe(this));
		getCommand("bow").setExecutor(new CommandListenerBow(this));
		getCommand("drug").setExecutor(new CommandListenerDrug(this));
		getCommand("go").setExecutor(new CommandListenerGo(this));
		getCommand("pot").setExecutor(new CommandListenerPot(this));
		getCommand("sword").setExecutor(new CommandListenerSword(this));

		if (getConfig().getBoolean("economy-support")) {
			RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
			// With no provider, Events.econ is not assigned here and the plug-in goes on enabling
			// without an economy.
			if (rsp == null) {
				getLogger().severe("economy-support is true, but no economy is registered through Vault!");
			} else {
				Events.econ = rsp.getProvider();
			}
		}

		checkForUpdate();
	}

	// the first item of the files feed names the newest version and its page
	private void checkForUpdate() {
		// Every failure lands in the catch below, which only logs and leaves UPDATE false: a
		// missing update-feed key, no network, or a feed without item, title or link.
		try (InputStream feed = new URL(getConfig().getString("update-feed")).openStream()) {
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(feed)
					.getElementsByTagName("item").item(0);
			NEWVERSION = item.getElementsByTagName("title").item(0).getTextContent().trim();
			LINK = item.getElementsByTagName("link").item(0).getTextContent().trim();
			// The comparison is exact text after trimming: a title of 1.4 against a running 1.3
			// sets UPDATE true, while 1.3 leaves it false.
			UPDATE = !NEWVERSION.equals(getDescription().getVersion());
		} catch (Exception e) {
			getLogger().warning("Could not check for updates: " + e);
		}
	}

	// players.yml: the guards on duty and their saved inventories
	public FileConfiguration getCustomConfig() {
		if (customConfig == null) {
			customConfigFile = new File(getDataFolder(), "players.yml");
			// Copies the bundled players.yml only when no file exists yet, so saved duty data
			// survives restarts.
			saveResource("players.yml", false);
			customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		}
		return customConfig;
	}

	public void saveCustomConfig() {
		try {
			// Goes through getCustomConfig so that customConfigFile is set even if nothing has
			// loaded the file before.
			getCustomConfig().save(customConfigFile);
		} catch (IOException e) {
			getLogger().severe("Could not save " + customConfigFile + ": " + e);
		}
	}
}
