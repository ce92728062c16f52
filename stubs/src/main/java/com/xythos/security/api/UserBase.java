// Stand-in for the document server API (com.xythos): a user principal.
package com.xythos.security.api;

public interface UserBase extends Principal {
}
