// Stand-in for the statistics server's SQL over its libraries (not served by any registry): runs the client's SQL in a private in-memory H2 database loaded from the library folders.
package com.ralnoro.iom.standin;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The SQL of one client connection. Each library is a schema; a member becomes a table when a statement
 * first names it, read from its file. Tables a statement writes are written back to their files before the
 * next statement is prepared and when the connection closes (a dropped table's file is deleted). The
 * DICTIONARY tables MEMBERS, TABLES, COLUMNS and CATALOGS are filled from the library folders when a
 * statement names one; with formatted dates they read like 05MAR24:10:11:12, else like
 * 2024-03-05 10:11:12.000 (GMT).
 */
public final class SqlSession {

    /** The H2 URL of a private database whose names compare without case. */
    public static final String URL = "jdbc:h2:mem:;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private final Connection h2;
    private final Workspace.DataService dataService;
    private final boolean formatted;
    private final Set<String> schemas = new HashSet<String>();
    private final Set<List<String>> loaded = new HashSet<List<String>>();
    private final Set<List<String>> dirty = new LinkedHashSet<List<String>>();
    private boolean dictionaryMade;

    /**
     * @param h2 the H2 connection (its createStatement runs plain H2 SQL)
     * @param dataService the libraries of the workspace
     * @param formatted whether dates are given formatted
     */
    public SqlSession(Connection h2, Workspace.DataService dataService, boolean formatted) {
        this.h2 = h2;
        this.dataService = dataService;
        this.formatted = formatted;
    }

    /** Writes back what earlier statements changed, loads what this one names; returns it in H2 SQL. */
    public String prepare(String statement) throws SQLException {
        flush();
        Map<String, File> libraries = dataService.getLibraries();
        DataSets.Translation t = DataSets.translate(statement, libraries.keySet());
        for (List<String> ref : t.tables) {
            schema(ref.get(0));
            if (!ref.equals(t.created)) {
                load(libraries.get(ref.get(0)), ref);
            }
        }
        if (t.dictionary) {
            dictionary(libraries);
        }
        if (t.created != null) {
            execute("DROP TABLE IF EXISTS " + name(t.created));
            loaded.add(t.created);
        }
        if (t.changed != null) {
            dirty.add(t.changed);
        }
        return t.sql;
    }

    /** Writes the changed tables back to their files. */
    public void flush() throws SQLException {
        Map<String, File> libraries = dataService.getLibraries();
        for (List<String> ref : dirty) {
            File dir = libraries.get(ref.get(0));
            if (dir == null) {
                continue;
            }
            File file = DataSets.file(dir, ref.get(1));
            if (!exists(ref)) {
                file.delete();
                continue;
            }
            DataSets.Table table = new DataSets.Table();
            try (Statement s = h2.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM " + name(ref))) {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    table.names.add(md.getColumnLabel(i));
                    table.numeric.add(isNumeric(md.getColumnType(i)));
                }
                while (rs.next()) {
                    String[] row = new String[table.names.size()];
                    for (int i = 0; i < row.length; i++) {
                        if (table.numeric.get(i)) {
                            BigDecimal d = rs.getBigDecimal(i + 1);
                            row[i] = d == null ? null : d.stripTrailingZeros().toPlainString();
                        } else {
                            row[i] = rs.getString(i + 1);
                        }
                    }
                    table.rows.add(row);
                }
            }
            try {
                DataSets.write(table, file);
            } catch (IOException e) {
                throw new SQLException("Cannot write " + file + ": " + e.getMessage(), e);
            }
        }
    }

    private static boolean isNumeric(int type) {
        switch (type) {
        case Types.DECIMAL: case Types.NUMERIC: case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT:
        case Types.TINYINT: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
            return true;
        default:
            return false;
        }
    }

    private boolean exists(List<String> ref) throws SQLException {
        try (ResultSet rs = h2.getMetaData().getTables(null, ref.get(0), ref.get(1), null)) {
            return rs.next();
        }
    }

    private static String name(List<String> ref) {
        return DataSets.quote(ref.get(0)) + "." + DataSets.quote(ref.get(1));
    }

    /** A statement in plain H2 SQL (the one-argument prepareStatement of the connection translates). */
    private PreparedStatement internal(String sql) throws SQLException {
        return h2.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    private void execute(String sql) throws SQLException {
        try (Statement s = h2.createStatement()) {
            s.execute(sql);
        }
    }

    private void schema(String lib) throws SQLException {
        if (schemas.add(lib)) {
            execute("CREATE SCHEMA IF NOT EXISTS " + DataSets.quote(lib));
        }
    }

    /** Makes the member a table, from its file; nothing when there is no such file. */
    private void load(File dir, List<String> ref) throws SQLException {
        if (dir == null || loaded.contains(ref)) {
            return;
        }
        File file = DataSets.find(dir, ref.get(1), DataSets.EXTENSION);
        if (file == null) {
            return;
        }
        DataSets.Table table;
        try {
            table = DataSets.read(file);
        } catch (IOException e) {
            throw new SQLException("Cannot read " + ref.get(0) + "." + ref.get(1) + ": " + e.getMessage(), e);
        }
        StringBuilder ddl = new StringBuilder("CREATE TABLE " + name(ref) + " (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < table.names.size(); i++) {
            ddl.append(i > 0 ? ", " : "").append(DataSets.quote(table.names.get(i)))
                    .append(table.numeric.get(i) ? " DECIMAL" : " VARCHAR");
            marks.append(i > 0 ? ", ?" : "?");
        }
        execute(ddl.append(')').toString());
        try (PreparedStatement ps = internal("INSERT INTO " + name(ref) + " VALUES (" + marks + ")")) {
            for (String[] row : table.rows) {
                for (int i = 0; i < row.length; i++) {
                    if (table.numeric.get(i)) {
                        ps.setBigDecimal(i + 1, row[i] == null ? null : new BigDecimal(row[i]));
                    } else {
                        ps.setString(i + 1, row[i]);
                    }
                }
                ps.addBatch();
            }
            ps.executeBatch();
        }
        loaded.add(ref);
    }

    /** Fills the DICTIONARY tables from the library folders. */
    private void dictionary(Map<String, File> libraries) throws SQLException {
        if (!dictionaryMade) {
            execute("CREATE SCHEMA IF NOT EXISTS \"DICTIONARY\"");
            execute("CREATE TABLE \"DICTIONARY\".\"MEMBERS\" (libname VARCHAR, memname VARCHAR, memtype VARCHAR, "
                    + "dbms_memtype VARCHAR, engine VARCHAR, index VARCHAR, path VARCHAR)");
            execute("CREATE TABLE \"DICTIONARY\".\"TABLES\" (libname VARCHAR, memname VARCHAR, memtype VARCHAR, "
                    + "memlabel VARCHAR, nobs BIGINT, crdate VARCHAR, modate VARCHAR, filesize BIGINT, encoding VARCHAR)");
            execute("CREATE TABLE \"DICTIONARY\".\"COLUMNS\" (libname VARCHAR, memname VARCHAR, memtype VARCHAR, "
                    + "name VARCHAR, type VARCHAR, length BIGINT, npos BIGINT, varnum INT, label VARCHAR, "
                    + "format VARCHAR, informat VARCHAR, idxusage VARCHAR, sortedby INT, xtype VARCHAR, "
                    + "notnull VARCHAR, precision INT, scale INT, transcode VARCHAR)");
            execute("CREATE TABLE \"DICTIONARY\".\"CATALOGS\" (libname VARCHAR, memname VARCHAR, memtype VARCHAR, "
                    + "objname VARCHAR, objtype VARCHAR, objdesc VARCHAR, created VARCHAR, modified VARCHAR, "
                    + "alias VARCHAR, level INT)");
            dictionaryMade = true;
        }
        for (String table : Arrays.asList("MEMBERS", "TABLES", "COLUMNS", "CATALOGS")) {
            execute("DELETE FROM \"DICTIONARY\".\"" + table + "\"");
        }
        try (PreparedStatement members = internal("INSERT INTO \"DICTIONARY\".\"MEMBERS\" VALUES (?, ?, ?, '', ?, 'no', ?)");
                PreparedStatement tables = internal(
                        "INSERT INTO \"DICTIONARY\".\"TABLES\" VALUES (?, ?, 'DATA', '', ?, ?, ?, ?, 'utf-8  Unicode (UTF-8)')");
                PreparedStatement columns = internal("INSERT INTO \"DICTIONARY\".\"COLUMNS\" VALUES "
                        + "(?, ?, 'DATA', ?, ?, ?, ?, ?, '', '', '', '', 0, ?, 'no', 0, 0, 'yes')")) {
            for (Map.Entry<String, File> lib : libraries.entrySet()) {
                File[] files = lib.getValue().listFiles();
                if (files == null) {
                    continue;
                }
                Arrays.sort(files);
                for (File f : files) {
                    String lower = f.getName().toLowerCase(Locale.ROOT);
                    boolean data = lower.endsWith(DataSets.EXTENSION);
                    if (!f.isFile() || !(data || lower.endsWith(DataSets.CATALOG_EXTENSION))) {
                        continue;
                    }
                    String member = DataSets.member(f, data ? DataSets.EXTENSION : DataSets.CATALOG_EXTENSION);
                    members.setString(1, lib.getKey());
                    members.setString(2, member);
                    members.setString(3, data ? "DATA" : "CATALOG");
                    members.setString(4, DataSets.ENGINE);
                    members.setString(5, lib.getValue().getAbsolutePath());
                    members.executeUpdate();
                    if (data) {
                        addTable(tables, columns, lib.getKey(), member, f);
                    }
                }
            }
        }
    }

    private void addTable(PreparedStatement tables, PreparedStatement columns, String lib, String member, File f)
            throws SQLException {
        DataSets.Table table;
        BasicFileAttributes attributes;
        try {
            table = DataSets.read(f);
            attributes = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
        } catch (IOException e) {
            return; // not a data set of this server: listed as a member only
        }
        tables.setString(1, lib);
        tables.setString(2, member);
        tables.setLong(3, table.rows.size());
        tables.setString(4, date(attributes.creationTime().toMillis()));
        tables.setString(5, date(attributes.lastModifiedTime().toMillis()));
        tables.setLong(6, f.length());
        tables.executeUpdate();
        long position = 0;
        for (int i = 0; i < table.names.size(); i++) {
            boolean num = table.numeric.get(i);
            long length = 8;
            if (!num) {
                length = 1;
                for (String[] row : table.rows) {
                    length = Math.max(length, row[i] == null ? 0 : row[i].getBytes(StandardCharsets.UTF_8).length);
                }
            }
            columns.setString(1, lib);
            columns.setString(2, member);
            columns.setString(3, table.names.get(i));
            columns.setString(4, num ? "num" : "char");
            columns.setLong(5, length);
            columns.setLong(6, position);
            columns.setInt(7, i + 1);
            columns.setString(8, num ? "num" : "char");
            columns.executeUpdate();
            position += length;
        }
    }

    private String date(long millis) {
        SimpleDateFormat f = formatted ? new SimpleDateFormat("ddMMMyy:HH:mm:ss", Locale.ENGLISH)
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String s = f.format(new Date(millis));
        return formatted ? s.toUpperCase(Locale.ENGLISH) : s;
    }
}
