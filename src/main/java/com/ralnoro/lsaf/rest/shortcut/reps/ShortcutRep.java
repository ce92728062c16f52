package com.ralnoro.lsaf.rest.shortcut.reps;

/**
 * This object is mapped to the corresponding rest api object: one shortcut, its name and value.
 */
public class ShortcutRep {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Sets the name and value of the shortcut.
	 *
	 * @param name the shortcut key
	 * @param value the shortcut value
	 */
	public void toShortcutRep(String name, String value) {
		setName(name);
		setValue(value);
	}
}
