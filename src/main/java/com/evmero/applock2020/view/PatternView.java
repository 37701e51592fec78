package com.evmero.applock2020.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.evmero.applock2020.R;

/**
 * Pattern grid of the app's own screens and of the plain lock screens. Dots and line use the
 * pattern colours; BasePatternView does the touch handling and drawing.
 */
public class PatternView extends BasePatternView<PatternView.Cell> {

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

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs, ContextCompat.getColor(context, R.color.darkmode_pattern_white_grey),
                ContextCompat.getColor(context, R.color.darkmode_pattern_blue_white));
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        setListener(onPatternListener);
    }

    @Override
    protected Cell cellOf(int row, int column) {
        return Cell.of(row, column);
    }
}
