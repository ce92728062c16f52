package com.ralnoro.lsaf.svcs.core.config.server;

/**
 * A bean which supports being configured from a {@link Configuration}. Normally
 * used to allow bean configuration at run time.
 */
public interface Configurable {

   /** Configures this bean using specified configuration's contents. */
   void configure(Configuration config);

}
