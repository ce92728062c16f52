/*
 * Declares the checks run on a XythosEntry before repository actions. In
 * XythosAccessDecisionManagerImpl, the void check methods refuse by throwing, while the has
 * methods return the answer instead. The state, checked-out and locked checks look at the entry
 * itself rather than at the caller's permissions.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

public interface XythosAccessDecisionManager {

    void checkReadPermission(XythosEntry xe);

    void checkReadContentPermission(XythosEntry xe);

    boolean hasReadPermission(XythosEntry xe);

    boolean hasReadContentPermission(XythosEntry xe);

    void checkDefaultReadPermission(XythosEntry xe);

    void checkWriteMetadataPermission(XythosEntry xe);

    void checkWriteContentPermission(XythosEntry xe);

    void checkDeletePermission(XythosEntry xe);

    void checkAdminPermission(XythosEntry xe);

    void checkDeleteState(XythosEntry xe);

    void checkWriteContentState(XythosEntry xe);

    void checkWriteMetadataState(XythosEntry xe);

    /**
     * In the implementation, a directory passes unexamined unless recurse is true; a file is
     * always examined.
     */
    void checkCheckedOut(XythosEntry xe, boolean recurse);

    void checkLocked(XythosEntry xe);

    void checkPrivilege(XythosEntry xe, Privilege privilege);

    void checkAnyPrivileges(XythosEntry xe, Privilege... privileges);

}
