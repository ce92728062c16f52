package com.ralnoro.lsaf.svcs.content.repository.server;

import org.springframework.beans.factory.annotation.Required;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;

/**
 * Base of the DAOs that keep their objects (organizations, projects, analyses) as containers of one type in
 * the repository.
 */
public abstract class AbstractRepositoryDao {

	private final String typeName;
	private RepositoryService repositoryService;
	private TypeService typeService;

	/**
	 * @param typeName the name of the type of the containers, such as sas:project
	 */
	protected AbstractRepositoryDao(String typeName) {
		this.typeName = typeName;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}

	protected RepositoryService getRepositoryService() {
		return repositoryService;
	}

	protected TypeService getTypeService() {
		return typeService;
	}

	/**
	 * @return the type of the containers
	 * @throws ConfigurationException if the type is not defined
	 */
	protected Type getType() {
		try {
			return typeService.getTypeByName(typeName);
		} catch (ObjectNotFoundException e) {
			throw new ConfigurationException("Type is not defined: " + typeName);
		}
	}

	/**
	 * @param path the path of the container that holds, or is to hold, an object
	 * @return the container at the path
	 * @throws RepositoryItemNotFoundException if nothing is at the path
	 */
	protected RepositoryContainer findParent(String path) throws RepositoryItemNotFoundException {
		RepositoryNode node = repositoryService.getByPath(path);
		if (!(node instanceof RepositoryContainer)) {
			throw new IllegalStateException("Parent is not a container: " + path);
		}
		return (RepositoryContainer) node;
	}
}
