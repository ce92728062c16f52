/*
 * Pairs a code list of any type T with the name of the source its terms came from; both fields are
 * optional and can be set after construction.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.io.Serializable;

/**
 * A wrapper for code list update.
 */
public class CodeListUpdateInfo<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    private T codeList;
    private String termSource;

    public CodeListUpdateInfo() {
        super();
    }

    public CodeListUpdateInfo(T codeList) {
        super();
        this.codeList = codeList;
    }

    /**
     * The file name given here is what getTermSource later returns.
     */
    public CodeListUpdateInfo(T codeList, String termFileName) {
        this(codeList);
        this.termSource = termFileName;
    }

    public String getTermSource() {
        return termSource;
    }

    public void setTermSource(String termSource) {
        this.termSource = termSource;
    }

    public T getCodeList() {
        return codeList;
    }

    public void setCodeList(T codeList) {
        this.codeList = codeList;
    }

}
