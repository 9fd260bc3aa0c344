/*
 * Turns the style's flat coordinate list into points and joins them into one closed,
 * straight-edged path, which the inherited drawShape draws.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import org.w3c.dom.Element;

public class PolygonElement extends SvgNode {

	@Override
	public void drawContent(Canvas c, Paint paint) {
		drawShape(c, paint);
	}

	public PolygonElement(RenderContext rc, Element element, SvgNode parent, int level) {
		super(rc, element, parent, level);
	}

	/**
	 * Pairs consecutive coordinates, so [0,0,10,0,5] gives (0,0) and (10,0).
	 */
	public PointF[] getPoints() {
		PointF[] result = new PointF[this.style.points.length/2];
		// a trailing unpaired coordinate is ignored
		for (int i = 0, r=0; i < result.length * 2; i += 2, r++) {
				result[r] = new PointF(this.style.points[i], this.style.points[i+1]);
		}
		return result;
	}

	@Override
	public Path createPath() {
		Path path = new Path();
		PointF[] pts = getPoints();
		// No points yields an empty path, with no moveTo.
		if (pts.length == 0) { return path; }
		path.moveTo(pts[0].x, pts[0].y);
		for (int i = 1; i < pts.length; ++i)
			path.lineTo(pts[i].x, pts[i].y);
		// Adds the edge from the last point back to the first.
		path.close();
		return path;
	}


}
