package com.ralnoro.lsaf.svcs.core.type.server;

import java.util.List;

import org.springframework.core.io.Resource;

/**
 * A bean that provides type definitions: the resources that hold them. The type registrars collect them when
 * the bean is initialized.
 */
public interface TypeRegistrar {

	/**
	 * @return the resources holding the type definitions
	 */
	List<Resource> getResources();
}
