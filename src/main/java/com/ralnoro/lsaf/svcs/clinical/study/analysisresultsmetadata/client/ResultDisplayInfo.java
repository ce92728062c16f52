package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import java.io.Serializable;
import java.util.Objects;

/**
 * A result display (a table, listing or figure that displays analysis results) without its results: name, title
 * and position among the displays of the study. Equality uses the id.
 */
public class ResultDisplayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
    private int order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResultDisplayInfo)) {
            return false;
        }
        return Objects.equals(id, ((ResultDisplayInfo) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
