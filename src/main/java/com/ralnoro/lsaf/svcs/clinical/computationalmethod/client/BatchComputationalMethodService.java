package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.UpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

/**
 * Service provides functionalities available in terms of batch process on Computational Methods.
 */
public interface BatchComputationalMethodService {

    /**
     * Batch exports computational methods to a dataset. This operation runs asynchronously.
     *
     * @param filename
     *            full path where computational methods will be exported, e.g. /RawData/computmethods.txt
     * @param exportInfo
     *            information about file generation.
     * @return Job reference
     */
    ActionStatusToken exportComputationalMethodsToDataSet(String filename, ExportFileCreateInfo exportInfo);

    /**
     * Batch updates computational methods from a file. This operation runs asynchronously.
     *
     * @param uploadInfo
     *            information about file to be uploaded
     * @param exportInfo
     *            information required for generation of metadata report
     * @return Job reference
     */
    ActionStatusToken updateComputationalMethodsFromFile(UpdateFromFileInfo uploadInfo, ExportFileCreateInfo exportInfo);
}
