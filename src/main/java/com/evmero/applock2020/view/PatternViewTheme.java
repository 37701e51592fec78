package com.evmero.applock2020.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Pattern grid of the themed lock screens. It works like PatternView but has its own Cell and
 * listener types, and draws in white so that it shows on the theme backgrounds.
 */
public class PatternViewTheme extends BasePatternView<PatternViewTheme.Cell> {

    public static class Cell extends BasePatternView.BaseCell {
        private Cell(int row, int column) {
            super(row, column);
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }
    }

    public interface OnPatternListener extends BasePatternView.Listener<Cell> {
    }

    public PatternViewTheme(Context context, AttributeSet attrs) {
        // Unchosen dots are half-transparent white, chosen dots and the line solid white.
        super(context, attrs, Color.argb(153, 255, 255, 255), Color.WHITE);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        setListener(onPatternListener);
    }

    @Override
    protected Cell cellOf(int row, int column) {
        return Cell.of(row, column);
    }
}
