package org.cocos2dx.lua.platform;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds what a player sees on a screen built in code: labels and buttons by text, input fields. */
public final class Views {

	private Views() {
	}

	/** The first label or button (not an input field) under view showing exactly text, or null. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The input fields under view, top to bottom. */
	public static List<EditText> inputs(View view) {
		List<EditText> inputs = new ArrayList<>();
		if (view instanceof EditText) {
			inputs.add((EditText) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			inputs.addAll(inputs(((ViewGroup) view).getChildAt(i)));
		}
		return inputs;
	}
}
