/*
 * Converts one user's preferences between a flat map of string keys and string values and a set of
 * typed fields. toUserPreferencesDTO fills this instance from a User and a map, then returns the
 * same instance. fromUserPreferencesDTO builds a new HashMap from the current fields. Both methods
 * use the key constants declared at the top, so changing a key's text changes both reading and
 * writing. The field initialisers act as defaults, but reading keeps a default only for a string
 * value whose key is absent from the map.
 */
package com.ralnoro.lsaf.rest.user;

import com.ralnoro.lsaf.svcs.security.user.client.User;

import java.util.HashMap;
import java.util.Map;

/**
 * A mutable holder with plain getters and setters, so instances should not be shared while one
 * caller converts into them.
 */
public class UserPreferencesDTO{

    /**
     * Key strings for the preference map. START_LOCATION and REPOSITORY_START_LOCATION hold the
     * same text, so both constants address a single map entry.
     */
    public static String USE_TIME_ZONE = "dates.timezone";
    public static String TIME_ZONE = "dates.local";
    public static String NOTIFICATION_TYPES = "notification.types";
    public static String USE_START_LOCATION = "repository.useStartLocation";
    public static String REPOSITORY_START_LOCATION = "repository.startLocation";
    public static String WORKSPACE_START_LOCATION = "workspace.startLocation";
    public static String START_LOCATION = "repository.startLocation";
    public static String USE_SAVED_VIEWS = "views.useSavedViews";
    public static String SAVED_VIEWS = "views.savedViews";
    public static String SESSION_FONT_TYPE = "sasSession.fontType";
    public static String SESSION_FONT_SIZE = " sasSession.fontSize";
    public static String EDITOR_FONT_TYPE = "editor.fontType";
    public static String EDITOR_FONT_SIZE = "editor.fontSize";
    public static String EDITOR_LINE_NUMBERING = "editor.lineNumbering";
    public static String EDITOR_FOLDING_ENABLED = "editor.foldingEnabled";
    public static String EDITOR_AUTO_COMPLETE = "editor.AutoComplete";
    public static String EDITOR_TAB_SIZE = "editor.tabSize";
    public static String EDITOR_TABS_AS_SPACES = "editorTabsAsSpaces";
    public static String HTML_REPOSITORY_START_LOCATION = "html.repository.startLocation";
    public static String HTML_WORKSPACE_START_LOCATION = "html.workspace.startLocation";

    /**
     * Filled from the User when reading, but never written to the map by fromUserPreferencesDTO.
     */
    private String userId;
    private String identifier;
    /**
     * Defaults for a newly constructed DTO. Reading a map replaces every boolean here, even when
     * its key is missing.
     */
    private boolean useTimeZone = true;
    private String timeZone = "local";
    private boolean useSavedViews = false;
    private String savedViews;
    private boolean useStartLocation = false;
    private String startLocation = null;
    private String workspaceStartLocation = null;

    private String notificationTypes;

    /**
     * Sizes are kept as strings and copied as they are, with no numeric parsing or range check.
     */
    private String sessionFontSize = "12";
    private String sessionFontType = "Courier New";
    private String editorFontSize = "12";
    private boolean editorLineNumbering = true;
    private boolean editorFoldingEnabled = false;
    private boolean editorAutoComplete = false;
    private String editorTabSize = "4";
    private boolean editorTabAsSpaces = false;

    private String htmlRepositoryStartLocation = null;
    private String htmlWorkspaceStartLocation = null;

    public UserPreferencesDTO() {}


