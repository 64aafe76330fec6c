/*
 * Runs PlayerMention end to end on the stub server. Each test writes a config.yml into a temporary
 * folder, loads the compiled plugin from target/classes, enables it, fires ServerLoadEvent and
 * joins Steve and Alex. It then drives the plugin with chat lines, commands and ticks, and checks
 * what players received, what reached standard error, and what a SpigetStandIn HTTP server served.
 */
package org.bukkit.craftbukkit.v1_8_R3;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import com.earth2me.essentials.Essentials;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

import me.dradetro.pm.updater.VersionComparator;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_21_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import spiget.SpigetStandIn;

/** PlayerMention as the stand-in loads it; in this package an anonymous server plays 1.8. */
class PlayerMentionTest {
	/**
	 * The default prefix and no-permission text as players see them, with colour codes already
	 * translated.
	 */
	static final String PREFIX = "§f[§aPlayerMention§f] ", DENIED = "§cNo permission.";
	@TempDir
	Path dir;
	Server server;
	Plugin plugin;
	Player steve, alex;
	HttpServer spiget;
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	{
		// Standard error is captured for the whole test, since update checks and hook changes are
		// printed there.
		System.setErr(new PrintStream(console, true));
		// Nothing listens on port 1, so unless serve points elsewhere, each update check fails at
		// once with ConnectException.
		System.setProperty("spiget.api", "http://127.0.0.1:1/");
	}

	/** With this config.yml and these plugins beside PlayerMention. */
	void start(Server server, String config, Plugin... others) throws Exception {
		this.server = server;
		Files.createDirectories(config().getParent());
		Files.write(config(), config.getBytes());
		// The other plugins are registered before PlayerMention loads, so the hook check finds
		// them.
		Arrays.stream(others).forEach(server.getPluginManager()::addPlugin);
		plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
		plugin.onEnable();
		server.getPluginManager().callEvent(new ServerLoadEvent());
		steve = server.join("Steve");
		alex = server.join("Alex");
	}

	@BeforeEach
	void start() throws Exception {
		// An empty config.yml, so each test starts from the plugin's defaults.
		start(new CraftServer(dir.toFile()), "");
	}

	Path config() {
		return dir.resolve("plugins/PlayerMention/config.yml");
	}

	String say(Player player, String... lines) {
		String said = null;
		for (String line : lines) {
			said = server.chat(player, line);
		}
		return said;
	}

	String console() {
		// One tick first lets tasks already scheduled run before the captured text is read.
		server.tick(1);
		return console.toString();
	}

	void serve(String version) throws Exception {
		stop();
		// The served file holds just the version text, so a download is checked by its contents; a
		// new server replaces any earlier one.
		spiget = SpigetStandIn.start(0, 8963, version, Files.write(dir.resolve("served"), version.getBytes()).toFile());
		System.setProperty("spiget.api", "http://127.0.0.1:" + spiget.getAddress().getPort() + "/");
	}

	@AfterEach
	void stop() {
		if (spiget != null) {
			spiget.stop(0);
		}
	}

	@Test
	void enablingWritesTheDefaultsAndEveryCommandAnswersWhileTheApiIsUnreachable() throws Exception {
		assertTrue(new String(Files.readAllBytes(config())).contains("Cooldown: 5"));
		say(steve, "/pmreload", "/pmconfig", "/pmupdate", "/togglementions");
		// Each of the four commands answers Steve exactly once, even though the update check
		// fails.
		assertEquals(4, steve.received.size());
		String printed = console();
		assertTrue(printed.contains("[PlayerMention] §cthe update check failed: java.net.ConnectException"));
		assertFalse(printed.contains("latest version") || printed.contains("available"));
	}

	@Test
	void on18ParticlesAreDisabledAndDefaultSoundsConverted() throws Exception {
		start(new Server(dir.toFile()) {}, "");
		for (String key : asList("Particle", "EveryoneParticle", "Sound", "EveryoneSound")) {
			// Every effect key must end up disabled or holding one of the two sound names accepted
			// here.
			assertTrue(asList("disabled", "ORB_PICKUP", "LEVEL_UP").contains(plugin.getConfig().getString(key)));
		}
	}

