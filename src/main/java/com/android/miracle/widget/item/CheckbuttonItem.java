/*
 * Compound row that inflates the checkbutton_item_view layout into itself and exposes its label
 * TextView and CheckButton, either directly through getters or through setters for the label text
 * and the check state.
 */
package com.android.miracle.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.widget.button.CheckButton;
import com.app.coreutillib.R;

public class CheckbuttonItem extends LinearLayout {
	private TextView name;
	private CheckButton checkButton;

	public CheckbuttonItem(Context context) {
		this(context, null);
	}

	public CheckbuttonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true attaches the layout's children to this view, so the findViewById lookups
		// below can find them; a field stays null if the layout lacks that id.
		LayoutInflater.from(context).inflate(
				R.layout.checkbutton_item_view, this, true);
		name = (TextView) findViewById(R.id.name);
		checkButton = (CheckButton) findViewById(R.id.checkbutton);
	}

	public TextView getName() {
		return name;
	}

	public CheckButton getCheckButton() {
		return checkButton;
	}

	public void setNameText(String text){
		name.setText(text);
	}

	public void setCheckButtonStates(boolean state){
		checkButton.setCheckState(state);
	}

}
