package com.welrafen.model;

/**
 * Holds a course's name, teacher and time as strings, each null until set
 */
public final class CourseItem {

	private String courseName = null;
	private String courseTeacher = null;
	private String courseTime = null;
	
	public final String getCourseName() {
		return courseName;
	}

	public final void setCourseName(String s) {
		courseName = s;
	}

	public final String getCourseTeacher() {
		return courseTeacher;
	}

	public final void setCourseTeacher(String s) {
		courseTeacher = s;
	}

	public final String getCourseTime() {
		return courseTime;
	}

	public final void setCourseTime(String s) {
		courseTime = s;
	}
	
}
