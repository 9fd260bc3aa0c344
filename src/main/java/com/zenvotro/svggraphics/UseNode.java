/*
 * Draws or outlines the element that href points to, as if that element carried this node's
 * attributes. Each call drops the first character of href, so "#logo" gives "logo", and looks the
 * node up in the document. It then swaps in a copy of the node's style overlaid with this node's
 * attributes, renders or builds the path, and restores the original style.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class UseNode extends SvgNode {
    public UseNode(RenderContext context, Element element, SvgNode parent, int level) {
        super(context, element, parent, level);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        String id = this.style.href.substring(1);
        SvgNode node = document.findElement(id);
        Style newStyle = node.style.copy();
        // drawContent overlays computedStyle's attributes, while createPath overlays the raw
        // style's attributes.
        newStyle.copyAttributes(this.computedStyle);
        newStyle.href = "";
        Style oldStyle = node.style;
        node.style = newStyle;
        node.render(canvas, paint);
        node.style = oldStyle;
    }

    @Override
    public Path createPath() {
        String id = this.style.href.substring(1);
        SvgNode node = document.findElement(id);
        Style newStyle = node.style.copy();
        newStyle.copyAttributes(this.style);
        newStyle.href = "";
        Style oldStyle = node.style;
        node.style = newStyle;
        Path path = node.createPath();
        node.style = oldStyle;
        return path;
    }
}
