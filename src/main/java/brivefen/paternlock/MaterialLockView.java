/*
 * Draws a three-by-three dot grid and records, from touch events, the ordered cells the finger
 * hits, each at most once. The pattern list drives both the connecting line and the dot colours in
 * onDraw, while cellStates holds each dot's animated scale. A touch down clears the previous
 * pattern, moves add cells, and lifting the finger reports a copy of the cells with their digit
 * string to the PatternListener. setDisplayMode recolours the drawing until the next touch down.
 */
package brivefen.paternlock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import brivefen.applocker.R;

/**
 * A 3 x 3 grid of cells that a pattern is drawn on by touch. The cells that the finger passes over
 * are joined in order by a line; when the finger lifts, the listener hears the cells and the simple
 * pattern, one digit a cell (1 to 9, row by row).
 */
public class MaterialLockView extends View {
    /**
     * A chosen dot briefly grows to one and a half times its radius.
     */
    private static final float ACTIVATED_SCALE = 1.5f;
    /**
     * Split in half: 100 ms of growing, then 100 ms of shrinking back.
     */
    private static final long ANIMATION_DURATION = 200;

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * One cell of the grid, by row and column.
     */
    public static class Cell implements Parcelable {
        /**
         * CellCreator builds cells back from a Parcel.
         */
        public static final Parcelable.Creator<Cell> CREATOR = new CellCreator();
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Reads the row and then the column, the order in which writeToParcel writes them.
         */
        public Cell(Parcel in) {
            this(in.readInt(), in.readInt());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(row);
            dest.writeInt(column);
        }
    }

    /**
     * How a cell is drawn: its dot grows while it is being chosen.
     */
    static class CellState {
        /**
         * Multiplies the dot radius in onDraw; 1 is the resting size.
         */
        float scale = 1f;
    }

    /**
     * Moves a cell's scale from startValue to endValue over duration, ticked by AnimatorTicker.
     */
    class CellAnimator {
        Handler handler;
        long startTime;
        final long duration;
        final float startValue;
        final float endValue;
        float value;
        private final CellState state;

        CellAnimator(CellState state, float startValue, float endValue, long duration) {
            this.state = state;
            this.startValue = startValue;
            this.endValue = endValue;
            this.duration = duration;
        }

        void start() {
            // The handler runs on the main looper, the thread where the view can be invalidated.
            handler = new Handler(Looper.getMainLooper());
            startTime = System.currentTimeMillis();
            handler.post(new AnimatorTicker(this));
        }

        void update() {
            // Copies the current value into the cell's scale and asks for a redraw.
            state.scale = value;
            invalidate();
        }

        void finish() {
            // Jumps to the end value so the dot settles at exactly that size.
            value = endValue;
            update();
        }
    }

    /**
     * Hears a drawn pattern when the finger lifts; a listener overrides what it needs.
     */
    public abstract static class PatternListener {
        public void onPatternDetected(List<Cell> pattern, String simplePattern) {
        }

        public void onComplete(List<Cell> pattern, String simplePattern) {
        }
    }

    /**
     * Indexed by row * 3 + column, so cell (1, 2) is at index 5.
     */
    private final CellState[] cellStates = new CellState[9];
    /**
     * Kept in the order chosen, and never holds the same cell twice.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    private DisplayMode displayMode = DisplayMode.Correct;
    private PatternListener listener;
    private boolean tactileFeedback;
    /**
     * True from touch down until up or cancel; while it is true, onDraw extends the line to the
     * finger.
     */
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < cellStates.length; i++) {
            cellStates[i] = new CellState();
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        // With a width of 300 px and no padding each cell is 100 px wide, and centerX(1) gives
        // 150.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private boolean isChosen(int row, int column) {
        for (Cell cell : pattern) {
            if (cell.row == row && cell.column == column) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the cell under the point when the point is near its centre and it isn't chosen yet.
     */
    private void chooseCellAt(float x, float y) {
        // Integer truncation picks the cell: with 100 px cells, x = 250 falls in column 2.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2 || isChosen(row, column)) {
            return;
        }
        // With 100 px cells the radius is 35 px: a point at (180, 150) is 30 px from the centre
        // (150, 150) and chooses cell (1, 1), while (190, 150) at 40 px misses it. Touches in the
        // gaps between dots choose nothing.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        if (Math.hypot(x - centerX(column), y - centerY(row)) > hitRadius) {
            return;
        }
        pattern.add(new Cell(row, column));
        if (tactileFeedback) {
            // FLAG_IGNORE_GLOBAL_SETTING asks for the vibration even when the system haptic
            // setting is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        // Uses the same index scheme as cellStates.
        startCellActivatedAnimation(cellStates[row * 3 + column]);
    }

    /**
     * The dot grows, then shrinks back once the growing ends.
     */
    private void startCellActivatedAnimation(CellState state) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, ACTIVATED_SCALE);
        animator.setDuration(ANIMATION_DURATION / 2);
        animator.addUpdateListener(new LockAnimatorUpdater(this, state));
        animator.addListener(new AnimationEndAction(this,
                () -> new CellAnimator(state, ACTIVATED_SCALE, 1f, ANIMATION_DURATION / 2).start()));
        animator.start();
    }

    private static String toSimplePattern(List<Cell> cells) {
        StringBuilder simple = new StringBuilder();
        for (Cell cell : cells) {
            // Cells map to the digits 1 to 9 row by row, so top left, top middle, top right and
            // then centre give "1235"; with one digit per cell, the length equals the cell count.
            simple.append(cell.row * 3 + cell.column + 1);
        }
        return simple.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch to the parent view.
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new pattern also drops a Wrong display mode.
                clearPattern();
                drawing = true;
                chooseCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last event are checked first, in order, so a fast swipe
                // still hits the cells it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    chooseCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                chooseCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A lift with no cell chosen reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    // Both callbacks get a copy, so the next touch down, which clears pattern,
                    // doesn't empty a list a listener kept.
                    List<Cell> cells = new ArrayList<>(pattern);
                    String simplePattern = toSimplePattern(cells);
                    listener.onPatternDetected(cells, simplePattern);
                    listener.onComplete(cells, simplePattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
            default:
                // Other actions, such as extra pointers, are not handled and cause no redraw.
                return false;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what makes the following move and up events arrive
        // here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int chosenColor = getResources().getColor(
                displayMode == DisplayMode.Wrong ? R.color.red : R.color.holo_blue);
        // With 100 px cells the dot radius is 12 px, and the line below is 7.2 px wide.
        float dotRadius = Math.min(cellWidth(), cellHeight()) * 0.12f;

        if (!pattern.isEmpty()) {
            // The path is rebuilt from the cells on every frame.
            linePath.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    linePath.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    linePath.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (drawing) {
                linePath.lineTo(fingerX, fingerY);
            }
            linePaint.setColor(chosenColor);
            linePaint.setStrokeWidth(dotRadius * 0.6f);
            canvas.drawPath(linePath, linePaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Unchosen dots always use a fixed colour; only chosen dots follow the display
                // mode.
                dotPaint.setColor(isChosen(row, column) ? chosenColor : 0xFF9E9E9E);
                canvas.drawCircle(centerX(column), centerY(row),
                        dotRadius * cellStates[row * 3 + column].scale, dotPaint);
            }
        }
    }
}
