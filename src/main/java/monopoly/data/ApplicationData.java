package monopoly.data;

import core.db.DBManager;

import java.util.ArrayList;

public class ApplicationData {
	private DBManager dbManager;

	public ApplicationData(DBManager dbManager) {
		this.dbManager = dbManager;
	}

	/** The user's row of table user, or null where there is none. */
	public UserData getUserById(int uid) {
		ArrayList<UserData> users = dbManager.getUsers("SELECT * FROM user WHERE uid = ?", uid);
		return users.isEmpty() ? null : users.get(0);
	}
}
