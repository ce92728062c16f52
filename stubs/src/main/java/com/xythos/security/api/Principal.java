// Stand-in for the document server API (com.xythos): a user or group the store's security managers are asked about.
package com.xythos.security.api;

public interface Principal {
}
