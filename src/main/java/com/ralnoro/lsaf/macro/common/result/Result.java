/*
 * Holds an integer return code and message describing a call's outcome. A new instance reports
 * UNITIALIZED_CODE (-999) with UNITIALIZED_MESSAGE until init overwrites both, so a caller that
 * reads before init sees that pair.
 */
package com.ralnoro.lsaf.macro.common.result;

public class Result {

    public static final int SUCCESS_CODE = 0;
    public static final int FAILURE_CODE = -1;
    public static final int FAILURE_NO_SESSION_ERROR_CODE = -100;
    public static final int FAILURE_QUERY_INPUT_VALIDATION = -200;
    public static final int CLINICAL_IMPORT_COMPLETION_NOTES = -300;
    public static final int CLINICAL_IMPORT_COMPLETION_WARNINGS = -301;
    public static final int CLINICAL_IMPORT_COMPLETION_ERRORS = -302;
    public static final int FAILURE_UNEXPECTED_ERROR_CODE = -500;
    public static final int UNITIALIZED_CODE = -999;
    public static final String SUCCESS_MESSAGE = "Success.";
    public static final String UNITIALIZED_MESSAGE = "Uninitialized result.";

    private int returnCode = UNITIALIZED_CODE;
    private String returnMessage = UNITIALIZED_MESSAGE;

    /**
     * Replaces both fields together without checking them, so any int, including codes not listed
     * above, or a null message is stored as given.
     */
    public void init(int returnCode, String returnMessage) {
        this.returnCode = returnCode;
        this.returnMessage = returnMessage;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

}
