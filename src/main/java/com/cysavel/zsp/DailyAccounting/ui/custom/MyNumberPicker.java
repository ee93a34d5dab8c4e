/*
 * Integer picker widget inflated from the number_picker layout, showing a value between a minus
 * button and a plus button. The constructor sets up the buttons and the text field, and all of
 * them share the value field; increment, decrement and setValue also rewrite the text whenever
 * they change it. A tap changes the value by one. A long press sets a flag and starts a
 * RepetetiveUpdater chain on the handler, which keeps stepping until the touch listener clears the
 * flag on release.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

public class MyNumberPicker extends LinearLayout {

	/**
	 * Milliseconds between repeated steps while a button is held, about 20 steps per second.
	 */
	private final long REPEAT_DELAY = 50;

	private final int ELEMENT_HEIGHT = BaseTools.dip2px(getContext(), 35);
	private final int ELEMENT_WIDTH = ELEMENT_HEIGHT;
	private final int BTN_BG_COLOR = Color.rgb(210, 210, 210);
	private final int MINIMUM = 1;
	private final int MAXIMUM = 30;
	private final int TEXT_SIZE = BaseTools.dip2px(getContext(), 6);
	private final int TEXT_COLOR = Color.rgb(119, 174, 178);

	public EditText valueEditText;
	/**
	 * Current value, starting at 1; because it is public, code that writes it directly skips the
	 * bounds and the text update.
	 */
	public Integer value;
	Button btn_decrement, btn_increment;
	/**
	 * Posted steps run on the looper of the thread that built the widget.
	 */
	private Handler repeatUpdateHandler = new Handler();
	private boolean autoIncrement = false;
	private boolean autoDecrement = false;

	public MyNumberPicker(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view first, because the init methods look up their
		// children by id.
		inflator.inflate(R.layout.number_picker, this);

		initDecrementButton(context);
		initValueEditText(context);
		initIncrementButton(context);
	}

	private void initDecrementButton(final Context context) {
		btn_decrement = (Button) MyNumberPicker.this
				.findViewById(R.id.btn_number_picker_decrement);
		// Setting onClick behaviour
		btn_decrement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				decrement();
			}
		});
		// Setting onLongClick behaviour, repeat runs until the button is released
		btn_decrement.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				autoDecrement = true;
				repeatUpdateHandler.post(new RepetetiveUpdater());
				return false;
			}
		});
		// Setting onTouch behaviour
		btn_decrement.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Release or cancel ends auto-decrement; the next queued updater then finds both
				// flags false and stops posting.
				if ((event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL)
						&& autoDecrement) {
					autoDecrement = false;
				}
				// Returns false so the button still gets its normal click and long-click handling.
				return false;
			}
		});
	}

	private void initIncrementButton(final Context context) {
		btn_increment = (Button) MyNumberPicker.this
				.findViewById(R.id.btn_number_picker_increment);
		// Setting onClick behaviour
		btn_increment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				increment();
			}
		});
		// Setting onLongClick behaviour, repeat runs until the button is released
		btn_increment.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				autoIncrement = true;
				repeatUpdateHandler.post(new RepetetiveUpdater());
				return false;
			}
		});
		// Setting onTouch behaviour
		btn_increment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL)
						&& autoIncrement) {
					autoIncrement = false;
				}
				return false;
			}
		});
	}

	private void initValueEditText(Context context) {
		value = 1;

		valueEditText = (EditText) this.findViewById(R.id.et_number_picker_number);
		valueEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Each key event reparses the text; if it is not a valid integer, for example
				// empty text, the previous value is kept.
				int tempValue = value;
				try {
					value = Integer
							.parseInt(((EditText) v).getText().toString());
				} catch (NumberFormatException ex) {
					value = tempValue;
				}

				return false;
			}
		});
		valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((EditText) v).selectAll();
				}
			}
		});
		// Setting Gravity
		valueEditText.setGravity(Gravity.CENTER);
		valueEditText.setText(value.toString());

		// Setting Input Type
		valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Not focusable, so the value normally changes only through the buttons or setValue.
		valueEditText.setFocusable(false);
	}

	public void decrement() {
		// At 1 this does nothing, so a held minus button keeps posting steps that no longer change
		// the value.
		if (value > MINIMUM) {
			value = value - 1;
			valueEditText.setText(value.toString());
		}
	}

	public int getValue() {
		return value;
	}

	public void increment() {
		if (value < MAXIMUM) {
			value = value + 1;
			valueEditText.setText(value.toString());
		}
	}

	public void setValue(int val) {
		// Values above 30 are capped, so setValue(45) shows 30; a negative value such as -2 is
		// ignored and the old value stays.
		int tempVal = val <= MAXIMUM ? val : MAXIMUM;
		if (tempVal < 0) {
			return;
		} else {
			value = tempVal;
			valueEditText.setText(value.toString());
		}
	}

	public class RepetetiveUpdater implements Runnable {
		@Override
		public void run() {
			// Each run does one step and posts a fresh updater 50 ms later, checking the flags
			// again each time; increment takes priority if both flags are set.
			if (autoIncrement) {
				increment();
				repeatUpdateHandler.postDelayed(new RepetetiveUpdater(),
						REPEAT_DELAY);
			} else if (autoDecrement) {
				decrement();
				repeatUpdateHandler.postDelayed(new RepetetiveUpdater(),
						REPEAT_DELAY);
			}
		}
	}
}
