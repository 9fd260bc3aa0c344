/*
 * Parses a stylesheet's text into rules that Style.applyClass looks up by selector, such as
 * ".name". Each "selector { declarations }" block becomes a Style built by parseStyle. The node
 * draws nothing and has an empty path.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class StyleNode extends SvgNode {
    Map<String, Style> styles;

    public StyleNode(RenderContext context, Element element, SvgNode parent, int level) {
        super(context, element, parent, level);
        rendered = false;
        styles = new HashMap<>();
        String data = element.getTextContent();
        // Braces cannot nest. A later block with the same trimmed selector replaces the earlier
        // one, and a grouped selector such as ".a, .b" is stored under that whole text.
        Pattern pattern = Pattern.compile("([^\\{\\}]+)\\{([^\\{\\}]+)\\}");
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            String selector = matcher.group(1);
            String value = matcher.group(2);
            addRule(selector, value);
        }
    }

    private void addRule(String selector, String rule) {
        Style style = new Style();
        style.parseStyle(rule.trim());
        styles.put(selector.trim(), style);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {

    }

    @Override
    public Path createPath() {
        return new Path();
    }

    public Style getRule(String rule) {
        return styles.get(rule);
    }

    public boolean hasRule(String rule) {
        return styles.containsKey(rule);
    }
}
