/*
 * Stands for the outermost svg element and adds nothing to Group, passing every constructor
 * argument straight through.
 */
package com.zenvotro.svggraphics;

import org.w3c.dom.Element;

/**
 * The svg element: a group that holds the whole graphic.
 */
public class SvgRoot extends Group {

    public SvgRoot(RenderContext doc, Element el,
                   SvgNode parent, int depth) {
        super(doc, el, parent, depth);
    }
}
