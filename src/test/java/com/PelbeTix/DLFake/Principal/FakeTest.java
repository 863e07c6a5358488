/*
 * Runs the plug-in end to end in a ConsoleServer: each test starts a server on its own temporary
 * folder, joins players, types commands, then checks the names each player is shown under, his
 * chat, saves.yml and, in MySqlMode, the fake table. Calling start() again over the same folder
 * models a restart, because config.yml and saves.yml under plugins/DLFake stay on disk between
 * calls. flag() reads saves.yml from disk on every call, so it sees only what the plug-in has
 * saved, not what it holds in memory.
 */
package com.PelbeTix.DLFake.Principal;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.ConsoleServer;
import org.bukkit.plugin.java.ConsoleServer.ConsolePlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MySqlMode needs the MariaDB that .ci/mariadb sets up. */
class FakeTest {
	/**
	 * JUnit hands each test a new empty folder, so one test's config.yml and saves.yml never reach
	 * another.
	 */
	@TempDir
	File work;

	ConsoleServer start() throws Exception {
		return new ConsoleServer(work);
	}

	File file(String name) {
		return new File(work, "plugins/DLFake/" + name);
	}

	/**
	 * A key that is missing reads as false, so false means either cleared or never set.
	 */
	boolean flag(String player) {
		return YamlConfiguration.loadConfiguration(file("saves.yml")).getBoolean("UseFake." + player);
	}

	static void assertShownAs(String nick, ConsolePlayer p) {
		// All four names are compared in one list, so a failure prints which of the display, list,
		// custom or disguise name differs.
		assertEquals(List.of(nick, nick, nick, nick), List.of(p.displayName, p.listName, p.customName, PlayerDisguise.shownName(p)));
	}

	/**
	 * Throws IndexOutOfBoundsException when the player has had no message, since size() - 1 is
	 * then -1.
	 */
	static String last(ConsolePlayer p) {
		return p.messages.get(p.messages.size() - 1);
	}

	@Test
	void firstEnableWritesTheDefaultsAndAnEditedConfigStays() throws Exception {
		start();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
		// The six MySql keys are joined in this order into one string; Porta is read through
		// getString, so 3306 comes back as "3306".
		assertEquals("false 127.0.0.1 3306 fake root sua_senha", Stream.of("Use", "Host", "Porta", "Data_Base", "Usuario", "Senha")
				.map(key -> config.getString("MySql." + key)).collect(Collectors.joining(" ")));
		// readString throws if the file is missing, so this checks both that saves.yml was created
		// and that it is empty.
		assertEquals("", Files.readString(file("saves.yml").toPath()));
		// The second start runs over the same folder, so the plug-in must keep this edited file
		// rather than write its defaults again.
		Files.writeString(file("config.yml").toPath(), "MySql:\n  Senha: outra\n");
		start();
		assertEquals("MySql:\n  Senha: outra\n", Files.readString(file("config.yml").toPath()));
	}

	@Test
	void fakeShowsTheNickAndSavesTheFlag() throws Exception {
		ConsoleServer server = start();
		ConsolePlayer ana = server.join("Ana", true);
		server.type("Ana", "/fake Zeca");
		assertShownAs("Zeca", ana);
		assertEquals("§aSeu fake agora é: §9Zeca", last(ana));
		assertTrue(flag("Ana"));
	}

	@Test
	void offGivesTheOwnNickBack() throws Exception {
		ConsoleServer server = start();
		ConsolePlayer ana = server.join("Ana", true);
		server.type("Ana", "/fake Zeca");
		server.type("Ana", "/fake off");
		assertShownAs("Ana", ana);
		assertEquals("§aVocê desativou o fake, nick retornado para: §9Ana", last(ana));
		assertFalse(flag("Ana"));
		server.type("Ana", "/fake off");
		assertEquals("§cVocê não está de /fake", last(ana));
	}

	@Test
	void refusalsLeaveThePlayerAsHeIs() throws Exception {
		ConsoleServer server = start();
		ConsolePlayer ana = server.join("Ana", true), bia = server.join("Bia", false);
		// Three refusals: no argument, the player's own name in another case ("ana" for Ana), and
		// a nick of 17 characters, one over the limit of 16.
		for (String line : List.of("/fake", "/fake ana", "/fake DezesseteLetras17")) {
			server.type("Ana", line);
		}
		server.type("Bia", "/fake Zeca");
		// Console output goes only to standard output, so this line checks just that the call does
		// not throw and leaves both flags false.
		server.type("console", "/fake Zeca");
		assertEquals(List.of("§cUse /fake <name>/<off>", "§cProibido uso do seu proprio nick no /fake", "§cTamanho máximo do nick: §916 caracteres"), ana.messages);
		assertEquals(List.of("§cSem permissão!"), bia.messages);
		// shownName stays null until a disguise has started for that player.
		assertNull(PlayerDisguise.shownName(ana));
		assertNull(bia.displayName);
		assertFalse(flag("Ana") || flag("Bia"));
	}

