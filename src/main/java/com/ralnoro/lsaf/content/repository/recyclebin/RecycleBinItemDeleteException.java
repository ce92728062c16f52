/*
 * Checked, message-only exception that RecycleBinService.deleteItem and deleteItemById declare for
 * when an item cannot be completely permanently deleted.
 */
package com.ralnoro.lsaf.content.repository.recyclebin;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class RecycleBinItemDeleteException extends AbstractCheckedException {

    private static final long serialVersionUID = 2331363095142974961L;

    public RecycleBinItemDeleteException(String message) {
        super(message);
    }

}
