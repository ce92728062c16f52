package com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client;

import com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception.ComputationalMethodGroupExistsException;
import com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception.ComputationalMethodGroupNotFoundException;

import java.util.Set;

/**
 * Service defines actions for creation, retrieval, deletion and update of computational method groups.
 */
public interface ComputationalMethodGroupService {

    /**
     * Retrieves all existing computational method groups.
     *
     * @return computational method groups; may be empty.
     */
    Set<ComputationalMethodGroup> getComputationalMethodGroups();

    /**
     * Deletes the computational method group with the given identifier.
     *
     * @param compMethodGroupId
     *            computational method group identifier.
     * @throws ComputationalMethodGroupNotFoundException
     *             thrown if the computational method group does not exist.
     */
    void deleteComputationalMethodGroup(String compMethodGroupId) throws ComputationalMethodGroupNotFoundException;

    /**
     * Creates a new computational method group using the given identifier and name.
     *
     * @param newCompMethodGroupId
     *            computational method group identifier.
     * @param compMethodGroupName
     *            computational method group name.
     * @return created computational method group.
     * @throws ComputationalMethodGroupExistsException
     *             thrown if a computational method group with the same identifier exists already.
     */
    ComputationalMethodGroup createComputationalMethodGroup(String newCompMethodGroupId, String compMethodGroupName)
            throws ComputationalMethodGroupExistsException;

    /**
     * Checks whether a computational method group with the given identifier exist.
     *
     * @param compMethodGroupId
     *            computational method group identifier.
     * @return true if computational method group exists, otherwise false.
     */
    boolean computationalMethodGroupExists(String compMethodGroupId);

    /**
     * Retrieves the computational method group identified by the given identifier.
     *
     * @param compMethodGroupId
     *            computational method group identifier.
     * @return the computational method group that was found.
     * @throws ComputationalMethodGroupNotFoundException
     *             thrown if the computational method group does not exist.
     */
    ComputationalMethodGroup getComputationalMethodGroupById(String compMethodGroupId) throws ComputationalMethodGroupNotFoundException;

    /**
     * Updates a computational method group.
     *
     * @param compMethodGroup
     *            computational method group instance.
     * @return updated computational method group.
     * @throws ComputationalMethodGroupExistsException
     *             thrown if a computational method group exists for the given identifier.
     * @throws ComputationalMethodGroupNotFoundException
     *             thrown if a computational method group cannot be found.
     */
    ComputationalMethodGroup updateComputationalMethodGroup(ComputationalMethodGroup compMethodGroup)
            throws ComputationalMethodGroupExistsException, ComputationalMethodGroupNotFoundException;
}
