/*
 * Touch events pass through addHit, which maps the finger to a cell with cellAt and appends it,
 * along with any skipped middle cell, to the ordered pattern list and the drawn grid.
 * OnPatternListener is told when drawing starts, when each cell is added, when the finger lifts
 * with the finished pattern, and when the gesture is cancelled. onDraw paints from pattern,
 * displayMode and the stealth flag, and re-posts itself while in Animate mode. Saved state stores
 * the pattern as PatternStorage's string and the mode as its ordinal.
 */
package com.us.protector.applock.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 grid of dots the user draws a lock pattern on. Cells the finger passes through are
 * added in order; a cell skipped in a straight line between two added cells is added too.
 */
public class LockPatternView extends View {

	/** Time each step of the Animate mode stays on screen. */
	private static final int ANIMATE_STEP_MS = 700;

	/** One dot of the grid. The 9 instances are shared, so equal cells are the same object. */
	public static class Cell {
		/**
		 * Cell does not override equals, so pattern.equals and indexOf depend on every cell coming
		 * from this shared table.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * There is no range check: a row or column outside 0..2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	/** How the drawn pattern is shown. */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/** Told of the steps of the user's drawing. */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener onPatternListener;
	/**
	 * Each cell appears at most once because addHit checks drawn, so 9 is the largest size.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors membership in pattern for a quick lookup; only addToPattern and clearDrawn write it,
	 * and they keep the two in step.
	 */
	private final boolean[][] drawn = new boolean[3][3];
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inStealthMode = false;
	private boolean tactileFeedbackEnabled = true;
	/**
	 * True from the first hit until the finger lifts; while true, onDraw draws a line from the
	 * last cell to the finger.
	 */
	private boolean patternInProgress = false;
	private float fingerX;
	private float fingerY;
	private long animationStart;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		onPatternListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	public void setInStealthMode(boolean stealth) {
		inStealthMode = stealth;
	}

	/**
	 * Switching to Animate restarts the step clock, so the playback begins again from an empty
	 * grid.
	 */
	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		if (mode == DisplayMode.Animate) {
			animationStart = SystemClock.elapsedRealtime();
		}
		invalidate();
	}

	/** Shows the given cells in the given mode; Animate plays them one by one. */
	public void setPattern(DisplayMode mode, List<Cell> cells) {
		clearDrawn();
		for (Cell cell : cells) {
			addToPattern(cell);
		}
		setDisplayMode(mode);
	}

	public void clearPattern() {
		clearDrawn();
		// Unlike resetDisplay, this also drops the cells.
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	/** Back to the Correct look, keeping the cells. */
	public void resetDisplay() {
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	private void clearDrawn() {
		pattern.clear();
		patternInProgress = false;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				drawn[r][c] = false;
			}
		}
	}

