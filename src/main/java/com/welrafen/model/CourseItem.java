/*
 * Carries one course entry as six independent strings, each with a getter and setter; values are
 * stored as given and start null, and courseTime is not parsed or checked.
 */
package com.welrafen.model;

public final class CourseItem {

	private String courseName = null;
	private String courseTeacher = null;
	private String courseTime = null;
	/**
	 * id and title are separate from courseName; setting one does not fill the other.
	 */
	private String id = null;
	private String title = null;
	/**
	 * picContent is held as an opaque string; nothing here loads or decodes it.
	 */
	private String picContent = null;
	
	public final String getCourseName() {
		return courseName;
	}

	public final void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public final String getCourseTeacher() {
		return courseTeacher;
	}

	public final void setCourseTeacher(String courseTeacher) {
		this.courseTeacher = courseTeacher;
	}

	public final String getCourseTime() {
		return courseTime;
	}

	public final void setCourseTime(String courseTime) {
		this.courseTime = courseTime;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getPicContent() {
		return picContent;
	}

	public final void setPicContent(String picContent) {
		this.picContent = picContent;
	}
}
