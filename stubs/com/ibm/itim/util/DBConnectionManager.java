package com.ibm.itim.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// Stand-in for the host server's JDBC helper. Closing what is already closed does nothing in JDBC,
// so a second call on the same objects is harmless.
public class DBConnectionManager {
    public static void safeClose(Connection conn) {
        safeClose(conn, null, null);
    }

    public static void safeClose(PreparedStatement ps) {
        safeClose(null, ps, null);
    }

    // Closes what is not null, result set before statement before connection; errors on close are ignored.
    public static void safeClose(Connection conn, Statement st, ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
        }
        try {
            if (st != null) {
                st.close();
            }
        } catch (SQLException e) {
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
        }
    }
}
