/*
 * Drives the PrisonGuard plug-in end to end through StandInServer: each test builds a server over
 * a temporary folder, feeds it console lines (joins, gives, player commands, kills, hits), and
 * asserts on the captured printed text and on the files under plugins/PrisonGuard. start() must
 * run before run(). Calling start() again builds a new server over the same folder, which is how
 * the restart and config-edit tests make the plug-in read saved files again. Events.econ is
 * static, so it is shared across tests and survives between them.
 */
package renvovel.Guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.GameMode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.MemoryEconomy;
import standin.StandInServer;

/** Each job of PrisonGuard, run through the stand-in server as its console runs it. */
public class PrisonGuardTest {

	/**
	 * Expected text of the guard kit as the inv line prints it: contents, then armour from boots
	 * to helmet. Each item reads TYPE[:damage] xAMOUNT {enchantments}, as ItemStack.toString
	 * builds it, so GOLDEN_APPLE:1 is an item with damage value 1.
	 */
	private static final String KIT = "[DIAMOND_SWORD x1 {DAMAGE_ALL=2, FIRE_ASPECT=1}, "
			+ "BOW x1 {ARROW_INFINITE=1, ARROW_DAMAGE=2, ARROW_FIRE=1, ARROW_KNOCKBACK=1}, STICK x1 {KNOCKBACK=2}, "
			+ "GOLDEN_APPLE:1 x2, GRILLED_PORK x16, ARROW x1], armour: [DIAMOND_BOOTS x1 {PROTECTION_ENVIRONMENTAL=2, "
			+ "DURABILITY=3}, DIAMOND_LEGGINGS x1 {PROTECTION_ENVIRONMENTAL=2, DURABILITY=3}, DIAMOND_CHESTPLATE x1 "
			+ "{PROTECTION_ENVIRONMENTAL=2, DURABILITY=3}, DIAMOND_HELMET x1 {PROTECTION_ENVIRONMENTAL=2, DURABILITY=3}]";

	/**
	 * Each test gets an empty server root, so config.yml and players.yml never carry over between
	 * tests, but they do carry over between start() calls within one test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Collects everything the server prints; run() resets it, so each call returns only its own
	 * output.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private StandInServer server;
	private Main plugin;

	private void start() throws Exception {
		// The server prints in UTF-8 with autoflush, matching the charset run() decodes with.
		server = new StandInServer(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
		// The cast to Main lets tests read the duty list and change the live config.
		plugin = (Main) server.enable();
	}

	/** Runs the console lines and gives back what they printed. */
	private String run(String... lines) throws Exception {
		// Clearing first also drops what start() printed, so the assertions see only these lines.
		printed.reset();
		for (String line : lines) {
			// A line is either a bare console action (join, give, inv, kill, hit, click, drop) or
			// a player name followed by a slash command sent as that player.
			server.run(line);
		}
		return printed.toString("UTF-8");
	}

	/**
	 * The folder under the server root where the plug-in keeps config.yml and players.yml.
	 */
	private File dataFile(String name) {
		return new File(folder.getRoot(), "plugins/PrisonGuard/" + name);
	}

	@Test
	public void startWritesTheFilesRegistersTheCommandsAndTakesTheEconomy() throws Exception {
		// Cleared first, because a value left here by an earlier test could make the assertSame
		// pass without enable setting it.
		Events.econ = null;
		start();
		assertTrue(dataFile("config.yml").isFile());
		assertTrue(dataFile("players.yml").isFile());
		assertSame(server.getServicesManager().getRegistration(Economy.class).getProvider(), Events.econ);
		run("join Zed");
		// The command name is the assertion message, so a failure shows which command was not
		// registered.
		for (String command : new String[] { "duty", "guards", "arrow", "axe", "bow", "drug", "go", "pot", "sword" }) {
			assertFalse(command, run("Zed /" + command).contains("Unknown command"));
		}
		// /spawn is not a plug-in command, so it shows the text an unregistered command prints.
		assertTrue(run("Zed /spawn").contains("[Zed] Unknown command"));
	}

