/*
 * Reacts to analysis restore events by bringing a restored analysis into line with its parent
 * project. Only AnalysisRestoreEvent instances whose analysis is in DEV are handled. For those,
 * the listener enters a system run-as context and finds the parent project through the DAO and the
 * project service. If that project is PROD or CLOSED, the analysis is set to the same state.
 * Lookup and state errors are logged and absorbed so the restore goes on. All four collaborators
 * must be injected through the @Required setters before any event is handled.
 */
package com.ralnoro.lsaf.svcs.content.analysis.impl;

import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisService;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisStateException;
import com.ralnoro.lsaf.svcs.content.analysis.impl.dao.AnalysisDao;
import com.ralnoro.lsaf.svcs.content.analysis.server.event.AnalysisEvent;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectService;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class AnalysisEventListener implements EventListener {
    private static final Log log = LogFactory.getLog(AnalysisEventListener.class.getName());
    private ProjectService projectService;
    private AnalysisService analysisService;
    private AnalysisDao analysisDao;
    private RunAsManager runAsManager;

    /**
     * Setter for the projects service
     *
     * @param projectService The project service
     */
    @Required
    public void setProjectService(ProjectService projectService) {
        this.projectService = projectService;
    }

    /**
     * Setter for the analysis service
     *
     * @param analysisService The analysis service
     */
    @Required
    public void setAnalysisService(AnalysisService analysisService) {
        this.analysisService = analysisService;
    }

    /**
     * Setter for the analysis DAO
     *
     * @param analysisDao The analysis DAO
     */
    @Required
    public void setAnalysisDao(AnalysisDao analysisDao) {
        this.analysisDao = analysisDao;
    }

    /**
     * Set the {@link RunAsManager} which builds the <code>SYSTEM</code> {@link RunAsContext}
     * @param runAsManager the {@link RunAsManager} to set
     */
    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Override
    public void onEvent(Event<?> e) {
        if( e instanceof AnalysisEvent.AnalysisRestoreEvent){
            if( log.isDebugEnabled() ) log.debug("Handling analysis restore event "+e);
            AnalysisEvent.AnalysisRestoreEvent are = (AnalysisEvent.AnalysisRestoreEvent)e;
            // The switch has a DEV case only, so an analysis restored in any other state is left
            // as it is.
            switch(are.getSource().getState()){
                case DEV:
                    // The context is built before the try, so the finally block can reset it even
                    // if run() itself throws.
                    RunAsContext rac = runAsManager.buildRunAsSystemContext();
                    try {
                        rac.run();
                        // fetch containing project to see what state it's in
                        Project p = projectService.getProjectByIdentifier(analysisDao.findParentIdentifier(are.getSource()));

                        // Example: for a DEV analysis whose project is CLOSED, the analysis is set
                        // to CLOSED. A project in any other state causes no change.
                        if( p.getState()==Stateable.State.PROD || p.getState()==Stateable.State.CLOSED){
                            analysisService.setAnalysisState(are.getSource(), p.getState(), "Restoration process", false);
                        }
                    } catch (ProjectNotFoundException ex) {
                        // Each failure is logged at error level and not rethrown, so onEvent
                        // returns normally and the restore is not blocked.
                        log.error("Error looking up project - allowing restoration process to proceed", ex);
                    } catch (AnalysisNotFoundException ex) {
                        log.error("Error looking up analysis - allowing restoration process to proceed", ex);
                    } catch (AnalysisStateException ex) {
                        log.error("Error setting analysis state - allowing restoration process to proceed", ex);
                    } finally {
                        // Runs on every exit path, including runtime exceptions that the catches
                        // above do not handle.
                        rac.reset();
                    }
            }
        }
    }
}
