/*
 * Serializable department with an id, a name and its list of DisciplineInfo entries; that element
 * type must also be Serializable for the whole object to serialize.
 */
package com.welrafen.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class DepartmentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = null;
	private String name = null;
	private ArrayList<DisciplineInfo> disciplines = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this
	 * department.
	 */
	public final ArrayList<DisciplineInfo> getDisciplines() {
		return disciplines;
	}

	public final void setDisciplines(ArrayList<DisciplineInfo> disciplines) {
		this.disciplines = disciplines;
	}
}
