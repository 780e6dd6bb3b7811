/*
 * A viewfinder-style overlay: onDraw fills the view with a mask color, strokes a centered rounded
 * rectangle, then clears that rectangle's interior to transparency so content beneath shows
 * through, and can add prompt text above it and a border around the whole view. The inner
 * rectangle's size comes from width and height ratios of the view, and the getInnerRect* methods
 * compute the same edges as onDraw, so callers can locate the cut-out. All appearance fields are
 * plain values set through setters; none are read from XML attributes here, and the setters do not
 * call invalidate, so changes appear on the next redraw.
 */
package com.minolia.zwflib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.minolia.syncword_3_0.R;

public class MaskView extends View {
    public int innerRectColor;
    public int outerRectColor;
    public int maskColor;
    public int innerRectStrokeWidth;
    public int outerRectStrokeWidth;
    /**
     * Fractions of the view's width and height that the inner rectangle spans; onDraw draws it
     * only when both are above 0.
     */
    public float innerRectWidthRatio;
    public float innerRectHeightRatio;
    public int innerRectRoundCornerRadius;
    public String promptText;
    public int promptTextColor;
    /**
     * Text size in pixels, also used as the gap between the text baseline and the inner
     * rectangle's top.
     */
    public int promptTextPxSize = 20;

    public int getInnerRectBottom(){
        // The rectangle is centered, so the bottom mirrors the top.
        return getHeight()-getInnerRectTop();
    }

    public int getInnerRectColor() {
        return innerRectColor;
    }

    public int getInnerRectLeft(){
        float base=(float)getWidth();
        // Centers the rectangle horizontally: width 1000 and ratio 0.5 give left (1-0.5)*1000/2 =
        // 250, and getInnerRectRight gives 750.
        return (int)((1-innerRectWidthRatio)*base/2);
    }

    public int getInnerRectRight(){
        return getWidth()-getInnerRectLeft();
    }

    public int getInnerRectRoundCornerRadius() {
        return innerRectRoundCornerRadius;
    }

    public int getInnerRectStrokeWidth() {
        return innerRectStrokeWidth;
    }

    public int getInnerRectTop(){
        float base=(float)getHeight();
        return (int)((1-innerRectHeightRatio)*base/2);
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getOuterRectColor() {
        return outerRectColor;
    }

    public int getOuterRectStrokeWidth() {
        return outerRectStrokeWidth;
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 软件绘制，使 PorterDuff.Mode.CLEAR 能够生效
        this.setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A mask color of 0 (fully transparent) skips the fill, so no mask is drawn.
        if(maskColor!=0)
            canvas.drawColor(maskColor);

        //矩形的上下左右
        int right,left,top,bottom,rimRadius,rimLength,rimHeight;

        final int w=getWidth();
        final int h=getHeight();

        Paint paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(innerRectStrokeWidth);
        if(innerRectColor!=0)
            paint.setColor(innerRectColor);

        // The rectangle, its cut-out and the prompt are drawn only when both ratios and the stroke
        // width are positive.
        if(innerRectWidthRatio > 0 && innerRectHeightRatio > 0 && innerRectStrokeWidth > 0) {
            float base = (float) getWidth();
            left = (int) ((1 - innerRectWidthRatio) * base / 2);
            right=w-left;

            base = (float) getHeight();
            top = (int) ((1 - innerRectHeightRatio) * base / 2);
            bottom=h-top;
            // Negative radii are treated as 0, giving square corners.
            rimRadius=innerRectRoundCornerRadius<0?0:innerRectRoundCornerRadius;

            rimLength=right-left;
            rimHeight=bottom-top;

            // Radius is capped at half the width and at half the height, so neither line length
            // is negative.
            if(rimRadius>rimLength/2)
                rimRadius=rimLength/2;
            if(rimRadius>rimHeight/2)
                rimRadius=rimHeight/2;

            // The path starts on the right edge one radius below the top; each rQuadTo bends a
            // corner using the sharp corner as control point, and straight runs have lengths dLine
            // and vLine. For a 600x400 box with radius 50: diameter 100, dLine 500, vLine 300.
            final int diameter=2*rimRadius;
            final float dLine=rimLength-diameter;
            final float vLine=rimHeight-diameter;
            Path path=new Path();
            path.moveTo(right,top+rimRadius);
            path.rQuadTo(0,-rimRadius,-rimRadius,-rimRadius);
            path.rLineTo(-dLine,0);
            path.rQuadTo(-rimRadius,0,-rimRadius,rimRadius);
            path.rLineTo(0,vLine);
            path.rQuadTo(0,rimRadius,rimRadius,rimRadius);
            path.rLineTo(dLine,0);
            path.rQuadTo(rimRadius,0,rimRadius,-rimRadius);
            path.rLineTo(0,-vLine);
            path.close();

            //画圆角矩形框
            canvas.drawPath(path,paint);

            //"抠"出一个圆角矩形
            paint = new Paint();
            // A fresh paint, so the clearing pass uses the default fill style and covers the whole
            // path interior instead of just a stroke.
            paint.setAntiAlias(true);
            // CLEAR erases the mask and stroke inside the path; since the same path is used, the
            // inner half of the stroke is erased too, leaving its outer half visible.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path,paint);

            //画提示语
            if(!TextUtils.isEmpty(promptText)) {
                Paint pPaint = new Paint();
                pPaint.setTextAlign(Paint.Align.CENTER);
                pPaint.setColor(promptTextColor);
                pPaint.setTextSize(promptTextPxSize);
                pPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.DP_1));
                // Centered horizontally on the view, with the baseline promptTextPxSize pixels
                // above the rectangle's top edge.
                canvas.drawText(promptText,w/2,top-promptTextPxSize,pPaint);
            }
        }

        if(outerRectStrokeWidth>0) {
            // reset removes the CLEAR transfer mode left on paint by the inner-rectangle branch;
            // without it the border would erase pixels instead of drawing them.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outerRectStrokeWidth);
            if (outerRectColor != 0)
                paint.setColor(outerRectColor);

            //画矩形框
            canvas.drawRect(0, 0, w, h, paint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setInnerRectColor(int color) {
        this.innerRectColor = color;
    }

    public void setInnerRectHeightRatio(float ratio) {
        this.innerRectHeightRatio = ratio;
    }

    public void setInnerRectRoundCornerRadius(int r) {
        this.innerRectRoundCornerRadius = r;
    }

    public void setInnerRectStrokeWidth(int width) {
        this.innerRectStrokeWidth = width;
    }

    public void setInnerRectWidthRatio(float ratio) {
        this.innerRectWidthRatio = ratio;
    }

    public void setMaskColor(int color) {
        this.maskColor = color;
    }

    public void setOuterRectColor(int color) {
        this.outerRectColor = color;
    }

    public void setOuterRectStrokeWidth(int width) {
        this.outerRectStrokeWidth = width;
    }

    public void setPrompTextColor(int color){
        promptTextColor=color;
    }

    public void setPromptText(String text){
        promptText=text;
    }

    public void setPromptTextPxSize(int size){
        promptTextPxSize=size;
    }
}
