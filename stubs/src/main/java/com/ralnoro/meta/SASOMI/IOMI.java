// Stand-in for the statistics server client SDK (metadata server interfaces, not served by any registry): the metadata server's object interface.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

/**
 * Queries of the metadata server; answers are XML documents whose root holds one element per object,
 * with Id and Name attributes.
 */
public interface IOMI extends org.omg.CORBA.Object {

    void GetRepositories(StringHolder repositories, int flags, String options) throws GenericError;

    /**
     * The objects of a type in a repository; options may hold an XMLSelect element whose search attribute
     * selects by name, e.g. &lt;XMLSelect search="@name='x'"/&gt;.
     */
    void GetMetadataObjects(String repositoryId, String type, StringHolder objects, String namespace, int flags,
            String options) throws GenericError;
}
