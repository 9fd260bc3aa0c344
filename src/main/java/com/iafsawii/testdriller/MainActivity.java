/*
 * Shows an animated SVG logo, then swaps in a vertical page of menu rows above a scrolling exam
 * list. The splash scene is built after the view's first layout, and the start page is shown by
 * the animation's completion callback. The menu rows open registration or the map game in quiz or
 * study mode; the exam list reads the subject catalog and is rebound on each resume.
 */
package com.iafsawii.testdriller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iafsawii.benten.jambcbtapp.R;
import com.zenvotro.svggraphics.SVGView;

import app.ui.data.SubjectRepository;
import app.ui.screens.ExamListAdapter;
import app.ui.screens.LogoAnimator;
import app.ui.screens.MenuRowBuilder;

/**
 * The launcher: the logo splash, then the start page with its menu and the exam list.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private LogoAnimator logoAnimator;
    /**
     * Null until the start page is shown, which is why onResume checks it.
     */
    private ExamListAdapter examListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final so that the posted runnable can capture it.
        final SVGView splashView = new SVGView(this);
        setContentView(splashView);
        logoAnimator = new LogoAnimator(splashView, this);
        // Runs after the first layout, as buildScene needs the view's size.
        splashView.post(new Runnable() {
            @Override
            public void run() {
                logoAnimator.buildScene();
                logoAnimator.startAnimation(new Runnable() {
                    @Override
                    public void run() {
                        showStartPage();
                    }
                });
            }
        });
    }

    private void showStartPage() {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        MenuRowBuilder rows = new MenuRowBuilder();
        // addMenuItem returns the row, so its click listener is chained on directly.
        rows.addMenuItem(page, "Registration", "Your details and subjects", R.drawable.ic_num, R.color.colorPrimary)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, RegistrationActivity.class));
                    }
                });
        // The two map rows differ only in text, icon, colour and the mode extra.
        addMapItem(rows, page, "Map Quiz", "Find the regions on the map", R.drawable.ic_location, R.color.colorAccent, "quiz");
        addMapItem(rows, page, "Map Study", "Learn the regions of the map", R.drawable.ic_web, R.color.colorPrimaryDark, "study");
        RecyclerView examList = new RecyclerView(this);
        examList.setLayoutManager(new LinearLayoutManager(this));
        // The first access parses the subject JSON here on the main thread.
        examListAdapter = new ExamListAdapter(SubjectRepository.getCatalog().getExamSubjects(), this);
        examList.setAdapter(examListAdapter);
        // Height 0 with weight 1 gives the list all the height left under the menu rows.
        page.addView(examList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Replaces the splash view as the whole content.
        setContentView(page);
    }

    /**
     * Opens the first entry of the map catalog in the given mode.
     */
    private void addMapItem(MenuRowBuilder rows, ViewGroup page, String title, String desc,
                            int imageId, int colorId, final String mode) {
        rows.addMenuItem(page, title, desc, imageId, colorId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MapGameActivity.class);
                // Always the first catalog entry; the keys "location_index" and "Mode" must match
                // what the game fragment reads, case included.
                intent.putExtra("location_index", 0);
                intent.putExtra("Mode", mode);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows read their taken counts when bound, so a subject taken meanwhile shows its new count.
        if (examListAdapter != null) {
            examListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // logoAnimator is always set in onCreate, so no null check is needed here.
        logoAnimator.stopAnimation();
        super.onDestroy();
    }
}
