package com.ralnoro.hls.drug.project;

/**
 * Service that manages projects.
 */
public interface ProjectService {
}
