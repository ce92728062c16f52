// Stand-in for the statistics server's data sets and SQL dialect (not served by any registry): data sets as CSV files, and the translation of the SQL the client sends into H2 SQL.
package com.ralnoro.iom.standin;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A data set is a file member.sas7bdat holding CSV text: a header line of variable names, then one line per
 * observation. A variable whose values are all numbers (or empty) is numeric, any other is character.
 */
public final class DataSets {

    /** The engine name the libraries report. */
    public static final String ENGINE = "V9";

    /** The file extension of data sets; catalogs have the extension CATALOG_EXTENSION. */
    public static final String EXTENSION = ".sas7bdat";

    public static final String CATALOG_EXTENSION = ".sas7bcat";

    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?|-?\\.[0-9]+");

    private static final Pattern DATA_SET_OPTIONS = Pattern.compile(
            "\\(\\s*((?:(?:firstobs|obs)\\s*=\\s*\\d+\\s*)+)\\)", Pattern.CASE_INSENSITIVE);

    private DataSets() {
    }

    /** The variables and observations of a data set; values are text, null for a missing value. */
    public static final class Table {

        public final List<String> names = new ArrayList<String>();
        public final List<Boolean> numeric = new ArrayList<Boolean>();
        public final List<String[]> rows = new ArrayList<String[]>();
    }

    /** The file of a member in a library folder: an existing one whatever the case, else member.sas7bdat. */
    public static File file(File dir, String member) {
        File existing = find(dir, member, EXTENSION);
        return existing != null ? existing : new File(dir, member.toLowerCase(Locale.ROOT) + EXTENSION);
    }

