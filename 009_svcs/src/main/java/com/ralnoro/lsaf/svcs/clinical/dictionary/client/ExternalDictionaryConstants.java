/*
 * Holds the column names, matching mixed-case labels and length limits for external dictionary
 * dataset imports, plus values derived from them when the class loads. The VLENGTH values and the
 * SAS length statement are computed from the max lengths, so changing a max length changes both.
 * The static methods give the required, optional and index-ordered column sets, and each call
 * builds a new collection.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static class to hold column values and column collections for
 * external dictionary file imports
 *
 */
public final class ExternalDictionaryConstants {
    /**
     * Mixed-case names paired one-to-one with the lower-case COL_ names below; the href pair is
     * the same string in both sets.
     */
    public static final String REFERENCENAME = "Name";
    public static final String SHORTNAME = "Short Name";
    public static final String DATATYPE = "Data Type";
    public static final String DESCRIPTION = "Description";
    public static final String DICTIONARYNAME = "Dictionary";
    public static final String DICTIONARYVERSION = "Dictionary Version";
    public static final String DICTIONARYHREF = "href";

    public static final String COL_REFERENCENAME = "name";
    public static final String COL_SHORTNAME = "shortname";
    public static final String COL_DATATYPE = "datatype";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_DICTIONARYNAME = "dictionary";
    public static final String COL_DICTIONARYVERSION = "dictionaryversion";
    public static final String COL_DICTIONARYHREF = "href";

    /**
     * Maximum length per column; each feeds the matching VLENGTH below.
     */
    public static final Integer COL_REFERENCENAME_MAX_LENGTH = 255;
    public static final Integer COL_SHORTNAME_MAX_LENGTH = 70;
    public static final Integer COL_DATATYPE_MAX_LENGTH = 8;
    public static final Integer COL_DESCRIPTION_MAX_LENGTH = 1024;
    public static final Integer COL_DICTIONARYNAME_MAX_LENGTH = 256;
    public static final Integer COL_DICTIONARYVERSION_MAX_LENGTH = 256;
    public static final Integer COL_DICTIONARYHREF_MAX_LENGTH = 2048;

    /**
     * Each VLENGTH is its max length times 2.04, rounded to the nearest int. For example, 255
     * gives 520.2 and so 520, 70 gives 142.8 and so 143, and 1024 gives 2088.96 and so 2089.
     */
    public static final Integer COL_REFERENCENAME_VLENGTH = Math.round(COL_REFERENCENAME_MAX_LENGTH * 2.04f);
    public static final Integer COL_SHORTNAME_VLENGTH = Math.round(COL_SHORTNAME_MAX_LENGTH * 2.04f);
    public static final Integer COL_DATATYPE_VLENGTH = Math.round(COL_DATATYPE_MAX_LENGTH * 2.04f);
    public static final Integer COL_DESCRIPTION_VLENGTH = Math.round(COL_DESCRIPTION_MAX_LENGTH * 2.04f);
    public static final Integer COL_DICTIONARYNAME_VLENGTH = Math.round(COL_DICTIONARYNAME_MAX_LENGTH * 2.04f);
    public static final Integer COL_DICTIONARYVERSION_VLENGTH = Math.round(COL_DICTIONARYVERSION_MAX_LENGTH * 2.04f);
    public static final Integer COL_DICTIONARYHREF_VLENGTH = Math.round(COL_DICTIONARYHREF_MAX_LENGTH * 2.04f);

    /**
     * Space-separated list that reads "shortname dictionary dictionaryversion datatype".
     */
    public static final String SORT_COLUMNS = COL_SHORTNAME + " " + COL_DICTIONARYNAME + " " + COL_DICTIONARYVERSION
            + " " + COL_DATATYPE;

    /**
     * SAS LENGTH statement declaring each column as a character variable of its VLENGTH, e.g. "
     * length shortname $143 name $520 datatype $16 ... href $4178;". The leading space and the
     * closing semicolon are part of the string.
     */
    public static final String EXTERNAL_DICTIONARY_SAS_LENGTH_STATEMENT= " length " +
            COL_SHORTNAME + " $" + COL_SHORTNAME_VLENGTH + " " +
            COL_REFERENCENAME + " $" + COL_REFERENCENAME_VLENGTH + " " +
            COL_DATATYPE + " $" + COL_DATATYPE_VLENGTH + " " +
            COL_DESCRIPTION + " $" + COL_DESCRIPTION_VLENGTH  + " "+
            COL_DICTIONARYNAME + " $" + COL_DICTIONARYNAME_VLENGTH + " " +
            COL_DICTIONARYVERSION + " $" + COL_DICTIONARYVERSION_VLENGTH + " " +
            COL_DICTIONARYHREF + " $" + COL_DICTIONARYHREF_VLENGTH + ";";

    /**
     * Private so the class is never instantiated; only its static members are used.
     */
    private ExternalDictionaryConstants() {
        //does nothing
    }

    /**
     * @return a List of the column names that are required in the source dataset.
     */
    public static List<String> getRequiredDataSetColumns() {
        // Five columns; with the two optional ones they make up all seven COL_ names.
        // Arrays.asList gives a fixed-size list, so callers can't add or remove entries.
        return Arrays.asList(COL_SHORTNAME, COL_REFERENCENAME, COL_DATATYPE, COL_DICTIONARYNAME, COL_DICTIONARYVERSION);
    }

    /**
     * @return A list of column names that are optional in the source dataset and
     *         could be eventually set to null in the imported dictionary.
     */
    public static List<String> getOptionalDataSetColumns() {
        return Arrays.asList(COL_DESCRIPTION, COL_DICTIONARYHREF);
    }

    /**
     * @return a Map of the column names, with index as a key starting
     *         from 0 to N. The map is ordered by index.
     */
    public static Map<Integer, String> getOrderedDataSetColumns() {

        // This comparator gives natural Integer order, the same as a TreeMap without one, so keys
        // iterate from 0 upward.
        Map<Integer, String> m = new TreeMap<Integer, String>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1.compareTo(o2);
            }
        });
        // Keys run 0 to 5 for name, datatype, description, dictionary, dictionaryversion and href.
        // The post-increment leaves i at 5 for the last put. shortname is not among them.
        int i = 0;
        m.put(i++, COL_REFERENCENAME);
        m.put(i++, COL_DATATYPE);
        m.put(i++, COL_DESCRIPTION);
        m.put(i++, COL_DICTIONARYNAME);
        m.put(i++, COL_DICTIONARYVERSION);
        m.put(i, COL_DICTIONARYHREF);

        return m;
    }

}
