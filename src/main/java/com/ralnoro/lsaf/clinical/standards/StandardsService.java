/*
 * Contract for data standards: export one standard at a given status and version to data sets,
 * list descriptors by status, or find one descriptor by name and status.
 */
package com.ralnoro.lsaf.clinical.standards;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.core.EntityStatus;

import java.util.Set;

public interface StandardsService {
	Set<String> exportStandardToDataSets(String standardId, EntityStatus entityStatus, String standardVersion, BatchFileCreateInfo exportInfo)
			throws StandardNotFoundException, ExportException;

	Set<StandardDescriptor> getStandardDescriptorsByStatus(EntityStatus entityStatus);

	StandardDescriptor getStandardDescriptorByNameAndStatus(String name, EntityStatus entityStatus) throws StandardNotFoundException;
}
