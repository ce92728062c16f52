/*
 * Plain holder for one cache entry: working file paths, page count text, source URI and any
 * running conversion process.
 */
package com.ralnoro.lsaf.svcs.content.web;

class ViewCacheInfo {

    public String path;
    public String imagePath;
    public String numPages;
    public String uri;
    /**
     * Set only while an HTML conversion is running; null otherwise.
     */
    public Process conversionProcess;


    public ViewCacheInfo(String path, String imagePath, String numPages, String uri, Process conversionProcess) {
        this.path = path;
        this.imagePath = imagePath;
        this.numPages = numPages;
        this.uri = uri;
        this.conversionProcess = conversionProcess;
    }

}
