package com.ralnoro.lsaf.svcs.execution.server;

import com.ralnoro.iom.SAS.ILanguageService_1_1;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;

import java.util.Map;

/**
 * This class holds the server side details of a SAS session.
 * 
 */
public class SASSession {

    /**
     * Plain holder with no validation; each field keeps its initial value until its setter is
     * called. It does not override equals or hashCode, so maps keyed on it match by identity only.
     */
    private IWorkspace workspace = null;
    private ILanguageService_1_1 lang = null;
    private ConnectionPoint connectionPoint = null;
    /**
     * -1 marks that no process id has been set yet; setPid accepts any value.
     */
    private int pid = -1;
    private String sasHostName = null;
    private String osUserId = null;
    private String workDir;
    /**
     * Wildcard-typed maps accept any key and value types, but readers get Object entries and must
     * cast them.
     */
    private Map<?, ?> omrCxMap;
    private Map<?, ?> workspaceCxMap;

    /**
     * @return the lang
     */
    public ILanguageService_1_1 getLang() {
        return lang;
    }

    /**
     * @param lang
     *            the lang to set
     */
    public void setLang(ILanguageService_1_1 lang) {
        this.lang = lang;
    }

    /**
     * @return the workspace
     */
    public IWorkspace getWorkspace() {
        return workspace;
    }

    /**
     * @return the pid
     */
    public int getPid() {
        return pid;
    }

    /**
     * @param pid
     *            the pid to set
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * @return the sasHostName
     */
    public String getSasHostName() {
        return sasHostName;
    }

    /**
     * @return the connectionPoint
     */
    public ConnectionPoint getConnectionPoint() {
        return connectionPoint;
    }

    /**
     * @param connectionPoint
     *            the connectionPoint to set
     */
    public void setConnectionPoint(ConnectionPoint connectionPoint) {
        this.connectionPoint = connectionPoint;
    }

    /**
     * @return the omrCxMap
     */
    public Map<?, ?> getOmrCxMap() {
        return omrCxMap;
    }

    /**
     * @param omrCxMap
     *            the omrCxMap to set
     */
    public void setOmrCxMap(Map<?, ?> omrCxMap) {
        this.omrCxMap = omrCxMap;
    }

    /**
     * @param workspace
     *            the workspace to set
     */
    public void setWorkspace(IWorkspace workspace) {
        this.workspace = workspace;
    }

    /**
     * @param workDir
     *            the workDir to set
     */
    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    /**
     * @param sasHostName
     *            the sasHostName to set
     */
    public void setSasHostName(String sasHostName) {
        this.sasHostName = sasHostName;
    }

    /**
     * @return the osUserId
     */
    public String getOsUserId() {
        return osUserId;
    }

    /**
     * @param osUserId
     *            the osUserId to set
     */
    public void setOsUserId(String osUserId) {
        this.osUserId = osUserId;
    }

    /**
     * @return the workDir
     */
    public String getWorkDir() {
        return workDir;
    }

    /**
     * @return the workspaceCxMap
     */
    public Map<?, ?> getWorkspaceCxMap() {
        return workspaceCxMap;
    }

    /**
     * @param workspaceCxMap
     *            the workspaceCxMap to set
     */
    public void setWorkspaceCxMap(Map<?, ?> workspaceCxMap) {
        this.workspaceCxMap = workspaceCxMap;
    }

}
