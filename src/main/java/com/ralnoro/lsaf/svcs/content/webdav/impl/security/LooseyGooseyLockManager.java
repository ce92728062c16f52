package com.ralnoro.lsaf.svcs.content.webdav.impl.security;

import com.dalririx.http.LockInfo;
import com.dalririx.http.LockResult;
import com.dalririx.http.LockTimeout;
import com.dalririx.http.LockToken;
import com.dalririx.http.LockableResource;
import com.ettrema.http.fs.LockManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.UUID;

/**
 * This is a lock manager which doesn't prevent anyone else from messing with these files.
 */
public class LooseyGooseyLockManager implements LockManager {
    @Override
    public synchronized LockResult lock(LockTimeout timeout, LockInfo lockInfo, LockableResource resource) {
        String nonce = UUID.randomUUID().toString();

        LockToken newToken = new LockToken(nonce, lockInfo, timeout);
        return LockResult.success(newToken);
    }

    @Override
    public synchronized LockResult refresh(String tokenId, LockableResource resource) {
        // Tokens are not tracked, so the lock info is rebuilt for the current user
        LockInfo info = new LockInfo(LockInfo.LockScope.EXCLUSIVE, LockInfo.LockType.WRITE,
                ServerSecurityContext.getCurrentUserId(), LockInfo.LockDepth.ZERO);

        LockToken newToken = new LockToken(tokenId, info, new LockTimeout(Long.MAX_VALUE));
        return LockResult.success(newToken);
    }

    @Override
    public synchronized void unlock(String tokenId, LockableResource resource) {

    }

    @Override
    public LockToken getCurrentToken(LockableResource resource) {
        return null;
    }
}
