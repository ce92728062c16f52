/*
 * Contract for managing shortcuts: adding returns a String and may throw ShortcutExistsException,
 * removal goes by order key and reports success, and listing returns a map.
 */
package com.ralnoro.lsaf.svcs.core.prefs.client;

import com.ralnoro.lsaf.svcs.core.prefs.client.exception.ShortcutExistsException;

import java.util.Map;

public interface ShortcutService {
	
	public String addShortcut(String shortcut) throws ShortcutExistsException;

	public String addShortcut(String shortcut, String orderKey) throws ShortcutExistsException;

	public boolean removeShortcut(String orderKey);
	
	public void removeAllShortcuts();

	public Map<String, String> getShortcuts();
	
}
