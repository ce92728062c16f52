/*
 * Names where content is taken from: the workspace or the repository.
 */
package com.ralnoro.lsaf.core;

public enum SourceLocation {
    WORKSPACE, REPOSITORY;
}
