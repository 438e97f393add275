/*
 * Groups player connections under a name and id, and runs a loop that sleeps sleepTime ms and then
 * calls afterRun. afterRun does nothing here, so a subclass supplies the periodic work. The list
 * is copy-on-write, so the loop and the network threads can read and change it at the same time.
 */
package core.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named group of connections with a thread that calls {@link #afterRun()} every sleepTime ms.
 */
public class Session implements Runnable {
	public String name;
	public int id;
	public int sleepTime = 1000;
	public List<PlayerConnection> connections = new CopyOnWriteArrayList<PlayerConnection>();

	public Session(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public boolean contains(int connectionId) {
		for (PlayerConnection connection : connections) {
			if (connection.connectionId == connectionId) return true;
		}
		return false;
	}

	public void remove(int connectionId) {
		// Drops every connection with that id, not only the first.
		connections.removeIf(connection -> connection.connectionId == connectionId);
	}

	public void add(PlayerConnection connection) {
		connections.add(connection);
	}

	public void afterRun() {
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(sleepTime);
				afterRun();
			} catch (InterruptedException e) {
				// Interruption is the only way out of the loop; any other runtime error is printed
				// and the loop continues.
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
