package monopoly.net.commands;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packet.BytePacket;

import java.lang.reflect.Method;

/**
 * A handler whose subclass has execute(X input, PlayerConnection from), called with the packet's
 * first value.
 */
public abstract class BaseCommand extends BaseEventHandler {
	@Override
	public abstract BaseCommand clone();

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		try {
			for (Method method : getClass().getMethods()) {
				if (method.getName().equals("execute") && method.getParameterCount() == 2) {
					method.invoke(this, packet.output.get(0), from);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
