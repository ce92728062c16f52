// Stand-in for the statistics server client SDK's JDBC connection (com.ralnoro.rio, not served by any registry): SQL over the libraries of a workspace of the stand-in server.
package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.standin.SqlSession;
import com.ralnoro.iom.standin.Workspace;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.h2.jdbc.JdbcConnection;

/**
 * A JDBC connection that runs the server's SQL dialect over the libraries of a workspace: librefs are
 * schemas, members are tables, and DICTIONARY.MEMBERS/TABLES/COLUMNS/CATALOGS describe them. Statements
 * are made with prepareStatement(String). Property applyFormats=true gives dates formatted.
 */
public class MVAConnection extends JdbcConnection {

    private final SqlSession session;

    public MVAConnection(IDataService dataService, Properties properties) throws SQLException {
        super(SqlSession.URL, new Properties());
        if (!(dataService instanceof Workspace.DataService)) {
            super.close();
            throw new MVASQLException("Not a data service of this server: " + dataService);
        }
        this.session = new SqlSession(this, (Workspace.DataService) dataService,
                "true".equalsIgnoreCase(properties.getProperty("applyFormats")));
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        String h2 = session.prepare(sql);
        try {
            return super.prepareStatement(h2);
        } catch (SQLException e) {
            throw new MVASQLException(e.getMessage() + " (statement: " + sql + ")", e);
        }
    }

    /** Writes back the members the statements changed, then closes. */
    @Override
    public synchronized void close() throws SQLException {
        try {
            if (!isClosed()) {
                session.flush();
            }
        } finally {
            super.close();
        }
    }
}
