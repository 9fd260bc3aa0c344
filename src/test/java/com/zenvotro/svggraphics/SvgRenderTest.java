/*
 * Renders SVG documents into ARGB bitmaps and checks sampled pixels. Together they cover each
 * shape type, defs reached through use, gradients, clipping, transforms, zindex, class styles, a
 * Frame with a custom renderer, and text. The bitmap starts fully transparent, so a pixel of 0
 * means nothing was drawn there. Gradient and text pixels are checked by colour ranges or a search
 * rather than exact values.
 */
package com.zenvotro.svggraphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SvgRenderTest {

    /**
     * Elements inside defs are drawn only through use. Each visible element occupies its own patch
     * of the 200 by 200 canvas, so one sample point checks it.
     */
    private static final String SVG = """
            <svg>
            <style>.k { fill: #804000 }</style>
            <defs>
              <symbol id='s'><rect x='10' y='130' width='20' height='20' fill='#000080'/></symbol>
              <rect id='d' x='0' y='0' width='20' height='20' fill='#808000'/>
              <linearGradient id='lg' x1='0%' y1='0%' x2='100%' y2='0%'>
                <stop offset='0' stop-color='#ff0000'/><stop offset='1' stop-color='#0000ff'/>
              </linearGradient>
              <radialGradient id='rg'>
                <stop offset='0' stop-color='#ffff00'/><stop offset='1' stop-color='#0000ff'/>
              </radialGradient>
            </defs>
            <clipPath id='c'><rect x='150' y='100' width='20' height='40'/></clipPath>
            <rect x='10' y='10' width='30' height='30' fill='#ff0000'/>
            <circle cx='70' cy='25' r='15' fill='#00ff00'/>
            <ellipse cx='120' cy='25' rx='20' ry='10' fill='#0000ff'/>
            <line x1='150' y1='10' x2='190' y2='10' stroke='#ff00ff' stroke-width='6'/>
            <polyline points='150,30 190,30 190,45' fill='none' stroke='#00ffff' stroke-width='6'/>
            <polygon points='10,50 40,50 25,80' fill='#ffff00'/>
            <path fill='#8000ff' d='M50 90V70C50 55 65 50 80 50S110 55 110 70Q110 80 100 85T90 90
                a10 10 0 0 1 -20 0A20 20 0 0 0 50 90Z'/>
            <g>
              <rect x='120' y='50' width='30' height='30' fill='#800000' zindex='1'/>
              <rect x='135' y='65' width='30' height='30' fill='#008000'/>
            </g>
            <rect class='k' x='170' y='50' width='20' height='20'/>
            <rect width='10' height='10' fill='#008080' transform='translate(10,100) scale(2)'/>
            <rect x='40' y='100' width='60' height='20' fill='url(#lg)'/>
            <circle cx='130' cy='110' r='15' fill='url(#rg)'/>
            <rect x='150' y='100' width='40' height='20' fill='#404040' clip-path='url(#c)'/>
            <use href='#s'/>
            <use href='#d' x='40' y='130'/>
            <text><tspan id='t' x='70' y='190' font-size='40' fill='#0000ff'>WW</tspan></text>
            <frame id='f' x='160' y='150' width='30' height='30'/>
            </svg>""";

    @Test
    public void rendersEveryElementWhereItBelongs() {
        SvgDocument doc = new SvgDocument(SVG);
        ((Frame) doc.findElement("f")).setRenderer(new FrameRenderer() {
            @Override
            public void draw(Canvas canvas, Paint paint, RectF bounds) {
                paint.setColor(0xffff8000);
                canvas.drawRect(bounds, paint);
            }
        });
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        doc.getRoot().render(new Canvas(bitmap), new Paint());
        // A 0 entry expects no drawing. At 170,38 the polyline's unfilled corner stays empty. At
        // 180,110 the grey rect lies outside its clip. The two corner points are not covered by
        // any element.
        int[][] expected = {
                {25, 25, 0xffff0000}, {70, 25, 0xff00ff00}, {120, 25, 0xff0000ff},
                {170, 10, 0xffff00ff}, {170, 30, 0xff00ffff}, {170, 38, 0}, {25, 60, 0xffffff00},
                {80, 70, 0xff8000ff}, {80, 97, 0xff8000ff}, {140, 70, 0xff800000},
                {160, 90, 0xff008000}, {180, 60, 0xff804000}, {25, 115, 0xff008080},
                {160, 110, 0xff404040}, {180, 110, 0}, {20, 140, 0xff000080},
                {50, 140, 0xff808000}, {175, 165, 0xffff8000}, {5, 5, 0}, {5, 195, 0}};
        for (int[] e : expected) {
            // Comparing hex strings makes a failure show readable colours, and the message names
            // the sampled point.
            assertEquals(e[0] + "," + e[1], Integer.toHexString(e[2]),
                    Integer.toHexString(bitmap.getPixel(e[0], e[1])));
        }
        int left = bitmap.getPixel(42, 110);
        int right = bitmap.getPixel(98, 110);
        // The linear gradient runs across the 40..100 rect, so its left end is mostly red and its
        // right end mostly blue.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
        int centre = bitmap.getPixel(130, 110);
        int edge = bitmap.getPixel(143, 110);
        assertTrue(Color.red(centre) > 230 && Color.green(centre) > 230 && Color.blue(centre) < 30);
        // At 143 the point is 13 of the radius 15 out from the centre, so the radial gradient
        // there is mostly blue.
        assertTrue(Color.blue(edge) > 180 && Color.red(edge) < 80);
        RectF text = doc.findElement("t").getShapeBounds();
        // The text sits on baseline 190 and starts at x=70, and two glyphs at size 40 are wider
        // than 50.
        assertTrue(text.left >= 70 && text.right > 120 && text.top > 150 && text.bottom <= 191);
        boolean textDrawn = false;
        // Glyph shapes vary between fonts, so the test only requires some fully blue pixel inside
        // the text bounds.
        for (int x = (int) text.left; x < text.right; x++) {
            for (int y = (int) text.top; y < text.bottom; y++) {
                textDrawn |= bitmap.getPixel(x, y) == 0xff0000ff;
            }
        }
        assertTrue(textDrawn);
    }

    @Test
    public void rendersGradientDefaultsUndecodableImagesAndTextNodes() {
        // f's stops cover only the middle half of the rect, so pixels near either end get the pure
        // end colours. d uses the default full width and is only close to pure at its ends. A
        // single stop paints a solid colour. A gradient with no stops, and an image whose src does
        // not decode, draw nothing and throw nothing.
        SvgDocument doc = new SvgDocument("<svg>"
                + "<linearGradient id='f' x1='0.25' x2='0.75'><stop offset='0' stop-color='#ff0000'/>"
                + "<stop offset='1' stop-color='#0000ff'/></linearGradient>"
                + "<linearGradient id='d'><stop offset='0' stop-color='#ff0000'/>"
                + "<stop offset='1' stop-color='#0000ff'/></linearGradient>"
                + "<linearGradient id='one'><stop offset='0' stop-color='#00ff00'/></linearGradient>"
                + "<linearGradient id='empty'/>"
                + "<rect width='100' height='10' fill='url(#f)'/>"
                + "<rect y='30' width='100' height='10' fill='url(#d)'/>"
                + "<rect y='20' width='10' height='10' fill='url(#one)'/>"
                + "<rect x='20' y='20' width='10' height='10' fill='url(#empty)'/>"
                + "<image x='40' y='20' width='10' height='10' src='aGVsbG8='/></svg>");
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        doc.getRoot().render(new Canvas(bitmap), new Paint());
        assertEquals(0xffff0000, bitmap.getPixel(2, 5));
        assertEquals(0xff0000ff, bitmap.getPixel(97, 5));
        assertTrue(Color.red(bitmap.getPixel(2, 35)) > 230 && Color.blue(bitmap.getPixel(97, 35)) > 230);
        assertEquals(0xff00ff00, bitmap.getPixel(5, 25));
        assertEquals(0, bitmap.getPixel(25, 25));
        assertEquals(0, bitmap.getPixel(45, 25));

        // A TextNode built outside the document needs updateStyle before its bounds can be
        // measured. Its bottom sits at the baseline, 50, within half a unit.
        TextNode text = new TextNode(doc, Strings.parseDocument(
                "<text x='10' y='50' font-size='40'>WW</text>").getDocumentElement(), doc.getRoot(), 1);
        text.updateStyle();
        RectF bounds = text.getShapeBounds();
        assertTrue(bounds.toString(), bounds.bottom > 48 && bounds.bottom <= 50.5f && bounds.height() > 20);
    }

    @Test
    public void renderToBitmapFitsAndCentresNodesOnBackground() {
        SvgDocument doc = new SvgDocument(
                "<svg><rect id='r' x='10' y='10' width='40' height='10' fill='#ff0000'/></svg>");
        // The 40 by 10 rect is scaled by 100 / 40 = 2.5 to 100 by 25 and centred, covering y
        // 37.5..62.5. The sampled points at y 30 and 70 therefore show the white background.
        Bitmap bitmap = NodeRenderer.renderToBitmap(
                Collections.singletonList(doc.findElement("r")), 100, 100,
                Alignment.MiddleCenter, null, Color.WHITE);
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(2, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(1, 1));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 30));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 70));
    }
}
