/*
 * Binds a list of courses to a RecyclerView, one platform simple_list_item_1 row per course
 * showing its title. Each bind reads the list it was given, so later changes to that list show
 * only after a notify call.
 */
package app.ui.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.model.Course;

import java.util.List;

/**
 * Shows one row per course, with its title.
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.CourseViewHolder> {
    private List<Course> courses;
    private Context context;

    public SubjectAdapter(List<Course> courses, Context context) {
        this.courses = courses;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        return new CourseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        holder.titleView.setText(courses.get(position).title);
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public CourseViewHolder(View v) {
            super(v);
            // text1 is the TextView of simple_list_item_1; it is looked up once per holder rather
            // than on every bind.
            titleView = v.findViewById(android.R.id.text1);
        }
    }
}