	@Test
	public void dutySavesTheInventoryAndGivesTheKitThenGivesTheInventoryBack() throws Exception {
		start();
		// A trailing op grants operator status; give adds five arrows for duty to save.
		run("join Alice op", "give Alice ARROW 5");
		// Creative is set so that the switch to SURVIVAL on going on duty shows in the inv output.
		server.getPlayer("Alice").setGameMode(GameMode.CREATIVE);

		String on = run("Alice /duty", "inv Alice");
		assertTrue(on.contains("[Broadcast] [PrisonGuard] Alice is now on duty!"));
		assertTrue(on.contains("Alice's inventory: " + KIT + ", game mode: SURVIVAL"));
		assertTrue(plugin.duty.contains("Alice"));
		String saved = new String(Files.readAllBytes(dataFile("players.yml").toPath()), StandardCharsets.UTF_8);
		// "- - Alice" means playersonduty holds a list nested inside a list; the saved inventory
		// sits under the player's own name.
		assertTrue(saved, saved.contains("playersonduty:\n- - Alice\nAlice:\n  inventory:"));
		assertTrue(saved, saved.contains("amount: 5") && saved.contains("type: ARROW") && saved.contains("armor:"));
		// Al, whose name is a prefix of Alice, still goes on duty while Alice is on duty.
		assertTrue(run("join Al op", "Al /duty").contains("[Broadcast] [PrisonGuard] Al is now on duty!"));

		String off = run("Alice /duty", "inv Alice");
		assertTrue(off.contains("[Broadcast] [PrisonGuard] Alice is now off duty!"));
		// Going off duty restores exactly the saved five arrows and an empty armour list.
		assertTrue(off.contains("Alice's inventory: [ARROW x5], armour: []"));
		assertFalse(plugin.duty.contains("Alice"));
	}

	@Test
	public void dutyBackAfterARestartGivesTheSavedInventoryFromTheFile() throws Exception {
		start();
		run("join Alice op", "give Alice ARROW 5", "Alice /duty");
		// The new server starts with nothing in memory, so Alice is still on duty only because
		// players.yml says so, and /duty then gives back the inventory from that file.
		start();
		assertTrue(run("join Alice op", "Alice /duty", "inv Alice").contains("Alice's inventory: [ARROW x5], armour: []"));
	}

	@Test
	public void dutyWithoutGuardPermissionOnlyShowsTheUsage() throws Exception {
		start();
		// Bob has neither op nor guard permission, so the executor returns false and
		// PluginCommand.execute sends the usage "/duty" instead.
		String out = run("join Bob", "give Bob ARROW", "Bob /duty", "inv Bob");
		assertTrue(out.contains("[Bob] /duty"));
		assertTrue(out.contains("Bob's inventory: [ARROW x1]"));
		assertFalse(plugin.duty.contains("Bob"));
	}

	@Test
	public void guardsBroadcastsTheGuardsOnDuty() throws Exception {
		start();
		run("join Alice op", "Alice /duty");
		// The two spaces after the prefix are part of the expected broadcast.
		assertTrue(run("Alice /guards").contains("[Broadcast] [PrisonGuard]  Guards currently on duty: [Alice]"));
		run("Alice /duty");
		assertTrue(run("Alice /guards").contains("Guards currently on duty: []"));
	}

	@Test
	public void contrabandAsksTellThePrisonerTheGuardAndTheWatchers() throws Exception {
		start();
		// Alice gets each ask permission one by one instead of op, and Carol gets only
		// prisonguard.see, which makes her a watcher.
		run("join Alice prisonguard.sword prisonguard.axe prisonguard.bow prisonguard.arrow prisonguard.pot "
				+ "prisonguard.drug prisonguard.go", "join Bob", "join Carol prisonguard.see");
		// Each row holds the command, the phrase in the prisoner's message, and the end of the
		// watchers' message.
		String[][] asks = { { "sword", "your sword please hand it over", "'s sword!" },
				{ "axe", "your axe that contains sharpness please hand it over", "'s axe!" },
				{ "bow", "your bow please hand it over", "'s bow!" },
				{ "arrow", "your arrow(s) please hand it over", "'s arrow(s)!" },
				{ "pot", "your pot please hand it over", "'s pot!" },
				{ "drug", "your drug(s) please hand it over", "'s drug(s)!" } };
		for (String[] ask : asks) {
			// The target is typed as lowercase bob, yet Bob receives the message, so the name
			// lookup ignores case.
			String out = run("Alice /" + ask[0] + " bob");
			assertTrue(out, out.contains("[Bob] ") && out.contains("Alice has asked for " + ask[1]));
			assertTrue(out, out.contains("[Alice] ") && out.contains("If Bob does not hand over the contraband item"));
			assertTrue(out, out.contains("[Carol] ") && out.contains("Alice has asked for Bob" + ask[2]));
		}
	}

