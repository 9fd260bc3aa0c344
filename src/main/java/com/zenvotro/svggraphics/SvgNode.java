package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * represents an svg element
 */

public abstract class SvgNode {

    // the context holding the root, the style node and the elements by id
    public RenderContext document;
    public String tagName;
    public Style style;
    public String elementId;
    // clip path for the entire shape of the element
    public Path clipPath = null;
    public SvgNode parent;
    // all child elements of this element
    public List<SvgNode> children = new ArrayList<SvgNode>();
    public Style computedStyle = null;
    // definition is true e.g. for gradients
    protected boolean isDefinition;
    protected int depth;
    protected boolean rendered = true;
    boolean enabled = true;

    /**
     * Builds the whole subtree during construction. init runs before any subclass field
     * initialisers or constructor bodies, so subclass state set there is still at its default
     * while the children are created.
     */
    public SvgNode(RenderContext doc, Element el, SvgNode p, int depth) {
        init(doc, el, p, depth);
    }

    /**
     * create an element instance based on the tag name
     * of the element
     *
     * @param doc    containing context
     * @param el     the element to create
     * @param parent parent element
     * @param depth  the depth in the element tree
     * @return new element instance, or null for an unknown tag
     */
    public static SvgNode createElement(RenderContext doc, Element el,
                                        SvgNode parent, int depth) {
        // Tag names are matched case-sensitively against the SVG element names.
        String tag = el.getTagName();
        if (tag.equals("svg")) {
            return new SvgRoot(doc, el, parent, depth);
        }
        if (tag.equals("style")) {
            return new StyleNode(doc, el, parent, depth);
        }
        if (tag.equals("g")) {
            return new Group(doc, el, parent, depth);
        }
        if (tag.equals("use")) {
            return new UseNode(doc, el, parent, depth);
        }
        if (tag.equals("symbol")) {
            return new Group(doc, el, parent, depth);
        }
        if (tag.equals("defs")) {
            return new GroupNode(doc, el, parent, depth);
        }
        if (tag.equals("line")) {
            return new Line(doc, el, parent, depth);
        }
        if (tag.equals("circle")) {
            return new CircleNode(doc, el, parent, depth);
        }
        if (tag.equals("ellipse")) {
            return new Ellipse(doc, el, parent, depth);
        }
        if (tag.equals("polyline")) {
            return new Polyline(doc, el, parent, depth);
        }
        if (tag.equals("polygon")) {
            return new PolygonElement(doc, el, parent, depth);
        }
        if (tag.equals("rect")) {
            return new RectNode(doc, el, parent, depth);
        }
        if (tag.equals("path")) {
            return new PathElement(doc, el, parent, depth);
        }
        if (tag.equals("text")) {
            return new TextContainerNode(doc, el, parent, depth);
        }
        if (tag.equals("linearGradient")) {
            return new LinearGradientNode(doc, el, parent, depth);
        }
        if (tag.equals("radialGradient")) {
            return new RadialGradientNode(doc, el, parent, depth);
        }
        if (tag.equals("stop")) {
            return new GradientStop(doc, el, parent, depth);
        }
        if (tag.equals("clipPath")) {
            return new PathGroupNode(doc, el, parent, depth);
        }
        if (tag.equals("tspan")) {
            return new TextContainerNode(doc, el, parent, depth);
        }
        if (tag.equals("image")) {
            return new Image(doc, el, parent, depth);
        }
        if (tag.equals("frame")) {
            return new Frame(doc, el, parent, depth);
        }
        // Unknown tags yield null. init skips null results, so their subtrees are dropped.
        return null;
    }

    /**
     * check whether an element has a parent element
     *
     * @return boolean true if a parent exists
     */
    public boolean hasParent() {
        return parent != null;
    }

