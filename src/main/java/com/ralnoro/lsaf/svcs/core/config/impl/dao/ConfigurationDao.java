package com.ralnoro.lsaf.svcs.core.config.impl.dao;

/** Base interface for {@link Configuration} based DAOs. */
public interface ConfigurationDao {}