    /**
     * Both arguments are dereferenced directly, so a null User or a null map throws
     * NullPointerException.
     */
    public UserPreferencesDTO toUserPreferencesDTO(User u, Map<String, String> preferences) {
        this.setUserId(u.getUserId());
        this.setIdentifier(u.getIdentifier());

        // Boolean.parseBoolean gives true only for "true", ignoring case, and gives false for
        // null. A map without this key therefore turns the default true into false.
        this.setUseTimeZone(Boolean.parseBoolean(preferences.get(UserPreferencesDTO.USE_TIME_ZONE)));

        // String values are set only when the key is present, so with no entry the timeZone field
        // keeps "local".
        if(preferences.get(UserPreferencesDTO.TIME_ZONE) != null) this.setTimeZone(preferences.get(UserPreferencesDTO.TIME_ZONE));

        this.setUseSavedViews(Boolean.parseBoolean(preferences.get(UserPreferencesDTO.USE_SAVED_VIEWS)));
        if(preferences.get(UserPreferencesDTO.SAVED_VIEWS) != null) this.setSavedViews(preferences.get(UserPreferencesDTO.SAVED_VIEWS));

        // Read whether or not START_LOCATION is present. The flag can become true while
        // startLocation stays null.
        this.setUseStartLocation(Boolean.parseBoolean(preferences.get(UserPreferencesDTO.USE_START_LOCATION)));
        if(preferences.get(UserPreferencesDTO.START_LOCATION) != null) this.setStartLocation(preferences.get(UserPreferencesDTO.START_LOCATION));
        if(preferences.get(UserPreferencesDTO.WORKSPACE_START_LOCATION) != null) this.setWorkspaceStartLocation(preferences.get(UserPreferencesDTO.WORKSPACE_START_LOCATION));
        if(preferences.get(UserPreferencesDTO.HTML_REPOSITORY_START_LOCATION) != null) this.setHtmlRepositoryStartLocation(preferences.get(UserPreferencesDTO.HTML_REPOSITORY_START_LOCATION));
        if(preferences.get(UserPreferencesDTO.HTML_WORKSPACE_START_LOCATION) != null) this.setHtmlWorkspaceStartLocation(preferences.get(UserPreferencesDTO.HTML_WORKSPACE_START_LOCATION));

        // Set without a null check, so an absent key sets notificationTypes to null.
        this.setNotificationTypes(preferences.get(NOTIFICATION_TYPES));
        if(preferences.get(SESSION_FONT_TYPE) != null) this.setSessionFontType(preferences.get(SESSION_FONT_TYPE));
        if(preferences.get(SESSION_FONT_SIZE) != null) this.setSessionFontSize(preferences.get(SESSION_FONT_SIZE));
        if(preferences.get(EDITOR_FONT_SIZE) != null) this.setEditorFontSize(preferences.get(EDITOR_FONT_SIZE));
        // Same rule as the time-zone flag: if this key is missing, line numbering is read as false
        // even though its default is true.
        this.setEditorLineNumbering(Boolean.parseBoolean(preferences.get(EDITOR_LINE_NUMBERING)));
        this.setEditorFoldingEnabled(Boolean.parseBoolean(preferences.get(EDITOR_FOLDING_ENABLED)));
        this.setEditorAutoComplete(Boolean.parseBoolean(preferences.get(EDITOR_AUTO_COMPLETE)));
        if(preferences.get(EDITOR_TAB_SIZE) != null) this.setEditorTabSize(preferences.get(EDITOR_TAB_SIZE));
        // A value such as "yes" or "1" also parses as false.
        this.setEditorTabAsSpaces(Boolean.parseBoolean(preferences.get(EDITOR_TABS_AS_SPACES)));

        // Returns this same instance rather than a copy, so the typical call is new
        // UserPreferencesDTO().toUserPreferencesDTO(u, map).
        return this;
    }

