// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): the objects of an association.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;

/**
 * The objects at the other end of an association of a metadata object.
 */
public class AssociationList extends ArrayList<CMetadata> {

    private static final long serialVersionUID = 1L;
}
