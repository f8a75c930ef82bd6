package com.daldevik.mixremote.views;

/**
 * Segment and axis-aligned rectangle for the graphic EQ draw stroke, which sets every fader the
 * segment crosses.
 */
public class LineUtilities {

    public static class Line {
        private double mX1;
        private double mY1;
        private double mX2;
        private double mY2;

        public Line() {
        }

        /**
         * Endpoints are stored as given. clip() later overwrites them in place.
         */
        public void setLine(double x1, double y1, double x2, double y2) {
            mX1 = x1;
            mY1 = y1;
            mX2 = x2;
            mY2 = y2;
        }

        public double getX1() {
            return mX1;
        }

        public double getY1() {
            return mY1;
        }

        public double getX2() {
            return mX2;
        }

        public double getY2() {
            return mY2;
        }

        /**
         * Clips this segment in place to the rectangle (edges included), Liang-Barsky style.
         * Returns false, leaving the segment unchanged, when no part of it lies in the rectangle;
         * a zero-length segment counts when its point does.
         */
        public boolean clip(Rectangle r) {
            // Both deltas are taken before clipping, so t keeps one meaning for the whole loop.
            final double dx = mX2 - mX1;
            final double dy = mY2 - mY1;
            // Entering and leaving parameters along x1 + t*dx, y1 + t*dy with t in 0..1.
            double t0 = 0.0;
            double t1 = 1.0;

            // One pair per edge: left, right, top, bottom. A point at t is inside an edge when p *
            // t <= q.
            final double[] p = { -dx, dx, -dy, dy };
            final double[] q = { mX1 - r.mX, r.mX + r.mWidth - mX1, mY1 - r.mY, r.mY + r.mHeight - mY1 };

            // Example: segment (-10,5)-(10,5) against x 0..4, y 0..10. Left gives t0 = 0.5, right
            // gives t1 = 0.7, and the result is (0,5)-(4,5).
            for (int i = 0; i < 4; i++) {
                if (p[i] == 0) {
                    // Parallel to this edge: outside it for every t, or no limit from it.
                    if (q[i] < 0) return false;
                } else {
                    final double t = q[i] / p[i];
                    // p < 0 means the segment enters across this edge, so t can only raise t0. p >
                    // 0 means it leaves, so t can only lower t1.
                    if (p[i] < 0) {
                        // Entering after leaving means the segment misses the rectangle. Returning
                        // here leaves it untouched.
                        if (t > t1) return false;
                        if (t > t0) t0 = t;
                    } else {
                        if (t < t0) return false;
                        if (t < t1) t1 = t;
                    }
                }
            }

            // Both new ends are measured from the original start, which is why the start is saved
            // before mX1 changes.
            final double x1 = mX1;
            final double y1 = mY1;
            mX1 = x1 + t0 * dx;
            mY1 = y1 + t0 * dy;
            mX2 = x1 + t1 * dx;
            mY2 = y1 + t1 * dy;
            return true;
        }
    }

    /**
     * Origin plus size, edges included. Negative sizes are not normalised.
     */
    public static class Rectangle {
        private double mX;
        private double mY;
        private double mWidth;
        private double mHeight;

        public Rectangle() {
        }

        public void setRectangle(double x, double y, double width, double height) {
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
        }
    }
}
