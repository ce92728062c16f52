// Stand-in for the document server API (com.xythos): where the content of file versions is kept.
package com.xythos.common.api;

public abstract class StorageLocation {
}
