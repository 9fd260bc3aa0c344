/*
 * Runs the map screen in one of two modes picked from the launching intent: a timed quiz where the
 * player taps regions to answer questions, or a study view where tapping or choosing a region
 * shows its details. onCreateView inflates the panel for the chosen mode and hands loading to an
 * AsyncInitializer: onLoad fills catalog, regions and, in quiz mode, session, and onReady then
 * calls setupView, which reads those fields and wires tap, timer and button handlers. Map
 * colouring always starts from resetColors, after which colorRegions paints selected, correct or
 * highlighted regions by their SVG class names.
 */
package app.privotro;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotro.nicev.RoundIndicator;
import com.zenvotro.nicev.SVGButtonView;
import com.zenvotro.svggraphics.Alignment;
import com.zenvotro.svggraphics.ColorParser;
import com.zenvotro.svggraphics.NodeRenderer;
import com.zenvotro.svggraphics.SVGView;
import com.zenvotro.svggraphics.SvgNode;
import com.zenvotro.svggraphics.TextContainerNode;
import com.google.android.material.snackbar.Snackbar;
import com.iafsawii.benten.jambcbtapp.R;
import com.iafsawii.testdriller.ProActActivity;
import com.testdriller.gen.AppConfig;
import com.testdriller.gen.AssetReader;
import com.testdriller.gen.AsyncInitializer;
import com.testdriller.gen.CountdownTimer;
import com.testdriller.gen.DrawableUtils;
import com.testdriller.gen.FormUtils;
import com.testdriller.gen.ImageSharer;
import com.testdriller.gen.ListJoiner;
import com.testdriller.gen.ShareStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapGameFragment extends androidx.fragment.app.Fragment {

    SVGView mapView;
    SVGView questionNoBox;
    SVGButtonView nextButton;
    ImageButton toggleButton;
    Spinner searchBox;
    TextView questionBox, solutionBox;
    ImageButton shareButton;

    /**
     * Stays null in study mode; onDestroy and setupView check for that before using it.
     */
    QuizSession session = null;

    RoundIndicator timerView;
    LinearLayout questionContainer;
    ImageView flagView;

    CountdownTimer timer;
    MapCatalog catalog;
    /**
     * Position in the catalog taken from the "location_index" intent extra; selects both the
     * region set and the SVG map.
     */
    int index = 0;
    RegionSet regions;
    ProgressBar progressBar;
    /**
     * Any value containing "study", ignoring case, selects study mode; every other value runs the
     * quiz and is passed on to QuizSession.
     */
    String mode = "";

    /**
     * Built in the same order as the spinner items, so an index found here is the matching spinner
     * position.
     */
    List<String> upperCaseNames;

    Handler uiHandler;

    static String MAP_STROKE_COLOR = "#f5f5f5";

    static String ACTIVE_FILL_COLOR = "#455A64";
    static String DEFAULT_FILL_COLOR = "#9E9E9E";
    static String HIGHLIGHT_COLOR = "#F57C00";
    static String CORRECT_COLOR = "#4CAF50";
    static String WRONG_COLOR = "#FF5722";
    static String NEXT_BUTTON_COLOR = "#388E3C";
    static String RESTART_BUTTON_COLOR = "#9C27B0";

    /**
     * Zoom animation durations passed straight to zoomToNodes; the float constants below are
     * passed as its padding argument.
     */
    static int ANSWER_ZOOM_DURATION = 800;
    static int REGION_ZOOM_DURATION = 500;
    static int RESET_ZOOM_DURATION = 300;
    static float SINGLE_REGION_ZOOM = 0.5f;
    static float SINGLE_ANSWER_ZOOM = 0.7f;
    static float FIT_ALL_ZOOM = 0.98f;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_game_map_main, container, false);
        index = getActivity().getIntent().getExtras().getInt("location_index");
        mode = getActivity().getIntent().getExtras().getString("Mode");
        uiHandler = new Handler();
        toggleButton = view.findViewById(R.id.hide_show_btn);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleQuestionPanel();
            }
        });
        mapView = view.findViewById(R.id.svg_view);
        mapView.setZoomEnabled(true);
        mapView.setPanEnabled(true);
        mapView.setTapEnabled(true);
        mapView.setRotationEnabled(false);
        timerView = view.findViewById(R.id.timer_view);
        timerView.setFillColor(getResources().getColor(R.color.whiteSmoke));
        timerView.setCompletionLevel(0.3f);
        timerView.setIndicatorThickness(0.25f);
        timerView.setIndicatorColor(Color.parseColor("#FFC107"));
        timerView.setTextColor(getResources().getColor(R.color.almostBlackColor));
        questionContainer = view.findViewById(R.id.question_container);
        shareButton = view.findViewById(R.id.share);
        shareButton.setVisibility(View.GONE);

        // Only the views of the inflated panel are assigned: in study mode questionNoBox,
        // nextButton and solutionBox stay null, and in quiz mode searchBox stays null, so
        // quiz-only methods must not run in study mode.
        if(!mode.toLowerCase().contains("study")) {
            View v1 = inflater.inflate(R.layout.game_map_game_mode, questionContainer, true);
            questionNoBox = v1.findViewById(R.id.question_no_box);
            questionNoBox.loadSvg(AssetReader.readAssetText(getContext(), "app/svg/question_no_box.svg"));
            nextButton = v1.findViewById(R.id.next_button);
            nextButton.setSvgContent(AssetReader.readAssetText(getContext(), "app/svg/button_round_corner.svg"));
            questionBox = v1.findViewById(R.id.question_box);
            solutionBox = v1.findViewById(R.id.solution_box);
            flagView = v1.findViewById(R.id.flag_view);
        }
        else{
            timerView.setVisibility(View.GONE);
            View v2 = inflater.inflate(R.layout.game_map_study_mode, questionContainer, true);
            searchBox = v2.findViewById(R.id.search_box);
            questionBox = v2.findViewById(R.id.question_box);
            flagView = v2.findViewById(R.id.flag_view);
            questionBox.setText("Click on any region on the map to learn about the location. You can also select a location from the above dropdown.");

        }

        progressBar = view.findViewById(R.id.progress_bar);

        // Timer and question panel stay hidden while loading; setupView shows them and hides the
        // progress bar.
        timerView.setVisibility(View.GONE);
        questionContainer.setVisibility(View.GONE);
        AsyncInitializer.InitCallback callback= new AsyncInitializer.InitCallback() {
            @Override
            public void onStart() {

            }

            @Override
            //SetupView
            public void onReady() {
                setupView();
            }

            @Override
            //Load Data
            public void onLoad(){
                // setupView reads catalog, regions and session, so it relies on this method having
                // filled them first.
                catalog = new MapCatalog(AppConfig.CATALOG_ROOT, "flags", "map");
                regions = catalog.loadRegionSet(index);
                // Sound folder becomes map/flags, joined from the catalog's folder and name.
                String correctSoundDir = FormUtils.joinPath(catalog.mapFolder, catalog.catalogName);
               if(!mode.toLowerCase().contains("study"))
                session = new QuizSession(regions, mode, correctSoundDir);
            }
        };
        AsyncInitializer initializer = new AsyncInitializer(callback);
        initializer.start();
        return view;
    }

    @Override
    public void onDestroy() {
        // Stopping the timer prevents further ticks touching views after the fragment is
        // destroyed.
        if(timer != null)
            timer.stop();
        if(session != null)
            session.release();

        super.onDestroy();
    }


    private void setupView() {

        if(!mode.toLowerCase().contains("study")){
            //Question Panel

            if(!session.getCurrentQuestion().hasImage())
                flagView.setVisibility(View.GONE);
            mapView.setOnTapListener(new SVGView.OnTapListener() {
                @Override
                public void onBackgroundTap(View view, float x, float y) {
                    resetZoom();
                }

                @Override
                public void onRegionTap(View view, float x, float y) {
                    onMapTap(x, y);
                }
            });

            // Calls onTimerTick with a period argument of 1000; created here but only started by
            // showQuestion.
            timer = new CountdownTimer(new Runnable() {
                @Override
                public void run() {
                    onTimerTick();
                }
            }, 1000);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextClicked();
                }
            });

            timerView.setVisibility(View.VISIBLE);
        }

        else {
            // Spinner items are the sorted region names, then a blank first entry so nothing shows
            // as chosen at start (selectRegion ignores blank text), then alias keys appended
            // unsorted at the end.
            List<String> items = regions.getRegionNames();
            Collections.sort(items);
            items.add(0, "");
            items.addAll(regions.aliases.keySet());

            upperCaseNames = new ArrayList<>();
            for(String s: items)
                upperCaseNames.add(s.toUpperCase());

            ArrayAdapter<String> adapter = FormUtils.createAdapter(getContext(), items);
            searchBox.setAdapter(adapter);
            searchBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long 	id) {
                    selectRegion(adapterView.getItemAtPosition(i).toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mapView.setOnTapListener(new SVGView.OnTapListener() {
                @Override
                public void onBackgroundTap(View view, float x, float y) {
                    resetZoom();
                }

                @Override
                public void onRegionTap(View view, float x, float y) {
                    onMapTapStudy(x, y);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareMap();
                }
            });
            shareButton.setVisibility(View.VISIBLE);
        }

        //Question box & Map
        questionContainer.setVisibility(View.VISIBLE);
        showMapBase();
        progressBar.setVisibility(View.GONE);
        if(session != null)
            restartQuestion();

        // Fits the whole region set only when the map view is actually on screen.
        if(mapView.isShown())
            zoomToRegions(regions.getRegionNames(), RESET_ZOOM_DURATION, FIT_ALL_ZOOM);

        //Locked map without activation: offer activation or close
        if(!AppConfig.isPremium() && !regions.isFree()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.act_for_map);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().finish();
                }
            });
            builder.setPositiveButton(R.string.activate_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent activate = new Intent(getContext(), ProActActivity.class);
                    startActivity(activate);
                    getActivity().finish();
                }
            });
            builder.show();
        }


    }

    /**
     * Each tap toggles the tapped region's class name in the current question's selection; for
     * multi-answer questions it reports how many picks remain, e.g. 3 answers and 1 selected shows
     * "Remaining 2".
     */
    private void onMapTap(float x, float y) {
        if(session.isFinished())
            return;
        SvgNode node = mapView.findNodeAt(x, y, true, true);
        if(node == null)
            return;
        String id = node.style.className;
        // Nodes without a class name are not regions and are ignored.
        if(id == null)
            return;
        MapQuestion q = session.getCurrentQuestion();
        if(q.isSelected(id))
            q.deselect(id);
        else
            q.select(id);
        if(q.answers.size() > 1 && !q.isComplete()) {
            int count = q.answers.size() - q.selected.size();
            Snackbar.make(mapView, String.format("Remaining %s", count), Snackbar.LENGTH_SHORT).show();
        }
        // A complete selection ends the question at once; otherwise only the current picks are
        // repainted.
        if(q.isComplete())
            showResult();
        else{
            resetColors();
            colorRegions(q.selected, HIGHLIGHT_COLOR);
        }
    }

    /**
     * Paints the whole document the default fill first, then the regions of this set the active
     * fill; the order matters, or the second colour would be overwritten.
     */
    private void resetColors(){
        mapView.getDocument().getRoot().setAttribute("fill", DEFAULT_FILL_COLOR, true );
        colorRegions(regions.getRegionNames(), ACTIVE_FILL_COLOR);
    }

    /**
     * Once progress has reached 0 the timer stops, and a tick that brings it to 0 shows the
     * result.
     */
    private void onTimerTick() {
        if(session.getProgress() == 0)
            timer.stop();

        session.tick();

        if(session.getProgress() == 0)
            showResult();

        // The float cast avoids integer division; e.g. 15 of 30 left gives a level of 0.5.
        timerView.setCompletionLevel((float) session.getProgress()/session.getTotal());
        timerView.setText("" + session.getProgress());
    }

    /**
     * Clears the panel, restarts the timer at full and writes "n / count" into the question-number
     * SVG, e.g. "3 / 10".
     */
    private void showQuestion(){
        nextButton.setVisibility(View.GONE);
        MapQuestion q = session.getCurrentQuestion();
        Spanned html = Html.fromHtml(q.text);
        questionBox.setText(html);
        solutionBox.setText("");

        // The flag shows only when the question has an image.
        if(q.hasImage()){
            flagView.setVisibility(View.VISIBLE);
            Bitmap flag = DrawableUtils.loadBitmap(getContext(), q.imageFile);
            flagView.setImageBitmap(flag);
        }
        else
            flagView.setVisibility(View.GONE);

        resetColors();
        timerView.setText( "" + session.getTotal());
        timerView.setCompletionLevel(1);
        timer.start();
        TextContainerNode container = (TextContainerNode)questionNoBox.getDocument().findElement("text");
        container.text = String.format("%s / %s", session.getQuestionNumber(), session.getCount());
        container.alignTo(Alignment.MiddleCenter);
        questionNoBox.redraw();
    }

    /**
     * Locked maps on non-premium installs never start a question, matching the dialog shown in
     * setupView.
     */
    private void restartQuestion() {
        if(!AppConfig.isPremium() && !regions.isFree())
            return;
        session.reset();
        session.save(getContext());
        showQuestion();
    }

    private void nextQuestion() {
        session.next();
        session.save(getContext());
        showQuestion();
    }

    /**
     * Picks are painted wrong first and answers correct after, so a region that is both picked and
     * correct ends up green.
     */
    private void showResult(){
        MapQuestion q = session.getCurrentQuestion();
        resetColors();
        colorRegions(q.selected, WRONG_COLOR);
        colorRegions(q.answers, CORRECT_COLOR);
        List<SvgNode> list = mapView.getDocument().getRoot().findByClass(q.answers);
        mapView.zoomToNodes(list, ANSWER_ZOOM_DURATION, (q.answers.size() == 1)? SINGLE_ANSWER_ZOOM: 0.95f);
        zoomToRegions(q.answers, ANSWER_ZOOM_DURATION, (q.answers.size() == 1)? SINGLE_ANSWER_ZOOM: FIT_ALL_ZOOM);

        String s = "<b>Your Selection</b>";
        s += "<ul>";
        // x is rewritten only for display; wrong picks are wrapped in a red span, correct ones are
        // listed plainly.
        for(String x: q.selected){
            if(!q.answers.contains(x))
                x = String.format("<span style=\"color:#ff0000;\"> %s</span>", x);
            s += "<li>  " + x  +"</li>";
        }
        s += "</ul>";

        s += "<b>Correct Selection</b>";
        s += "<ul><li>" + ListJoiner.join(q.answers, "</li><li>") + "</li></ul>";

        solutionBox.setText(Html.fromHtml(s));

        updateButtons();
        timer.stop();
        // Reopens the panel if the user had hidden it, so the solution is seen.
        if(!isPanelVisible())
            toggleQuestionPanel();
    }

    private void zoomToRegions(List<String> answers, int duration, float padding) {
        List<SvgNode> list = mapView.getDocument().getRoot().findByClass(answers);
        mapView.zoomToNodes(list, duration, padding);
    }


    /**
     * An answered final question marks the session complete and locks it; an answered earlier one
     * shows the solution; an unanswered one offers a retry and unlocks.
     */
    private void updateButtons() {
        MapQuestion q = session.getCurrentQuestion();
        session.setStarted(true);
        if(q.isAnswered()){
            if(session.isFinal()) {
                session.markComplete(getContext());
                session.setLocked(true);
            }
            else
                session.showSolution(getContext());
        }
        else{
            session.showRetry(getContext());
            session.setLocked(false);
        }

        // Only an answered, non-final question offers Next; every other case offers Restart.
        if (q.isAnswered() && !session.isFinal()) {
            nextButton.setText("Next");
            nextButton.setButtonColor(NEXT_BUTTON_COLOR);
        }
        else {
            nextButton.setText("Restart");
            nextButton.setButtonColor(RESTART_BUTTON_COLOR);
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    private boolean isPanelVisible() {
        return questionContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The visible panel slides left by its own width while fading; when that ends it is hidden and
     * the toggle moves to the parent's start edge with a menu icon. Showing reverses this and pins
     * the toggle to the panel's top-right corner with a close icon.
     */
    private void toggleQuestionPanel() {
        if(questionContainer.getVisibility() == View.VISIBLE){
            questionContainer.animate().translationX(-questionContainer.getWidth()).alpha(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    toggleButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)toggleButton.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.removeRule(RelativeLayout.ALIGN_TOP);
                    params.removeRule(RelativeLayout.ALIGN_RIGHT);
                    toggleButton.setLayoutParams(params);
                    toggleButton.setImageResource(R.drawable.ic_menu_three_lines);
                    toggleButton.setVisibility(View.VISIBLE);
                    questionContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        else{
            questionContainer.animate().translationX(0).alpha(1.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    questionContainer.setVisibility(View.VISIBLE);
                    toggleButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)toggleButton.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.question_container);
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.question_container);
                    params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    toggleButton.setLayoutParams(params);
                    toggleButton.setImageResource(R.drawable.ic_close);
                    toggleButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }



    /**
     * Nodes are matched by class name; the view is redrawn once after all fills are set.
     */
    private void colorRegions(List<String> names, String color){
        List<SvgNode> list = mapView.getDocument().getRoot().findByClass(names);
        for(SvgNode n: list)
            n.setAttribute("fill", color);
        mapView.redraw();
    }

    /**
     * The choice rests on the button's label, so it must stay in step with the "Next" text set in
     * updateButtons.
     */
    private void onNextClicked() {
        if(nextButton.getText().toString().equalsIgnoreCase("next"))
            nextQuestion();
        else
            restartQuestion();
        nextButton.setVisibility(View.GONE);
        zoomToRegions(regions.getRegionNames(), RESET_ZOOM_DURATION, FIT_ALL_ZOOM);
    }

    /**
     * Stroke is set on the root with the recursive flag and styles refreshed before the fills are
     * applied.
     */
    private void showMapBase() {
        String mapFile = catalog.getMapPath(index);
        String mapData = AssetReader.readAssetText(getContext(), mapFile);
        mapView.loadSvg(mapData);
        mapView.getDocument().getRoot().setAttribute("stroke", MAP_STROKE_COLOR, true);
        mapView.getDocument().getRoot().updateStyle();
        resetColors();
    }


    //Study mode
    private void shareMap(){
       // Renders only this set's region nodes into a 1600 by 2000 bitmap.
       Bitmap bit = NodeRenderer.renderToBitmap(mapView.getDocument().getRoot().findByClass(regions.getRegionNames()), 1600, 2000, Alignment.MiddleCenter, null, ColorParser.parse(MAP_STROKE_COLOR));
        // Position 0 is the blank spinner entry, so a region name is shared only when a real item
        // is chosen.
        String text = (searchBox.getSelectedItemId() > 0)?searchBox.getSelectedItem().toString():"";
        text += "\n_________\n" + AppConfig.getShareMessage(ShareStrings.FOOTER);
        ImageSharer.shareImage(getContext(), bit, text);
    }

    /**
     * An exact region match shows its details; any other text, such as an alias, lists every
     * region found for it.
     */
    private void selectRegion(String s){
        if(s.trim().length() == 0)
            return;
        MapRegion r = regions.findRegion(s);
        if(r == null) {
            List<MapRegion> list = regions.findRegions(s);
            showRegionList(list, s, true);
        }
        else
            showRegionInfo(r, true);
    }

    private void showRegionList(List<MapRegion> list, String question, boolean zoom){
        // With no matches the panel text is cleared and the flag hidden, leaving the map colours
        // as they were.
        if(list.size() == 0) {
            questionBox.setText("");
            flagView.setVisibility(View.GONE);
            return;
        }
        resetColors();
        final List<String> names = new ArrayList<>();
        for(MapRegion r:list)
            names.add(r.name);
        colorRegions(names, HIGHLIGHT_COLOR);
        // Heading is the set's title in capitals followed by the chosen text, then the matched
        // names as a bulleted list.
        String s = regions.title.toUpperCase() + " " + question +"<br>";
        s += "<ul><li>" + ListJoiner.join(names, "</li><li>") + "</li></ul>";

        questionBox.setText(Html.fromHtml(s));
        flagView.setVisibility(View.GONE);
        // The zoom is posted 200 ms later rather than run at once.
        if(zoom)
          uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                zoomToRegions(names, REGION_ZOOM_DURATION, FIT_ALL_ZOOM);
            }
        }, 200);
    }

    private void showRegionInfo(MapRegion r, boolean zoom){
        if(r == null){
            questionBox.setText("Click on any region on the map to learn about the location. You can also select a location from the above dropdown.");
            flagView.setVisibility(View.GONE);
            return;
        }

        String name = r.name;
        resetColors();
        final List<String> names = new ArrayList<>();
        names.add(name);
        colorRegions(names, HIGHLIGHT_COLOR);
        questionBox.setText(Html.fromHtml(r.getInfoHtml()));

        if(r.hasImage()) {
            flagView.setVisibility(View.VISIBLE);
            // Flag images are read from map/flags/ plus the region's image file name.
            String flag = FormUtils.joinPath(catalog.mapFolder, catalog.catalogName, r.getImageFile());
            Bitmap bit = DrawableUtils.loadBitmap(getContext(), flag);
            flagView.setImageBitmap(bit);
        }
        else
            flagView.setVisibility(View.GONE);

        if(zoom)
          uiHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  zoomToRegions(names, REGION_ZOOM_DURATION, SINGLE_REGION_ZOOM);
              }
          }, 200);
    }

    /**
     * A tap on a region of this set shows its name, opens the panel and moves the spinner to the
     * matching item, which fires onItemSelected and so selectRegion; a region from outside the set
     * only gets a "(Not in …)" message.
     */
    private void onMapTapStudy(float x, float y) {
        SvgNode node = mapView.findNodeAt(x, y, true, true);
        if(node == null)
            return;
        String s = node.style.className;
        MapRegion r = regions.findRegion(s);
        if(r != null){
            Snackbar.make(mapView, s, Snackbar.LENGTH_LONG).show();
            if(!isPanelVisible())
                toggleQuestionPanel();

            searchBox.setSelection(upperCaseNames.indexOf(s.toUpperCase()));
        }
        else
            Snackbar.make(mapView, s + String.format(" (Not in %s)", regions.name.toUpperCase()), Snackbar.LENGTH_LONG).show();
    }

    private void resetZoom(){
        // Duration 0 refits the whole region set without a zoom animation.
        zoomToRegions(regions.getRegionNames(), 0, FIT_ALL_ZOOM);
    }

    @Override
    public void onViewCreated(View view, Bundle b){
        super.onViewCreated(view, b);

    }
}
