package com.ralnoro.lsaf.workflow;

/**
 * Enumeration for Auto Flow Types
 * 
 *
 */
public enum AutoFlowType {
	TLF // Tables, Listings, Figures
}
