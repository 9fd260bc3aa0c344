/*
 * Treats a group as a container: rendering draws the children sorted by zIndex, and its shape is
 * the union of its children's paths. Children that are defs, style, clipPath or definition nodes,
 * and null entries, are left out of both shapes. Their own render call still skips hidden or
 * unrendered nodes.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public class Group extends SvgNode {

    public Group(RenderContext doc, Element el,
                 SvgNode parent, int depth) {
        super(doc, el, parent, depth);
    }

    @Override
    public Path createPath(){
        // Collects children in local coordinates; a child whose path is empty adds nothing.
        Path path = new Path();
        for (SvgNode c : children) {
            if (c == null || c.isDefs() || c.isStyleElement() ||
                    c.isClipPath() || c.isDefinition()) {
                continue;
            }
            Path p = c.createPath();
            if (!p.isEmpty()) {
                path.addPath(p);
            }
        }
        return path;
    }

    @Override
    public void drawContent(Canvas g, Paint p) {
        // draw all children ordered by z-index
        for (SvgNode c : inDrawOrder(children)) {
            c.render(g, p);
        }
    }

    /**
     * The nodes in the order a group draws them, by z-index. SVGView hit-tests in reverse.
     */
    static List<SvgNode> inDrawOrder(List<SvgNode> children) {
        // Sorting a copy leaves the children list in document order. Collections.sort is stable,
        // so nodes with equal zIndex keep that order, e.g. zIndex 0, 1, 0 draws the first, then
        // the third, then the second.
        List<SvgNode> nodes = new ArrayList<SvgNode>(children);
        Collections.sort(nodes, new Comparator<SvgNode>() {
            @Override
            public int compare(SvgNode lhs, SvgNode rhs) {
                return lhs.style.zIndex -
                        rhs.style.zIndex;
            }
        });
        return nodes;
    }


    // compute transformed path for group

    @Override
    public Path getTransformedPath() {
        // Unlike the base version, it does not transform the group's own createPath; instead each
        // child's path already carries that child's computed matrix, which becomes part of the
        // union.
        Path path = new Path();
        for (SvgNode c : children) {
            if (c == null || c.isDefs() || c.isStyleElement() ||
                    c.isClipPath() || c.isDefinition()) {
                continue;
            }
            Path p = c.getTransformedPath();
            if (!p.isEmpty()) {
                path.addPath(p);
            }
        }
        return path;
    }
}
