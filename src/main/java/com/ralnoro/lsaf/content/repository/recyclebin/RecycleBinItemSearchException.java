/*
 * Checked, message-only exception that RecycleBinService.search and deleteItemsByQuery declare for
 * when searching recycle bin items fails.
 */
package com.ralnoro.lsaf.content.repository.recyclebin;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class RecycleBinItemSearchException extends AbstractCheckedException {

    private static final long serialVersionUID = -7351940680524354798L;

    public RecycleBinItemSearchException(String message) {
        super(message);
    }
}
