package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

final class CourseClickListener implements View.OnClickListener {
    private BosumCourseActivity activity = null;
    private String courseId = null;

    public CourseClickListener(BosumCourseActivity activity, String courseId) {
        this.activity = activity;
        this.courseId = courseId;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("id", courseId);
        intent.setClass(activity, BosumCourseDetailsActivity.class);
        activity.startActivity(intent);
    }
}
