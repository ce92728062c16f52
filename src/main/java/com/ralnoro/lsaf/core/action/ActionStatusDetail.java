package com.ralnoro.lsaf.core.action;

import java.io.Serializable;

/**
 * An ActionStatusDetail provides details about completion status of a single
 * item when an action is performed individually on multiple items. Each of the
 * following properties are used to identify information about the targeted
 * item:
 * <ul>
 * <li>identifier of item</li>
 * <li>location of item</li>
 * <li>name of item</li>
 * </ul>
 * A message code may optionally be included along with the message.
 */
public class ActionStatusDetail implements Serializable {
    private static final long serialVersionUID = -6594558791285555124L;

    private final String id;
    private final String itemIdentifier;
    private final String itemLocation;
    private final String itemName;

    private String messageCode;
    private String message;
    private ActionStatus.CompletionStatus completionStatus;

    /**
     * Every value is stored as given, without checks, so any of them may be null. messageCode,
     * message and completionStatus are not final, yet no setter in this class changes them.
     */
    public ActionStatusDetail(String id, String itemIdentifier, String itemLocation, String itemName,
            String messageCode, String message, ActionStatus.CompletionStatus completionStatus) {
        this.id = id;
        this.itemIdentifier = itemIdentifier;
        this.itemLocation = itemLocation;
        this.itemName = itemName;
        this.messageCode = messageCode;
        this.message = message;
        this.completionStatus = completionStatus;
    }

    public String getId() {
        return id;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public String getItemLocation() {
        return itemLocation;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public String getMessage() {
        return message;
    }

    public ActionStatus.CompletionStatus getCompletionStatus() {
        return completionStatus;
    }

    @Override
    public String toString() {
        // Unlike ActionStatus.toString, every field is printed, nulls as "null".
        return "ActionStatusDetail [id=" + id + ", itemIdentifier=" + itemIdentifier + ", itemLocation=" + itemLocation
                + ", itemName=" + itemName + ", messageCode=" + messageCode + ", message=" + message
                + ", completionStatus=" + completionStatus + "]";
    }

}
