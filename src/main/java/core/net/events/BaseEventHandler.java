/*
 * Gives each registered handler the packet type it was registered under.
 */
package core.net.events;

public abstract class BaseEventHandler implements IBytePacketDataEventListener {
	public int type;

	@Override
	public abstract IBytePacketDataEventListener clone();
}
