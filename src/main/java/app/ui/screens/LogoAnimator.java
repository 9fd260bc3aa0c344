/*
 * Builds and plays an intro scene in an SVGView: a square scene with four hidden circles, a logo
 * frame and three copies of an SVG asset placed over three of the circles. buildScene must run
 * first, after the view is measured, because startAnimation looks up the box_1 and frame elements
 * that it creates. startAnimation moves and shrinks the logo frame into box_1, the circle left
 * free, and then fades in the paths one after another, redrawing on each progress tick. It runs
 * the callback two seconds after the scheduler ends, and stopAnimation cancels the running
 * scheduler.
 */
package app.ui.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import com.zenvotro.svggraphics.Alignment;
import com.zenvotro.svggraphics.AnimatedItem;
import com.zenvotro.svggraphics.AnimationListener;
import com.zenvotro.svggraphics.AnimationScheduler;
import com.zenvotro.svggraphics.ColorParser;
import com.zenvotro.svggraphics.Frame;
import com.zenvotro.svggraphics.FrameRenderer;
import com.zenvotro.svggraphics.SVGView;
import com.zenvotro.svggraphics.SvgDocument;
import com.zenvotro.svggraphics.SvgNode;
import app.anim.easing.Easing;
import com.iafsawii.benten.jambcbtapp.R;
import com.iafsawii.testdriller.AppController;
import com.testdriller.gen.AssetReader;
import com.testdriller.gen.DrawableUtils;

import java.util.List;
import java.util.Locale;

public class LogoAnimator {
    private Bitmap logoBitmap;
    private SVGView svgView;
    /**
     * Stays null until startAnimation runs.
     */
    private AnimationScheduler animator = null;

    public LogoAnimator(SVGView svgView, Context context) {
        this.svgView = svgView;
        this.logoBitmap = DrawableUtils.loadBitmap(context, R.drawable.logo);
    }

    /**
     * Loads svgText as a child of the root, scales it uniformly to fit a size-by-size square and
     * centers it on point. For example, bounds of 300 by 150 with size 150 give scale min(0.5,
     * 1.0) = 0.5, which yields 150 by 75.
     */
    private SvgNode createSvgItem(float size, String svgText, PointF point) {
        SvgNode elem = svgView.getDocument().getRoot().loadChild(svgText);
        svgView.getDocument().getRoot().updateStyle();
        RectF bounds = elem.getShapeBounds();
        Matrix matrix = new Matrix();
        float scale = Math.min(size / bounds.width(), size / bounds.height());

        matrix.postScale(scale, scale);
        elem.applyTransform(matrix);
        elem.translateBy(point.x, point.y, Alignment.MiddleCenter);

        elem.setAttribute("fill", ColorParser.toColorString(svgView.getContext().getResources().getColor(R.color.colorPrimaryDark)));
        return elem;
    }

