/*
 * Keeps sessions by id and starts a daemon thread, named after the session, for each one added.
 */
package core.threading;

import core.net.PlayerConnection;
import core.net.Session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {
	private Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();

	/** Registers the session and starts its thread. */
	public void addSession(Session session) {
		sessions.put(session.id, session);
		Thread thread = new Thread(session, session.name);
		thread.setDaemon(true);
		thread.start();
	}

	public Session getSession(int id) {
		return sessions.get(id);
	}

	/**
	 * Both ids must be registered; for an unknown id getSession returns null and this call throws.
	 */
	public void transfer(PlayerConnection connection, int fromId, int toId) {
		getSession(fromId).connections.remove(connection);
		getSession(toId).add(connection);
	}
}
