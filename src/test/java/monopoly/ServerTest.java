/*
 * Runs the server end to end against the MariaDB test database, with a raw socket client and HTTP
 * requests. Before each test the errors, games and user tables are emptied, and each test builds
 * Main itself, so rows inserted first are there at startup. connect waits until the server side of
 * a new client appears in the lobby, then sets its uid as sign-in would. send and read use the
 * same packet format as the server.
 */
package monopoly;

import static org.junit.Assert.*;

import core.db.DBManager;
import core.net.PlayerConnection;
import core.net.Session;
import core.net.packet.BytePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import monopoly.game.Game;
import monopoly.game.data.Field;
import monopoly.game.data.PlayerData;

import org.junit.Before;
import org.junit.Test;

/** Each test starts the server from test.properties against the test database, as main does. */
public class ServerTest {
	private Properties settings = new Properties();
	private DBManager db;
	private Main main;
	private Socket client;

	@Before
	public void cleanDatabase() throws Exception {
		settings.load(getClass().getResourceAsStream("/test.properties"));
		db = new DBManager(settings.getProperty("db.url"), settings.getProperty("db.user"), settings.getProperty("db.password"));
		// Leftover rows from an earlier test would change the counts and ranks checked below.
		for (String table : new String[] { "errors", "games", "user" }) db.insert("DELETE FROM " + table);
	}

	@Test
	public void errorReportIsStoredAndOtherTypesPassedOver() throws Exception {
		main = new Main(settings);
		connect(0);
		// Type 99 has no handler, so the connection must skip it and still handle the next packet.
		send(99, 1);
		// The text contains a quote and a backslash; the assertion checks that both are stored
		// exactly as sent.
		send(1, 7, "Error", "it's a \\ text", "trace", "x86", "maker", "os", "1.0");
		ResultSet result = db.query("SELECT * FROM errors");
		// The handler runs on the connection's thread, so the test polls for the row for up to 50
		// × 100 ms = 5 s.
		for (int i = 0; i < 50 && !result.next(); i++) {
			Thread.sleep(100);
			result = db.query("SELECT * FROM errors");
		}
		assertEquals("it's a \\ text", result.getString("errorText"));
		assertEquals(client.getLocalAddress().getHostAddress(), result.getString("userId"));
	}

	@Test
	public void rejoiningPlayerGetsGameStateAndSeat() throws Exception {
		db.insert("INSERT INTO user (uid, name) VALUES (1, 'ann'), (2, 'bob')");
		main = new Main(settings);
		// Fills game 5 by hand: ann sits in place 0 on field 3 with 10 money, and bob sits in
		// place 1 on field 7 with 20.
		Game game = new Game("table", 5);
		PlayerData ann = player(connect(1), 10, 3, 0);
		PlayerData bob = player(connect(2), 20, 7, 1);
		main.sessionManager.addSession(game);
		// Both connections move from the lobby, session -2, into the game session.
		main.sessionManager.transfer(ann.userData, -2, 5);
		main.sessionManager.transfer(bob.userData, -2, 5);
		game.gameData.playersList.addAll(Arrays.asList(ann, bob));
		game.gameData.currentPlayer = bob;
		game.gameData.turn = 4;
		game.turnTimer.endTime = 1000;
		Field field = new Field();
		field.index = 3;
		field.level = 1;
		field.owner = ann;
		game.gameField.fieldsList.add(field);
		main.gameFactory.activeGames.add(game);
		PlayerConnection oldConnection = ann.userData;

		// A second connection with uid 1 stands for ann reconnecting, while her old connection is
		// still in the game.
		PlayerConnection connection = connect(1);
		send(2, 5);
		// User data for each player arrives first as type 3, in list order, beginning with uid and
		// name.
		assertEquals(Arrays.asList(3, 1, "ann"), read().subList(0, 3));
		assertEquals(Arrays.asList(3, 2, "bob"), read().subList(0, 3));
		// The players come as one flat list of uid, money, field, seat and play flag for each, and
		// the square as index 3, level 1, owner uid 1 and mortgage flag 0.
		assertEquals(Arrays.asList(4, 5, 1100.0, 4, 2, Arrays.asList(1, 10, 3, 0, 1, 2, 20, 7, 1, 1), Arrays.asList(3, 1, 1, 0)), read());
		// Gives the server thread time to swap in the new connection before the checks.
		Thread.sleep(200);
		assertSame(connection, ann.userData);
		// The new connection takes the old one's place after bob and leaves the lobby.
		assertEquals(Arrays.asList(bob.userData, connection), game.connections);
		assertFalse(game.connections.contains(oldConnection) || lobby().connections.contains(connection));
	}

	@Test
	public void unknownGameIdSendsNothingAndStaysInLobby() throws Exception {
		main = new Main(settings);
		PlayerConnection connection = connect(0);
		send(2, 404);
		// If nothing arrives within 500 ms, the test counts it as nothing sent.
		client.setSoTimeout(500);
		try {
			client.getInputStream().read();
			fail("nothing is sent for an unknown game");
		} catch (SocketTimeoutException expected) {
		}
		assertTrue(lobby().connections.contains(connection));
	}