    public void startAnimation(final Runnable callback) {
        final SvgDocument document = this.svgView.getDocument();

        animator = new AnimationScheduler(new AnimationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                if (callback != null) {
                    // new Handler() binds to the looper of the thread running onEnd; the two
                    // second delay holds the finished scene before callback runs.
                    Handler handler = new Handler();
                    handler.postDelayed(callback, 2000);
                }
            }

            @Override
            public void onProgress(int elapsedTime, int totalTime) {
                svgView.redraw();
            }

            @Override
            public void onCancel() {

            }
        });


        // Both ids are created in buildScene, so that method must have run first.
        SvgNode box1 = document.findElement("box_1");
        SvgNode frame = document.findElement("frame");
        RectF box1Bounds = box1.getShapeBounds();
        RectF frameBounds = frame.getShapeBounds();
        RectF frameBox = frame.getBounds();

        // Clip the logo frame to a circle
        Path circle = new Path();
        // The circle is inscribed in the frame's square box, so the square logo bitmap shows as a
        // disc.
        float radius = frameBox.width() / 2;
        circle.addCircle(frameBox.centerX(), frameBox.centerY(), radius, Path.Direction.CCW);
        frame.clipPath = circle;
        // At scene width 1000, box_1 is 150 wide, so the margin is 18.75 and the frame must fit in
        // 131.25. A frame 500 wide then gets scale 0.2625.
        float margin = (box1Bounds.width()) / 8;

        float scale = Math.min((box1Bounds.width() - margin) / frameBounds.width(), (box1Bounds.height() - margin) / frameBounds.height());
        box1.setAttribute("fill", ColorParser.toColorString(this.svgView.getContext().getResources().getColor(R.color.colorPrimaryDark)));
        box1.setAttribute("display", "visible");
        // box_1 is made displayed but at opacity 0, so it appears only through its fade below.
        box1.setAttribute("opacity", 0);

        AnimatedItem frameTrans = frame.createDefaultRenderer();

        // As in the scaleTo call further down, 500 and 800 are delay and duration, so the frame
        // settles at 1300 ms, which matches startDelay for the fades. Offsetting by margin / 2
        // leaves half the margin on each side inside box_1.
        frameTrans.moveTo(box1Bounds.left + margin / 2, box1Bounds.top + margin / 2, 500, 800, Easing.interpolator());

        frameTrans.scaleTo(scale, scale, 500, 800, Easing.interpolator());
        animator.addItem(frameTrans);
        final List<SvgNode> items = document.getRoot().findByTag("path");
        // Puts box_1 second in the fade order. List.add at index 1 needs at least one path in the
        // document.
        items.add(1, box1);
        int duration = 350;
        int startDelay = 1300;

        // Fade in each path one after another
        for (int i = 0; i < items.size(); i++) {

            // Each node starts one duration after the one before it: 1650, 2000, 2350 ms and so
            // on.
            final int delay = startDelay + duration * (i + 1);
            final SvgNode node = items.get(i);
            AnimatedItem opacityAnimator = node.createRenderer(new AnimationListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onProgress(int elapsedTime, int totalTime) {
                    // Before its own delay a node is left as it is. After that, opacity grows with
                    // the time since delay; for example, delay 1650 and totalTime 2000 with
                    // elapsedTime 1825 give 175 / 350 = 0.5.
                    if (elapsedTime < delay) return;
                    float ratio = (float) (elapsedTime - delay) / (totalTime - delay);
                    node.setAttribute("opacity", ratio);
                }

                @Override
                public void onCancel() {

                }
            });
            // The scale target is 1.0 by 1.0, while delay and duration set this item's span; the
            // visible change comes from the opacity set in onProgress.
            opacityAnimator.scaleTo(1.0f, 1.0f, delay, duration, Easing.interpolator());
            animator.addItem(opacityAnimator);

        }

        // Draws the starting state, with box_1 at opacity 0 and the frame clipped, before the
        // scheduler begins.
        this.svgView.redraw();
        animator.start();

    }

    /**
     * Lays everything out from the measured width, so a width of 0 makes every size 0. With width
     * 1000: the margin is 200, the inner span 600, ofst 150, middleTop 425 and radius 75, and
     * circles box_0 to box_3 sit at x 275, 425, 575 and 725, y 500.
     */
    public void buildScene() {
        String dataXml = AssetReader.readText(AppController.getInstance(), "app/two.xml");
        float width = svgView.getMeasuredWidth();
        float marginSize = 0.2f * width;
        float diffSize = width - 2 * marginSize;
        float ofst = diffSize / 4;
        float middleTop = (width - ofst) / 2;
        // The height is also set to width, which keeps the scene square. Numbers are written with
        // Locale.US, so a decimal comma never reaches the SVG.
        String svg = String.format(Locale.US, "<svg width=\"%f\" height=\"%f\" >", width, width);
        float currentX = marginSize;
        float radius = ofst / 2;
        for (int i = 0; i < 4; i++) {
            // Every circle starts with display none; only box_1 is shown later, by startAnimation.
            String circleSvg = String.format(Locale.US, "<circle display=\"none\" id=\"box_%s\" r=\"%f\" cx=\"%f\" cy=\"%f\" fill=\"\" />", i, radius, currentX + radius, middleTop + radius);
            svg += circleSvg;
            currentX += ofst;
        }
        // The logo frame is half the scene wide and centered both ways, since frameX also serves
        // as y; at width 1000 it spans 250 to 750.
        float logoSize = width / 2;
        float frameX = (width - logoSize) / 2;
        String frameSvg = String.format(Locale.US, "<frame id=\"frame\" x=\"%f\" y=\"%f\" width=\"%f\" height=\"%f\" />", frameX, frameX, logoSize, logoSize);
        svg += frameSvg;
        svg += "</svg>";
        svgView.loadSvg(svg);
        Frame frame = (Frame) svgView.getDocument().findElement("frame");
        // The renderer draws the logo bitmap stretched to the bounds it receives at draw time, so
        // the later move and scale apply to the bitmap.
        frame.setRenderer(new FrameRenderer() {
            @Override
            public void draw(Canvas canvas, Paint paint, RectF bounds) {
                canvas.drawBitmap(logoBitmap, null, bounds, paint);
            }
        });
        // The three copies sit on the centers of box_0, box_2 and box_3, leaving box_1 free for
        // the logo to move into.
        createSvgItem(ofst, dataXml, new PointF(marginSize + radius, middleTop + radius));
        createSvgItem(ofst, dataXml, new PointF(marginSize + 2 * ofst + radius, middleTop + radius));
        createSvgItem(ofst, dataXml, new PointF(marginSize + 3 * ofst + radius, middleTop + radius));
        svgView.redraw();
    }

    public void stopAnimation() {
        // Does nothing before startAnimation has created a scheduler.
        if (animator != null) animator.cancel();
    }
}
