package com.ralnoro.lsaf.svcs.content.project.client;

import com.ralnoro.lsaf.svcs.core.common.client.Stateable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of setting the state of a project: the project and, for each of its analyses, the
 * state before and after.
 */
public class ProjectStateResults implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The state change of one analysis of the project. */
    public static class ChildStateResults implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String path;
        private final Stateable.State oldState;
        private final Stateable.State newState;

        public ChildStateResults(String path, Stateable.State oldState, Stateable.State newState) {
            this.path = path;
            this.oldState = oldState;
            this.newState = newState;
        }

        public String getPath() {
            return path;
        }

        public Stateable.State getOldState() {
            return oldState;
        }

        public Stateable.State getNewState() {
            return newState;
        }
    }

    private Project project;
    private final List<ChildStateResults> childResults = new ArrayList<ChildStateResults>();

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public List<ChildStateResults> getChildResults() {
        return childResults;
    }
}
