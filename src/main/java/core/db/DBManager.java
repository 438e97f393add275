/*
 * Keeps one JDBC connection that every call shares, and its synchronized methods take turns using
 * it. insert runs a statement that returns no rows. query hands back a live result set. getUsers
 * binds its parameters in order and copies each row onto a new UserData by reflection. Every
 * SQLException is rethrown as a RuntimeException.
 */
package core.db;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import monopoly.data.UserData;

/**
 * One JDBC connection to MariaDB.
 */
public class DBManager {
	/**
	 * Opened once in the constructor and never replaced, so after the connection is lost every
	 * later call fails.
	 */
	private Connection connection;

	public DBManager(String url, String user, String password) throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
	}

	public synchronized void insert(String sql) {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** The statement closes with the returned ResultSet. */
	public synchronized ResultSet query(String sql) {
		// The result set outlives this method, so the statement cannot be closed by
		// try-with-resources here.
		try {
			Statement statement = connection.createStatement();
			statement.closeOnCompletion();
			return statement.executeQuery(sql);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public ArrayList<UserData> getUsersForRate() {
		return getUsers("SELECT * FROM user");
	}

	/** Each row of the query as a UserData, its fields filled from the columns of the same names. */
	public synchronized ArrayList<UserData> getUsers(String sql, Object... parameters) {
		ArrayList<UserData> users = new ArrayList<UserData>();
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				// JDBC parameters count from 1, so parameters[0] fills the first ?.
				statement.setObject(i + 1, parameters[i]);
			}
			ResultSet result = statement.executeQuery();
			while (result.next()) {
				UserData user = new UserData();
				// Every declared field, private ones included, needs a column of the same name;
				// getObject throws for a missing column, which fails the whole call.
				for (Field field : UserData.class.getDeclaredFields()) {
					field.setAccessible(true);
					field.set(user, result.getObject(field.getName()));
				}
				users.add(user);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return users;
	}
}
