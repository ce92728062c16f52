package com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client;

import com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception.ComputationalMethodGroupExistsException;
import com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception.ComputationalMethodGroupNotFoundException;

import java.util.Set;

/**
 * This class defines the functionality of managing Computational Method Group
 * Objects
 * 
 *
 */
public interface ComputationalMethodGroupService {

	/**
	 * Retrieve all Computational Method Groups in the system
	 * 
	 * @return Set of Computational Method Group objects.
	 */
	public Set<ComputationalMethodGroup> getComputationalMethodGroups();

	/**
	 * Delete a Computational Method Group
	 * 
	 * @param compMethodGroupId
	 *            the Computational Method Group id (id not name)
	 * @throws ComputationalMethodGroupNotFoundException
	 */
	public void deleteComputationalMethodGroup(String compMethodGroupId)
			throws ComputationalMethodGroupNotFoundException;

	/**
	 * Creates a new Computational Method Group
	 * 
	 * @param compMethodGroupId
	 *            the Computational Method Group id
	 * @param compMethodGroupName
	 *            the Computational Method Group name
	 * @return the newly created Computational Method Group
	 * @throws ComputationalMethodGroupExistsException
	 *             when a Computational Method Group with the same id already
	 *             exists
	 */
	public ComputationalMethodGroup createComputationalMethodGroup(String compMethodGroupId, String compMethodGroupName)
			throws ComputationalMethodGroupExistsException;

	/**
	 * Checks if a Computational Method Group Exists
	 * 
	 * @param compMethodGroupId
	 *            The id of the Computational Method Group.
	 * @return True if it exists and false otherwise
	 */
	public boolean computationalMethodGroupExists(String compMethodGroupId);

	/**
	 * Retrieve a Computational Method Group by its id.
	 * 
	 * @param compMethodGroupId
	 *            the Computational Method Group id (id not name)
	 * @return the found Computational Method Group
	 * @throws ComputationalMethodGroupNotFoundException
	 */
	public ComputationalMethodGroup getComputationalMethodGroupById(String compMethodGroupId)
			throws ComputationalMethodGroupNotFoundException;

	/**
	 * Updates an existing Computational Method Group
	 * 
	 * @param compMethodGrp
	 *            The new details of the Computational Method Group
	 * @return The updated Computational Method Group object
	 * @throws ComputationalMethodGroupExistsException
	 *             when a Computational Method Group with the same id already exists
	 * @throws ComputationalMethodGroupNotFoundException
	 *             when there is no Computational Method Group with the same id
	 */
	public ComputationalMethodGroup updateComputationalMethodGroup(ComputationalMethodGroup compMethodGrp)
			throws ComputationalMethodGroupExistsException, ComputationalMethodGroupNotFoundException;

}
