package com.ralnoro.lsaf.svcs.work.processflow.client;

import java.io.Serializable;

/**
 * Options used to customise the export of a process flow manifest.
 */
public class ProcessFlowManifestOptions implements Serializable {

}
