package com.ralnoro.lsaf.svcs.execution.server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides parser methods to traverse the SAS Log.
 */

public final class LogParser {
    /**
     * A line starting with a digit from 1 to 9 is taken as a numbered SAS log line.
     */
    private static final String LINE_NUMBER_EXPRESSION = "[1-9].*";
    /**
     * Page header lines: a leading digit followed somewhere by "The SAS System".
     */
    private static final String PAGE_NUMBER_EXPRESSION = "[1-9].*The SAS System.*";
    private static final String MPRINT_EXPRESSION = ".*MPRINT.*";
    /**
     * Used with find() only on lines already known to start with 1-9, so the match is the leading
     * run of digits.
     */
    private static final Pattern LINE_NUMBER_PATTERN = Pattern.compile("[0-9]*");
    /**
     * getLengthInLogOf adds one character for every full 100 characters of a line.
     */
    private static final int LINE_LENGTH = 100;
    /**
     * Results of the last parse call, null until parse has run once. The getters return these
     * arrays directly, not copies, and the three arrays stay index-aligned with the messages parse
     * returned.
     */
    private static int[] m_aStartLineNumbers;
    private static int[] m_aStartIndexes;
    private static int[] m_aEndIndexes;
    private static int m_iLength;

    public static final int SUCCESSFUL = 0;
    public static final int WARNINGS = 1;
    public static final int ERRORS = 2;
    public static final String ERRORS_TAG = "ERROR";
    public static final String WARNINGS_TAG = "WARNING";

    private LogParser() {
    }

    /**
     * This method gets messages matching only by the given expression. Line numbers and page header
     * might or not be included. MPRINT messages are always excluded.
     * 
     * @param sParseExpression
     *            regular expression identifying specific messages
     * @param sLogLines
     *            the full SAS Log String.
     * @param bIgnoreLineNumbers
     *            if true will ignore line numbers and return only specific messages being parsed. This
     *            will not return the message location (line numbers).
     * @return an array of messages matching by the given parse expression
     */
    public static synchronized String[] parse(String sParseExpression, String sLogLines, boolean bIgnoreLineNumbers) {
        final List<String> messageList = new ArrayList<String>();
        final List<Integer> lStartLineNumbers = new ArrayList<Integer>();
        final List<Integer> lStartIndexes = new ArrayList<Integer>();
        final List<Integer> lEndIndexes = new ArrayList<Integer>();

        // String.split drops trailing empty strings, so trailing newlines add no iterations.
        final String[] log = sLogLines.split("\n");
        int iCurrentMessageLength;
        int iSASLogLineNumber = 0;
        String currentLine;
        m_iLength = 0;
        for (int i = 0; i < log.length; i++) {
            iCurrentMessageLength = getLengthInLogOf(log[i]);
            final String rawLine = log[i];
            // The trimmed line is used both for matching and in the stored message.
            currentLine = log[i].trim();
            // do not include unwanted parts of the SAS log
            if ((!bIgnoreLineNumbers || !currentLine.matches(LINE_NUMBER_EXPRESSION))
                    && currentLine.matches(sParseExpression)) {
                // When bIgnoreLineNumbers is true, a line starting with 1-9 never opens a message.
                // Continuation lines are tested untrimmed, so an indented line never counts as
                // numbered; the run stops at a blank, numbered, MPRINT, page header or newly
                // matching line.
                final StringBuffer message = new StringBuffer(currentLine);
                // appends message when it spans multiple lines, but do not append SAS Log header
                while ((i < log.length - 1) && !log[i + 1].matches(LINE_NUMBER_EXPRESSION)
                        && !log[i + 1].matches(sParseExpression) && !log[i + 1].matches(MPRINT_EXPRESSION)
                        && !log[i + 1].matches(PAGE_NUMBER_EXPRESSION) && (log[i + 1].trim().length() != 0)) {
                    // Counting every consumed line keeps the running offset aligned with the raw
                    // log after the loop skips ahead.
                    iCurrentMessageLength += getLengthInLogOf(log[i + 1]);

                    // WARNING: trimming assumes that message does not indent,
                    // which may not be the case with within MPRINT statements
                    final String nextLine = log[i + 1].trim();
                    if (!log[i + 1].matches(PAGE_NUMBER_EXPRESSION) && (nextLine.length() > 0)) {
                        message.append(" ");
                        message.append(nextLine);
                    }
                    // Consumes the continuation line so the outer loop does not visit it again.
                    i++;
                }
                messageList.add(message.toString());
                // The start line is the last numbered line seen before this message, or 0 if none
                // has been seen yet.
                lStartLineNumbers.add(iSASLogLineNumber);
                lStartIndexes.add(m_iLength);
                // Offsets are in getLengthInLogOf units. Example: a message on lines of 30 and 20
                // characters starting at offset 0 ends at 31 + 21 = 52.
                lEndIndexes.add(m_iLength + iCurrentMessageLength);
            }
            // gets line number from the SAS Log
            if (!currentLine.matches(PAGE_NUMBER_EXPRESSION) && currentLine.matches(LINE_NUMBER_EXPRESSION)
                    && (rawLine.charAt(0) != ' ')) {
                // Only a line not starting with a space updates the number; page headers do not.
                // Example: "12   data x;" sets it to 12. A run of more than ten digits overflows
                // int and throws NumberFormatException.
                Matcher matcher = LINE_NUMBER_PATTERN.matcher(currentLine);
                matcher.find();
                iSASLogLineNumber = Integer.parseInt(matcher.group(0));
            }
            m_iLength += iCurrentMessageLength;
        }
        m_aStartLineNumbers = convertToIntArray(lStartLineNumbers);
        m_aStartIndexes = convertToIntArray(lStartIndexes);
        m_aEndIndexes = convertToIntArray(lEndIndexes);

        return messageList.toArray(new String[0]);
    }

