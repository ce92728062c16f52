package com.ralnoro.hls.resource.repository;

/**
 * Service that manages electronic signatures on repository files.
 */
public interface SignatureService {
}