    /**
     * Builds a fresh map on each call, and later changes to it do not affect the DTO. The entries
     * written follow the field values, not the keys that were originally read.
     */
    public Map<String, String> fromUserPreferencesDTO() {    	
    	Map<String, String> preferenceMap = new HashMap<String, String>();
        // The flag is written only together with its value. If timeZone is set to null,
        // USE_TIME_ZONE is left out too, whatever useTimeZone holds.
        if(this.getTimeZone() != null) {
        	preferenceMap.put(UserPreferencesDTO.USE_TIME_ZONE, String.valueOf(this.getUseTimeZone()));
        	preferenceMap.put(UserPreferencesDTO.TIME_ZONE, this.getTimeZone());
        }
        // savedViews starts as null, so a fresh DTO writes neither saved-view key. For example,
        // with useSavedViews true but no savedViews, the map has no views entries, and reading it
        // back gives false.
        if(this.getSavedViews() != null) {
	        preferenceMap.put(UserPreferencesDTO.USE_SAVED_VIEWS, String.valueOf(this.getUseSavedViews()));
	        preferenceMap.put(UserPreferencesDTO.SAVED_VIEWS, this.getSavedViews());
        }
        // Same pairing rule: the start-location flag is lost whenever startLocation is null.
        if(this.getStartLocation() != null) {
	        preferenceMap.put(UserPreferencesDTO.USE_START_LOCATION, String.valueOf(this.getUseStartLocation()));
	        preferenceMap.put(UserPreferencesDTO.START_LOCATION, this.getStartLocation());
        }
        // These locations have no companion flags, so each one is written on its own if it is
        // non-null.
        if(this.getWorkspaceStartLocation() != null) preferenceMap.put(UserPreferencesDTO.WORKSPACE_START_LOCATION, this.getWorkspaceStartLocation());
        if(this.getHtmlWorkspaceStartLocation() != null) preferenceMap.put(UserPreferencesDTO.HTML_WORKSPACE_START_LOCATION, this.getHtmlWorkspaceStartLocation());
        if(this.getHtmlRepositoryStartLocation() != null) preferenceMap.put(UserPreferencesDTO.HTML_REPOSITORY_START_LOCATION, this.getHtmlRepositoryStartLocation());
        if(this.getNotificationTypes() != null) preferenceMap.put(NOTIFICATION_TYPES, this.getNotificationTypes());
        if(this.getSessionFontType() != null) preferenceMap.put(SESSION_FONT_TYPE, this.getSessionFontType());
        if(this.getSessionFontSize() != null) preferenceMap.put(SESSION_FONT_SIZE, this.getSessionFontSize());
        if(this.getEditorFontSize() != null) preferenceMap.put(EDITOR_FONT_SIZE, this.getEditorFontSize());
        // Boolean preferences are always written as "true" or "false". As a result, a round trip
        // keeps the editor flags even when they differ from their defaults.
        preferenceMap.put(EDITOR_LINE_NUMBERING, String.valueOf(this.getEditorLineNumbering()));
        preferenceMap.put(EDITOR_FOLDING_ENABLED, String.valueOf(this.getEditorFoldingEnabled()));
        preferenceMap.put(EDITOR_AUTO_COMPLETE, String.valueOf(this.getEditorAutoComplete()));
        // Written without a null check. HashMap accepts null values, so a null tab size produces a
        // key mapped to null rather than a missing key.
        preferenceMap.put(EDITOR_TAB_SIZE, this.getEditorTabSize());
        // This key is the same one that toUserPreferencesDTO reads, so the setting survives a
        // round trip.
        preferenceMap.put(EDITOR_TABS_AS_SPACES, String.valueOf(this.getEditorTabAsSpaces()));
        return preferenceMap;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdentifier() {
        return identifier;
    }
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean getUseTimeZone() {
        return useTimeZone;
    }
    public void setUseTimeZone(boolean useTimeZone) {
        this.useTimeZone = useTimeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getNotificationTypes() {
        return notificationTypes;
    }
    public void setNotificationTypes(String notificationTypes) {
        this.notificationTypes = notificationTypes;
    }

    public boolean getUseSavedViews() {
        return useSavedViews;
    }
    public void setUseSavedViews(boolean useSavedViews) {
        this.useSavedViews = useSavedViews;
    }

    public String getSavedViews() {
        return savedViews;
    }
    public void setSavedViews(String savedViews) {
        this.savedViews = savedViews;
    }

    public boolean getUseStartLocation() {
        return useStartLocation;
    }
    public void setUseStartLocation(boolean useStartLocation) {
        this.useStartLocation = useStartLocation;
    }

    public String getStartLocation() {
        return startLocation;
    }
    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getWorkspaceStartLocation() {
        return workspaceStartLocation;
    }
    /**
     * The parameter is named startLocation but only updates workspaceStartLocation. The repository
     * location in startLocation is not changed.
     */
    public void setWorkspaceStartLocation(String startLocation) {
        this.workspaceStartLocation = startLocation;
    }

    public String getSessionFontSize() {
        return sessionFontSize;
    }
    public void setSessionFontSize(String sessionFontSize) {
        this.sessionFontSize = sessionFontSize;
    }

    public String getSessionFontType() {
        return sessionFontType;
    }
    public void setSessionFontType(String sessionFontType) {
        this.sessionFontType = sessionFontType;
    }

    public String getEditorFontSize() {
        return editorFontSize;
    }
    public void setEditorFontSize(String editorFontSize) {
        this.editorFontSize = editorFontSize;
    }

    public boolean getEditorLineNumbering() {
        return editorLineNumbering;
    }
    public void setEditorLineNumbering(boolean editorLineNumbering) {
        this.editorLineNumbering = editorLineNumbering;
    }

    public boolean getEditorFoldingEnabled() {
        return editorFoldingEnabled;
    }
    public void setEditorFoldingEnabled(boolean editorFoldingEnabled) {
        this.editorFoldingEnabled = editorFoldingEnabled;
    }

    public boolean getEditorAutoComplete() {
        return editorAutoComplete;
    }
    public void setEditorAutoComplete(boolean editorAutoComplete) {
        this.editorAutoComplete = editorAutoComplete;
    }

    public String getEditorTabSize() {
        return editorTabSize;
    }
    public void setEditorTabSize(String editorTabSize) {
        this.editorTabSize = editorTabSize;
    }

    public boolean getEditorTabAsSpaces() {
        return editorTabAsSpaces;
    }
    public void setEditorTabAsSpaces(boolean editorTabAsSpaces) {
        this.editorTabAsSpaces = editorTabAsSpaces;
    }

    /**
     * The HTML locations are read and written independently of the useStartLocation flag and the
     * other start locations.
     */
    public String getHtmlRepositoryStartLocation() {
        return htmlRepositoryStartLocation;
    }
    public void setHtmlRepositoryStartLocation(String htmlRepositoryStartLocation) {
        this.htmlRepositoryStartLocation = htmlRepositoryStartLocation;
    }

    public String getHtmlWorkspaceStartLocation() {
        return htmlWorkspaceStartLocation;
    }
    public void setHtmlWorkspaceStartLocation(String htmlWorkspaceStartLocation) {
        this.htmlWorkspaceStartLocation = htmlWorkspaceStartLocation;
    }
}