	@Test
	void quitGivesTheOwnNickBackAndClearsTheFlag() throws Exception {
		ConsoleServer server = start();
		ConsolePlayer ana = server.join("Ana", true);
		server.type("Ana", "/fake Zeca");
		// The test keeps its own reference to Ana, so her names can still be read after the server
		// has dropped her.
		server.quit("Ana");
		assertShownAs("Ana", ana);
		assertFalse(flag("Ana"));
	}

	@Nested
	class MySqlMode {
		@BeforeEach
		void emptyTheTable() throws Exception {
			// The table is shared by all tests, unlike the temporary folder, so it is emptied
			// first to make row() return null before any join.
			try (java.sql.Connection db = db()) {
				db.createStatement().executeUpdate("DELETE FROM fake");
			}
			// file("") is the plug-in's data folder; it must exist before config.yml can be
			// written, and the plug-in then keeps this config, as the first test shows.
			file("").mkdirs();
			Files.writeString(file("config.yml").toPath(), "MySql:\n  Use: true\n  Host: 127.0.0.1\n  Porta: 3306\n"
					+ "  Data_Base: fake\n  Usuario: dlfake\n  Senha: dlfake\n");
		}

		/**
		 * Opens its own connection, so the table is read apart from the plug-in's
		 * Commands.connection.
		 */
		java.sql.Connection db() throws Exception {
			return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/fake", "dlfake", "dlfake");
		}

		String row(String player) throws Exception {
			try (java.sql.Connection db = db(); PreparedStatement sql = db.prepareStatement("SELECT player_name FROM fake WHERE player=?")) {
				sql.setString(1, player);
				ResultSet result = sql.executeQuery();
				// null means the player has no row at all, which differs from a row that holds his
				// own name.
				return result.next() ? result.getString(1) : null;
			}
		}

		ConsolePlayer ana, bia;

		/** Ana and Bia join, and each takes a nick. */
		ConsoleServer twoFakes() throws Exception {
			ConsoleServer server = start();
			ana = server.join("Ana", true);
			bia = server.join("Bia", true);
			server.type("Ana", "/fake Zeca");
			server.type("Bia", "/fake Xuxa");
			return server;
		}

		@Test
		void aNewPlayerGetsHisRow() throws Exception {
			assertNull(row("Ana"));
			start().join("Ana", true);
			assertEquals("Ana", row("Ana"));
		}

		@Test
		void fakeWritesTheNickToTheTable() throws Exception {
			twoFakes();
			// Both rows are checked in one string; a missing row would show as "null", as in "Zeca
			// null".
			assertEquals("Zeca Xuxa", row("Ana") + " " + row("Bia"));
			assertShownAs("Zeca", ana);
			assertShownAs("Xuxa", bia);
			assertEquals("§aSeu fake agora é: §9Zeca", last(ana));
			assertTrue(flag("Ana"));
		}

		@Test
		void theNickComesBackOnJoinAfterARestart() throws Exception {
			ConsoleServer server = twoFakes();
			server.quit("Ana");
			server.quit("Bia");
			// In MySQL mode quitting leaves the flag true, unlike file mode, where
			// quitGivesTheOwnNickBackAndClearsTheFlag expects it cleared.
			assertTrue(flag("Ana"));
			// A new server over the same folder and table models a restart; the nick has to come
			// back from the table when each player joins again.
			server = start();
			ana = server.join("Ana", true);
			bia = server.join("Bia", true);
			assertShownAs("Zeca", ana);
			assertShownAs("Xuxa", bia);
			assertEquals("§aSeção restaurada seu fake continua ser: §9Zeca", last(ana));
		}

		@Test
		void offWritesTheOwnNameBack() throws Exception {
			ConsoleServer server = twoFakes();
			// The connection is taken before /fake off so the check below is about this
			// connection, even if the command puts a new one into Commands.connection.
			java.sql.Connection before = Commands.connection;
			server.type("Ana", "/fake off");
			assertTrue(before.isClosed());
			assertEquals("Ana Xuxa", row("Ana") + " " + row("Bia"));
			assertShownAs("Ana", ana);
			assertFalse(flag("Ana"));
			// A second off is refused, since the first one already cleared the flag.
			server.type("Ana", "/fake off");
			assertEquals("§cVocê não está de /fake", last(ana));
		}
	}
}