    /**
     * This method gets the length of the entire SAS Log. Length is calculated as the number of characters
     * in the SAS log.
     * 
     * @return number of parsed characters of the SAS Log
     */
    public static int getParsedLength() {
        // Sum of getLengthInLogOf over every line of the last parse, not the raw character count.
        return m_iLength;
    }

    /**
     * This method returns an array with line numbers where messages matching the given parse expression
     * start.
     * 
     * Note: As well as indexes and end indexes, they must always return the values for all parsed
     * messages in the current iteration or no info at all.
     * 
     * @return an array with line numbers messages matching the given parse expression
     */
    public static int[] getStartLineNumbers() {
        return m_aStartLineNumbers;
    }

    /**
     * This method returns an array with indexes where messages matching the given parse expression
     * start.
     * 
     * Note: As well as line numbers and end indexes, they must always return the values for all parsed
     * messages in the current iteration or no info at all.
     * 
     * @return an array with the indexes where messages matching the given parse expression start
     */
    public static int[] getStartIndexes() {
        return m_aStartIndexes;

    }

    /**
     * This method returns an array with indexes where messages matching the given parse expression
     * end.
     * 
     * Note: As well as line numbers and start indexes, they must always return the values for all parsed
     * messages in the current iteration or no info at all.
     * 
     * @return an array with the indexes where messages matching the given parse expression end
     */
    public static int[] getEndIndexes() {
        return m_aEndIndexes;
    }

    /**
     * Converts a list of integers to an array.
     * 
     * @param lIntegers
     *            a list of integers
     * @return an array of integers
     */
    public static int[] convertToIntArray(List<Integer> lIntegers) {
        int[] aInts = new int[lIntegers.size()];
        for (int i = 0; i < lIntegers.size(); i++) {
            aInts[i] = lIntegers.get(i);
        }
        return aInts;
    }

