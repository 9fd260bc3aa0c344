/*
 * Holds the presentation and geometry values of one SVG element, parsed from its attributes and
 * its inline "style" declarations, together with the raw attribute map they came from. Every
 * setter funnels through putAttribute, which records the raw text in attributes and parses known
 * keys into typed fields; copy rebuilds a Style by replaying that map. merge lets this style win
 * and fills unset values from another style. The getters turn the stored strings into Android
 * paint, path and shader settings. Unset values are marked by null or empty strings, 0 for sizes
 * and -1 for opacities.
 */
package com.zenvotro.svggraphics;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Style {
    /**
     * -1 marks "not set"; parseColor and merge treat any negative opacity as unset, and the same
     * holds for the other opacity fields.
     */
    public float opacity = -1;
    public String stroke;
    public String fill;
    public float strokeWidth;
    public float stopOffset;
    public String stopColor;
    public float stopOpacity = -1;
    public float fillOpacity = -1;
    public float strokeOpacity = -1;
    public String fillRule;
    public String display;
    public Matrix matrix;
    public Matrix gradientTransform;
    /**
     * Unit text left over by parseLength, keyed by attribute name, for example "%" after
     * width="50%"; isPercent reads it.
     */
    public Map<String, String> cssProps = new HashMap<>();
    public float rx;
    public float ry;
    public float radius;
    public float cx;
    public float cy;
    public String strokeLinecap;
    public String strokeLinejoin;
    public float x;
    public float y;
    public float width;
    public float height;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public float miterLimit;
    public float fx;
    public float fy;
    public float[] points;
    public float[] dashArray;
    public float[] dashOffset;
    public int fontSize;
    public String fontWeight;
    public String fontFamily;
    public String textDecoration;
    public ViewBox viewBox;
    public String spreadMethod;
    public String gradientUnits;
    public String id;
    public String className;
    public String name;
    public String pathData;
    public String clipPathRef;
    public int zIndex = 0;
    public String src = "";

    /**
     * Raw attribute text by name, the source that copy and copyAttributes replay.
     */
    public Map<String, String> attributes = new HashMap<>();
    /**
     * Every clip reference collected from clip-path values, in the order they were met.
     */
    public List<String> clipRefs = new ArrayList<String>();

    public String href;

    public Style() {

    }

    /**
     * Attributes are taken in the order the DOM returns them. A "style" attribute is split into
     * declarations that go through setAttribute, so they overwrite earlier values for the same
     * key, and a later plain attribute overwrites them in turn. Plain attributes use override
     * false, so an "id" is also kept in attributes.
     */
    public Style(Element element) {
        int count = element.getAttributes().getLength();
        for (int i = 0; i < count; i++) {
            Node attr = element.getAttributes().item(i);
            String name = attr.getNodeName();
            String value = attr.getNodeValue();
            if (name.equals("style")) {
                parseStyle(value);
            } else {
                putAttribute(name, value, false);
            }
        }
    }

    private float parseLength(String key, String value) {
        // Keeps only digits, '-', '.', and 'e' or 'E' where an exponent follows. The rest is
        // recorded as the unit in cssProps. For example, "50%" gives 50f with unit "%" and "2em"
        // 2f with unit "em". A value with no digits throws NumberFormatException.
        String num = value.replaceAll("[^\\d\\-\\.eE]+|[eE](?![\\d\\-+])", "");
        String sub = value.replace(num, "").trim();
        cssProps.put(key, sub);
        return Float.valueOf(num);
    }

    /**
     * The greedy group spans from the first "(" to the last ")"; the trimmed content then loses
     * its first character, so "url(#grad)" gives "grad". With no parentheses, group throws
     * IllegalStateException.
     */
    public static String extractArgument(String data) {
        Pattern pattern = Pattern.compile("\\((.+)\\)");
        Matcher matcher = pattern.matcher(data);
        matcher.find();
        return matcher.group(1).trim().substring(1);
    }

    /**
     * null and "" count as no paint; the "none" check is case-sensitive, unlike hasFill.
     */
    public static boolean hasPaint(String value) {
        return !Strings.isEmpty(value) && !value.equals("none");
    }

    /**
     * Case-sensitive prefix test; value must be non-null, which parseColor ensures by checking
     * hasPaint first.
     */
    public static boolean isUrl(String value) {
        return value.startsWith("url");
    }

    public Style copy() {
        // Replaying attributes through setAttribute rebuilds the typed fields; fields that were
        // set directly, with no matching attribute, are not carried over.
        Style copy = new Style();
        copy.putAttributes(this.attributes);
        // Replaying clip-path entries already added refs, so the list is reset and copied exactly
        // from the source.
        copy.clipRefs.clear();
        copy.clipRefs.addAll(clipRefs);
        // The replayed "transform" gives the parsed matrix; this replaces it with a copy of the
        // current one so changes made by applyMatrix are kept.
        if (this.matrix != null) {
            copy.matrix = new Matrix(this.matrix);
        }
        return copy;
    }

    /**
     * Returns a new Style and changes neither input. A value is taken from other only where this
     * one is unset: this.fill "" with other.fill "red" gives "red", while this.fill "blue" stays.
     */
    public Style merge(Style other) {
        Style result = this.copy();
        if (Strings.isEmpty(this.fill) && !Strings.isEmpty(other.fill)) {
            result.fill = other.fill;
        }
        if (Strings.isEmpty(this.stroke) && !Strings.isEmpty(other.stroke)) {
            result.stroke = other.stroke;
        }
        if (this.strokeWidth == 0 && other.strokeWidth > 0) {
            result.strokeWidth = other.strokeWidth;
        }
        if (Strings.isEmpty(this.fillRule) && !Strings.isEmpty(other.fillRule)) {
            result.fillRule = other.fillRule;
        }
        if (this.fillOpacity < 0 && other.fillOpacity >= 0) {
            result.fillOpacity = other.fillOpacity;
        }
        if (this.opacity < 0 && other.opacity >= 0) {
            result.opacity = other.opacity;
        }
        if (Strings.isEmpty(this.strokeLinecap) && !Strings.isEmpty(other.strokeLinecap)) {
            result.strokeLinecap = other.strokeLinecap;
        }
        if (Strings.isEmpty(this.strokeLinejoin) && !Strings.isEmpty(other.strokeLinejoin)) {
            result.strokeLinejoin = other.strokeLinejoin;
        }
        if (this.miterLimit == 0 && other.miterLimit > 0) {
            result.miterLimit = other.miterLimit;
        }
        if (this.strokeOpacity < 0 && other.strokeOpacity >= 0) {
            result.strokeOpacity = other.strokeOpacity;
        }
        if (this.dashArray == null && other.dashArray != null) {
            result.dashArray = other.dashArray;
        }
        if (this.dashOffset == null && other.dashOffset != null) {
            result.dashOffset = other.dashOffset;
        }
        if (this.fontSize == 0 && other.fontSize > 0) {
            result.fontSize = other.fontSize;
        }
        if (Strings.isEmpty(this.fontFamily) && !Strings.isEmpty(other.fontFamily)) {
            result.fontFamily = other.fontFamily;
        }
        if (Strings.isEmpty(this.fontWeight) && !Strings.isEmpty(other.fontWeight)) {
            result.fontWeight = other.fontWeight;
        }
        if (Strings.isEmpty(this.textDecoration) && !Strings.isEmpty(other.textDecoration)) {
            result.textDecoration = other.textDecoration;
        }
        // Clip refs form a union: this style's refs first, then other's refs not already present.
        if (0 < other.clipRefs.size()) {
            for (String clipRef : other.clipRefs) {
                if (!result.clipRefs.contains(clipRef)) {
                    result.clipRefs.add(clipRef);
                }
            }
        }
        // Both transforms compose: postConcat applies other's matrix after this one's, so other
        // acts as the outer transform.
        if (other.matrix != null) {
            Matrix matrix;
            if (this.matrix == null) {
                matrix = new Matrix(other.matrix);
            } else {
                matrix = new Matrix(this.matrix);
                matrix.postConcat(other.matrix);
            }
            result.matrix = matrix;
        }
        return result;
    }

    /**
     * alpha is a 0..1 opacity, or negative when unset; the colour's own alpha is replaced whenever
     * alpha or opacity is set. Returns TRANSPARENT when value has no paint.
     */
    public int parseColor(String value, float alpha) {
        if (!hasPaint(value)) {
            return Color.TRANSPARENT;
        }
        // url values skip parsing and return this initial value.
        int color = 0xff00ff00;
        if (!isUrl(value)) {
            try {
                // An unparseable colour becomes 0, so if an alpha is then applied the result is
                // black at that alpha.
                color = ColorParser.parse(value, Color.TRANSPARENT);
            } catch (Exception e) {
                color = Color.TRANSPARENT;
            }
            int alphaValue = 0xff;
            if (alpha >= 0 && this.opacity >= 0) {
                // When both are set the two 0..255 values are averaged: alpha 1.0 and opacity 0.5
                // give (int)(255 + 127.5) = 382, then 382 / 2 = 191.
                alphaValue = (int) (alpha * 0xff + this.opacity * 0xff) / 2;
            } else {
                if (alpha >= 0) {
                    alphaValue = (int) (alpha * 0xff);
                } else if (this.opacity >= 0) {
                    alphaValue = (int) (this.opacity * 0xff);
                } else {
                    // When neither is set the parsed colour keeps its own alpha.
                    return color;
                }
            }
            return Color.argb(
                    alphaValue,
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
            );
        }
        return color;
    }

    public int getFillColor() {
        return parseColor(fill, fillOpacity);
    }

    /**
     * Only "evenodd", ignoring case and surrounding spaces, gives EVEN_ODD; unset and unknown
     * values give WINDING.
     */
    public Path.FillType getFillRule() {
        String rule = Strings.isEmpty(fillRule) ? "" : fillRule.trim().toLowerCase();
        switch (rule) {
            case "evenodd":
                return Path.FillType.EVEN_ODD;
            case "nonzero":
                return Path.FillType.WINDING;
            default:
                return Path.FillType.WINDING;
        }
    }

    public Typeface getTypeface() {
        Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        // Only "bold", ignoring case, selects the bold face; numeric weights keep the normal face.
        if (!Strings.isEmpty(fontWeight) && fontWeight.toLowerCase().equals("bold")) {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        }
        return typeface;
    }

    public int getStopColor() {
        return parseColor(stopColor, stopOpacity);
    }

    public int getStrokeColor() {
        return parseColor(stroke, strokeOpacity);
    }

    public Paint.Cap getStrokeCap() {
        // Unset or unknown caps fall to the default label and give BUTT.
        String linecap = Strings.isEmpty(strokeLinecap) ? "" : strokeLinecap.trim().toLowerCase();
        switch (linecap) {
            default:
            case "butt":
                return Paint.Cap.BUTT;
            case "round":
                return Paint.Cap.ROUND;
            case "square":
                return Paint.Cap.SQUARE;
        }
    }

    public Paint.Join getStrokeJoin() {
        // Unset or unknown joins give MITER.
        String linejoin = Strings.isEmpty(strokeLinejoin) ? "" : strokeLinejoin.trim().toLowerCase();
        switch (linejoin) {
            default:
            case "miter":
                return Paint.Join.MITER;
            case "round":
                return Paint.Join.ROUND;
            case "bevel":
                return Paint.Join.BEVEL;
        }
    }


    /**
     * Only "reflect" mirrors and "repeat" repeats. Unset or unknown values clamp, as "pad" does.
     */
    public Shader.TileMode getSpreadMode() {
        String methodString = Strings.isEmpty(spreadMethod) ? "" : spreadMethod.trim().toLowerCase();
        switch (methodString) {
            default:
            case "pad":
                return Shader.TileMode.CLAMP;
            case "repeat":
                return Shader.TileMode.REPEAT;
            case "reflect":
                return Shader.TileMode.MIRROR;
        }
    }

    /**
     * Returns the stored matrix itself, so changes made by the caller alter this style; when
     * unset, returns a fresh identity matrix that is not stored.
     */
    public Matrix getMatrix() {
        return this.matrix == null ? new Matrix() : this.matrix;
    }

    public boolean hasFill() {
        if (Strings.isEmpty(fill)) {
            return false;
        }
        // Unlike hasPaint, "none" is matched ignoring case.
        return !fill.toLowerCase().equals("none");
    }

    /**
     * True only when parseLength recorded "%" as the unit for key, as after width="50%".
     */
    public boolean isPercent(String key) {
        if (!this.cssProps.containsKey(key)) {
            return false;
        }
        return this.cssProps.get(key).equals("%");
    }

    /**
     * preConcat makes the stored transform act on points first and the given matrix after it; the
     * argument is copied, not kept.
     */
    public void applyMatrix(Matrix matrix) {
        Matrix newMatrix = new Matrix(matrix);
        if (this.matrix != null) {
            newMatrix.preConcat(this.matrix);
        }
        this.matrix = newMatrix;
    }

    public void copyAttributes(Style style) {
        this.putAttributes(style.attributes);
    }

    public void putAttributes(Map<String, String> values) {
        for (String key : values.keySet()) {
            setAttribute(key, values.get(key));
        }
    }

    public void setAttribute(String key, String value) {
        putAttribute(key, value, true);
    }

    public void putAttribute(String key, String value, boolean override) {
        // An override (setAttribute) never records "id" in attributes, though the id field is
        // still set below; a copy therefore has the id field but no "id" entry, and a copy of that
        // copy has no id at all.
        if (!(override && key.equals("id"))) {
            attributes.put(key, value);
        }
        switch (key) {
            case "fill":
                fill = value;
                break;
            case "stroke":
                stroke = value;
                break;
            case "stroke-width":
                strokeWidth = parseLength(key, value);
                break;
            case "stop-color":
                stopColor = value;
                break;
            case "stop-opacity":
                stopOpacity = parseLength(key, value);
                break;
            case "fill-rule":
                fillRule = value;
                break;
            case "fill-opacity":
                fillOpacity = parseLength(key, value);
                break;
            case "transform":
                TransformParser transformParser = new TransformParser(value);
                this.matrix = transformParser.matrix;
                // The transform is stored back in normalized matrix(...) form so that replaying
                // the attributes yields the same matrix.
                attributes.put(key, "matrix(" + Strings.join(",", transformParser.values()) + ")");
                break;
            case "preserveAspectRatio":
                new AspectRatio(value);
                break;
            case "viewBox":
                this.viewBox = new ViewBox(value);
                break;
            case "gradientTransform":
                TransformParser gradientTransformParser = new TransformParser(value);
                this.gradientTransform = gradientTransformParser.matrix;
                attributes.put(key, "matrix(" + Strings.join(",", gradientTransformParser.values()) + ")");
                break;
            case "opacity":
                opacity = parseLength(key, value);
                break;
            case "display":
                display = value;
                break;
            case "id":
                id = value;
                break;
            case "class":
                className = value;
                break;
            case "name":
                name = value;
                break;
            case "width":
                width = parseLength(key, value);
                break;
            case "height":
                height = parseLength(key, value);
                break;
            case "r":
                this.radius = parseLength(key, value);
                break;
            case "rx":
                this.rx = parseLength(key, value);
                break;
            case "ry":
                this.ry = parseLength(key, value);
                break;
            case "cx":
                this.cx = parseLength(key, value);
                break;
            case "cy":
                this.cy = parseLength(key, value);
                break;
            case "rotate":
                String[] rotateStr = value.split("[\\s,]+");
                Strings.toFloats(rotateStr);
                break;
            case "x":
                this.x = parseLength(key, value);
                break;
            case "y":
                this.y = parseLength(key, value);
                break;
            case "dx":

            case "dy":
                parseLength(key, value);
                break;
            case "x1":
                this.x1 = parseLength(key, value);
                break;
            case "y1":
                this.y1 = parseLength(key, value);
                break;
            case "x2":
                this.x2 = parseLength(key, value);
                break;
            case "y2":
                this.y2 = parseLength(key, value);
                break;
            case "points":
                // Split on commas and whitespace into one flat list of coordinates.
                points = Strings.toFloats(value.split("[,\\s]+"));
                break;
            case "stroke-linecap":
                this.strokeLinecap = value;
                break;
            case "stroke-linejoin":
                this.strokeLinejoin = value;
                break;
            case "stroke-miterlimit":
                this.miterLimit = parseLength(key, value);
                break;
            case "fx":
                this.fx = parseLength(key, value);
                break;
            case "fy":
                this.fy = parseLength(key, value);
                break;
            case "stroke-dasharray":
                String[] arrayStr = value.split("[\\s,]+");
                this.dashArray = Strings.toFloats(arrayStr);
                break;
            case "stroke-dashoffset":
                String[] offsetStr = value.trim().split("[\\s,]+");
                this.dashOffset = Strings.toFloats(offsetStr);
                break;
            case "stroke-opacity":
                this.strokeOpacity = parseLength(key, value);
                break;
            case "font-size":
                // The length is truncated, so "12.5px" gives 12.
                this.fontSize = (int) parseLength(key, value);
                break;
            case "font-family":
                this.fontFamily = value;
                break;
            case "font-weight":
                this.fontWeight = value;
                break;
            case "text-decoration":
                this.textDecoration = value;
                break;
            case "href":
            case "xlink:href":
                // The plain and the xlink-prefixed form set the same reference.
                this.href = value;
                break;
            case "offset":
                this.stopOffset = parseLength(key, value);
                break;
            case "spreadMethod":
                this.spreadMethod = value;
                break;
            case "gradientUnits":
                this.gradientUnits = value;
                break;
            case "d":
                this.pathData = value.trim();
                break;
            case "clip-path":
                // Takes the first "#name" token, so "url(#c1)" gives "#c1". A value without one,
                // such as "none", adds no clip. Each match appends to clipRefs.
                Pattern p = Pattern.compile("#[\\w\\-]+");
                Matcher matcher = p.matcher(value);
                if (matcher.find()) {
                    clipPathRef = matcher.group(0);
                    clipRefs.add(clipPathRef);
                }
                break;
            case "zindex":
                // Truncated to an int like font-size; an unset zindex stays 0.
                this.zIndex = (int) parseLength(key, value);
                break;
            case "src":
                this.src = value.trim();
                break;
            default:
                break;
        }
    }

    /**
     * Declarations are split on ";" and then on ":". An entry that does not split into exactly two
     * parts is dropped, so an empty entry or a value containing a colon is ignored. Each pair goes
     * through setAttribute with key and value trimmed but not lowercased.
     */
    public void parseStyle(String style) {
        String[] attributes = style.split(";");
        for (String attribute : attributes) {
            String[] kv = attribute.split(":");
            if (kv.length == 2) {
                setAttribute(kv[0].trim(), kv[1].trim());
            }
        }
    }

    /**
     * Size of the glyph ink bounds in whole pixels for the paint's current text settings, not the
     * advance width.
     */
    public Size measureText(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return new Size(bounds.width(), bounds.height());
    }

    /**
     * Looks up each whitespace-separated class as a ".name" rule in the context's StyleNode and
     * applies the rule's attributes in class order, so a later class wins. Re-applying the
     * element's own attributes afterwards lets them override class rules, and id is restored to
     * its prior value. Does nothing without a class name; classes with no rule are skipped, and so
     * are all classes when there is no style node.
     */
    public void applyClass(RenderContext context) {
        if (Strings.isEmpty(this.className)) {
            return;
        }
        String[] values = this.className.split("\\s+");
        StyleNode styleNode = (StyleNode)  context.styleNode;
        HashMap<String, String> tempAttributes = new HashMap<>(this.attributes);
        String tempId = this.id;
        for (String value : values) {
            if (value.length() == 0) {
                continue;
            }
            String rule = "." + value;
            if (styleNode == null || !styleNode.hasRule(rule)) {
                continue;
            }
            Style style = styleNode.getRule(rule);
            this.putAttributes(style.attributes);
        }
        this.putAttributes(tempAttributes);
        this.id = tempId;
    }
}
