package com.ralnoro.lsaf.svcs.work.processflow.client;

import java.io.Serializable;

/**
 * Options for ProcessFlowService.copyProcessFlow. All four flags default to false. An object built
 * with only a name and source id therefore asks for a copy without attachments or process data,
 * not activated, and not keeping the source owner.
 */
public class ProcessFlowCopyInfo implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The activate. */
    private boolean activate;

    /** The include attachments. */
    private boolean includeAttachments;

    /** The include process data. */
    private boolean includeProcessData;

    /** The name. */
    private String name;

    /** The source process flow id. */
    private String sourceProcessFlowId;

    /** The use source owner. */
    private boolean useSourceOwner;

    /**
     * Instantiates a new process flow copy info.
     */
    public ProcessFlowCopyInfo() {
        super();
    }

    /**
     * Instantiates a new process flow copy info.
     * 
     * @param name
     *            the name
     * @param sourceProcessFlowId
     *            the source process flow id
     */
    public ProcessFlowCopyInfo(String name, String sourceProcessFlowId) {
        // this() sets nothing, so the flags keep their false defaults.
        this();
        setName(name);
        setSourceProcessFlowId(sourceProcessFlowId);
    }

    /**
     * Instantiates a new process flow copy info.
     * 
     * @param name
     *            the name
     * @param sourceProcessFlowId
     *            the source process flow id
     * @param useSourceOwner
     *            the use source owner flag
     * @param includeAttachments
     *            the include attachments flag
     * @param includeProcessData
     *            the include process data flag
     * @param activate
     *            the activate flag
     */
    public ProcessFlowCopyInfo(String name, String sourceProcessFlowId, boolean useSourceOwner,
            boolean includeAttachments, boolean includeProcessData, boolean activate) {
        // All four flags are booleans, so the compiler cannot catch arguments passed in the wrong
        // order. The parameter order is useSourceOwner, includeAttachments, includeProcessData,
        // activate. The setter calls below may run in any order, since each one touches a single
        // field.
        this(name, sourceProcessFlowId);
        setActivate(activate);
        setIncludeAttachments(includeAttachments);
        setIncludeProcessData(includeProcessData);
        setUseSourceOwner(useSourceOwner);
    }

    /**
     * Checks if is activate.
     * 
     * @return true, if is activate
     */
    public boolean isActivate() {
        return activate;
    }

    /**
     * Sets the activate.
     * 
     * @param activate
     *            the new activate
     */
    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    /**
     * Checks if is include attachments.
     * 
     * @return true, if is include attachments
     */
    public boolean isIncludeAttachments() {
        return includeAttachments;
    }

    /**
     * Sets the include attachments.
     * 
     * @param includeAttachments
     *            the new include attachments
     */
    public void setIncludeAttachments(boolean includeAttachments) {
        this.includeAttachments = includeAttachments;
    }

    /**
     * Checks if is include process data.
     * 
     * @return true, if is include process data
     */
    public boolean isIncludeProcessData() {
        return includeProcessData;
    }

    /**
     * Sets the include process data.
     * 
     * @param includeProcessData
     *            the new include process data
     */
    public void setIncludeProcessData(boolean includeProcessData) {
        this.includeProcessData = includeProcessData;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the source process flow id.
     * 
     * @return the source process flow id
     */
    public String getSourceProcessFlowId() {
        return sourceProcessFlowId;
    }

    /**
     * Sets the source process flow id.
     * 
     * @param sourceProcessFlowId
     *            the new source process flow id
     */
    public void setSourceProcessFlowId(String sourceProcessFlowId) {
        this.sourceProcessFlowId = sourceProcessFlowId;
    }

    /**
     * Checks if is use source owner.
     * 
     * @return true, if is use source owner
     */
    public boolean isUseSourceOwner() {
        return useSourceOwner;
    }

    /**
     * Sets the use source owner.
     * 
     * @param useSourceOwner
     *            the new use source owner
     */
    public void setUseSourceOwner(boolean useSourceOwner) {
        this.useSourceOwner = useSourceOwner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists all six fields. An unset name or source id prints as null.
        return "ProcessFlowCopyInfo [activate=" + activate + ", includeAttachments="
                + includeAttachments + ", includeProcessData=" + includeProcessData + ", name="
                + name + ", sourceProcessFlowId=" + sourceProcessFlowId + ", useSourceOwner="
                + useSourceOwner + "]";
    }

}
