/*
 * Builds a render context from SVG text. The markup is parsed to a DOM, its root element becomes
 * the node tree, and then styles are computed down from the root.
 */
package com.zenvotro.svggraphics;

import org.w3c.dom.Element;

/**
 * A graphic built from SVG text. The root's styles are computed once the tree is built.
 */
public class SvgDocument extends RenderContext {

    public SvgDocument(String svgText) {
        Element el = Strings.parseDocument(svgText).getDocumentElement();
        // init registers the depth-0 node as this context's root.
        SvgNode.createElement(this, el, null, 0);
        // root is only set by the createElement call above, so this line must come after it.
        root.updateStyle();
    }
}
