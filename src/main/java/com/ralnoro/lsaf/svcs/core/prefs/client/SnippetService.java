package com.ralnoro.lsaf.svcs.core.prefs.client;

import com.ralnoro.lsaf.svcs.core.prefs.client.exception.SnippetExistsException;
import com.ralnoro.lsaf.svcs.core.prefs.client.exception.SnippetNotFoundException;

import java.util.List;

/**
 * Service for the management of Snippets.
 */
public interface SnippetService {
	
	/**
	 * Maximum lengths for snippet category, name, description and code, exposed on the interface
	 * so callers can check input first.
	 */
	public static final int SNIPPET_CATEGORY_MAX_SIZE = 64;
	public static final int SNIPPET_NAME_MAX_SIZE = 256;
	public static final int SNIPPET_DESCRIPTION_MAX_SIZE = 1024;
	/**
	 * 32768 is 32 * 1024, thirty-two times the description limit of 1024.
	 */
	public static final int SNIPPET_CODE_MAX_SIZE = 32768;

	/**
	 * Creates a Snippet
	 *
	 * @param category - the category
	 * @param name - the name
	 * @param description - the description
	 * @param code - the code
	 * @return the created snippet
	 * @throws SnippetExistsException - an exception
	 */
	public Snippet createSnippet(String category, String name, String description, String code) throws SnippetExistsException;

	/**
	 * Updates a Snippet
	 *
	 * @param snippet - the snippet
	 * @return the updated snippet
	 * @throws SnippetNotFoundException - an exception
	 */
	public Snippet updateSnippet(Snippet snippet) throws SnippetNotFoundException;
	
	/**
	 * Delete an existing snippet
	 *
	 * @param id - snippet id
	 * @throws SnippetNotFoundException if snippet does not exist
	 */
	public void deleteSnippet(String id) throws SnippetNotFoundException;
	
	/**
	 * Check if a snippet exists by name and category
	 *
	 * @param category - snippet category
	 * @param name - snippet name
	 * @return - true if the  snippet exists
	 */
	public boolean snippetExists(String category, String name);

	/**
	 * Return all available snippet descriptors
	 *
	 * @return - all snippet descriptors available
	 */
	public List<SnippetDescriptor> getSnippetDescriptors();

	/**
	 * Return all available snippets
	 *
	 * @return - all snippets available
	 */
	public List<Snippet> getSnippets();
	
	/**
	 * Delete all existing snippets of a category
	 * @param category - category of snippets to delete
	 */
	public void deleteSnippetsByCategory(String category);

	/**
	 * Get the snippet by id.
	 *
	 * @param snippetId the snippet id to retrieve
	 * @return the snippet matching the given id
	 * @throws SnippetNotFoundException if the snippet does not exist
	 */
	public Snippet getSnippetById(String snippetId) throws SnippetNotFoundException;
}
