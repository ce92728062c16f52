package com.ralnoro.lsaf.rest.shortcut.reps;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * This object is mapped to the corrsponding SASLSAF rest api object
 */
public class ShortcutsRep {


	/**
	 * Backed by a HashSet, so iteration order is not kept; the initial capacity is only a sizing
	 * hint.
	 */
	private Collection<ShortcutRep> shortcutReps = new HashSet<ShortcutRep>(1);

	public Collection<ShortcutRep> getShortCuts() {
		return shortcutReps;
	}

	public void setShortcuts(Collection<ShortcutRep> shortcuts) {
		// toShortCutsRep adds into the collection passed here, not a copy.
		this.shortcutReps = shortcuts;
	}

	/**
	 * adds a ShortcutRep for each entry of the given shortcut map
	 * <p>
	 * 
	 * @param allShortcutItems
	 *            shortcut items, keyed by shortcut key
	 */
	public void toShortCutsRep(Map<String, String> allShortcutItems) {
		// An empty map adds nothing; existing reps stay, so repeated calls accumulate.
		for (String key : allShortcutItems.keySet()) {
			ShortcutRep rep = new ShortcutRep();
			rep.toShortcutRep(key, allShortcutItems.get(key));
			shortcutReps.add(rep);
		}
	}

}