	@Test
	void mentionAlertsEachNamedPlayerOnceWithinTheCooldown() {
		server.join("Bob");
		// Names are matched ignoring case and rewritten as "§b@Alex§r"; the sender's own name,
		// steve, stays plain.
		assertEquals("hey §b@Alex§r! steve §b@Bob§r", say(steve, "hey alex! steve bob"));
		server.tick(40);
		// Alex gets a sound, a chat line, a title and an action bar, then 120 heart particle calls
		// counted in one tick.
		assertEquals(asList("sound ENTITY_EXPERIENCE_ORB_PICKUP", "§aSteve mentioned you!", "title §bSteve / §7mentioned you 0 100 20",
				"ACTION_BAR §eSteve mentioned you", "particles HEART x120"), alex.received.subList(0, 5));
		// Within the cooldown the repeat stays plain, and Alex's messages then total 35.
		assertEquals("hey alex!", say(steve, "hey alex!"));
		assertEquals(35, alex.received.size());
	}

	@Test
	void toggledOffPlayersAndSendersWithoutPmUseAlertNobody() {
		say(alex, "/togglementions");
		assertEquals("hey alex", say(steve, "hey alex"));
		say(alex, "/togglementions");
		steve.permissions.put("pm.use", false);
		assertEquals("hey alex", say(steve, "hey alex"));
		alex.permissions.put("pm.toggle", false);
		say(alex, "/togglementions");
		// The toggle turns mentions off, then on, and is then denied once pm.toggle is taken away.
		assertEquals(asList(PREFIX + "§cMentions off.", PREFIX + "§aMentions on.", PREFIX + DENIED), alex.received);
	}

	@Test
	void everyoneAlertsAllFromAnOpAndNothingFromOthers() {
		// A non-op's @everyone is left as typed and alerts nobody.
		assertEquals("hi @everyone", say(steve, "hi @everyone"));
		steve.setOp(true);
		plugin.getConfig().set("EveryonePrefix", "&e@all");
		// The EveryonePrefix change applies without a reload, though the title keeps showing
		// @everyone.
		assertEquals("hi §e@all", say(steve, "hi @everyone"));
		for (Player player : asList(steve, alex)) {
			assertEquals(asList("sound ENTITY_PLAYER_LEVELUP", "§aSteve mentioned everyone!", "title §e@everyone / §7from Steve 0 100 20",
					"ACTION_BAR §eSteve mentioned everyone"), player.received);
		}
	}

	@Test
	void startReportsANewerReleaseOrDownloadsItOrTheLatest() throws Exception {
		serve("9.9");
		start();
		// A served 9.9 is reported; with auto-update true, the next start downloads it into
		// plugins/update under the loaded folder's name, classes.
		assertTrue(console().contains("§cv9.9 is available for download"));
		start(new CraftServer(dir.toFile()), "auto-update: true");
		assertTrue(console().contains("Successfully downloaded"));
		assertEquals("9.9", new String(Files.readAllBytes(dir.resolve("plugins/update/classes"))));
		serve("1.0");
		start();
		assertTrue(console().endsWith("You're running the latest version\n"));
	}

	@Test
	void anAdminsJoinPrintsTheCheck100TicksLater() throws Exception {
		serve("9.9");
		start();
		// The first tick flushes the startup check's output before the reset, so only the join's
		// check is seen.
		server.tick(1);
		console.reset();
		server.player("Admin").setOp(true);
		server.join("Admin");
		server.tick(100);
		// Still silent after 100 ticks; the tick inside console() brings the report.
		assertEquals("", console.toString());
		assertTrue(console().contains("v9.9 is available"));
	}

	@Test
	void pmupdateDownloadsForAnOpOnly() throws Exception {
		serve("9.9");
		start();
		// Without op Steve is denied, and as an op he downloads; the console can run the command
		// even with null arguments.
		say(steve, "/pmupdate");
		steve.setOp(true);
		say(steve, "/pmupdate");
		server.commands.get("pmupdate").execute(server.getConsoleSender(), "", null);
		server.tick(1);
		serve("1.0");
		say(steve, "/pmupdate");
		server.tick(1);
		assertEquals(asList(DENIED, PREFIX + "§aSuccessfully downloaded the latest update.", PREFIX + "§cYou're already running the latest ver"), steve.received);
	}