    /**
     * check whether an element has a stroke
     *
     * @return boolean true if the element is rendered and has a stroke paint
     */
    public boolean hasStroke() {
        // Checked first because computedStyle is null until updateStyle has run, and paint servers
        // are never rendered.
        if (!isRenderable()) {
            return false;
        }
        return Style.hasPaint(computedStyle.stroke);
    }

    /**
     * checks whether the node is a clip path node
     *
     * @return boolean true if node is a clip path
     */
    public boolean isClipPath() {
        return tagName.equals("clipPath");
    }

    /**
     * check whether an element is a defs element
     *
     * @return boolean true if element is a defs element
     */
    public boolean isDefs() {
        return tagName.equals("defs");
    }

    /**
     * check whether an element is a definition element
     *
     * @return boolean true
     */
    public boolean isDefinition() {
        return isDefinition;
    }

    /**
     * check whether a point lies within the shape
     * of this svg element
     *
     * @param x x
     * @param y y
     * @return boolean true if point lies in the element
     */
    public boolean containsPoint(float x, float y) {
        Region r = getRegion();
        // Region works in whole pixels. The cast truncates toward zero, so (10.9, -0.4) is tested
        // as (10, 0).
        return r.contains((int) x, (int) y);
    }

    /**
     * check whether the element is the root element of the graphic
     *
     * @return boolean true if the element is the root element
     */
    public boolean isRoot() {
        // The root is identified by depth, not by a missing parent. init registers any depth-0
        // node as the context root.
        return depth == 0;
    }

    /**
     * check if node is style element
     *
     * @return boolean true if element is style node
     */
    public boolean isStyleElement() {
        return tagName.equals("style");
    }

    /**
     * update style of the element and all child elements
     * by merging the element's own style with the computed
     * style of the parent (of the root for defs and clip paths)
     */
    public void updateStyle() {
        // A node without a parent uses its own style unmerged.
        if (parent == null) {
            computedStyle = style;
        } else {
            Style parentStyle;
            // Definitions and clip paths inherit from the root rather than from where they sit in
            // the tree, so the root's computedStyle must already be current.
            if (isDefs() || isClipPath()) {
                parentStyle = document.root.computedStyle;
            } else {
                parentStyle = parent.computedStyle;
            }
            computedStyle = style.merge(parentStyle);

        }
        // Children are updated after this node, so each merges with an up-to-date parent style.
        for (SvgNode child : children) {
            if (child == null) {
                continue;
            }
            child.updateStyle();
        }
    }

    /**
     * translate the element by a new vector
     *
     * @param x delta x
     * @param y delta y
     */
    public void translate(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(x, y);
        applyTransform(matrix);
    }

    /**
     * translate the element by a vector aligned to the element's shape bounds
     *
     * @param x         x
     * @param y         y
     * @param alignment alignment
     */
    public void translateBy(float x, float y, Alignment alignment) {
        RectF bounds = getShapeBounds();
        PointF p = Alignment.align(bounds, new PointF(x, y),
                alignment);
        translate(p.x, p.y);
    }

    /**
     * draw the content of the element on the canvas with a paint object
     *
     * @param g canvas
     * @param p paint
     */
    public abstract void drawContent(Canvas g, Paint p);

    /**
     * apply a transformation to the node
     * @param matrix matrix
     */
    public void applyTransform(Matrix matrix) {
        // apply transform in local reference frame
        Matrix parentMatrix = new Matrix();
        // With parent matrix P, own matrix L and transform T, the new own matrix is P⁻¹·T·P·L. The
        // full transform P·L thus becomes T·P·L, so T acts after everything above this node. The
        // parent's computedStyle must already be set.
        if (hasParent()) {
            parentMatrix = parent.computedStyle.getMatrix();
        }
        Matrix thisMatrix = new Matrix(style.getMatrix());
        Matrix inverseParent = new Matrix();
        // If P cannot be inverted, invert leaves inverseParent as the identity.
        parentMatrix.invert(inverseParent);
        Matrix wrapperMatrix = new Matrix(inverseParent);
        wrapperMatrix.preConcat(matrix);
        wrapperMatrix.preConcat(parentMatrix);
        wrapperMatrix.preConcat(thisMatrix);
        style.matrix = wrapperMatrix;
        // Recomputes computedStyle for this subtree so the new matrix takes effect at once.
        updateStyle();
    }

