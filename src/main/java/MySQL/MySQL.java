package MySQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;

/**
 * One JDBC connection to the stats database. A failed connection or statement is reported on the
 * console; query then returns null.
 */
public class MySQL {
	
	private Connection con;
	
	public MySQL(String host, String database, String user, String password, String port) {
		try {
			con = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
			Bukkit.getConsoleSender().sendMessage("§9[MySQL] §2Connected!");
		} catch (SQLException e) {
			Bukkit.getConsoleSender().sendMessage("§9[MySQL] §4Connection failed: §c" + e.getMessage());
		}
	}
	
	/**
	 * A null con means the constructor's connect failed. Throwing here sends update and query into
	 * their own catch blocks instead of a NullPointerException.
	 */
	private Statement statement() throws SQLException {
		if (con == null)
			throw new SQLException("No connection");
		return con.createStatement();
	}
	
	public void update(String qry) {
		try {
			statement().executeUpdate(qry);
		} catch (SQLException e) {
			Bukkit.getConsoleSender().sendMessage("§9[MySQL] §4Update failed: §c" + e.getMessage());
		}
	}
	
	public ResultSet query(String qry) {
		try {
			return statement().executeQuery(qry);
		} catch (SQLException e) {
			Bukkit.getConsoleSender().sendMessage("§9[MySQL] §4Query failed: §c" + e.getMessage());
		}
		return null;
	}
	
	public void close() {
		try {
			if (con != null)
				con.close();
		} catch (SQLException e) {
			Bukkit.getConsoleSender().sendMessage("§9[MySQL] §4Close failed: §c" + e.getMessage());
		}
	}
}
