package com.evmero.applock2020.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.applock2020.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 grid behind PatternView and PatternViewTheme. The user draws by touch: a press starts
 * the pattern, moving adds every dot it passes (and a dot jumped over in between), and lifting the
 * finger reports the finished pattern. The subclasses only supply their own Cell and listener
 * types and the colours.
 */
public abstract class BasePatternView<C extends BasePatternView.BaseCell> extends View {

    /**
     * One dot of the grid. toString gives "(row=r,clmn=c)", which PatternUtils.convertPattern
     * matches.
     */
    public static class BaseCell {
        private final int row;
        private final int column;

        BaseCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * The lists handed to the listener are copies, so keeping them is safe.
     */
    public interface Listener<C> {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<C> pattern);

        void onPatternDetected(List<C> pattern);
    }

    private static final int SIZE = 3;

    private final ArrayList<C> mPattern = new ArrayList<>(SIZE * SIZE);
    private final boolean[][] mPatternDrawLookup = new boolean[SIZE][SIZE];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mRegularColor;
    private final int mSelectedColor;
    private final float mDotRadius;
    private final float mSelectedDotRadius;
    private Listener<C> mListener;
    private boolean mInStealthMode;
    private boolean mPatternInProgress;
    private float mInProgressX;
    private float mInProgressY;

    BasePatternView(Context context, AttributeSet attrs, int regularColor, int selectedColor) {
        super(context, attrs);
        mRegularColor = regularColor;
        mSelectedColor = selectedColor;
        mDotRadius = getResources().getDimension(R.dimen.pattern_dot_size) / 2f;
        mSelectedDotRadius = getResources().getDimension(R.dimen.pattern_dot_size_activated) / 2f;

        mDotPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeWidth(getResources().getDimension(R.dimen.pattern_dot_line_width));
        mPathPaint.setColor(selectedColor);
    }

    /**
     * @return the subclass's cell for this position.
     */
    protected abstract C cellOf(int row, int column);

    void setListener(Listener<C> listener) {
        mListener = listener;
    }

    /**
     * In stealth mode the line and the chosen dots are not shown while drawing.
     */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    /**
     * Removes the drawn pattern without telling the listener.
     */
    public void clearPattern() {
        mPattern.clear();
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                mPatternDrawLookup[row][column] = false;
            }
        }
        mPatternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square by default: the smaller side wins unless the parent fixes a side exactly.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : side,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : side);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * @return the not yet chosen cell whose dot area contains the point, or null.
     */
    private C detectCell(float x, float y) {
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE || mPatternDrawLookup[row][column]) {
            return null;
        }
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        if (dx * dx + dy * dy > hitRadius * hitRadius) {
            return null;
        }
        return cellOf(row, column);
    }

    /**
     * A move from one dot to the dot two steps away in a line (row, column or diagonal) also
     * takes the dot in the middle, unless it is already part of the pattern.
     */
    private void addCellToPattern(C cell) {
        if (!mPattern.isEmpty()) {
            C last = mPattern.get(mPattern.size() - 1);
            int rowDelta = cell.getRow() - last.getRow();
            int columnDelta = cell.getColumn() - last.getColumn();
            if (rowDelta % 2 == 0 && columnDelta % 2 == 0) {
                int middleRow = last.getRow() + rowDelta / 2;
                int middleColumn = last.getColumn() + columnDelta / 2;
                if (!mPatternDrawLookup[middleRow][middleColumn]) {
                    addCell(cellOf(middleRow, middleColumn));
                }
            }
        }
        addCell(cell);
    }

    private void addCell(C cell) {
        mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mListener != null) {
            mListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    private void handleHit(float x, float y) {
        C cell = detectCell(x, y);
        if (cell != null) {
            if (!mPatternInProgress) {
                mPatternInProgress = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
            }
            addCellToPattern(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch replaces whatever pattern is still on screen.
                boolean hadPattern = !mPattern.isEmpty();
                clearPattern();
                if (hadPattern && mListener != null) {
                    mListener.onPatternCleared();
                }
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                handleHit(mInProgressX, mInProgressY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The batched points are checked too, so a fast swipe does not skip dots.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                handleHit(mInProgressX, mInProgressY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mListener != null) {
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPatternInProgress) {
                    clearPattern();
                    if (mListener != null) {
                        mListener.onPatternCleared();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean showPattern = !mInStealthMode;

        if (showPattern && !mPattern.isEmpty()) {
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                C cell = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                } else {
                    mPath.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                }
            }
            // While the finger is down the line follows it to its current position.
            if (mPatternInProgress) {
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mPath, mPathPaint);
        }

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean selected = showPattern && mPatternDrawLookup[row][column];
                mDotPaint.setColor(selected ? mSelectedColor : mRegularColor);
                canvas.drawCircle(centerX(column), centerY(row), selected ? mSelectedDotRadius : mDotRadius, mDotPaint);
            }
        }
    }
}