    /**
     * remove all children, unregistering them and their descendants with ids from the context
     */
    public void removeAllChildren() {
        for (SvgNode child : children) {
            child.removeAllChildren();
            if (child.elementId != null) {
                document.removeElement(child.elementId);
            }
        }
        children.clear();
    }

    /**
     * remove a child from the context and the element
     * @param c child
     */
    public void removeChild(SvgNode c) {
        // Nodes that are not children are ignored. The id is unregistered only after the child has
        // left the list.
        if (!children.contains(c)) {
            return;
        }
        children.remove(c);
        if (c.elementId != null) {
            document.removeElement(c.elementId);
        }
    }

    /**
     * set attribute
     * @param name name of the attribute
     * @param value new attribute value
     */
    public void setAttribute(String name, Object value) {
        setAttribute(name, value, false);
    }

    /**
     * set attribute
     * @param name name of the attribute
     * @param value new attribute value
     * @param recursive true if the style should be applied
     *                  to all children of the node
     */
    public void setAttribute(String name, Object value,
                             boolean recursive) {
        // A null value throws here. Only the own style changes; computedStyle picks it up at the
        // next updateStyle, which the root runs on every render.
        String val = value.toString();
        style.setAttribute(name, val);
        if (recursive) {
            for (SvgNode child : children) {
                child.setAttribute(name, value, recursive);
            }
        }
    }


    public Paint applyFill(Paint p) {
        p.setStyle(Paint.Style.FILL);
        // A url reference takes precedence over a colour. If neither applies, the paint keeps its
        // current colour.
        if (Style.isUrl(computedStyle.fill)) {
            p.setShader(getShader(computedStyle.fill));
        } else if (Style.hasPaint(computedStyle.fill)) {
            p.setColor(computedStyle.getFillColor());
        }
        return p;
    }

    public Paint applyStroke(Paint p) {
        p.setStyle(Paint.Style.STROKE);
        if (Style.isUrl(computedStyle.stroke)) {
            p.setShader(getShader(computedStyle.stroke));
        } else if (Style.hasPaint(computedStyle.stroke)) {
            p.setColor(computedStyle.getStrokeColor());
        }
        p.setStrokeWidth(computedStyle.strokeWidth);
        p.setStrokeCap(computedStyle.getStrokeCap());
        p.setStrokeJoin(computedStyle.getStrokeJoin());
        // Non-positive miter limits leave the Paint default in place.
        if (computedStyle.miterLimit > 0) {
            p.setStrokeMiter(computedStyle.miterLimit);
        }
        // Only the first dash offset is used, defaulting to 0. DashPathEffect needs at least two
        // interval entries.
        if (computedStyle.dashArray != null) {
            float offset = 0;
            if (computedStyle.dashOffset != null &&
                    computedStyle.dashOffset.length > 0) {
                offset = computedStyle.dashOffset[0];
            }
            p.setPathEffect(new DashPathEffect(computedStyle.dashArray, offset));
        }
        return p;
    }

    /**
     * set the display mode of the element
     * supress the element from rendering
     * visible param = true -> do not supress
     * @param visible boolean
     */
    public void setDisplay(boolean visible) {
        if (visible) {
            // An empty display counts as visible in isVisible.
            this.style.display = "";
        } else {
            this.style.display = "none";
        }
    }

    /**
     * check if element is visible
     * @return boolean true if element is visible
     */
    public boolean isVisible() {
        // Only this node's own display is checked. A hidden ancestor still stops rendering,
        // because its render returns before drawing its children.
        return Strings.isEmpty(style.display) ||
                !style.display.equals("none");
    }

