package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the one connection to the SQLite database that the
 * main screen hands to every Executor window
 */
public class SQLiteJDBCDriverConnection {
	private Connection conn; // connection to the database file

	/**
	 * Connects to the database file named by the system property "db",
	 * or sakila.db in the working directory when it is not set
	 */
	public SQLiteJDBCDriverConnection() {
		try {
			// The property is read on each construction, so set it before connecting.
			conn = DriverManager.getConnection("jdbc:sqlite:" + System.getProperty("db", "sakila.db"));
		} catch (SQLException e) {
			// On failure conn stays null; the error is only printed.
			System.err.println(e.getMessage());
		}
	}

	/**
	 * @return the connection to the database, or null if it could not be opened
	 */
	public Connection getConn() {
		return conn;
	}
}
