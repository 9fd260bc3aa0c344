package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class PathElement extends SvgNode {

	public PathElement(RenderContext context, Element xmlElement, SvgNode parent, int depth) {
		super(context, xmlElement, parent, depth);
		loadPathData();
	}

	@Override
	public void drawContent(Canvas c, Paint paint) {
		drawShape(c, paint);
	}

    List<Pair<String, Float[]>> segments;


    public void loadPathData() {
		parsePathData(null);
    }

	/**
	 * Numbers in exponent form must be rewritten before the minus signs are spaced out below, or
	 * "1.2E-5" would be split into "1.2E" and "-5".
	 */
	public void parsePathData(String d) {
		if (!Strings.isNullOrEmpty(d)) {
			this.setAttribute("d", d);
		}
		// rewrite numbers in exponent notation (e.g. 1.2E-5, 3e2 or 3E+2) as plain decimals
		d = new Strings.RegexReplacer("[\\d\\.]+E[\\-+]?\\d+", Pattern.CASE_INSENSITIVE) {
			@Override
			public String getReplacement() {
				return String.format(Locale.US, "%.5f", Float.valueOf(group(0)));
			}
		}.replaceAll(this.style.pathData);
		this.style.pathData = d;
		segments = new ArrayList<>();
		
		//split the individual path segments i.e,for path "M40 70 L80 30", segments will be: [{M, 40, 70},{L, 80, 30}]
		d = style.pathData.replace("-", " -").replace("+", " +");
		// Case-insensitive, so both absolute and relative command letters match.
		Matcher anyPathSegmentMatcher = Pattern.compile("([a-z])([\\d\\.\\-,\\+\\s]*)", Pattern.CASE_INSENSITIVE).matcher(d);
		while (anyPathSegmentMatcher.find()) {
			String segment = anyPathSegmentMatcher.group(1), //a, m, etc
					numbersChunk = anyPathSegmentMatcher.group(2).trim(); //arguments
			// Commands with no arguments, such as z, still become one segment with an empty array.
			if (numbersChunk.length() == 0) {
				segments.add(new Pair<String, Float[]>(segment, new Float[]{}));
			} else { 
				List<Float> numbers = new ArrayList<>();
				// If parsing fails, the list stays empty and the command adds no segments.
				try {
					numbers = Strings.parseFloats(splitNumbers(numbersChunk));
				} catch (Exception e) {
				}
				segments.addAll(expandSegments(segment, numbers));
			}
		}
	}

	/**
	 * Splits on commas and whitespace. A token with two dots is split at each extra dot, so
	 * "0.04.035" gives "0.04" and ".035", and ".5.5" gives ".5" and ".5".
	 */
	private String[] splitNumbers(String numbersChunk) {
		String[] tokens = numbersChunk.split("[,\\s]+");
		List<String> filteredTokens = new ArrayList<>();
		//for data like 0.04.035, we need to split them into 0.04 and 0.035
		Pattern doubleDotPattern = Pattern.compile("\\.\\d+\\.\\d+");
		for (String token : tokens) {
			if (token.length() != 0) {
				if (doubleDotPattern.matcher(token).find()) {
					String[] tokenSplit = token.split("\\.");
					for (int x = 1; x < tokenSplit.length; x++) {
						if (x==1) filteredTokens.add(tokenSplit[0] + "." + tokenSplit[1]);
						else filteredTokens.add("." + tokenSplit[x]);
					}
				} else {
					filteredTokens.add(token);
				}
			}
		}
		return filteredTokens.toArray(new String[filteredTokens.size()]);
	}

	/**
	 * Splits repeated argument groups into one segment per group. Arguments left over at the end
	 * are dropped, so "L 1 2 3 4 5" gives L(1,2) and L(3,4).
	 */
	private List<Pair<String, Float[]>> expandSegments(String seg, List<Float> nums) {
		List<Pair<String, Float[]>> expanded = new ArrayList<>();
		int argCount = getArgCount(seg);
		int numCount = nums.size();
		boolean absolute = !Character.isLowerCase(seg.charAt(0));
		// Pairs after the first pair of a move become line segments that keep its case: M gives L
		// and m gives l.
		if (seg.equalsIgnoreCase("m") && numCount > argCount) {
			//if it is something like M -55 200 20 30 instead of M -55 200 L 20 30
			Float[] tpl = nums.subList(0, argCount).toArray(new Float[]{});
			expanded.add(new Pair<>(seg, tpl));
			nums = nums.subList(argCount, numCount);
			seg = absolute ? "L" : "l";
			numCount = nums.size();
			argCount = 2;
		}
		for (int i = 0; i < numCount / argCount; i++) {
			Float[] tpl = nums.subList(i * argCount, argCount + (i * argCount)).toArray(new Float[]{});
			expanded.add(new Pair<>(seg, tpl));
		}
		return expanded;
	}

	/**
	 * Unrecognised letters report 0 arguments.
	 */
	private int getArgCount(String pathSegment) {
		switch (pathSegment.toLowerCase()) {
			case "z":
				return 0;
			case "h":
			case "v":
				return 1;
			case "s":
			case "q":
				return 4;
			case "t":
				return 2;
			case "a":
				return 7;
			case "c":
				return 6;
			case "l":
			case "m":
				return 2;
		}
		return 0;
	}

	@Override
	public Path createPath() {
		Path path = new Path();
		// sx/sy is the current point, mx/my is the start of the subpath that z returns to, and
		// cx2/cy2 is the last curve control point used by S and T.
		float sx = 0, sy = 0, mx = 0, my = 0, cx2 = 0, cy2 = 0;
		String previous = "";
		for (Pair<String, Float[]> pt : this.segments) {
			String seg = pt.first;
			Float[] c = pt.second;
			// S reflects the control point of a C or S just before it, and T that of a Q or T; after
			// any other command the current point stands in for it.
			String kind = seg.toUpperCase();
			if ((kind.equals("S") && !previous.matches("[CS]")) || (kind.equals("T") && !previous.matches("[QT]"))) {
				cx2 = sx;
				cy2 = sy;
			}
			previous = kind;
			switch (seg) {
				case "M":
					path.moveTo(mx = sx = c[0], my = sy = c[1]);
					break;
				case "m":
					path.rMoveTo(c[0], c[1]);
					mx = sx + c[0];
					my = sy + c[1];
					sx = mx;
					sy = my;
					break;
				case "z":
				case "Z":
					path.close();
					sx = mx;
					sy = my;
					break;
				case "L":
					path.lineTo(sx = c[0], sy = c[1]);
					break;
				case "l":
					path.rLineTo(c[0], c[1]);
					sx += c[0];
					sy += c[1];
					break;
				case "H":
					path.lineTo(sx = c[0], sy);
					break;
				case "h":
					path.rLineTo(c[0], 0);
					sx += c[0];
					break;
				case "V":
					path.lineTo(sx, sy = c[0]);
					break;
				case "v":
					path.rLineTo(0, c[0]);
					sy += c[0];
					break;
				case "q":
					path.rQuadTo(c[0], c[1], c[2], c[3]);
					cx2 = sx + c[0];
					cy2 = sy + c[1];
					sx += c[2];
					sy += c[3];
					break;
				case "Q":
					path.quadTo(c[0], c[1], c[2], c[3]);
					cx2 = c[0];
					cy2 = c[1];
					sx = c[2];
					sy = c[3];
					break;
				case "c":
					path.rCubicTo(c[0], c[1], c[2], c[3], c[4], c[5]);
					cx2 = sx + c[2];
					cy2 = sy + c[3];
					sx += c[4];
					sy += c[5];
					break;
				case "C":
					path.cubicTo(c[0], c[1], c[2], c[3], c[4], c[5]);
					cx2 = c[2];
					cy2 = c[3];
					sx = c[4];
					sy = c[5];
					break;
				case "s":
					// The smooth control point is the previous control point reflected through the
					// current point. With current (10,10) and previous (8,6), it is (12,14).
					float scx = 2 * sx - cx2, scy = 2 * sy - cy2;
					path.rCubicTo(scx - sx, scy - sy, c[0], c[1], c[2], c[3]);
					cx2 = sx + c[0];
					cy2 = sy + c[1];
					sx += c[2];
					sy += c[3];
					break;
				case "S":
					scx = 2 * sx - cx2;
					scy = 2 * sy - cy2;
					path.cubicTo(scx, scy, c[0], c[1], c[2], c[3]);
					cx2 = c[0];
					cy2 = c[1];
					sx = c[2];
					sy = c[3];
					break;
				case "t":
					scx = 2 * sx - cx2;
					scy = 2 * sy - cy2;
					path.rQuadTo(scx - sx, scy - sy, c[0], c[1]);
					cx2 = scx;
					cy2 = scy;
					sx += c[0];
					sy += c[1];
					break;
				case "T":
					cx2 = 2 * sx - cx2;
					cy2 = 2 * sy - cy2;
					sx = c[0];
					sy = c[1];
					path.quadTo(cx2, cy2, c[0], c[1]);
					break;
				case "a":
					float rx = c[0], ry = c[1], rotX = c[2], lrg = c[3], swe = c[4], ax = c[5] + sx, ay = c[6] + sy;
					addArc(path, sx, sy, ax, ay, rx, ry, rotX, lrg, swe);
					sx = ax;
					sy = ay;
					break;
				case "A":
					addArc(path, sx, sy, c[5], c[6], c[0], c[1], c[2], c[3], c[4]);
					sx = c[5];
					sy = c[6];
					break;
			}
		}
		// The fill rule is applied only when the shape is filled, by its own or an inherited fill.
		if ((computedStyle == null ? style : computedStyle).hasFill()) {
			path.setFillType(style.getFillRule());
		}
		return path;
	}

	/**
	 * Returns the signed angle from u to v in radians. The sign comes from the 2D cross product.
	 */
	private static double vectorAngle(double[] u, double[] v) {
		double magU = Math.sqrt(u[0] * u[0] + u[1] * u[1]);
		double magV = Math.sqrt(v[0] * v[0] + v[1] * v[1]);
		double dot = u[0] * v[0] + u[1] * v[1];
		dot /= magU * magV;
		// Rounding can push the cosine slightly outside [-1,1], where acos returns NaN.
		dot = Math.max(-1, Math.min(1, dot));
		double angle = Math.acos(dot);
		return Math.signum(u[0] * v[1] - u[1] * v[0]) * angle;
	}

	private static float[] convertArcToCenter(float x1, float y1, float x2, float y2, float rxf, float ryf, float angleDeg, float largeArcFlag, float sweepFlag) {
		// Step 1: Compute intermediate points
		double angle = (angleDeg * Math.PI) / 180.0;
		double dx2 = (x1 - x2) / 2.0;
		double dy2 = (y1 - y2) / 2.0;
		double x1p = dx2 * Math.cos(angle) + dy2 * Math.sin(angle);
		double y1p = -dx2 * Math.sin(angle) + dy2 * Math.cos(angle);

		// Step 2: Adjust radius if necessary
		double rx = rxf;
		double ry = ryf;
		double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
		// A lambda above 1 means the radii are too small to reach both endpoints, so both radii
		// are scaled up equally. For endpoints (0,0) and (10,0) with radii 2, lambda is 6.25 and
		// both radii become 5.
		if (lambda > 1) {
			rx *= Math.sqrt(lambda);
			ry *= Math.sqrt(lambda);
		}

		// Step 3: Compute center
		double sign = (largeArcFlag == sweepFlag) ? -1 : 1;
		// The lower bound keeps a slightly negative value from rounding out of sqrt.
		double coef = sign * Math.sqrt(Math.max(1e-7, (rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p) / (rx * rx * y1p * y1p + ry * ry * x1p * x1p)));
		double cxp = coef * rx * y1p / ry;
		double cyp = -coef * ry * x1p / rx;
		double cx = cxp * Math.cos(angle) - cyp * Math.sin(angle) + (x1 + x2) / 2;
		double cy = cxp * Math.sin(angle) + cyp * Math.cos(angle) + (y1 + y2) / 2;

		// Step 4: Compute start and sweep angles
		double u[] = new double[]{1, 0};
		double v[] = new double[]{(x1p - cxp) / rx, (y1p - cyp) / ry};
		double startAngle = vectorAngle(u, v);
		double v2[] = new double[]{(-x1p - cxp) / rx, (-y1p - cyp) / ry};
		double sweepAngle = vectorAngle(v, v2);

		// The angles stay on the unit circle: Path.arcTo scales the unit circle onto the oval, so it
		// takes the same parametric angles.
		// The sign of the sweep must follow the sweep flag: 0 gives a negative sweep and 1 a
		// positive one.
		if (sweepFlag == 0 && sweepAngle > 0) {
			sweepAngle -= 2 * Math.PI;
		} else if (sweepFlag == 1 && sweepAngle < 0) {
			sweepAngle += 2 * Math.PI;
		}

		// Convert angles to degrees
		startAngle = (float) (startAngle * 180.0 / Math.PI);
		sweepAngle = (float) (sweepAngle * 180.0 / Math.PI);

		return new float[]{(float) cx, (float) cy, (float) startAngle, (float) sweepAngle, (float) rx, (float) ry};
	}

	private void addArc(Path path, float x1, float y1, float x2, float y2, float rx, float ry, float xAxisRotation, float largeArcFlag, float sweepFlag) {
		float[] center = convertArcToCenter(x1, y1, x2, y2, rx, ry, xAxisRotation, largeArcFlag, sweepFlag);
		float cx = center[0], cy = center[1], startAngle = center[2], sweepAngle = center[3], radiusX = center[4], radiusY = center[5];

		RectF oval = new RectF(cx - radiusX, cy - radiusY, cx + radiusX, cy + radiusY);
		// A rotated ellipse is drawn axis-aligned, with the path turned back about the oval's centre
		// for it and then turned forward again, so the arc continues the current contour.
		if (xAxisRotation == 0) {
			path.arcTo(oval, startAngle, sweepAngle);
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(-xAxisRotation, oval.left + oval.width() / 2, oval.top + oval.height() / 2);
			path.transform(matrix);
			path.arcTo(oval, startAngle, sweepAngle);
			matrix.setRotate(xAxisRotation, oval.left + oval.width() / 2, oval.top + oval.height() / 2);
			path.transform(matrix);
		}
	}
}