    /**
     * Centralizes the calculation of message length in the SAS Log. This is useful when dealing with
     * length of messages in the SAS Log, where new lines are inserted by SAS.
     * 
     * @param sMessage
     *            the message string
     * @return its length including characters surplus due to SAS Log new lines
     */
    public static int getLengthInLogOf(String sMessage) {
        // Line length plus one per full 100 characters plus one for the line's own newline.
        // Example: 250 characters give 250 + 2 + 1 = 253; an empty line gives 1.
        return sMessage.length() + sMessage.length() / LINE_LENGTH + 1;
    }

    /**
     * This method parses the current SAS log and collects its error and warning messages.
     * 
     * @param sLog
     *            is the SAS log as String on the raw format.
     * @param sMessageExpression
     *            is the regular expression identifying log messages
     * @param bIgnoreLineNumbers
     *            if true, it will ignore parsed lines that begins with numbers because in most cases
     *            it will be line numbers, otherwise it might return all the results plus results with
     *            line numbers if they match the regular expression
     * @return the list of error and warning messages in the SAS log
     */
    public static synchronized List<String> parseLogAsString(String sLog, String sMessageExpression,
            boolean bIgnoreLineNumbers) {
        // The static results are read right after parse under the class lock, so they describe this
        // call's messages.
        String[] messages = LogParser.parse(sMessageExpression, sLog, bIgnoreLineNumbers);
        int[] aMessageStartLineNumbers = LogParser.getStartLineNumbers();
        int[] aMessageStartIndexes = LogParser.getStartIndexes();
        int[] aMessageEndIndexes = LogParser.getEndIndexes();

        final List<String> errorsList = new ArrayList<String>();
        final List<String> warningsList = new ArrayList<String>();
        final List<String> warningsAndErrorsList = new ArrayList<String>();

        final List<Integer> errorsStartLineNumbersList = new ArrayList<Integer>();
        final List<Integer> errorsStartIndexesList = new ArrayList<Integer>();
        final List<Integer> errorsEndIndexesList = new ArrayList<Integer>();

        final List<Integer> warningsStartLineNumbersList = new ArrayList<Integer>();
        final List<Integer> warningsStartIndexesList = new ArrayList<Integer>();
        final List<Integer> warningsEndIndexesList = new ArrayList<Integer>();

        final List<Integer> warningsAndErrorsStartLineNumbersList = new ArrayList<Integer>();
        final List<Integer> warningsAndErrorsStartIndexesList = new ArrayList<Integer>();
        final List<Integer> warningsAndErrorsEndIndexesList = new ArrayList<Integer>();

        for (int i = 0; i < messages.length; i++) {
            String m = messages[i].trim();
            // ERROR is tested before WARNING; a message starting with neither tag is dropped. The
            // returned list keeps log order with errors and warnings mixed.
            if (m.indexOf(ERRORS_TAG) == 0) {
                errorsList.add(messages[i]);
                errorsStartLineNumbersList.add(aMessageStartLineNumbers[i]);
                errorsStartIndexesList.add(aMessageStartIndexes[i]);
                errorsEndIndexesList.add(aMessageEndIndexes[i]);
                warningsAndErrorsList.add(messages[i]);
                warningsAndErrorsStartLineNumbersList.add(aMessageStartLineNumbers[i]);
                warningsAndErrorsStartIndexesList.add(aMessageStartIndexes[i]);
                warningsAndErrorsEndIndexesList.add(aMessageEndIndexes[i]);
            } else if (m.indexOf(WARNINGS_TAG) == 0) {
                warningsList.add(messages[i]);
                warningsStartLineNumbersList.add(aMessageStartLineNumbers[i]);
                warningsStartIndexesList.add(aMessageStartIndexes[i]);
                warningsEndIndexesList.add(aMessageEndIndexes[i]);
                warningsAndErrorsList.add(messages[i]);
                warningsAndErrorsStartLineNumbersList.add(aMessageStartLineNumbers[i]);
                warningsAndErrorsStartIndexesList.add(aMessageStartIndexes[i]);
                warningsAndErrorsEndIndexesList.add(aMessageEndIndexes[i]);
            }
        }
        return warningsAndErrorsList;
    }
}
