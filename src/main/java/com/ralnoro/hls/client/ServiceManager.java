package com.ralnoro.hls.client;

/**
 * Common type of the service managers through which a client program reaches the services of
 * this API. Each kind of manager declares its own service getters.
 */
public interface ServiceManager {
}