	@Test
	public void goAsksThePrisonerIntoThePvpZone() throws Exception {
		start();
		String out = run("join Alice op", "join Bob", "join Carol op", "Alice /go Bob");
		assertTrue(out.contains("Alice has asked for you to go into the PvP Zone, Bob"));
		assertTrue(out.contains("If Bob does not come go into the PvP Zone jail them."));
		assertTrue(out.contains("[Carol] [PrisonGuard] Alice has asked for Bob to go into the PvP Zone"));
		// Alice is an op, but as the asking guard she does not get the watchers' message.
		assertFalse(out.contains("[Alice] [PrisonGuard] Alice has asked for Bob"));
	}

	@Test
	public void asksRefuseWithoutArgumentUnknownPlayerOrPermission() throws Exception {
		start();
		run("join Alice op", "join Bob");
		for (String ask : new String[] { "sword", "axe", "bow", "arrow", "pot", "drug", "go" }) {
			assertTrue(run("Alice /" + ask).contains("Error: Too few arguments, use /" + ask + " <player>"));
			assertTrue(run("Alice /" + ask + " Nobody").contains("[Alice] Error: Player not found."));
			// Bob has no permission, so the ask is refused before Alice hears anything.
			String refused = run("Bob /" + ask + " Alice");
			assertTrue(refused.contains("[Bob] You do not have have access to that command!"));
			assertFalse(refused.contains("[Alice]"));
		}
	}

	@Test
	public void joiningPlayersAreGreetedAfterThePrefix() throws Exception {
		start();
		// The greeting goes to the joining player and starts with the plug-in's prefix.
		assertTrue(run("join Bob").contains("[Bob] [PrisonGuard] Running PrisonGuard Plugin Developed by ExampleDev"));
	}

	@Test
	public void opsAreToldOfANewerVersionInTheUpdateFeed() throws Exception {
		start();
		// config.yml must already exist from the first start() before its update-feed line can be
		// rewritten to this file's URI.
		File feed = folder.newFile("files.rss");
		File config = dataFile("config.yml");
		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		Files.write(config.toPath(), text.replaceAll("update-feed: .*", "update-feed: '" + feed.toURI() + "'")
				.getBytes(StandardCharsets.UTF_8));
		// The first item's title is the offered version, and %1$s reuses it in the link; the
		// second item is an older 0.9.
		String rss = "<rss><channel><item><title>%s</title><link>https://example.invalid/files/%1$s</link></item>"
				+ "<item><title>0.9</title><link>old</link></item></channel></rss>";

		Files.write(feed.toPath(), String.format(rss, "1.1").getBytes(StandardCharsets.UTF_8));
		// Restarting makes the plug-in read the edited config and the new feed.
		start();
		String out = run("join Carol op", "join Bob");
		assertTrue(out.contains("[Carol] Version 1.1 of PrisonGuard is up for download!"));
		assertTrue(out.contains("[Carol] https://example.invalid/files/1.1 to view the changelog and download!"));
		// Bob is not an op, so he is not told about the new version.
		assertFalse(out.contains("[Bob] Version"));

		// A feed whose newest version equals the installed one produces no notice.
		Files.write(feed.toPath(), String.format(rss, plugin.getDescription().getVersion()).getBytes(StandardCharsets.UTF_8));
		start();
		assertFalse(run("join Carol op").contains("up for download"));
	}

	@Test
	public void guardsOnDutyCannotClickOrDrop() throws Exception {
		start();
		run("join Alice op", "join Bob", "give Bob ARROW", "Alice /duty");
		// Alice is on duty, so her click and drop are cancelled and the sword stays in her
		// inventory; Bob is not on duty, so his go through.
		String out = run("click Alice", "drop Alice", "inv Alice", "click Bob", "drop Bob");
		assertTrue(out.contains("Alice could not click DIAMOND_SWORD"));
		assertTrue(out.contains("Alice could not drop DIAMOND_SWORD"));
		assertTrue(out.contains("Alice's inventory: [DIAMOND_SWORD"));
		assertTrue(out.contains("Bob clicked ARROW x1"));
		assertTrue(out.contains("Bob dropped ARROW x1"));
	}

