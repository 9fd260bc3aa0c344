/*
 * Shared state for one graphic's nodes; the id lookup lets one node reach another, as a gradient's
 * href does.
 */
package com.zenvotro.svggraphics;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of one graphic: its root, its style element and its elements by id.
 */
public class RenderContext {
    public SvgNode root;
    public SvgNode styleNode;
    /**
     * Lookups use the id without its leading "#".
     */
    public Map<String, SvgNode> elements = new HashMap<String, SvgNode>();

    public void addElement(String id, SvgNode node) {
        // A second node with the same id replaces the first.
        elements.put(id, node);
    }

    public void removeElement(String id) {
        elements.remove(id);
    }

    /**
     * @return the element registered under id, or null
     */
    public SvgNode findElement(String id) {
        return elements.get(id);
    }

    public SvgNode getRoot() {
        return root;
    }
}
