/*
 * Holds MySQL connection settings and, in the object made by the copy constructor, one JDBC
 * connection. Auction builds a settings object, calls getInstance on it and keeps the connected
 * copy it returns. The query helpers build SQL by placing table and column names in the text and
 * binding values as string parameters. Each one first checks conn, so without a connection they
 * return null or 0 or do nothing. select and Search hand back open result sets that the caller
 * must close.
 */
package com.calbetor.mutzii.auctionshouse;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySQL {

    private Connection conn = null;
    /**
     * Null in a settings object until getInstance caches the connected copy. The connected copy
     * points at itself.
     */
    private MySQL instance = null;
    private String dbHost;
    private String dbPort;
    private String dbUser;
    private String dbPass;
    private String dbDatabase;
    /**
     * Set only by the first constructor; the connected copy leaves it null.
     */
    public Auction plugin;

    public MySQL(Auction instance, String Host, String Port, String User, String Pass, String Database) {

        plugin = instance;
        setDbHost(Host);
        setDbPort(Port);
        setDbUser(User);
        setDbPass(Pass);
        setDbDatabase(Database);
    }

    /**
     * Only objects built through this constructor open a connection. After a failed connect, conn
     * stays null, CheckMySQL returns false and the query methods return null or 0, or do nothing.
     */
    public MySQL(MySQL config) {
        setDbHost(config.getDbHost());
        setDbPort(config.getDbPort());
        setDbUser(config.getDbUser());
        setDbPass(config.getDbPass());
        setDbDatabase(config.getDbDatabase());
        instance = this;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            // The URL carries the host, port, database, credentials and the flags for reconnecting
            // and UTF-8 text.
            conn = (Connection) DriverManager.getConnection("jdbc:mysql://" + dbHost + ":" + dbPort + "/" + dbDatabase + "?autoReconnect=true&characterEncoding=utf-8&useUnicode=true&user=" + dbUser + "&password=" + dbPass);
        } catch (ClassNotFoundException e) {
            System.out.println("Treiber nicht gefunden!");
            e.printStackTrace();
        } catch (SQLException e) {
            System.out.println("Verbindung konnte nicht hergestellt werden.");
            e.printStackTrace();
        }
    }

    /**
     * True only when this object holds an open connection.
     */
    public boolean CheckMySQL() {
        if (conn != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The first call builds and caches a connected copy of config. Later calls return that copy
     * and ignore the argument. Called on the connected copy, it returns the object itself.
     */
    public MySQL getInstance(MySQL config) {
        if (instance == null) {
            instance = new MySQL(config);
        }

        return instance;
    }

    /**
     * Returns every row of Table, or null when there is no connection or the query fails. Closing
     * the result set also closes its statement.
     */
    public ResultSet select(String Table) {
        if (conn != null) {
            String sql = "SELECT * FROM " + Table;
            try {
                Statement query = (Statement) conn.createStatement();
                query.closeOnCompletion();

                return query.executeQuery(sql);

            } catch (SQLException e) {
                e.printStackTrace();
                return null;

            }
        } else {
            return null;
        }

    }

    /**
     * MySQL's LAST_INSERT_ID is kept per connection, so this returns the id last generated on this
     * connection, repeated once for each row of Table.
     */
    public ResultSet selectLastInsert(String Table) {
        if (conn != null) {
            String sql = "SELECT LAST_INSERT_ID() FROM " + Table;
            try {
                Statement query = (Statement) conn.createStatement();

                return query.executeQuery(sql);

            } catch (SQLException e) {
                e.printStackTrace();
                return null;

            }
        } else {
            return null;
        }

    }

    /**
     * Only Key is bound as a parameter. Table and Master go into the SQL text as identifiers.
     * Closing the result set also closes its statement.
     */
    public ResultSet Search(String Table, String Master, String Key) {
        if (conn != null) {
            String sql = "SELECT * FROM " + Table + " WHERE " + Master + " = ? ";
            try {
                PreparedStatement query = conn.prepareStatement(sql);
                query.closeOnCompletion();
                query.setString(1, Key);

                return query.executeQuery();

            } catch (SQLException e) {
                e.printStackTrace();
                return null;

            }
        } else {
            return null;
        }

    }

    /**
     * Builds an INSERT from the map in its iteration order, binding each value as a string.
     * Example: a map with name a and pass b gives INSERT INTO t (  name , pass ) VALUES (  ? , ?
     * ), with a and b bound in that order. Returns the generated key when mode is true, otherwise
     * 0.
     */
    public int HashMapInsert(String tableName, HashMap<String, String> map, boolean mode) {

        String sql = "INSERT INTO " + tableName + " (";

        String sqlColumn = new String();
        String sqlCell = new String();
        List<String> values = new ArrayList<String>();
        int lastInsertId = 0;
        int mapSize = map.size();
        int counter = 1;

        // Iteration over map elements
        for (Map.Entry<String, String> e : map.entrySet()) {

            // counter starts at 1, so the entry where it reaches the map size is the last one and
            // closes both lists with a parenthesis. An empty map closes neither, and the statement
            // fails, leaving 0.
            if (mapSize == counter) {
                sqlColumn += " " + e.getKey() + " )";
                sqlCell += " ? )";
            } else {
                sqlColumn += " " + e.getKey() + " ,";
                sqlCell += " ? ,";

            }
            // values is filled in the same loop, so parameter i+1 matches the i-th column.
            values.add(e.getValue());

            counter++;

        }

        sql += " " + sqlColumn + " VALUES ( " + sqlCell + " ";

        if (conn != null) {
            try (PreparedStatement query = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                for (int i = 0; i < values.size(); i++) {
                    query.setString(i + 1, values.get(i));
                }

                query.executeUpdate();

                // only report the generated key when asked for it
                if (mode) {
                    ResultSet rs = query.getGeneratedKeys();
                    if (rs.next()) {
                        lastInsertId = rs.getInt(1);
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();

            }
        }

        // Stays 0 when mode is false, there is no connection, the insert fails or no key was
        // generated.
        return lastInsertId;

    }

    /**
     * Runs sql on a new statement created here, which replaces the passed one, and returns the
     * first generated key or 0.
     */
    public int lastInsertId(Statement query, String sql) {
        int lastInsertId = 0;

        if (conn != null) {
            try {
                query = (Statement) conn.createStatement();

                query.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
                ResultSet rs = query.getGeneratedKeys();
                if (rs.next()) {
                    lastInsertId = rs.getInt(1);
                }
                query.close();

            } catch (SQLException e) {
                e.printStackTrace();

            }
        } else {
            return lastInsertId;
        }

        return lastInsertId;
    }

    /**
     * Deletes every row whose Master column equals key. Nothing happens without a connection.
     */
    public void Delete(String Table, String Master, String key) {
        if (conn != null) {
            String sql = "DELETE FROM " + Table + " WHERE " + Master + " = ? ";
            try (PreparedStatement query = conn.prepareStatement(sql)) {
                query.setString(1, key);

                query.executeUpdate();

            } catch (SQLException e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Sets Field to Update on every row whose Master column equals identification. Both values are
     * bound as strings.
     */
    public void Update(String Table, String Field, String Update, String Master, String identification) {
        if (conn != null) {
            String sql = "UPDATE " + Table + " SET " + Field + " = ? WHERE " + Master + " = ? ";
            try (PreparedStatement query = conn.prepareStatement(sql)) {
                query.setString(1, Update);
                query.setString(2, identification);

                query.executeUpdate();

            } catch (SQLException e) {
                e.printStackTrace();

            }
        }

    }

    public String getDbHost() {
        return dbHost;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public String getDbPort() {
        return dbPort;
    }

    public void setDbPort(String dbPort) {
        this.dbPort = dbPort;
    }

    public String getDbUser() {
        return dbUser;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public String getDbPass() {
        return dbPass;
    }

    public void setDbPass(String dbPass) {
        this.dbPass = dbPass;
    }

    public String getDbDatabase() {
        return dbDatabase;
    }

    public void setDbDatabase(String dbDatabase) {
        this.dbDatabase = dbDatabase;
    }

}
