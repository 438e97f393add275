/*
 * Builds the whole server from its settings: one database connection, the lobby session, handlers
 * for packet types 1 and 2, a TCP acceptor thread, an HTTP server for the info pages and finally
 * the rating session. Each accepted client joins the lobby and reads its packets on its own
 * thread, dispatching them by type through the shared handler map. Constructing Main starts
 * everything; main only loads the settings file and prints the ports.
 */
package monopoly;

import com.sun.net.httpserver.HttpServer;

import core.db.DBManager;
import core.net.PlayerConnection;
import core.net.Session;
import core.net.events.BaseEventHandler;
import core.net.events.IBytePacketDataEventListener;
import core.net.http.HttpRequestData;
import core.net.packet.BytePacket;
import core.threading.SessionManager;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import monopoly.data.ApplicationData;
import monopoly.game.GameFactory;
import monopoly.game.info.HtmlInfoWriter;
import monopoly.game.info.writers.GameInfoWriter;
import monopoly.game.info.writers.GamesInfoWriter;
import monopoly.game.info.writers.StoredGamesInfoWriter;
import monopoly.lobby.matchMaker.GameMatchController;
import monopoly.net.commands.SendGameInfoCommand;
import monopoly.net.events.CatchErrorEvent;
import monopoly.raiting.RaitingCalculateSession;

/**
 * Starts the server from a settings file: game clients on game.port, info pages on http.port.
 */
public class Main {
	public SessionManager sessionManager;
	public GameFactory gameFactory;
	public ServerSocket serverSocket;
	public HttpServer httpServer;
	/**
	 * Filled by register before the acceptor starts, and after that only read by the connection
	 * threads.
	 */
	private Map<Integer, IBytePacketDataEventListener> handlers = new ConcurrentHashMap<Integer, IBytePacketDataEventListener>();

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		// The first argument names the settings file; without one, server.properties in the
		// working directory is read.
		try (FileReader reader = new FileReader(args.length > 0 ? args[0] : "server.properties")) {
			settings.load(reader);
		}
		Main main = new Main(settings);
		System.out.println("game port " + main.serverSocket.getLocalPort() + ", http port " + main.httpServer.getAddress().getPort());
	}

	public Main(Properties settings) throws Exception {
		DBManager dbManager = new DBManager(settings.getProperty("db.url"), settings.getProperty("db.user"), settings.getProperty("db.password"));
		sessionManager = new SessionManager();
		// The lobby must exist before acceptConnections runs, because every new client is added to
		// session -2.
		sessionManager.addSession(new Session("lobby", -2));
		ApplicationData applicationData = new ApplicationData(dbManager);
		gameFactory = new GameFactory();
		GameMatchController gameMatchController = new GameMatchController();

		CatchErrorEvent catchErrorEvent = new CatchErrorEvent();
		catchErrorEvent.setDBManager(dbManager);
		register(1, catchErrorEvent);
		SendGameInfoCommand sendGameInfoCommand = new SendGameInfoCommand();
		sendGameInfoCommand.setGameFactory(gameFactory);
		sendGameInfoCommand.setApplicationData(applicationData);
		sendGameInfoCommand.setSessionManager(sessionManager);
		sendGameInfoCommand.setGameMatchController(gameMatchController);
		// These are the packets the command replies with; the tests read user data as type 3 and
		// the game restore as type 4.
		sendGameInfoCommand.setUserDataPacket(new BytePacket(3));
		sendGameInfoCommand.setGameRestorePacket(new BytePacket(4));
		register(2, sendGameInfoCommand);

		InetAddress host = InetAddress.getByName(settings.getProperty("host"));
		serverSocket = new ServerSocket(Integer.parseInt(settings.getProperty("game.port")), 50, host);
		// Not a daemon thread, so it keeps the JVM alive after main returns.
		new Thread(this::acceptConnections, "acceptor").start();

		Map<String, HtmlInfoWriter> pages = Map.of("/info.games", new GamesInfoWriter(gameFactory),
				"/info.game", new GameInfoWriter(gameFactory),
				"/info.endedGames", new StoredGamesInfoWriter(dbManager, applicationData));
		httpServer = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(settings.getProperty("http.port"))), 0);
		httpServer.createContext("/", exchange -> {
			// Only the exact path is matched and the query is passed on to the writer, so
			// /info.game?id=5 reaches GameInfoWriter.
			HtmlInfoWriter writer = pages.get(exchange.getRequestURI().getPath());
			int status = 404;
			String html = "not found";
			if (writer != null) {
				try {
					html = writer.getHtml(new HttpRequestData(exchange.getRequestURI().getRawQuery()));
					status = 200;
				} catch (RuntimeException e) {
					e.printStackTrace();
					status = 500;
					html = "error";
				}
			}
			byte[] body = html.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// The header gets the UTF-8 byte length rather than the character count, which differs
			// for non-ASCII text.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		httpServer.start();

		RaitingCalculateSession raitingCalculateSession = new RaitingCalculateSession();
		raitingCalculateSession.setSessionManager(sessionManager);
		raitingCalculateSession.setDBManager(dbManager);
		raitingCalculateSession.initialize();
	}

	private void register(int type, BaseEventHandler handler) {
		// The type is stored on the handler as well as used as its map key.
		handler.type = type;
		handlers.put(type, handler);
	}

	/** Every new connection goes into the lobby, session -2. */
	private void acceptConnections() {
		try {
			while (true) {
				// accept blocks until a client arrives; an IOException ends the loop, and no
				// further clients are accepted.
				PlayerConnection connection = new PlayerConnection(serverSocket.accept(), handlers);
				// Added before start, so the connection is in the lobby before any of its packets
				// are handled.
				sessionManager.getSession(-2).add(connection);
				connection.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