	private void addToPattern(Cell cell) {
		drawn[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Always square. For example, exact specs of 600 by 800 give 600x600; an UNSPECIFIED
		// height takes the width.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
				: Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	/** The cell whose dot area holds the point, or null. */
	private Cell cellAt(float x, float y) {
		// floor rather than an int cast, so a point just left of the padding gives -1 and is
		// rejected instead of truncating to column 0.
		int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
		int row = (int) Math.floor((y - getPaddingTop()) / cellHeight());
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		// Only a disc around each dot counts. With a 600px view and no padding, cells are 200 and
		// the radius is 70: (130,100) hits cell (0,0), but (175,100) is 75 from the centre and
		// hits nothing.
		float radius = 0.35f * Math.min(cellWidth(), cellHeight());
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
	}

	/** Adds the hit cell (and the one skipped on the way to it) if not drawn yet. */
	private boolean addHit(float x, float y) {
		Cell cell = cellAt(x, y);
		if (cell == null || drawn[cell.getRow()][cell.getColumn()]) {
			return false;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// Both steps are 0 or ±2 here, and not both 0 because last is drawn and cell is not;
			// Java gives -2 % 2 == 0, so moving left or up works too. For example, (0,0) to (2,2)
			// adds (1,1), and (0,0) to (0,2) adds (0,1); (0,0) to (1,2) has an odd dRow, so
			// nothing is added.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
				if (!drawn[middle.getRow()][middle.getColumn()]) {
					addToPattern(middle);
				}
			}
		}
		addToPattern(cell);
		if (tactileFeedbackEnabled) {
			// FLAG_IGNORE_GLOBAL_SETTING makes the view vibrate even when the system haptic
			// setting is off.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			// Returning false on the down event means the view receives no further events of that
			// gesture.
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		fingerX = x;
		fingerY = y;
		// getAction is not masked, so secondary-pointer actions fall through to default.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down that misses every dot leaves the pattern empty and not in progress; the first
			// later hit in MOVE starts it.
			clearDrawn();
			displayMode = DisplayMode.Correct;
			if (addHit(x, y)) {
				startPattern();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (addHit(x, y)) {
				// A first hit on MOVE goes through startPattern, which already reports the cell.
				// When a middle and a target cell are added together, the listener gets a single
				// callback listing both.
				if (!patternInProgress) {
					startPattern();
				} else if (onPatternListener != null) {
					onPatternListener.onPatternCellAdded(pattern);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A lift with no cells reports nothing. The listener gets a copy, so a later
			// clearDrawn does not change the list it holds.
			if (!pattern.isEmpty()) {
				patternInProgress = false;
				if (onPatternListener != null) {
					onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearDrawn();
			if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			invalidate();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Called only after the first cell is added, so onPatternCellAdded never reports an empty
	 * list.
	 */
	private void startPattern() {
		patternInProgress = true;
		if (onPatternListener != null) {
			onPatternListener.onPatternStart();
			onPatternListener.onPatternCellAdded(pattern);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int shown = pattern.size();
		if (displayMode == DisplayMode.Animate) {
			// one more cell each step, then an empty grid before starting again
			long steps = (SystemClock.elapsedRealtime() - animationStart) / ANIMATE_STEP_MS;
			// With 3 cells and 700 ms steps, 0-699 ms shows 0 cells, 700 ms shows 1, 2100 ms shows
			// all 3, and 2800 ms shows 0 again. The delayed invalidate keeps the loop going for as
			// long as the mode stays Animate.
			shown = (int) (steps % (pattern.size() + 1));
			postInvalidateDelayed(ANIMATE_STEP_MS);
		}
		// Stealth mode hides the path and lit dots, except in Wrong mode.
		boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;
		int pathColor = displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN;
		float unit = Math.min(cellWidth(), cellHeight());

		pathPaint.setColor(pathColor);
		// setColor replaces the alpha as well, so the alpha has to be set after it.
		pathPaint.setAlpha(160);
		pathPaint.setStrokeWidth(unit * 0.1f);
		if (showPath) {
			for (int i = 1; i < shown; i++) {
				Cell from = pattern.get(i - 1);
				Cell to = pattern.get(i);
				canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()),
						centerY(to.getRow()), pathPaint);
			}
			if (patternInProgress && shown > 0) {
				Cell last = pattern.get(shown - 1);
				canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), fingerX, fingerY,
						pathPaint);
			}
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				// A dot is lit only if it is among the first shown cells, so in Animate mode the
				// dots light up in drawing order.
				boolean lit = showPath && pattern.indexOf(Cell.of(r, c)) >= 0
						&& pattern.indexOf(Cell.of(r, c)) < shown;
				dotPaint.setColor(lit ? pathColor : Color.LTGRAY);
				canvas.drawCircle(centerX(c), centerY(r), unit * (lit ? 0.2f : 0.12f), dotPaint);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The mode is saved by its ordinal, so reordering DisplayMode would change what a saved
		// state restores.
		return new SavedState(super.onSaveInstanceState(), PatternStorage.patternToString(pattern),
				displayMode.ordinal(), inputEnabled, inStealthMode, tactileFeedbackEnabled);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// setPattern runs first and resets patternInProgress; an Animate state restarts its
		// playback from the beginning.
		setPattern(DisplayMode.values()[savedState.displayMode], PatternStorage.stringToPattern(savedState.serializedPattern));
		inputEnabled = savedState.inputEnabled;
		inStealthMode = savedState.inStealthMode;
		tactileFeedbackEnabled = savedState.tactileFeedbackEnabled;
	}

	/** The view's state across activity recreation; SavedStateCreator reads it back. */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		final String serializedPattern;
		final int displayMode;
		final boolean inputEnabled;
		final boolean inStealthMode;
		final boolean tactileFeedbackEnabled;

		SavedState(Parcelable superState, String serializedPattern, int displayMode,
				boolean inputEnabled, boolean inStealthMode, boolean tactileFeedbackEnabled) {
			super(superState);
			this.serializedPattern = serializedPattern;
			this.displayMode = displayMode;
			this.inputEnabled = inputEnabled;
			this.inStealthMode = inStealthMode;
			this.tactileFeedbackEnabled = tactileFeedbackEnabled;
		}

		SavedState(Parcel in) {
			super(in);
			serializedPattern = in.readString();
			displayMode = in.readInt();
			inputEnabled = in.readInt() != 0;
			inStealthMode = in.readInt() != 0;
			tactileFeedbackEnabled = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(serializedPattern);
			dest.writeInt(displayMode);
			dest.writeInt(inputEnabled ? 1 : 0);
			dest.writeInt(inStealthMode ? 1 : 0);
			dest.writeInt(tactileFeedbackEnabled ? 1 : 0);
		}
	}
}