    /** The existing file of the member with the extension, or null. */
    static File find(File dir, String member, String extension) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().equalsIgnoreCase(member + extension)) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The member name of a file (its name without extension, in upper case). */
    static String member(File f, String extension) {
        return f.getName().substring(0, f.getName().length() - extension.length()).toUpperCase(Locale.ROOT);
    }

    public static Table read(File f) throws IOException {
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        List<List<String>> records = parse(text);
        Table t = new Table();
        if (records.isEmpty()) {
            throw new IOException("No header line in " + f.getName());
        }
        for (String name : records.get(0)) {
            String n = name.trim();
            if (n.isEmpty() || n.chars().anyMatch(c -> c < 32)) {
                throw new IOException(f.getName() + " is not a data set of this server (CSV text)");
            }
            t.names.add(n);
        }
        for (int r = 1; r < records.size(); r++) {
            List<String> rec = records.get(r);
            if (rec.size() == 1 && rec.get(0).isEmpty()) {
                continue;
            }
            String[] row = new String[t.names.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = i < rec.size() ? rec.get(i) : "";
            }
            t.rows.add(row);
        }
        for (int i = 0; i < t.names.size(); i++) {
            boolean num = false;
            boolean chars = false;
            for (String[] row : t.rows) {
                String v = row[i].trim();
                if (!v.isEmpty()) {
                    if (NUMBER.matcher(v).matches()) {
                        num = true;
                    } else {
                        chars = true;
                    }
                }
            }
            t.numeric.add(num && !chars);
            if (num && !chars) {
                for (String[] row : t.rows) {
                    row[i] = row[i].trim().isEmpty() ? null : row[i].trim();
                }
            }
        }
        return t;
    }

    /** RFC 4180 records: fields separated by commas, quoted with double quotes ("" inside quotes). */
    private static List<List<String>> parse(String text) {
        List<List<String>> records = new ArrayList<List<String>>();
        List<String> record = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                record.add(field.toString());
                field.setLength(0);
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                record.add(field.toString());
                field.setLength(0);
                records.add(record);
                record = new ArrayList<String>();
            } else {
                field.append(c);
            }
        }
        if (field.length() > 0 || !record.isEmpty()) {
            record.add(field.toString());
            records.add(record);
        }
        return records;
    }

    public static void write(Table t, File f) throws IOException {
        try (Writer w = Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8)) {
            writeRecord(w, t.names.toArray(new String[0]));
            for (String[] row : t.rows) {
                writeRecord(w, row);
            }
        }
    }

    private static void writeRecord(Writer w, String[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                w.write(',');
            }
            String v = values[i] == null ? "" : values[i];
            if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
                w.write('"' + v.replace("\"", "\"\"") + '"');
            } else {
                w.write(v);
            }
        }
        w.write("\r\n");
    }

    // ---------------------------------------------------------------- SQL

    /** The H2 form of a statement and what it touches. */
    static final class Translation {

        String sql;
        /** Library and member of each table referenced. */
        final Set<List<String>> tables = new LinkedHashSet<List<String>>();
        boolean dictionary;
        /** The table a CREATE TABLE makes, or null. */
        List<String> created;
        /** The table the statement writes (created, inserted into, deleted from, updated or dropped), or null. */
        List<String> changed;
    }

    /** A double-quoted H2 identifier. */
    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Translates the SQL dialect of the client into H2: 'name'n and "name"n are names, "text" is a string,
     * lib.member references become "LIB"."MEMBER" (for the librefs given and DICTIONARY), the data set
     * options (firstobs= obs=) become OFFSET/FETCH, format= is dropped, mean() is AVG(), the comparison
     * mnemonics (eq ne gt lt ge le, ^=) become operators, and values used as a name is quoted.
     */
    static Translation translate(String statement, Set<String> librefs) {
        String s = statement.trim();
        while (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        Long firstObs = null;
        Long obs = null;
        Matcher m = DATA_SET_OPTIONS.matcher(s);
        StringBuffer rest = new StringBuffer();
        while (m.find()) {
            Matcher o = Pattern.compile("(firstobs|obs)\\s*=\\s*(\\d+)", Pattern.CASE_INSENSITIVE).matcher(m.group(1));
            while (o.find()) {
                if ("firstobs".equalsIgnoreCase(o.group(1))) {
                    firstObs = Long.valueOf(o.group(2));
                } else {
                    obs = Long.valueOf(o.group(2));
                }
            }
            m.appendReplacement(rest, "");
        }
        m.appendTail(rest);

        List<String[]> tokens = tokenize(rest.toString());
        Translation t = new Translation();
        StringBuilder out = new StringBuilder();
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < tokens.size(); i++) {
            String kind = tokens.get(i)[0];
            String text = tokens.get(i)[1];
            if ("W".equals(kind) || "N".equals(kind)) {
                if (i + 2 < tokens.size() && ".".equals(tokens.get(i + 1)[1]) && "C".equals(tokens.get(i + 1)[0])
                        && ("W".equals(tokens.get(i + 2)[0]) || "N".equals(tokens.get(i + 2)[0]))) {
                    String lib = text.toUpperCase(Locale.ROOT);
                    if ("DICTIONARY".equals(lib) || librefs.contains(lib)) {
                        String member = tokens.get(i + 2)[1].toUpperCase(Locale.ROOT);
                        List<String> ref = Arrays.asList(lib, member);
                        if ("DICTIONARY".equals(lib)) {
                            t.dictionary = true;
                        } else {
                            t.tables.add(ref);
                            if (t.changed == null && words.size() >= 1) {
                                String w0 = words.get(0);
                                String w1 = words.size() > 1 ? words.get(1) : "";
                                if ("create".equals(w0) && "table".equals(w1)) {
                                    t.created = ref;
                                    t.changed = ref;
                                } else if (("insert".equals(w0) && "into".equals(w1))
                                        || ("delete".equals(w0) && "from".equals(w1)) || "update".equals(w0)
                                        || ("drop".equals(w0) && "table".equals(w1))) {
                                    t.changed = ref;
                                }
                            }
                        }
                        out.append(quote(lib)).append('.').append(quote(member));
                        i += 2;
                        continue;
                    }
                }
                if ("N".equals(kind)) {
                    out.append(quote(text));
                    continue;
                }
                String lower = text.toLowerCase(Locale.ROOT);
                words.add(lower);
                String next = nextSignificant(tokens, i);
                String op = operator(lower);
                if (op != null) {
                    out.append(op);
                } else if ("format".equals(lower) && "=".equals(next)) {
                    i = skipFormat(tokens, i);
                } else if ("mean".equals(lower) && "(".equals(next)) {
                    out.append("AVG");
                } else if ("values".equals(lower) && !"(".equals(next)) {
                    out.append("\"values\"");
                } else {
                    out.append(text);
                }
            } else if ("D".equals(kind)) {
                out.append('\'').append(text.replace("'", "''")).append('\'');
            } else if ("C".equals(kind) && ("^".equals(text) || "~".equals(text)) && i + 1 < tokens.size()
                    && "=".equals(tokens.get(i + 1)[1])) {
                out.append("<>");
                i++;
            } else {
                out.append(text);
            }
        }
        if (firstObs != null || obs != null) {
            long first = firstObs == null ? 1 : Math.max(1, firstObs);
            out.append(" OFFSET ").append(first - 1).append(" ROWS");
            if (obs != null) {
                out.append(" FETCH NEXT ").append(Math.max(0, obs - first + 1)).append(" ROWS ONLY");
            }
        }
        t.sql = out.toString();
        return t;
    }

    private static String operator(String word) {
        switch (word) {
        case "eq": return "=";
        case "ne": return "<>";
        case "gt": return ">";
        case "lt": return "<";
        case "ge": return ">=";
        case "le": return "<=";
        default: return null;
        }
    }

    private static String nextSignificant(List<String[]> tokens, int i) {
        for (int j = i + 1; j < tokens.size(); j++) {
            if (!"S".equals(tokens.get(j)[0])) {
                return tokens.get(j)[1];
            }
        }
        return null;
    }

    /** Skips "format = spec" from the word format on; returns the index of the last token of the spec. */
    private static int skipFormat(List<String[]> tokens, int i) {
        int j = i + 1;
        while (j < tokens.size() && "S".equals(tokens.get(j)[0])) {
            j++;
        }
        j++; // the '='
        while (j < tokens.size() && "S".equals(tokens.get(j)[0])) {
            j++;
        }
        while (j < tokens.size() && ("W".equals(tokens.get(j)[0])
                || ("C".equals(tokens.get(j)[0]) && ("$".equals(tokens.get(j)[1]) || ".".equals(tokens.get(j)[1]))))) {
            j++;
        }
        return j - 1;
    }

    /**
     * Tokens as {kind, text}: W word, N name literal (text = the name), Q single-quoted string (text as
     * written), D double-quoted string (text = the value), S white space, C any other character.
     */
    private static List<String[]> tokenize(String s) {
        List<String[]> tokens = new ArrayList<String[]>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\'' || c == '"') {
                StringBuilder v = new StringBuilder();
                int j = i + 1;
                while (j < s.length()) {
                    if (s.charAt(j) == c) {
                        if (j + 1 < s.length() && s.charAt(j + 1) == c) {
                            v.append(c);
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    v.append(s.charAt(j++));
                }
                int end = Math.min(j + 1, s.length());
                boolean name = end < s.length() && (s.charAt(end) == 'n' || s.charAt(end) == 'N')
                        && (end + 1 >= s.length() || !isWordChar(s.charAt(end + 1)));
                if (name) {
                    tokens.add(new String[] {"N", v.toString()});
                    i = end + 1;
                } else {
                    tokens.add(c == '"' ? new String[] {"D", v.toString()} : new String[] {"Q", s.substring(i, end)});
                    i = end;
                }
            } else if (isWordChar(c)) {
                int j = i;
                while (j < s.length() && isWordChar(s.charAt(j))) {
                    j++;
                }
                tokens.add(new String[] {"W", s.substring(i, j)});
                i = j;
            } else if (Character.isWhitespace(c)) {
                int j = i;
                while (j < s.length() && Character.isWhitespace(s.charAt(j))) {
                    j++;
                }
                tokens.add(new String[] {"S", s.substring(i, j)});
                i = j;
            } else {
                tokens.add(new String[] {"C", String.valueOf(c)});
                i++;
            }
        }
        return tokens;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
