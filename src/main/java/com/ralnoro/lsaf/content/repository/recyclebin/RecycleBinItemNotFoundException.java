/*
 * Checked, message-only exception that RecycleBinService.deleteItem and deleteItemById declare for
 * when the recycle bin item does not exist.
 */
package com.ralnoro.lsaf.content.repository.recyclebin;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class RecycleBinItemNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = 2436197532855947336L;

    public RecycleBinItemNotFoundException(String message) {
        super(message);
    }

}
