/*
 * Stores a client's error report in the errors table. handle reads eight values by position from
 * the incoming packet and identifies the sender by connection id, or by address when that id is
 * not positive. It then builds one INSERT statement from those values with each text value
 * escaped, and passes it to the database manager.
 */
package monopoly.net.events;

import core.db.DBManager;
import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.events.IBytePacketDataEventListener;
import core.net.packet.BytePacket;

public class CatchErrorEvent extends BaseEventHandler {
	private DBManager dbManager;
	
	/**
	 * The clone shares the database manager and copies the handler type.
	 */
	@Override
	public IBytePacketDataEventListener clone() {
		CatchErrorEvent cloned=new CatchErrorEvent();
		cloned.dbManager=dbManager;
		cloned.type=type;
		return cloned;
	}

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		
		// The casts expect an Integer followed by seven Strings; a packet with other types or
		// fewer entries throws here, before anything is written.
		int errorId=(Integer)packet.output.get(0);
		String errorClass=(String)packet.output.get(1);
		String errorText=(String)packet.output.get(2);
		String stuckTrace=(String)packet.output.get(3);
		String cpuArchitecture=(String)packet.output.get(4);
		String manufacturer=(String)packet.output.get(5);
		String os=(String)packet.output.get(6);
		String version=(String)packet.output.get(7);
		
		String userId=String.valueOf(from.connectionId);
		// A connection id of zero or below is replaced by the connection's address as the stored
		// user id.
		if(from.connectionId<=0){
			userId=from.getAddress();
		}
		
		String sql="INSERT INTO `errors` (`errorId`, `errorClass`, `errorText`, `stuckTrace`, `cpuArchitecture`, `manufacturer`, `os`, `version`, `userId`, `date`) VALUES "+
		"('"+errorId+"', '"+
		escape(errorClass)+"', '"+
		escape(errorText)+"', '"+
		escape(stuckTrace)+"', '"+
		escape(cpuArchitecture)+"', '"+
		escape(manufacturer)+"', '"+
		escape(os)+"', '"+
		escape(version)+"', '"+
		escape(userId)+"', '"+
		System.currentTimeMillis()+"');";
		
		dbManager.insert(sql);
		
	}
	// Escapes a client-supplied value for use inside a quoted SQL string literal.
	private static String escape(String value){
		if(value==null){
			return null;
		}
		// Backslashes are doubled and single quotes are doubled, so it's becomes it''s; a null
		// value is returned as is and the concatenation writes it as null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	public void setDBManager(DBManager dbManager) {
		this.dbManager = dbManager;
	}

}