	@Test
	void versionsCompareByNumericPartsAMissingOneCountingZero() {
		VersionComparator semVer = VersionComparator.SEM_VER;
		// Parts compare as numbers, so 10 beats 9, and a missing part counts as 0, so 1.2.0 is not
		// newer than 1.2.
		assertTrue(semVer.isNewer("1.9", "1.10") && semVer.isNewer("1.2", "1.2.1"));
		assertFalse(semVer.isNewer("1.10", "1.9") || semVer.isNewer("1.2", "1.2.0") || semVer.isNewer("1.2", "1.2"));
	}

	@Test
	void metricsPostBothChartsLeavingOutAnEmptyOne() throws Exception {
		List<String> posts = new ArrayList<>();
		HttpServer bStats = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bStats.createContext("/", exchange -> {
			posts.add(new Scanner(exchange.getRequestBody()).nextLine());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		bStats.start();
		System.setProperty("bstats.url", "http://127.0.0.1:" + bStats.getAddress().getPort() + "/");
		start();
		// submitData is reached by reflection on the plugin's metrics field, so no five-minute
		// wait is needed.
		Field metrics = plugin.getClass().getDeclaredField("metrics");
		Method submit = metrics.getType().getDeclaredMethod("submitData");
		metrics.setAccessible(true);
		submit.setAccessible(true);
		submit.invoke(metrics.get(plugin));
		// With update-message emptied, the second post leaves out update_notifications and keeps
		// auto_updating.
		plugin.getConfig().set("update-message", "");
		submit.invoke(metrics.get(plugin));
		bStats.stop(0);
		String auto = "{\"chartId\":\"auto_updating\",\"data\":{\"value\":\"false\"}}]}";
		assertTrue(posts.get(0).endsWith("[{\"chartId\":\"update_notifications\",\"data\":{\"value\":\"true\"}}," + auto));
		assertTrue(posts.get(1).endsWith("[" + auto));
	}

	@Test
	void pmreloadTakesInTheEditedFileForThoseAllowed() throws Exception {
		// Only the file on disk is edited: Steve's first /pmreload is denied, and after he is made
		// op the edited message reaches Alex.
		Files.write(config(), new String(Files.readAllBytes(config())).replace("mentioned you!", "called you").getBytes());
		say(steve, "/pmreload");
		steve.setOp(true);
		say(steve, "/pmreload", "hey alex");
		assertEquals(asList(PREFIX + DENIED, PREFIX + "§aConfig reloaded."), steve.received);
		assertEquals("§aSteve called you", alex.received.get(1));
	}

	@Test
	void pmconfigSavesTypedValuesInForceAtOnce() {
		steve.permissions.put("pm.config", true);
		// With no value the usage line is sent; 0 is saved as an Integer, the Message as text
		// echoed with §a, and true as a Boolean.
		say(steve, "/pmconfig Cooldown", "/pmconfig Cooldown 0", "/pmconfig Message &aHi %player%", "/pmconfig hooks.Essentials true");
		assertEquals(asList(PREFIX + "§cUsage: /pmconfig <key> <value>", PREFIX + "§aCooldown is now 0",
				PREFIX + "§aMessage is now §aHi %player%", PREFIX + "§ahooks.Essentials is now true"), steve.received);
		plugin.reloadConfig();
		assertTrue(plugin.getConfig().getInt("Cooldown") == 0 && plugin.getConfig().getBoolean("hooks.Essentials"));
		plugin.getConfig().set("hooks.Essentials", false);
		say(steve, "hey alex");
		server.tick(1);
		// Two mentions one tick apart both reach Alex, so Cooldown 0 is in force without a reload.
		say(steve, "hey alex");
		assertEquals(2, alex.received.stream().filter("§aHi Steve"::equals).count());
	}

	@Test
	void serverCheckSwitchesOffHooksWhosePluginIsMissing() throws Exception {
		start(new CraftServer(dir.toFile()), "hooks: {Essentials: true, FactionsChat: true}", new Essentials());
		// Essentials is present, so only the FactionsChat hook is switched off and saved.
		assertTrue(console().contains("so hooks.FactionsChat has been switched off"));
		plugin.reloadConfig();
		assertTrue(plugin.getConfig().getBoolean("hooks.Essentials") && !plugin.getConfig().getBoolean("hooks.FactionsChat"));
		((Essentials) server.getPluginManager().getPlugin("Essentials")).getUser(alex).setVanished(true);
		// A vanished Alex is neither highlighted nor alerted.
		assertEquals("hey alex", say(steve, "hey alex"));
		assertTrue(alex.received.isEmpty());
	}
}
