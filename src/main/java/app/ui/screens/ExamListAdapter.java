/*
 * Shows a list of exam subjects as RecyclerView rows, each with a title, an image, a question
 * count and how many times it was taken. onCreateViewHolder inflates a row, and ExamViewHolder
 * looks up its views once. onBindViewHolder fills those views from the ExamSubject at that
 * position. Tapping a row stores the subject in the shared AppData.selectedSubject, calls its
 * select method and opens SubjectActivity.
 */
package app.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iafsawii.benten.jambcbtapp.R;
import com.iafsawii.testdriller.SubjectActivity;
import com.testdriller.gen.AppData;
import com.testdriller.gen.FormUtils;
import com.testdriller.gen.ListJoiner;
import app.ui.model.ExamSubject;

import java.util.ArrayList;
import java.util.List;

public class ExamListAdapter extends
        RecyclerView.Adapter<ExamListAdapter.ExamViewHolder> {
    private List<ExamSubject> items = new ArrayList<ExamSubject>();
    private Context context;

    /**
     * The caller's list is used as given, not copied; context is kept for reading taken counts
     * during binding.
     */
    public ExamListAdapter(List<ExamSubject> items, Context ctx) {
        this.items = items;
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ExamViewHolder holder, int position) {


        final ExamSubject subject = items.get(position);
        // The holder remembers the row it was last bound to, so a tap reads the item at that
        // position.
        holder.position = position;

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The shared selection is set before SubjectActivity starts, because
                // SubjectSelectFragment reads AppData.selectedSubject when it builds its list.
                AppData.selectedSubject = items.get(holder.position);
                AppData.selectedSubject.select(view.getContext());
                Intent intent = new Intent(view.getContext(), SubjectActivity.class);
                view.getContext().startActivity(intent);
            }
        });
        holder.titleView.setText(subject.title);

        // A subject without a bitmap clears the image that a recycled row may still show.
        if (subject.bitmap != null) {
            holder.imageView.setImageBitmap(subject.bitmap);
        } else {
            holder.imageView.setImageDrawable(null);
        }


        // Type 1 shows the objective count; any other type value shows the theory count.
        int limit = 0;
        if (subject.type == 1) {
            limit = subject.objectiveCount;
        } else {
            limit = subject.theoryCount;
        }
        String limitText = ListJoiner.formatCount(limit) + " question" + FormUtils.pluralSuffix(limit);
        // Read from context on each bind, so a row shows the latest count whenever it is rebound.
        int takenCount = subject.getTakenCount(context);
        String takenCountText = "Taken " + ListJoiner.formatCount(takenCount) + " time" + FormUtils.pluralSuffix(takenCount);
        holder.questionCountView.setText(limitText);
        holder.takenCountView.setText(takenCountText);


        // This replaces the title set earlier. With shouldShowType true, a type 1 subject titled
        // "Physics" shows "Physics - Objective", and any other type shows "Physics - Theory".
        String title = subject.title;
        if (subject.shouldShowType()) {
            title = title + (subject.type == 1 ? " - Objective" : " - Theory");
        }
        holder.titleView.setText(title);


    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row to itself.
        View v = inflater.inflate(R.layout.select_exam_list_items, viewGroup, false);

        return new ExamViewHolder(v);
    }

    public class ExamViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView questionCountView;
        TextView takenCountView;
        ImageView imageView;
        View parentView;

        /**
         * Rewritten by every onBindViewHolder call and starts at 0.
         */
        int position = 0;
        public ExamViewHolder(View v) {
            super(v);

            parentView = v.findViewById(R.id.parent_view);
            imageView = v.findViewById(R.id.imgView);
            titleView = v.findViewById(R.id.txtView1);

            questionCountView = v.findViewById(R.id.number_of_question);
            takenCountView = v.findViewById(R.id.number_of_exam_taken);
        }
    }
}
