// Stand-in for the document server API (com.xythos): the hook that decides access to entries. A context uses the
// default manager of ContextImpl unless one is set on it; the store asks the context's manager
// whether an entry is readable when it copies a tree (unreadable entries are not copied).
package com.xythos.storageServer.security.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Principal;
import com.xythos.storageServer.api.FileSystemDirectory;
import com.xythos.storageServer.api.FileSystemEntry;

public interface FileSystemSecurityManager6 {

	boolean isEntryReadable(FileSystemEntry fse) throws XythosException;

	boolean isEntryReadable(FileSystemEntry fse, Principal p) throws XythosException;

	boolean isEntryWriteable(FileSystemEntry fse, Principal p) throws XythosException;

	boolean isEntryDeleteable(FileSystemEntry fse, Principal p) throws XythosException;

	boolean isEntryPermissionable(FileSystemEntry fse, Principal p) throws XythosException;

	boolean isEntryChildInheritReadable(FileSystemDirectory fse, Principal p) throws XythosException;

	boolean isEntryChildInheritWriteable(FileSystemDirectory fse, Principal p) throws XythosException;

	boolean isEntryChildInheritDeleteable(FileSystemDirectory fse, Principal p) throws XythosException;

	boolean isEntryChildInheritPermissionable(FileSystemDirectory fse, Principal p) throws XythosException;

	boolean isEntryOwner(FileSystemEntry fse, Principal p) throws XythosException;
}
