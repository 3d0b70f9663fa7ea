/*
 * Pairs a View with a boxed selected flag that can be null, so isSelected may return null rather
 * than false.
 */
package com.ixlera.sdk;

import android.view.View;

public class SelectableView {

	private Boolean selected;
	private View view;

	public SelectableView(Boolean selected, View view) {
		this.selected = selected;
		this.view = view;
	}

	public Boolean isSelected() {
		return selected;
	}

	public View getView() {
		return view;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}