	@Test
	public void activeGamesPagesListRunningGames() throws Exception {
		main = new Main(settings);
		assertEquals("200 <!DOCTYPE html><html><body><h1>active games</h1></body></html>", get("info.games"));
		// The angle brackets in the name check that the page escapes it.
		Game game = new Game("<table>", 5);
		main.gameFactory.activeGames.add(game);
		for (String page : new String[] { "info.games", "info.game" }) {
			assertTrue(get(page).contains("<a href='info.game?id=5'>Game - &lt;table&gt;</a><details><summary>info</summary>id=5<br/>"));
		}
		assertTrue(get("info.game").contains("<b>active sessions</b>"));
		assertTrue(get("nope").startsWith("404"));
	}

	@Test
	public void endedGamesArePagedByTen() throws Exception {
		db.insert("INSERT INTO user (uid, name) VALUES (1, 'ann')");
		// Eleven games, uid 1 to 11, come from MariaDB's sequence table, and each is won by user
		// 1.
		db.insert("INSERT INTO games (uid, winner, playersIds) SELECT seq, 1, '1  9' FROM seq_1_to_11");
		main = new Main(settings);
		String first = get("info.endedGames");
		// Splitting on the marker gives one more part than there are matches, hence the minus one;
		// the first page shows ten games.
		assertEquals(10, first.split("game uid ").length - 1);
		// User 9 has no row, so the page shows its id instead of a name.
		assertTrue(first.contains("winner=<a href='info.user?id=1'>ann</a><br/>Users: <a href='info.user?id=1'>ann</a> <a href='info.user?id=9'>9</a>"));
		// On the first page the previous button points at page -1 and is disabled.
		assertTrue(first.contains("page=-1'\" disabled>prevPage</button> <button onclick=\"location.href='info.endedGames?page=1'\">nextPage"));
		String second = get("info.endedGames?page=1");
		// Page 1 holds only game 11, the one left over after ten, and its next button is disabled.
		assertTrue(second.contains("game uid 11<") && second.split("game uid ").length == 2 && second.contains("page=2'\" disabled>nextPage"));
		// A page value that is not a number gives 500, while page 0 gives an ordinary 200.
		assertTrue(get("info.endedGames?page=x").startsWith("500"));
		assertTrue(get("info.endedGames?page=0").startsWith("200"));
	}

	@Test
	public void ratingIsWrittenAtStart() throws Exception {
		// Among users 1 to 3 a larger value ranks higher; money 300, 200 and 100 give ranks 1, 2
		// and 3. User 13000 has the largest values, yet the test expects rank 4 for it in every
		// column.
		db.insert("INSERT INTO user (uid, money_game, winCount, weeklyWinCount) VALUES (1, 100, 5, 0), (2, 300, 1, 4), (3, 200, 3, 2), (13000, 900, 9, 9)");
		main = new Main(settings);
		ResultSet result = db.query("SELECT * FROM user ORDER BY uid");
		String ranks = "";
		while (result.next()) {
			// Each entry is the uid, then the money, win and weekly-win ranks written together as
			// digits.
			ranks += result.getInt("uid") + ":" + result.getInt("rankMoneyGame") + result.getInt("rankWinRate") + result.getInt("rankWeeklyWinRate") + " ";
		}
		assertEquals("1:313 2:131 3:222 13000:444 ", ranks);
	}

	private Session lobby() {
		return main.sessionManager.getSession(-2);
	}

	/** Connects a client; its server side gets connectionId as sign-in would. */
	private PlayerConnection connect(int uid) throws Exception {
		int before = lobby().connections.size();
		client = new Socket("localhost", main.serverSocket.getLocalPort());
		while (lobby().connections.size() == before) Thread.sleep(10);
		// New connections are appended, so the connection at index before is this client's.
		PlayerConnection connection = lobby().connections.get(before);
		connection.connectionId = uid;
		return connection;
	}

	private PlayerData player(PlayerConnection connection, int money, int currentField, int sittingPlace) {
		PlayerData player = new PlayerData();
		player.userData = connection;
		player.money = money;
		player.currentField = currentField;
		player.sittingPlace = sittingPlace;
		player.isPlay = true;
		return player;
	}

	private void send(int type, Object... values) throws Exception {
		BytePacket packet = new BytePacket(type);
		packet.input.addAll(Arrays.asList(values));
		// The stream is left open, because closing it would close the socket.
		DataOutputStream out = new DataOutputStream(client.getOutputStream());
		packet.write(out);
		out.flush();
	}

	/** The next packet from the server: its type, then its values. */
	private List<Object> read() throws Exception {
		// Limits each read to 5 s, so a missing reply fails the test instead of hanging it.
		client.setSoTimeout(5000);
		BytePacket packet = BytePacket.read(new DataInputStream(client.getInputStream()));
		// Putting the type first lets a whole packet be compared as one list, such as [3, 1,
		// "ann", ...].
		packet.output.add(0, packet.type);
		return packet.output;
	}

	private String get(String page) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + main.httpServer.getAddress().getPort() + "/" + page).openConnection();
		int status = connection.getResponseCode();
		// HttpURLConnection throws from getInputStream for status 400 and above, so those bodies
		// are read from the error stream.
		InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		return status + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
	}
}
