/*
 * Drives the MultiLogger plugin end to end through the test server. start() loads it with the
 * temporary folder as the plugins folder, run() feeds console and player lines and returns what
 * was printed, and log() reads the files the plugin wrote under MultiLogger/. Every test calls
 * start() before run or log, because those need the server and the data folder it sets up. Entries
 * are matched by pattern rather than compared exactly, because each one carries the time it was
 * written.
 */
package me.melmemex.ML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	/**
	 * Regex for an entry's prefix: two digits, two digits and four digits joined by dashes, then a
	 * time, all in square brackets and followed by one space.
	 */
	private static final String STAMP = "\\[\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d\\] ";
	private static final String NEVER_PLAYED = ChatColor.RED + "This Player never played at this Server!";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The server prints into this buffer, and run() resets it so each call returns only the lines
	 * printed by its own input.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	// Loads the plugin by its plugin.yml on the class path, as the stand-in server loads a jar.
	private void start() throws Exception {
		server = new Server(new PrintStream(out, true, "UTF-8"));
		server.load(getClass().getClassLoader(), tmp.getRoot());
	}

	// Console lines in, the lines they print out.
	private String[] run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		// \R splits on any line break and the trailing empty piece is dropped, so three printed
		// lines give three elements; no output at all still gives one empty string.
		return out.toString("UTF-8").split("\\R");
	}

	// NAME: TEXT0 ... NAME: TEXT(count-1)
	private void say(String name, String text, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			run(name + ": " + text + i);
		}
	}

	private List<String> log(String path) throws Exception {
		// Server.load names the data folder after plugin.yml's name, which is why every path
		// starts with MultiLogger/.
		return Files.readAllLines(new File(tmp.getRoot(), "MultiLogger/" + path).toPath());
	}

	// The lines are the timestamped entries TEXTfrom to TEXT(to-1), in order.
	private static void assertEntries(List<String> lines, String text, int from, int to) {
		// The count is checked first, so a missing or extra entry fails here with both sizes
		// rather than with an index error in the loop.
		assertEquals(to - from, lines.size());
		for (int i = from; i < to; i++) {
			// The line itself is the failure message, so a mismatch shows what was actually
			// written.
			assertTrue(lines.get(i - from), lines.get(i - from).matches(STAMP + text + i));
		}
	}

	@Test
	public void enableWritesDefaultConfig() throws Exception {
		start();
		assertEquals(Arrays.asList("CommandLog: true", "ChatLog: true"), log("config.yml"));
	}

	@Test
	public void firstLineCreatesBothLogs() throws Exception {
		start();
		run("Steve: hello", "Alex: /spawn");
		// Steve only chatted and Alex only ran a command, yet each has an empty file in the other
		// log, so a name's first line creates both files.
		assertEquals(Collections.emptyList(), log("CommandLog/Steve.yml"));
		assertEquals(Collections.emptyList(), log("ChatLog/Alex.yml"));
	}

	@Test
	public void commandsAndChatAreLogged() throws Exception {
		start();
		say("Steve", "/spawn here", 1);
		say("Steve", "hello", 1);
		assertEntries(log("CommandLog/Steve.yml"), "/spawn here", 0, 1);
		assertEntries(log("ChatLog/Steve.yml"), "hello", 0, 1);
	}

	@Test
	public void chatAtOnceStaysInEachLog() throws Exception {
		start();
		say("Steve", "s", 1);
		say("Alex", "a", 1);
		// Alex's lines come from a second thread while this thread sends Steve's, and each log
		// must still hold all 200 entries in order.
		Thread alex = new Thread(() -> { for (int i = 1; i < 200; i++) server.line("Alex: a" + i); });
		alex.start();
		for (int i = 1; i < 200; i++) {
			server.line("Steve: s" + i);
		}
		alex.join();
		assertEntries(log("ChatLog/Steve.yml"), "s", 0, 200);
		assertEntries(log("ChatLog/Alex.yml"), "a", 0, 200);
	}

	@Test
	public void switchedOffLogsStayEmpty() throws Exception {
		// The file is written before start(), so the plugin's saveDefaultConfig finds it and keeps
		// these false values.
		File config = new File(tmp.newFolder("MultiLogger"), "config.yml");
		Files.write(config.toPath(), Arrays.asList("CommandLog: false", "ChatLog: false"));
		start();
		run("Steve: /spawn", "Steve: hello");
		assertEquals(Collections.emptyList(), log("CommandLog/Steve.yml"));
		assertEquals(Collections.emptyList(), log("ChatLog/Steve.yml"));
	}

	@Test
	public void bothNamesShowHelp() throws Exception {
		start();
		String[] lines = run("ml", "Steve: /MultiLogger");
		assertEquals(12, lines.length);
		assertTrue(lines[0].contains("MultiLogger Help Page"));
		assertTrue(lines[6].startsWith("[Steve] ") && lines[6].contains("MultiLogger Help Page"));
	}

	@Test
	public void chatShowsLastTen() throws Exception {
		start();
		say("Steve", "m", 25);
		// With 25 entries m0 to m24, the default view is the last ten, m15 to m24.
		assertEntries(Arrays.asList(run("ml chat Steve")), "m", 15, 25);
		// Alex was never opped, so the permission check fails; endsWith skips the [Alex] prefix.
		assertTrue(run("Alex: /ml chat Steve")[0].endsWith("You don't have enough Permissions to use this Plugin!"));
		// A path-like name such as ../x gets the same answer as a player who never joined.
		assertArrayEquals(new String[] { NEVER_PLAYED, NEVER_PLAYED }, run("ml chat Nobody", "ml chat ../x"));
	}

	@Test
	public void chatPages() throws Exception {
		start();
		say("Steve", "m", 25);
		say("Bob", "b", 4);
		// Page 2 steps back ten from the newest: with 25 entries it shows m5 to m14. Bob's page 1
		// is all 4 entries, because fewer than ten exist.
		assertEntries(Arrays.asList(run("ml chat Steve 2")), "m", 5, 15);
		assertEntries(Arrays.asList(run("ml chat Bob 1")), "b", 0, 4);
		assertEquals(ChatColor.RED + "This argument needs to be an Integer!", run("ml chat Steve two")[0]);
	}

	@Test
	public void commandsShowLastTenAndPages() throws Exception {
		start();
		say("Steve", "/c", 25);
		assertEntries(Arrays.asList(run("ml cmd Steve")), "/c", 15, 25);
		// With 25 entries, page 3 holds only the five oldest, /c0 to /c4.
		assertEntries(Arrays.asList(run("ml cmd Steve 3")), "/c", 0, 5);
	}

	@Test
	public void wrongArgumentCountShowsUsage() throws Exception {
		start();
		// ml chat has one argument too few and ml cmd Steve 1 2 has one too many, and each prints
		// the usage line for its subcommand.
		assertArrayEquals(new String[] { ChatColor.RED + "Correct Usage: /ML CHAT <PLAYER>", ChatColor.RED + "Correct Usage: /ML CMD <PLAYER>" },
				run("ml chat", "ml cmd Steve 1 2"));
	}
}
