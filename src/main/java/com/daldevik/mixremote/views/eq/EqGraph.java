/*
 * Draws the response of a four-band equalizer: a low shelf, two peaks and a high shelf. Subclasses
 * pass each band's gain and frequency (plus Q for the peaks) through the protected setters, which
 * store them, convert the frequency with the shared log mapper and request a redraw. onSizeChanged
 * must allocate the per-column segment arrays before onDraw paints anything. onDraw then walks
 * every pixel column, evaluates each band with closed-form approximations, draws one vertical bar
 * per band from the middle line, and joins the summed gain into a white curve. Measurement falls
 * back to a fixed preferred size plus padding.
 */
package com.daldevik.mixremote.views.eq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Biquad;
import com.daldevik.mixremote.views.LinearMapper;
import com.daldevik.mixremote.views.LogMapper;
import com.daldevik.views.Scalable;

public class EqGraph extends View implements Scalable {
    /**
     * Index resolution used by the approximation formulas: a column's width fraction is scaled by
     * LENGTH-1 and truncated, and the band centre is scaled by LENGTH, before the two are
     * compared.
     */
    private static int LENGTH = 11025;
    protected static LogMapper mFreqMapper = new LogMapper(20, 20000);
    protected static LinearMapper mGainMapper = new LinearMapper(-15, 15);
    public static int WIDTH = 637;
    public static int HEIGHT = 251;

    protected float mBand1Freq;
    protected float mBand1Gain;
    /**
     * Holds the frequency passed through mFreqMapper.unmap; onDraw compares it with the column's
     * width fraction, so it has to be on that same scale.
     */
    protected float mBand1LogFreq;
    /**
     * Only checked for null in onDraw, so it marks whether band 1 has been set; the plotted values
     * come from getLowShelving, not from this filter.
     */
    protected Biquad.LowShelf mBand1Filter;

    protected float mBand2Freq;
    protected float mBand2Gain;
    protected float mBand2LogFreq;
    protected float mBand2Q;
    protected Biquad.Peak mBand2Filter;

    protected float mBand3Freq;
    protected float mBand3Gain;
    protected float mBand3LogFreq;
    protected float mBand3Q;
    protected Biquad.Peak mBand3Filter;

    protected float mBand4Freq;
    protected float mBand4Gain;
    protected float mBand4LogFreq;
    protected Biquad.HighShelf mBand4Filter;

    protected Paint mBand1Paint;
    protected Paint mBand2Paint;
    protected Paint mBand3Paint;
    protected Paint mBand4Paint;
    protected Paint mPaint;

    /**
     * Each array holds four floats per pixel column, a start point and an end point for
     * Canvas.drawLines; they are sized in onSizeChanged.
     */
    protected float[] mBand1Curve;
    protected float[] mBand2Curve;
    protected float[] mBand3Curve;
    protected float[] mBand4Curve;
    protected float[] mCurve;

    public EqGraph(Context context) {
        super(context);
        init();
    }

