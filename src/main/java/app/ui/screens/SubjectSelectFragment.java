/*
 * Lists the courses of the subject held in the shared AppData.selectedSubject, using a
 * RecyclerView with a LinearLayoutManager and SubjectAdapter. The selection must be set before
 * this fragment creates its view, as ExamListAdapter's row click does.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iafsawii.benten.jambcbtapp.R;
import app.ui.model.Course;
import app.ui.model.SubjectCatalog;
import com.testdriller.gen.AppData;

import java.util.ArrayList;
import java.util.List;

public class SubjectSelectFragment extends androidx.fragment.app.Fragment {
    private void setupRecyclerView(RecyclerView recyclerView) {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SubjectCatalog catalog = AppData.selectedSubject.catalog;
        // Copies only the first count entries of courses, so count must not exceed the array's
        // length.
        int count = catalog.count;
        List<Course> courses = new ArrayList<Course>();
        for (int i = 0; i < count; i++) {
            courses.add(catalog.courses[i]);
        }
        SubjectAdapter subjectAdapter = new SubjectAdapter(courses, getContext());

        recyclerView.setAdapter(subjectAdapter);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout's root is cast directly to RecyclerView and returned as the fragment's whole
        // view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_select_subject, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }
}
