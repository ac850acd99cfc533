/*
 * Image view that lets the parent class measure it, then keeps that width and replaces the height
 * with one and a half times it.
 */
package com.jaldavio.ohmovies;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so getMeasuredWidth is set; a width of 101 gives a height of 151, because the
        // cast drops the fraction.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //lo crea 1.5 veces mas alto que ancho
        setMeasuredDimension(getMeasuredWidth(), (int)(getMeasuredWidth() *1.5));
    }
}
