/*
 * Binds replyBtn of a ReplyBtnViewHolder to the reply_btn view of its item, and clears it again on
 * unbind.
 */
package com.allara.bna_bluepulse.feature.replies;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class RepliesAdapter$ReplyBtnViewHolder_ViewBinding implements Unbinder {
	private RepliesAdapter.ReplyBtnViewHolder target;

	@UiThread
	public RepliesAdapter$ReplyBtnViewHolder_ViewBinding( RepliesAdapter.ReplyBtnViewHolder target, View source ) {
		this.target = target;

		// Fails with an exception if reply_btn is absent or is not a Button.
		target.replyBtn = Utils.findRequiredViewAsType( source, R.id.reply_btn, "field 'replyBtn'", Button.class );
	}

	@Override
	@CallSuper
	public void unbind() {
		RepliesAdapter.ReplyBtnViewHolder target = this.target;
		if ( target == null ) {
			// A second unbind throws, since target is set to null by the first.
			throw new IllegalStateException( "Bindings already cleared." );
		}
		this.target = null;

		target.replyBtn = null;
	}
}
