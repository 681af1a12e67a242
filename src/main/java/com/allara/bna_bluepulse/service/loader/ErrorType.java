/*
 * Outcomes a loader can report. GENERIC, CANCEL and NETWORK carry the string and drawable resource
 * ids for an error view, while NONE and EMPTY carry none.
 */
package com.allara.bna_bluepulse.service.loader;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.allara.bna_bluepulse.R;

public enum ErrorType {
	NONE,
	GENERIC(R.string.error_generic_title, R.string.error_generic_detail, R.drawable.vc_error_generic),
	CANCEL(R.string.error_generic_title, R.string.error_generic_detail, R.drawable.vc_error_generic),
	NETWORK(R.string.error_internet_title, R.string.error_internet_detail, R.drawable.vc_error_internet),
	EMPTY;

	private int titleId, textId, iconId;
	private boolean hasText;

	ErrorType(@StringRes int titleId, @StringRes int textId, @DrawableRes int iconId) {
		this.titleId = titleId;
		this.textId = textId;
		this.iconId = iconId;
		this.hasText = true;
	}

	/**
	 * Leaves every id at 0 and hasText false, so callers must check hasText before passing these
	 * ids to resource lookups.
	 */
	ErrorType() {
	}

	@StringRes
	public int getTitle() {
		return titleId;
	}

	@StringRes
	public int getText() {
		return textId;
	}

	@DrawableRes
	public int getIcon() {
		return iconId;
	}

	public boolean hasText() {
		return hasText;
	}
}