    public SvgNode loadChild(String svgStr) {
        return loadChildAt(svgStr, -1);
    }

    public SvgNode loadChildAt(String svgStr, int position) {
        // A position of -1 appends, and a position beyond the child count throws. The new child's
        // computedStyle stays null until the next updateStyle. An unknown tag adds nothing and
        // gives null.
        Element el = Strings.parseDocument(svgStr).getDocumentElement();
        SvgNode child = createElement(document,
                el, this, depth + 1);
        if (child == null) {
            return null;
        }
        if (position >= 0) {
            children.add(position, child);
        } else {
            children.add(child);
        }
        return child;
    }

    // alignment

    /**
     * align the element relative to the bounds of the document root
     * @param alignment alignment
     */
    public void alignTo(Alignment alignment) {
        // Uses the root's untransformed path bounds.
        RectF bounds = document.root.getBounds();
        PointF p = Alignment.align(bounds, new PointF(bounds.left, bounds.top),
                alignment);
        translateBy(-p.x + bounds.left, -p.y + bounds.top,
                alignment);
    }

    // renderers

    public AnimatedItem createDefaultRenderer() {
        return createRenderer(null);
    }

    public AnimatedItem createRenderer(AnimationListener animationListener) {
        return new AnimatedItem(this, animationListener);
    }

    public boolean isRendered() {
        return rendered;
    }

    public boolean isFillable() {
        // Lines and polylines are never filled, even when a fill is set.
        return rendered && !tagName.equals("line") && !tagName.equals("polyline");
    }

