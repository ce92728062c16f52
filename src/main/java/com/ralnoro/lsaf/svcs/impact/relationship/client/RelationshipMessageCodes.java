/*
 * Empty interface for relationship message codes; it declares no members.
 */
package com.ralnoro.lsaf.svcs.impact.relationship.client;

public interface RelationshipMessageCodes {
}