    public void init() {
        mBand1Paint = buildPaint(R.color.eq_band1);
        mBand2Paint = buildPaint(R.color.eq_band2);
        mBand3Paint = buildPaint(R.color.eq_band3);
        mBand4Paint = buildPaint(R.color.eq_band4);

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void scale(float factor) {
        // Only the summed-curve paint scales; the band bars keep the default stroke width of their
        // paints.
        mPaint.setStrokeWidth(3 * factor);
    }

    /**
     * Returns a fresh anti-aliased paint in the given color; the local name hides the field, which
     * this method leaves untouched.
     */
    private Paint buildPaint(int colorId) {
        Paint mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), colorId));
        mPaint.setAntiAlias(true);
        return mPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    public int getPreferredWidth() {
        return WIDTH + this.getPaddingLeft() + this.getPaddingRight();
    }

    public int getPreferredHeigth() {
        return HEIGHT + this.getPaddingTop() + this.getPaddingBottom();
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the preferred width at it, and UNSPECIFIED
     * returns the preferred width unchanged; for example AT_MOST 500 with no padding gives
     * min(637, 500) = 500.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = getPreferredWidth();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * Same rules as measureWidth, using HEIGHT plus vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = getPreferredHeigth();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * Creating the filter marks the band as set for onDraw, and invalidate schedules the redraw
     * that picks up the new values.
     */
    protected void setBand1Values(float gain, float freq) {
        mBand1Gain = gain;
        mBand1Freq = freq;
        mBand1LogFreq = mFreqMapper.unmap(freq);
        mBand1Filter = new Biquad.LowShelf(mBand1Gain, mBand1Freq);
        invalidate();
    }

    /**
     * Same as setBand1Values, plus Q, which the peak formula uses to set the curve's width.
     */
    protected void setBand2Values(float gain, float freq, float Q) {
        mBand2Gain = gain;
        mBand2Freq = freq;
        mBand2LogFreq = mFreqMapper.unmap(freq);
        mBand2Q = Q;
        mBand2Filter = new Biquad.Peak(mBand2Gain, mBand2Freq, mBand2Q);
        invalidate();
    }

    protected void setBand3Values(float gain, float freq, float Q) {
        mBand3Gain = gain;
        mBand3Freq = freq;
        mBand3LogFreq = mFreqMapper.unmap(freq);
        mBand3Q = Q;
        mBand3Filter = new Biquad.Peak(mBand3Gain, mBand3Freq, mBand3Q);
        invalidate();
    }

    protected void setBand4Values(float gain, float freq) {
        mBand4Gain = gain;
        mBand4Freq = freq;
        mBand4LogFreq = mFreqMapper.unmap(freq);
        mBand4Filter = new Biquad.HighShelf(mBand4Gain, mBand4Freq);
        invalidate();
    }

    /**
     * Shelf rolloff around f0: at the column index equal to LENGTH*f0 the ratio is 1, so the
     * result is g*sqrt(1/2), about 0.71g; well below it the power tends to 0 and the result tends
     * to g, and well above it the result tends to 0. The exponent LENGTH*f0/400 steepens the slope
     * for higher centres; f0 = 0.5 gives about 13.8.
     */
    private float getLowShelving(float g, float f0, float f) {
        return (float) (g * Math.sqrt(1 / (1 + Math.pow((int) (f * (LENGTH - 1)) / (LENGTH * f0), LENGTH * f0 / 400D))));
    }

    /**
     * Gaussian bump of height g centred on index LENGTH*f0. The width term shrinks as Q rises: Q =
     * 1 gives (-1)^7 = -1, so 21 - (19 - 18) = 20 and a divisor of 600^2.5, while Q = 19 gives 21
     * - 19 = 2 and 60^2.5, a far narrower peak.
     */
    private float getPeakFilter(float g, float f0, float Q, float f) {
        return (float) (g * Math.exp(-(float) Math.pow((int) (f * (LENGTH - 1)) - LENGTH * f0, 2) /
            Math.pow(30 * (21 - (19 + 18 * Math.pow((Q - 19) / 18D, 7))), 2.5)));
    }

    /**
     * Complement of the low-shelf shape: near 0 below f0, about 0.29g at f0, and tending to g
     * above it.
     */
    private float getHighShelving(float g, float f0, float f) {
        return (float) (g * (1 - Math.sqrt(1 / (1 + Math.pow((int) (f * (LENGTH - 1)) / (LENGTH * f0), LENGTH * f0 / 400D)))));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Arrays are reallocated on every size change so each column of the new width gets its
        // four slots; onDraw relies on their length matching getWidth().
        super.onSizeChanged(w, h, oldw, oldh);
        mBand1Curve = new float[w * 4];
        mBand2Curve = new float[w * 4];
        mBand3Curve = new float[w * 4];
        mBand4Curve = new float[w * 4];
        mCurve = new float[w * 4];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first onSizeChanged has allocated the arrays.
        if ((mBand1Curve == null) || (mBand2Curve == null) || (mBand3Curve == null) || (mBand4Curve == null) ||
            (mCurve == null))
            return;

        int h = getHeight();
        int w = getWidth();
        float x = 0;
        float y = h;
        // band bars start at the vertical middle; oy tracks the previous point of the total curve
        float mid = y / 2;
        float oy = mid;
        int i = 0;
        // One iteration per pixel column; i advances by 4, so column x fills slots 4x to 4x+3 of
        // every array.
        while (x < w) {
            // Width fraction in [0, 1), used as the frequency position for all four band formulas.
            float f = x / w;
            mFreqMapper.map(f);
            float a = 0;
            float b1;
            // An unset band contributes 0 to both its bar and the total.
            if (mBand1Filter == null) {
                b1 = 0;
            } else {
                b1 = getLowShelving(mBand1Gain, mBand1LogFreq, f);
            }
            // a accumulates the raw band values, so the white curve shows their sum.
            a += b1;
            // y - unmap(b)*y turns the value into a canvas y, which grows downward, so a larger
            // unmapped value sits higher on screen.
            b1 = y - mGainMapper.unmap(b1) * y;
            // The bar runs vertically from the middle line to the band's value at this column.
            mBand1Curve[i] = x;
            mBand1Curve[i + 1] = mid;
            mBand1Curve[i + 2] = x;
            mBand1Curve[i + 3] = b1;

            float b2;
            if (mBand2Filter == null) {
                b2 = 0;
            } else {
                b2 = getPeakFilter(mBand2Gain, mBand2LogFreq, mBand2Q, f);
            }
            a += b2;
            b2 = y - mGainMapper.unmap(b2) * y;
            mBand2Curve[i] = x;
            mBand2Curve[i + 1] = mid;
            mBand2Curve[i + 2] = x;
            mBand2Curve[i + 3] = b2;

            float b3;
            if (mBand3Filter == null) {
                b3 = 0;
            } else {
                b3 = getPeakFilter(mBand3Gain, mBand3LogFreq, mBand3Q, f);
            }
            a += b3;
            b3 = y - mGainMapper.unmap(b3) * y;
            mBand3Curve[i] = x;
            mBand3Curve[i + 1] = mid;
            mBand3Curve[i + 2] = x;
            mBand3Curve[i + 3] = b3;

            float b4;
            if (mBand4Filter == null) {
                b4 = 0;
            } else {
                b4 = getHighShelving(mBand4Gain, mBand4LogFreq, f);
            }
            a += b4;
            b4 = y - mGainMapper.unmap(b4) * y;
            mBand4Curve[i] = x;
            mBand4Curve[i + 1] = mid;
            mBand4Curve[i + 2] = x;
            mBand4Curve[i + 3] = b4;

            // Total-curve point for this column, mapped the same way as the bars.
            float g = y - mGainMapper.unmap(a) * y;
            // Column 0 has no previous point, so no segment is written for it.
            if (x > 0) {
                canvas.drawLine(x - 1, oy, x, g, mPaint);
                mCurve[i] = x - 1;
                mCurve[i + 1] = oy;
                mCurve[i + 2] = x;
                mCurve[i + 3] = g;
            }

            i += 4;
            oy = g;
            x++;
        }
        // Bars are drawn after the loop in band order, and the summed curve is drawn last so it
        // stays on top.
        canvas.drawLines(mBand1Curve, mBand1Paint);
        canvas.drawLines(mBand2Curve, mBand2Paint);
        canvas.drawLines(mBand3Curve, mBand3Paint);
        canvas.drawLines(mBand4Curve, mBand4Paint);
        canvas.drawLines(mCurve, mPaint);
    }
}
