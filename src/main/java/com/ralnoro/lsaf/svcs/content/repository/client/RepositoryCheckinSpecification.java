package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.content.common.client.CheckinSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

/**
 * How a repository file is checked in: which part of the version number to raise, or the custom
 * version to use, and the comment of the new version. Unless set otherwise, the minor part is
 * raised.
 */
public class RepositoryCheckinSpecification extends CheckinSpecification {

    private static final long serialVersionUID = 1L;

    public RepositoryCheckinSpecification() {
        super(VersionType.MINOR);
    }
}
