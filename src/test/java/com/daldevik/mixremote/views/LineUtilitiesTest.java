package com.daldevik.mixremote.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LineUtilitiesTest {

    /** A fader's hit rect: x 10..20, y 20..120. */
    private static LineUtilities.Rectangle fader() {
        LineUtilities.Rectangle r = new LineUtilities.Rectangle();
        // Arguments are x, y, width, height: 10, 20, 10, 100 gives x 10..20 and y 20..120.
        r.setRectangle(10, 20, 10, 100);
        return r;
    }

    private static LineUtilities.Line line(double x1, double y1, double x2, double y2) {
        LineUtilities.Line line = new LineUtilities.Line();
        line.setLine(x1, y1, x2, y2);
        return line;
    }

    private static void assertLine(LineUtilities.Line line, double x1, double y1, double x2, double y2) {
        assertEquals(x1, line.getX1(), 1e-9);
        assertEquals(y1, line.getY1(), 1e-9);
        assertEquals(x2, line.getX2(), 1e-9);
        assertEquals(y2, line.getY2(), 1e-9);
    }

    @Test
    public void clipKeepsInsideCutsCrossingAndRejectsOutside() {
        LineUtilities.Line inside = line(12, 30, 18, 40);
        assertTrue(inside.clip(fader()));
        assertLine(inside, 12, 30, 18, 40);

        // A stroke across the fader keeps only its part within x 10..20.
        LineUtilities.Line crossing = line(0, 50, 30, 80);
        assertTrue(crossing.clip(fader()));
        // The stroke has slope 1: at x = 10, y = 60 and at x = 20, y = 70.
        assertLine(crossing, 10, 60, 20, 70);

        // Passes the top-left corner on the outside: no trivial reject by a single edge.
        LineUtilities.Line corner = line(5, 25, 15, 10);
        // Both ends lie outside different edges, so no single edge rejects it. A rejected line
        // keeps its coordinates.
        assertFalse(corner.clip(fader()));
        assertLine(corner, 5, 25, 15, 10);
        // Lies entirely above the fader's top at y = 20.
        assertFalse(line(0, 0, 30, 10).clip(fader()));
    }

    @Test
    public void zeroLengthSegmentHitsOnlyWhenThePointIsInside() {
        LineUtilities.Line point = line(15, 50, 15, 50);
        assertTrue(point.clip(fader()));
        assertLine(point, 15, 50, 15, 50);
        // On the edge counts, beside the fader does not.
        assertTrue(line(20, 120, 20, 120).clip(fader()));
        assertFalse(line(25, 50, 25, 50).clip(fader()));
    }
}
