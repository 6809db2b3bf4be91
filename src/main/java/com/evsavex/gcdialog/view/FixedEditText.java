/*
 * Fixed-length cell input in which each character of the text is one cell. typed characters
 * overwrite cells in place, and the caret is locked to a cell index instead of the usual text
 * selection. setText(String) defines the cells and resets the cursor. setCharacter and deleteInfo
 * edit a cell and move the cursor through moveCursor, and backspace keys and the input connection
 * route to onBackspace. Filling the last cell and backspacing at the first cell are reported to an
 * InputCompleteListener as events 1 and 2.
 */
package com.evsavex.gcdialog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.appcompat.widget.AppTextWatcher;

import app.widget.DeleteKeyInputConnection;
import app.widget.InputCompleteListener;

@SuppressLint("AppCompatCustomView")
public class FixedEditText extends EditText implements View.OnTouchListener {
	public FixedEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnTouchListener(this);
		// Long-click and text selection are turned off, so the copy and paste menu cannot appear.
		setLongClickable(false);
		setTextIsSelectable(false);//禁用COPY系统菜单
		addTextChangedListener(new AppTextWatcher(this, 3));
	}

	// 不允许系统弹出输入建议
	@Override
	public final boolean isSuggestionsEnabled() {
		return false;
	}

	// 禁用COPY系统菜单
	@Override
	public final boolean onTextContextMenuItem(int id) {
		// Returning true consumes every context-menu action, so cut, copy and paste never reach
		// the text.
		return true;//消耗掉菜单动作，并且不允许系统弹出菜单
	}

	public boolean allowTouch = false;
	public boolean selectable = false;
	/**
	 * cellCount is the number of cells and equals chars.length after setText; cursorPosition
	 * ranges from 0 to cellCount, where cellCount means all cells are filled.
	 */
	public int cellCount = 2;
	public int maxNumber = 0;
	public int maxValue = 0;
	public int cursorPosition = 0;
	public char[] chars;
	public InputCompleteListener inputCompleteListener;

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
		// Rounds up to the last value of the decade: 37 gives 37 - 7 + 9 = 39, and 40 gives 49.
		this.maxValue = maxNumber - (maxNumber % 10) + 9;
	}

	public void setOnInputCompleteListener(InputCompleteListener inputCompleteListener) {
		this.inputCompleteListener = inputCompleteListener;
	}

	public void setText(String text) {
		// The cells are rebuilt from the text, so an empty string gives zero cells and isFull
		// returns true.
		this.chars = text.toCharArray();
		this.cellCount = this.chars.length;
		this.cursorPosition = 0;
		super.setText(text);
		this.setSelection(0);
	}

	public static void setTextChars(FixedEditText editText, char[] chars) {
		editText.setText(chars);
	}

	private void setText(char[] newChars) {
		// Displays the cells without touching cellCount or cursorPosition, unlike the public
		// setText.
		super.setText(String.valueOf(newChars));
	}

	public final void onBackspace() {
		// Only moves the cursor back; the cell keeps its character. At cell 0 the listener gets
		// event 2 instead.
		if (cursorPosition > 0) {
			this.cursorPosition--;
			moveCursor(this.cursorPosition);
		} else if (inputCompleteListener != null) {
			inputCompleteListener.onInputComplete(2);
		}
	}

	public final void moveCursor(int newPosition) {
		// setSelection(cellCount) is valid because the text is exactly cellCount characters long.
		cursorPosition = newPosition;
		setSelection(cursorPosition);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		invalidate();
	}

	/**
	 * All cells are typed once the cursor has passed the last one.
	 */
	public boolean isFull() {
		return chars == null || cursorPosition >= cellCount;
	}

	/**
	 * Writes the first character of s into the cell under the cursor and moves on one cell. On the
	 * last cell the listener gets event 1 (event 2 is a backspace at cell 0).
	 */
	public void setCharacter(String s) {
		if (s == null || s.length() == 0 || chars == null || cursorPosition >= cellCount) {
			return;
		}
		// Only the first character of s is used; the rest is ignored.
		chars[cursorPosition] = s.charAt(0);
		setText(chars);
		cursorPosition++;
		if (cursorPosition >= cellCount) {
			moveCursor(cellCount);
			if (inputCompleteListener != null) {
				inputCompleteListener.onInputComplete(1);
			}
		} else {
			moveCursor(cursorPosition);
		}
	}

	/**
	 * Clears the cell before the cursor to '0' and moves the cursor onto it.
	 */
	public void deleteInfo() {
		if (chars == null) {
			return;
		}
		if (cursorPosition > 0) {
			cursorPosition--;
			chars[cursorPosition] = '0';
			setText(chars);
			moveCursor(cursorPosition);
		} else {
			onBackspace();
		}
	}

	public String getCurrentText() {
		return String.valueOf(chars);
	}

	@Override
	public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The wrapper lets delete events from soft keyboards reach this view.
		return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delete key only calls onBackspace and is consumed, so the default delete handling
		// never removes text.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			onBackspace();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// Any selection change from the framework is forced back to cursorPosition, so the caret
		// moves only through this class.
		if (selStart != cursorPosition) {
			setSelection(cursorPosition);
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The tap picks a cell by x position: width 300 with 4 cells gives 75 pixels per cell, so
		// a tap at x = 160 selects cell 2.
		int cellWidth = cellCount > 0 ? getWidth() / cellCount : 0;
		if (cellWidth > 0) {
			setSelection(cursorPosition = (int) event.getX() / cellWidth);
		}
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();// 强制获取焦点
		// Returning false passes the event on to onTouchEvent, which drops ACTION_DOWN and gives
		// every other action to the default handling.
		return false;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// 不处理按下事件
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return false;
			default:
				return super.onTouchEvent(event);
		}
	}
}
