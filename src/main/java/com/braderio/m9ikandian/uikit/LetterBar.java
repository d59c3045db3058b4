/*
 * A vertical A–Z index bar. onSizeChanged splits the height into 26 equal rows, onDraw centres
 * each letter in its row, and onTouchEvent maps the touch y to a row and reports that row's letter
 * to a LetterSelectListener. A down always reports; a move reports only when the row changes.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LetterBar extends View {

    public static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private static final int TEXT_COLOR_DARK = 0xff595959;
    private static final int TEXT_COLOR_LIGHT = 0xffb0b0b0;
    private int textSize;
    private float x;
    private float y;
    private int width;
    private int measuredHeight;
    private float letterHeight;

    private Paint paint;
    private LetterSelectListener letterSelectListener;


    public LetterBar(Context context) {
        this(context, null, 0);
    }

    public LetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = getResources().getDimensionPixelSize(R.dimen.letter_size);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    /**
     * @param letter 文本字符串
     * @return 文本字符串宽度
     */
    public int measureTextWidth(String letter) {
        Rect bounds = new Rect();
        paint.getTextBounds(letter, 0, letter.length(), bounds);
        return bounds.width();
    }

    /**
     * @param letter 文本字符串
     * @return 文本字符串高度
     */
    public int measureTextHeight(String letter) {
        Rect bounds = new Rect();
        paint.getTextBounds(letter, 0, letter.length(), bounds);
        return bounds.height();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // A height of 520 px gives rows 20 px tall.
        letterHeight = (float) measuredHeight / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#808080"));
        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            // Both halves use integer division: width 41 and glyph width 11 give 20 − 5 = 15.
            x = width / 2 - measureTextWidth(letter) / 2;
            //letterHeight * i 前i行的高度
            //letterHeight/2 0.5当前行
            y = letterHeight / 2 + measureTextHeight(letter) / 2 + letterHeight * i;
            canvas.drawText(letter, x, y, paint);
        }
    }

    /**
     * Row last reported, −1 before any touch; it is not reset when the finger lifts.
     */
    int index = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentIndex;
        String letter;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The cast truncates toward zero, so a touch up to one row above the top also maps
                // to row 0 (A). An index past Z is still stored, so a later move into a valid row
                // reports it.
                index = (int) (event.getY() / letterHeight);
                if (index >= 0 && index < LETTERS.length) {
                    letter = LETTERS[index];
                    if (letterSelectListener != null) {
                        letterSelectListener.onLetterSelected(index, letter);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentIndex = (int) (event.getY() / letterHeight);
                if (currentIndex >= 0 && currentIndex < LETTERS.length) {
                    // Skips repeat reports while the finger stays in one row.
                    if (currentIndex != index) {
                        letter = LETTERS[currentIndex];
                        index = currentIndex;
                        if (letterSelectListener != null) {
                            letterSelectListener.onLetterSelected(currentIndex, letter);
                        }
                    }
                }
                break;
        }
        // Returning true on ACTION_DOWN is what makes the view receive the following moves.
        return true;
    }

    public void setOnLetterSelectedListener(LetterSelectListener listener) {
        letterSelectListener = listener;
    }

    private TextView textLetter;

    public void setTextLetter(TextView textLetter) {
        this.textLetter = textLetter;
    }

    public interface LetterSelectListener {
        void onLetterSelected(int index, String letter);
    }

}
