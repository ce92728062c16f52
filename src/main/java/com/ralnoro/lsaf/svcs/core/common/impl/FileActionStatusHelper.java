package com.ralnoro.lsaf.svcs.core.common.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;

import java.util.Date;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Helper class for <code>ActionStatus</code>.
 */
public class FileActionStatusHelper extends ActionStatusHelper {

    /* State */

    /**
     * If at least one folder was created during the action.
     */
    private boolean foldersCreated = false;

    /**
     * If at least one file was not processed during the action.
     */
    private boolean someFilesNotProcessed = false;

    /* Constructors */

    public FileActionStatusHelper(MessageSourceAccessor messageSource, ActionStatus actionStatus) {
        super(messageSource, actionStatus);
    }

    /* Accessors */

    /**
     * If at least one folder was created during the action.
     * 
     * @return The foldersCreated flag.
     */
    public boolean isFoldersCreated() {
        return this.foldersCreated;
    }

    /**
     * Set the foldersCreated to {@code true}.
     * <p>
     * This cannot be set back to false.
     */
    public void setFoldersCreated() {
        // A one-way flag. Once set, it stays set for the rest of the action.
        this.foldersCreated = true;
    }

    /**
     * If at least one file was not processed during the action.
     * 
     * @return The someFilesNotProcessed flag.
     */
    public boolean isSomeFilesNotProcessed() {
        return this.someFilesNotProcessed;
    }

    /**
     * Set the someFilesNotProcessed to {@code true}.
     * <p>
     * This cannot be set back to false.
     */
    public void setSomeFilesNotProcessed() {
        // A one-way flag. Once set, it stays set for the rest of the action.
        this.someFilesNotProcessed = true;
    }

    /**
     * End the action status.
     * <p>
     * <ul>
     * <li>We set the end time.</li>
     * <li>If no summary message exists yet, we set one depending on the folder and file flags, and the count of infos
     * and total.</li>
     * </ul>
     * 
     * @return The action status that may contain the summary message.
     */
    public ActionStatus endAndGetActionStatus() {
        // A summary message that is already present is kept. One is generated only when none
        // exists.
        if (this.getActionStatus().getSummaryMessage() == null) {
            // With a positive total, the two flags pick one of four message keys. Each key gets
            // the info count and the total, for example 3 and 5.
            if (this.getTotalCount() > 0) {
                if (!this.foldersCreated && !this.someFilesNotProcessed) {
                    this.generateSummaryMessage("ActionStatus.summary.filesProcessedSuccessfully",
                            this.getInfoCount(), this.getTotalCount());
                } else if (this.foldersCreated && this.someFilesNotProcessed) {
                    this.generateSummaryMessage(
                            "ActionStatus.summary.filesProcessedSuccessfullyNewFoldersSomeNotProcessed",
                            this.getInfoCount(), this.getTotalCount());
                } else if (this.foldersCreated) {
                    this.generateSummaryMessage(
                            "ActionStatus.summary.filesProcessedSuccessfullyNewFolders",
                            this.getInfoCount(), this.getTotalCount());
                } else {
                    this.generateSummaryMessage(
                            "ActionStatus.summary.filesProcessedSuccessfullySomeNotProcessed",
                            this.getInfoCount(), this.getTotalCount());
                }
            } else {
                // With a total of zero, only the folder flag counts, and someFilesNotProcessed is
                // ignored.
                if (!this.foldersCreated) {
                    this.generateSummaryMessage("ActionStatus.summary.noFilesProcessed");
                } else {
                    this.generateSummaryMessage("ActionStatus.summary.noFilesProcessedNewFolders");
                }
            }
        }
        // The end time is set on every call, including when a summary message was already present.
        this.getActionStatus().setEndTime(new Date());
        return this.getActionStatus();
    }
}
