/*
 * Exercises the SVG document model directly: parsing into SvgNode trees, lookup by id, class and
 * tag, adding and removing children, the style cascade, node transforms, path and transform
 * parsing, colour parsing, and clip-aware hit testing. Most checks read node bounds or computed
 * styles after updateStyle has run on the tree. assertRect is also used by the animation test.
 */
package com.zenvotro.svggraphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SvgNodeTest {

    /**
     * Compares left, top, right and bottom with a 0.05 tolerance and puts the actual rect in the
     * failure message.
     */
    static void assertRect(RectF r, float left, float top, float right, float bottom) {
        assertArrayEquals(r.toString(), new float[]{left, top, right, bottom},
                new float[]{r.left, r.top, r.right, r.bottom}, 0.05f);
    }

    /**
     * Wraps a single path d string in a document and returns that path's bounds.
     */
    private static RectF pathBounds(String d) {
        SvgDocument doc = new SvgDocument("<svg><path id='p' d='" + d + "'/></svg>");
        return doc.findElement("p").getBounds();
    }

    @Test
    public void nodeApi() {
        SvgDocument doc = new SvgDocument("<svg><g id='g' transform='translate(10,0)'>"
                + "<rect id='a' class='box' width='10' height='10' fill='#ff0000'/>"
                + "<rect id='b' x='20' width='10' height='10'/></g><rect width='100' height='50'/>"
                + "<circle id='c' class='box' cx='100' cy='100' r='10'/></svg>");
        SvgNode root = doc.getRoot();
        SvgNode g = doc.findElement("g");
        SvgNode a = doc.findElement("a");
        SvgNode b = doc.findElement("b");
        SvgNode c = doc.findElement("c");
        assertNull(root.loadChild("<unknown/>"));
        // findByClass returns matches in document order, including the nested a before the later
        // top-level c.
        assertEquals(Arrays.asList(a, c), root.findByClass(Arrays.asList("box")));
        // findByTag walks nested groups; the unnamed rect is root child 1 because g is child 0.
        assertEquals(Arrays.asList(a, b, root.children.get(1)), root.findByTag("rect"));

        // loadChild appends after the existing children, registers the new id with the document,
        // and places the child under g's translate, so x=40 appears at 50.
        SvgNode n = g.loadChild("<rect id='n' x='40' width='10' height='10'/>");
        root.updateStyle();
        assertSame(n, doc.findElement("n"));
        assertSame(n, g.children.get(2));
        assertRect(n.getShapeBounds(), 50, 0, 60, 10);

        g.setAttribute("fill", "#00ff00");
        // An inherited fill does not override a node's own fill: a stays red while b, which has
        // none, takes green.
        root.updateStyle();
        assertEquals(Color.RED, a.computedStyle.getFillColor());
        assertEquals(Color.GREEN, b.computedStyle.getFillColor());
        // With the extra true argument the group's fill does replace a's own red.
        g.setAttribute("fill", "#0000ff", true);
        root.updateStyle();
        assertEquals(Color.BLUE, a.computedStyle.getFillColor());

        // translate shifts by the given amount: a's bounds go from 10..20 by 0..10 to 15..25 by
        // 5..15.
        a.translate(5, 5);
        assertRect(a.getShapeBounds(), 15, 5, 25, 15);
        // The MiddleCenter anchor is placed at 100,50, so the 10 by 10 box becomes 95..105 by
        // 45..55.
        a.translateBy(100, 50, Alignment.MiddleCenter);
        assertRect(a.getShapeBounds(), 95, 45, 105, 55);
        Matrix scale = new Matrix();
        scale.setScale(2, 3);
        // The scale is about the document origin: 95 * 2 = 190 and 45 * 3 = 135.
        a.applyTransform(scale);
        assertRect(a.getShapeBounds(), 190, 135, 210, 165);

        // Removing g drops its own id and those of its descendants from the document's lookup.
        g.remove();
        assertFalse(root.children.contains(g));
        assertNull(doc.findElement("g"));
        assertNull(doc.findElement("a"));
        assertSame(c, doc.findElement("c"));
        // After g is removed, root holds the 100 by 50 rect and c at 90..110, a union of 0..110
        // both ways. Centring c on 55,55 gives 45..65.
        c.alignTo(Alignment.MiddleCenter);
        assertRect(c.getShapeBounds(), 45, 45, 65, 65);
        assertTrue(c.containsPoint(55, 55));
        // 63,63 lies inside c's bounding box but about 11.3 from its centre, beyond the radius of
        // 10, so the hit test follows the circle rather than its box.
        assertFalse(c.containsPoint(63, 63));
        assertFalse(c.containsPoint(70, 55));
    }

    @Test
    public void pathParsing() {
        assertRect(pathBounds("M10 10 L20 30"), 10, 10, 20, 30);
        assertRect(pathBounds("M10 10 l20 30"), 10, 10, 30, 40);
        // Extra pairs after M are implicit line-tos, so the points 10,10, 20,30 and 40,5 set the
        // bounds.
        assertRect(pathBounds("M10 10 20 30 40 5"), 10, 5, 40, 30);
        // After a relative m the extra pairs are relative lines: 10,10, then 30,40, then 35,45.
        assertRect(pathBounds("m10 10 20 30 5 5"), 10, 10, 35, 45);
        assertRect(pathBounds("M10 10L30 5e-1"), 10, 0.5f, 30, 10);
        // A second dot and a minus sign each start a new number, so this reads 0.5, .5, 10 and -5.
        assertRect(pathBounds("M0.5.5L10-5"), 0.5f, -5, 10, 0.5f);
        assertRect(pathBounds("M10 10H50V40h-20v10"), 10, 10, 50, 50);
        // z returns to the subpath start at 10,10, so the relative m reaches -10,5.
        assertRect(pathBounds("M10 10h40v40z m-20 -5 h1"), -10, 5, 50, 50);
        // A radius of 5 cannot span the 20-unit chord, so the radii are scaled up to 10. The half
        // circle centred on 0,10 then reaches y=0.
        assertRect(pathBounds("M10 10h40v40z a5 5 0 0 0 -20 0"), -10, 0, 50, 50);
        assertRect(pathBounds("M10 50 A40 40 0 0 1 90 50"), 10, 10, 90, 50);
        assertRect(pathBounds("M10 50 a40 40 0 0 0 80 0"), 10, 50, 90, 90);
        // The bounds reach the control points: the curve itself peaks at 7.5, but the bounds go to
        // 10. S reflects the control point 10,10 about 10,0 to 10,-10.
        assertRect(pathBounds("M0 0 C0 10 10 10 10 0 S20 0 20 0"), 0, -10, 20, 10);
        assertRect(pathBounds("M0 0 c0 10 10 10 10 0 s10 0 10 0"), 0, -10, 20, 10);
        // T reflects the quadratic control 10,20 about 20,0 to 30,-20, which sets the top.
        assertRect(pathBounds("M0 0 Q10 20 20 0 T40 0"), 0, -20, 40, 20);
        assertRect(pathBounds("M0 0 q10 20 20 0 t20 0"), 0, -20, 40, 20);
        assertRect(pathBounds("M10 10L3e1 5E+0"), 10, 5, 30, 10);
        // S after a line has no control point to reflect, so its first control is the current
        // point and nothing reaches above y=0.
        assertRect(pathBounds("M0 0 L10 10 S20 0 30 10"), 0, 0, 30, 10);
        // T after a cubic also uses the current point as its control, so the segment is a straight
        // line.
        assertRect(pathBounds("M0 0 C0 10 10 10 10 0 T20 0"), 0, 0, 20, 10);
        SvgDocument doc = new SvgDocument("<svg><path id='e' d='M21.716 64.142 A40 20 0 1 1 78.284 64.142 Z'/>"
                + "<path id='r' d='M10 10 L50 10 A40 20 90 0 1 50 90 Z'/></svg>");
        assertTrue(doc.findElement("e").containsPoint(80, 62));
        assertFalse(doc.findElement("e").containsPoint(50, 68));
        assertTrue(doc.findElement("r").containsPoint(40, 30));
        assertTrue(doc.findElement("r").containsPoint(65, 50));
    }

    @Test
    public void transformParsing() {
        float[] p = {1, 1, 20, 10, 1, 1, 0, 10};
        // Each call maps one point in place. The list applies right to left: scale(2) turns 1,1
        // into 2,2, then the translate gives 12,22.
        new TransformParser("translate(10,20) scale(2)").matrix.mapPoints(p, 0, p, 0, 1);
        new TransformParser("rotate(90 10 10)").matrix.mapPoints(p, 2, p, 2, 1);
        // matrix(a b c d e f) maps 1,1 to 1+3+5 = 9 and 2+4+6 = 12.
        new TransformParser("matrix(1 2 3 4 5 6)").matrix.mapPoints(p, 4, p, 4, 1);
        // skewX(45) adds y * tan 45 to x, so 0,10 goes to 10,10.
        new TransformParser("skewX(45)").matrix.mapPoints(p, 6, p, 6, 1);
        assertArrayEquals(new float[]{12, 22, 10, 20, 9, 12, 10, 10}, p, 1e-4f);
        float[] values = {1, 2, 3, 4, 5, 6};
        // values() returns the six numbers in SVG matrix order, and commas parse the same as
        // spaces.
        assertArrayEquals(values, new TransformParser("matrix(1,2,3,4,5,6)").values(), 1e-6f);
        TransformParser list = new TransformParser("translate(5) rotate(30) scale(2,3)");
        // A transform list written back as a matrix string must parse to the same values.
        assertArrayEquals(list.values(), new TransformParser("matrix("
                + Strings.join(",", list.values()) + ")").values(), 1e-5f);
    }

    @Test
    public void styleInheritanceAndClassRules() {
        // The cascade checked here, in order: a style attribute beats a class rule, which beats an
        // attribute. d's own fill loses to the class fill, but its stroke comes from the class.
        // Anything not set on a node is inherited from its group.
        SvgDocument doc = new SvgDocument("<svg><style>.k { fill: #0f0; stroke: #0000ff }</style>"
                + "<g fill='#ff0000' stroke-width='3'><rect id='a'/><rect id='b' fill='#ffff00'/>"
                + "<rect id='c' class='k'/><rect id='d' class='k' fill='#00ffff'/>"
                + "<rect id='e' class='k' style='stroke:#ffffff'/></g></svg>");
        Style a = doc.findElement("a").computedStyle;
        assertEquals(Color.RED, a.getFillColor());
        assertEquals(3, a.strokeWidth, 0);
        assertEquals(Color.YELLOW, doc.findElement("b").computedStyle.getFillColor());
        assertEquals(Color.GREEN, doc.findElement("c").computedStyle.getFillColor());
        assertEquals(Color.BLUE, doc.findElement("c").computedStyle.getStrokeColor());
        assertEquals(Color.CYAN, doc.findElement("d").computedStyle.getFillColor());
        assertEquals(Color.BLUE, doc.findElement("d").computedStyle.getStrokeColor());
        assertEquals(Color.WHITE, doc.findElement("e").computedStyle.getStrokeColor());
        assertEquals(Color.GREEN, doc.findElement("e").computedStyle.getFillColor());
    }

    @Test
    public void styleValueForms() {
        // Values in other forms: width='2em' computes to 2, rgb() accepts integers or percentages,
        // and clip-path='none' leaves no clip references.
        SvgDocument doc = new SvgDocument("<svg><rect id='r' width='2em' height='10' fill='rgb(0, 0, 255)'"
                + " stroke='rgb(100%,0%,0%)' clip-path='none'/></svg>");
        Style style = doc.findElement("r").computedStyle;
        assertEquals(2, style.width, 0);
        assertEquals(Color.BLUE, style.getFillColor());
        assertEquals(Color.RED, style.getStrokeColor());
        assertTrue(style.clipRefs.isEmpty());
        assertTrue(style.hasFill());
        // Setting fill to none on the computed style turns fill off, and setting fill-rule
        // afterwards does not turn it back on.
        style.setAttribute("fill", "none");
        style.setAttribute("fill-rule", "evenodd");
        assertFalse(style.hasFill());
    }

    @Test
    public void colorParsing() {
        // Three digits expand digit by digit with full alpha, surrounding spaces are trimmed, and
        // eight digits put alpha first.
        assertEquals(0xff112233, ColorParser.parse("#123"));
        assertEquals(0xff123456, ColorParser.parse(" #123456 "));
        assertEquals(0x80123456, ColorParser.parse("#80123456"));
        assertEquals(Color.MAGENTA, ColorParser.parse("magenta"));
        // A five-digit hex or an unknown name gives the fallback value.
        assertEquals(7, ColorParser.parse("#12345", 7));
        assertEquals(7, ColorParser.parse("nonsense", 7));
        assertEquals(0x80123456, ColorParser.parse(ColorParser.toColorString(0x80123456)));
        // Writing a colour as a string and parsing it back keeps alpha, even when alpha is zero.
        assertEquals(0x0000ff00, ColorParser.parse(ColorParser.toColorString(0x0000ff00)));
    }

    @Test
    public void clipAndHitTesting() {
        SVGView view = new SVGView(RuntimeEnvironment.getApplication());
        view.loadSvg("<svg><clipPath id='c'><circle cx='100' cy='100' r='50'/></clipPath>"
                + "<rect id='r' width='100' height='100' clip-path='url(#c)'/>"
                + "<rect id='top' x='150' width='40' height='40' zindex='1'/>"
                + "<rect id='low' x='160' y='10' width='40' height='40'/>"
                + "<rect id='hid' x='170' y='20' width='10' height='10' zindex='2'"
                + " display='none'/></svg>");
        SvgDocument doc = view.getDocument();
        SvgNode r = doc.findElement("r");
        // The clip circle (centre 100,100, radius 50) cut by the rect's 0..100 square leaves
        // bounds of 50..100.
        assertRect(r.getShapeBounds(), 50, 50, 100, 100);
        assertTrue(r.containsPoint(80, 80));
        // 55,55 is inside the bounds but about 63.6 from the circle centre, so it is clipped away.
        assertFalse(r.containsPoint(55, 55));
        assertFalse(r.containsPoint(25, 75));
        assertSame(r, view.findNodeAt(80, 80, false, true));
        assertNull(view.findNodeAt(55, 55, false, true));
        // Where top and low overlap, zindex 1 puts top first; 195,15 lies only inside low.
        assertSame(doc.findElement("top"), view.findNodeAt(165, 15, false, true));
        assertSame(doc.findElement("low"), view.findNodeAt(195, 15, false, true));
        assertSame(doc.findElement("top"), view.findNodeAt(175, 25, false, true));
        // The hidden rect is found only when the last argument is false; with true, nodes with
        // display none are skipped.
        assertSame(doc.findElement("hid"), view.findNodeAt(175, 25, false, false));
    }
}
