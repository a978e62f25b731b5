/*
 * Describes one form field: its type, id, display name, key, list of choice values and prompt
 * text, all null until set.
 */
package com.welrafen.model;

public final class FormField {

	private String type = null;
	private String fieldId = null;
	private String name = null;
	private String key = null;
	private String[] values = null;
	private String prompt = null;

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getFieldId() {
		return fieldId;
	}

	public final void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String[] getValues() {
		return values;
	}

	/**
	 * Stores the caller's array itself, not a copy, and getValues returns that same array, so
	 * changing an element after setValues also changes this field.
	 */
	public final void setValues(String[] values) {
		this.values = values;
	}

	public final String getPrompt() {
		return prompt;
	}

	public final void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
