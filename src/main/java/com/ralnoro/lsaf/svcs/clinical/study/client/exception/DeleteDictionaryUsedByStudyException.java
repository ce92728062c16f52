package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Exception thrown when attempting to delete a dictionary that is used by a deleted study.
 */
public class DeleteDictionaryUsedByStudyException extends AbstractRuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Identifier of the dictionary whose delete failed, stored as given.
     */
    final private String dictionaryId;

    /**
     * Instantiates a new DeleteDictionaryUsedByStudyException.
     *
     * @param id
     *            - The id of the dictionary which failed to be deleted.
     * @param message
     *            - The exception message.
     */
    public DeleteDictionaryUsedByStudyException(String id, String message) {
        // Unchecked, unlike the StudyException family, so it needs no throws clause and carries no
        // error code or localized message.
        super(message);
        this.dictionaryId = id;
    }

    /**
     * Obtains the Dictionary identifier.
     *
     * @return the dictionary id.
     **/
    public String getDictionaryId() {
        return this.dictionaryId;
    }
}
