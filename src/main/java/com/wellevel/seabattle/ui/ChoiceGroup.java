/*
 * Builds a horizontal row of radio buttons, each followed by a picture and a spacer, and maps the
 * checked button back to the value it was added with. setObjectWithItem appends options, and
 * setObject and getObject translate between values and button ids through the entries list.
 * onClick remembers the last clicked button so that a second click on it clears the choice. Most
 * changes are handed to presenter.runLater and take effect when it runs them, not when the call
 * returns.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.ObjectHolder;
import com.wellevel.chat.render.Point;

import java.util.Collection;
import java.util.Vector;

public class ChoiceGroup extends ObjectHolder implements View.OnClickListener {

	private Context context;
	/**
	 * Id for the next added button; it starts at 0 and grows by one per option, so the third
	 * option gets id 2.
	 */
	private Integer nextId;
	/**
	 * Button last clicked; null when nothing is chosen or after a repeated click cleared it.
	 */
	private RadioButton selected;
	/**
	 * One entry per added option, in insertion order; setObject and getObject scan it front to
	 * back.
	 */
	private Collection<ChoiceEntry> entries;
	private PlatformBridge presenter;
	private RadioGroup group;

	@Override
	public Object getState() {
		return getView();
	}

	public ChoiceGroup(PlatformBridge presenter, Context context) {
		presenter.tick();
		this.presenter = presenter;
		this.context = context;
		selected = null;
		nextId = 0;
		entries = new Vector<ChoiceEntry>();
		group = new RadioGroup(context);
		group.setOrientation(LinearLayout.HORIZONTAL);
		group.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setObjectWithItem(final Object value, final Point item) {
		presenter.runLater(new Runnable() {
			public void run() {
				RadioButton button = new RadioButton(context);
				Integer id = nextId;
				nextId++;
				button.setId(id);
				button.setOnClickListener(ChoiceGroup.this);
				button.setSoundEffectsEnabled(false);

				ChoiceEntry entry = new ChoiceEntry(value, id, button);
				entries.add(entry);

				// Each option adds three children in this order: the button, its 55x55 picture
				// with 15 pixels of top padding, and a 20x55 blank spacer.
				group.addView(button);
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(55,55));
				imageView.setImageBitmap((Bitmap)item.getValue());
				imageView.setPadding(0, 15, 0, 0);
				group.addView(imageView);
				
				View border = new View(context);
				border.setLayoutParams(new ViewGroup.LayoutParams(20,55));
				group.addView(border);
			}
		});
	}

	@Override
	public void onClick(final View view) {
		presenter.runLater(new Runnable() {
			public void run() {
				RadioButton button = (RadioButton) view;

				// clicking the already selected option clears the selection
				if (button == selected) {
					// setObject(null) checks an entry whose value is null if one exists, and
					// otherwise clears the group.
					setObject(null);
					selected = null;
				} else {
					selected = button;
				}
			}
		});
	}

	@Override
	public void setObject(final Object value) {
		presenter.runLater(new Runnable() {
			public void run() {
				for (ChoiceEntry entry : entries) {
					// Values are matched by reference, and the first match wins; with no match the
					// group is cleared below.
					if (entry.value == value) {
						group.check(entry.id);
						return;
					}
				}

				group.clearCheck();
			}
		});
	}

	@Override
	public Object getObject() {
		// RadioGroup reports -1 when nothing is checked, and no entry has a negative id, so that
		// case ends in null.
		Integer id = group.getCheckedRadioButtonId();

		for (ChoiceEntry entry : entries) {
			if (entry.id == id)
				return entry.value;
		}

		return null;
	}

	public View getView() {
		return group;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		presenter.runLater(new Runnable() {
			public void run() {
				group.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void refresh() {
		group.postInvalidate();
	}

	@Override
	public void setSelected(final Boolean enabled) {
		presenter.runLater(new Runnable() {
			public void run() {
				group.setEnabled(enabled);
			}
		});
	}

	@Override
	public void requestFocus() {
		presenter.runLater(new Runnable() {
			public void run() {
				group.requestFocus();
			}
		});
	}

	private class ChoiceEntry {
		public Object value;
		public Integer id;
		public RadioButton button;

		public ChoiceEntry(Object value, Integer id, RadioButton button) {
			this.value = value;
			this.id = id;
			this.button = button;
		}
	}

}