    public boolean isRenderable() {
        return rendered;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * remove the element from the context and
     * from the parent
     */
    public void remove() {
        // Children are unregistered first. This node then detaches from its parent, which also
        // unregisters its own id.
        removeAllChildren();
        SvgNode p = parent;
        if (p != null) {
            p.removeChild(this);
        }
    }

    // rendering

    public void render(Canvas g, Paint p) {
        // Only the root recomputes styles, once per frame for the whole tree and before the
        // rendered check. Rendering a subtree directly uses whatever computedStyle it already has.
        if (isRoot()) {
            updateStyle();
        }
        if (!rendered) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        drawContent(g, p);
    }

    protected void drawShape(Canvas g, Paint p) {
        // The shape is built once and shared by both passes. Fill is drawn before stroke so the
        // stroke lies on top. Each pass resets the paint so a shader or dash from the previous
        // pass does not carry over.
        Path path = getShape();
        if (hasFill()) {
            p.reset();
            p.setFlags(Paint.ANTI_ALIAS_FLAG);
            applyFill(p);
            g.drawPath(path, p);
        }
        if (hasStroke()) {
            p.reset();
            p.setFlags(Paint.ANTI_ALIAS_FLAG);
            applyStroke(p);
            g.drawPath(path, p);
        }
    }

    /**
     * Bounds of the untransformed, unclipped path, unlike getShapeBounds.
     */
    public RectF getBounds() {
        RectF bounds = new RectF();
        createPath().computeBounds(bounds, true);
        return bounds;
    }

    public Path getClipPathShape() {
        Path clipShape = null;
        // Each reference loses its first character before lookup, e.g. "#clip1" becomes "clip1",
        // and must name a PathGroupNode. All referenced clips and the own clipPath are intersected.
        if (computedStyle.clipRefs.size() > 0) {
            for (String clipRef : computedStyle.clipRefs) {
                String clipId = clipRef.substring(1);
                PathGroupNode clipPathNode = (PathGroupNode) document.
                        findElement(clipId);
                Path currentClipPath = clipPathNode.getTransformedPath();
                if (clipShape == null) {
                    clipShape = currentClipPath;
                } else {
                    clipShape.op(currentClipPath, Path.Op.INTERSECT);
                }
            }
        }
        if (clipPath != null) {
            if (clipShape == null) {
                // When there are no references, the clipPath field itself is returned, so callers
                // must not modify the result.
                clipShape = clipPath;
            } else {
                clipShape.op(clipPath, Path.Op.INTERSECT);
            }
        }
        return clipShape;
    }

    public List<SvgNode> findByClass(List<String> classNames) {
        List<SvgNode> list = new ArrayList<SvgNode>();
        // Matches style.className case-insensitively. This node is included, and results come in
        // pre-order.
        if (style.className != null) {
            for (String cls : classNames) {
                if (style.className.equalsIgnoreCase(cls)) {
                    list.add(this);
                    break;
                }
            }
        }
        for (SvgNode child : children) {
            List<SvgNode> classList = child.findByClass(classNames);
            list.addAll(classList);
        }
        return list;
    }

    /**
     * This node is never included. Matching is case-sensitive, and each match is followed by its
     * own descendants.
     */
    public List<SvgNode> findByTag(String tag) {
        List<SvgNode> list = new ArrayList<SvgNode>();
        for (SvgNode e : children) {
            if (e.tagName.equals(tag)) {
                list.add(e);
            }
            list.addAll(e.findByTag(tag));
        }
        return list;
    }

    /**
     * Bounds after transform and clipping.
     */
    public RectF getShapeBounds() {
        Path p = getShape();
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        return bounds;
    }

    public Path getShape() {
        Path path = getTransformedPath();
        Path clipShape = getClipPathShape();
        if (clipShape != null) {
            path.op(clipShape, Path.Op.INTERSECT);
        }
        return path;
    }

    /**
     * The clip region is the path bounds truncated to ints. Bounds of 0.5..10.7 give a clip of
     * 0..10, leaving out the fractional right edge.
     */
    public Region getRegion() {
        Region r = new Region();
        Path p = getShape();
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        r.setPath(p, new Region((int) bounds.left,
                (int) bounds.top, (int) bounds.right,
                (int) bounds.bottom));
        return r;
    }

    public abstract Path createPath();

    public SvgNode getRoot() {
        return document.root;
    }

    /**
     * The url must name a PaintServer. The shader receives the root bounds and this node.
     */
    protected Shader getShader(String url) {
        String id = Style.extractArgument(url);
        PaintServer paintServer = (PaintServer) document.findElement(id);
        return paintServer.createShader(getRoot().getBounds(), this);
    }

    public Path getTransformedPath() {
        // createPath builds a new path, so transforming it never accumulates on stored geometry.
        Path path = createPath();
        Matrix m = computedStyle.matrix;
        if (m != null) {
            path.transform(m);
        }
        return path;
    }

    public boolean hasFill() {
        if (!isFillable()) {
            return false;
        }
        return Style.hasPaint(computedStyle.fill);
    }

    public boolean hasId() {
        // style is null only before init has set it.
        if (style == null) {
            return false;
        }
        return !Strings.isEmpty(style.id);
    }

    // init

    public void init(RenderContext doc, Element el,
                     SvgNode parent, int depth) {
        document = doc;
        tagName = el.getTagName();
        this.parent = parent;
        this.depth = depth;
        style = new Style(el);
        // Registration happens before children are built, so descendants already see the root and
        // style node.
        if (isRoot()) {
            doc.root = this;
        }
        if (isStyleElement()) {
            doc.styleNode = this;
        }
        elementId = style.id;
        if(hasId()) {
            doc.addElement(elementId, this);
        }
        // apply style class if available
        style.applyClass(doc);
        // Replaces the field-initialised list, discarding anything added earlier.
        children = new ArrayList<SvgNode>();
        int length = el.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            Node node = el.getChildNodes().item(i);
            // Text and comment nodes are skipped; only elements become children.
            if (node.getNodeType() != Node.ELEMENT_NODE){
                continue;
            }
            SvgNode childNode = SvgNode.createElement(doc,
                    (Element) node, this, depth + 1);
            if (childNode != null) {
                children.add(childNode);
            }
        }
    }

}
