// Stand-in for the document server API (com.xythos): an administrative ability a security manager may be asked about.
package com.xythos.storageServer.security.api.roles;

public interface Ability {
}