	@Test
	public void guardsDropNothingOnDeathUnlessConfiguredAndGetTheKitOnRespawn() throws Exception {
		start();
		run("join Alice op", "join Bob", "give Bob ARROW", "Alice /duty");
		// With no killer named, kill kills the player without anyone getting credit for it.
		String out = run("kill Alice", "kill Bob", "inv Alice");
		assertTrue(out.contains("Alice died and dropped []"));
		assertTrue(out.contains("Bob died and dropped [ARROW x1]"));
		// On respawn the guard gets the full kit again.
		assertTrue(out.contains("Alice's inventory: " + KIT));

		// The change takes effect without a restart, so the setting is read at each death.
		plugin.getConfig().set("drop-items-on-death", true);
		assertTrue(run("kill Alice").contains("Alice died and dropped [DIAMOND_SWORD"));
	}

	@Test
	public void killingAGuardPaysTheKillerThroughTheEconomy() throws Exception {
		start();
		// enable took the server's registered economy, which here is a MemoryEconomy.
		MemoryEconomy economy = (MemoryEconomy) Events.econ;
		run("join Alice op", "join Bob", "join Carol", "Alice /duty");
		// "kill Alice Bob" means Bob kills Alice; the reward of 100 is shown through
		// MemoryEconomy.format as $100.00.
		assertTrue(run("kill Alice Bob").contains(
				"[Bob] [PrisonGuard] You have just killed a guard! For doing so you have been rewarded $100.00"));
		assertEquals(100, economy.getBalance("Bob"), 0);

		// Carol is not on duty, so killing her pays nothing.
		run("kill Carol Bob");
		// A negative reward makes MemoryEconomy.depositPlayer fail, and the plug-in reports that
		// failure to the killer.
		plugin.getConfig().set("money-given-on-death", -5);
		assertTrue(run("kill Alice Bob").contains("[Bob] [PrisonGuard] Error! Report this to an admin!"));
		plugin.getConfig().set("economy-support", false);
		plugin.getConfig().set("money-given-on-death", 100);
		// With economy support off, killing a guard pays nothing and sends the killer no message.
		assertFalse(run("kill Alice Bob").contains("[Bob]"));
		// Across all four kills only the first paid, so the balance is still 100.
		assertEquals(100, economy.getBalance("Bob"), 0);
	}

	@Test
	public void guardsCannotHurtEachOtherAndAreToldWhoHitThem() throws Exception {
		start();
		// Bob is given the diamond sword so that it is the item named in the hit message.
		run("join Alice op", "join Dan op", "join Bob", "give Bob DIAMOND_SWORD", "Alice /duty", "Dan /duty");
		// Dan and Alice are both on duty, so the hit is cancelled.
		assertTrue(run("hit Dan Alice").contains("Dan could not hurt Alice"));
		String out = run("hit Bob Alice", "hit Alice Bob");
		assertTrue(out.contains("Bob hurt Alice"));
		assertTrue(out.contains("[Alice] Bob has hit you with DIAMOND_SWORD!"));
		assertTrue(out.contains("Alice hurt Bob"));
		// Bob is not on duty, so he is not told who hit him.
		assertFalse(out.contains("[Bob] Alice has hit you"));

		plugin.getConfig().set("tell-guard-who-hit", false);
		assertFalse(run("hit Bob Alice").contains("has hit you"));
	}

	@Test
	public void guardsOnDutyCannotUseTheBlockedCommands() throws Exception {
		start();
		run("join Alice op", "Alice /duty");
		// Each of these commands is blocked while a guard is on duty.
		String[] blocked = { "/auc", "/give", "/i", "/invsee", "/hat", "/reload", "/home", "/plot", "/clear", "/gm",
				"/gamemode", "/op", "/kill" };
		for (String command : blocked) {
			String out = run("Alice " + command + " x");
			assertTrue(out, out.contains("[Alice] You are not allowed to"));
			// The command is stopped before dispatch, so the server never reports it as unknown.
			assertFalse(out, out.contains("Unknown command"));
		}
		run("Alice /duty");
		// Once Alice is off duty, /give is no longer blocked, so it reaches the server, which does
		// not know the command.
		assertTrue(run("Alice /give x").contains("[Alice] Unknown command"));
	}
}
