/*
 * Lays out a follow up's messages, sorted by date, between an optional header and a trailing reply
 * button. When the feed is a Feedback, position 0 is a header showing the feedback text and
 * getItem shifts every position down by one to reach the sorted messages; the last position is
 * always the reply button. getItemCount adds these extra rows to the message count, and the button
 * shows only when canReply allows it. Message and header rows inflate follow_up_cell through the
 * FollowUpViewHolder base; the button row inflates replies_view.
 */
package com.allara.bna_bluepulse.feature.replies;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.core.SortedRecyclerAdapter;
import com.allara.bna_bluepulse.feature.follow_up.FollowUpAdapter;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.Message;

import java.util.Collection;

/**
 * An adapter for displaying replies to a follow up, sorted by date.
 * For a {@link Feedback} the first view is a header showing the feedback.
 * The last view is a button to add a new reply.
 */
public class RepliesAdapter extends SortedRecyclerAdapter<Message, BaseViewHolder> {

	/**
	 * View types returned by getItemViewType and used by onCreateViewHolder to choose a holder.
	 */
	private static final int REPLY_VIEW = 1;
	private static final int REPLY_BTN_VIEW = 2;
	private static final int REPLY_HEADER = 3;

	private View.OnClickListener clickListener;
	private boolean followUpAllowReplies;
	private Feed feed;

	public RepliesAdapter( Context context, boolean followUpAllowReplies, Feed feed, View.OnClickListener clickListener ) {
		super( context );
		this.clickListener = clickListener;
		this.followUpAllowReplies = followUpAllowReplies;
		this.feed = feed;
	}

	@Override
	public int compare( Message item1, Message item2 ) {
		// Orders messages ascending by date, so the newest reply sits just above the button.
		return item1.getDate().compareTo( item2.getDate() );
	}

	/**
	 * For a reply to be added the follow up allow replies AND last reply author is not a student.
	 */
	private boolean canReply() {
		// Both branches reach the last message: with a Feedback and 3 messages, getItem(3) maps to
		// index 2; without one, getItem(2) is index 2 directly. With no messages, replying depends
		// only on the follow up allowing it.
		return followUpAllowReplies && ( getItems().size() == 0 || !getItem( getItems().size() - ( feed instanceof Feedback ? 0 : 1 ) ).authorIsStudent() );
	}

	@Override
	public int getItemViewType( int position ) {
		// The button check comes first, so with no messages and no Feedback the single row is the
		// button.
		if ( position == getItemCount() - 1 ) {
			return REPLY_BTN_VIEW;
		}
		if ( position == 0 && feed instanceof Feedback ) {
			return REPLY_HEADER;
		}
		return REPLY_VIEW;
	}

	@Override
	public int getItemCount() {
		// For example, a Feedback with 2 messages gives 4 rows: header, two messages, button.
		return super.getItemCount() + ( feed instanceof Feedback ? 2 : 1 );
	}

	@Override
	public Message getItem( int position ) {
		// Callers pass adapter positions; the header offset is removed here before reaching the
		// sorted list.
		return super.getItem( position - ( feed instanceof Feedback ? 1 : 0 ) );
	}

	@Override
	public void replace( Collection<? extends Message> collection ) {
		// The button row sits at the old last position; notifying it rebinds the button so its
		// visibility follows canReply for the new messages.
		int oldLastPosition = getItemCount() - 1;
		super.replace( collection );
		notifyItemChanged( oldLastPosition );
	}

	@Override
	public BaseViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		// Any type other than REPLY_VIEW or REPLY_BTN_VIEW gets a header holder.
		return viewType == REPLY_VIEW ? new ReplyViewHolder( LayoutInflater.from( getContext() ).inflate( R.layout.follow_up_cell, parent, false ) ) :
				viewType == REPLY_BTN_VIEW ? new ReplyBtnViewHolder( LayoutInflater.from( getContext() ).inflate( R.layout.replies_view, parent, false ) ) :
						new ReplyHeaderViewHolder( LayoutInflater.from( getContext() ).inflate( R.layout.follow_up_cell, parent, false ) );
	}

	@Override
	public void onBindViewHolder( BaseViewHolder holder, int position ) {
		if ( holder instanceof ReplyViewHolder ) {
			( (ReplyViewHolder) holder ).bind( getContext(), getItem( position ) );
		}
		else if ( holder instanceof ReplyBtnViewHolder ) {
			( (ReplyBtnViewHolder) holder ).bind( canReply(), clickListener );
		}
		else if ( holder instanceof ReplyHeaderViewHolder ) {
			( (ReplyHeaderViewHolder) holder ).bind( getContext(), feed );
		}
	}

	protected static class ReplyViewHolder extends FollowUpAdapter.FollowUpViewHolder {
		public ReplyViewHolder( View itemView ) {
			super( itemView );
		}

		public void bind( Context context, Message message ) {
			// Student authors are drawn in colorPrimary and others in black, for both the name and
			// the date.
			boolean isStudent = message.authorIsStudent();

			author.setText( message.getFormattedSender( context ) );
			author.setTextColor( ContextCompat.getColor( context, isStudent ? R.color.colorPrimary : R.color.black ) );

			publishDate.setText( message.getFormattedDate( context ) );
			publishDate.setTextColor( ContextCompat.getColor( context, isStudent ? R.color.colorPrimary : R.color.black ) );

			detail.setText( message.getMessage() );
			// Shows the whole message, with no line limit or ellipsis.
			detail.setMaxLines( Integer.MAX_VALUE );
			detail.setEllipsize( null );

			// The see-replies view is hidden on reply rows.
			seeReplies.setVisibility( View.GONE );
		}
	}

	protected static class ReplyBtnViewHolder extends BaseViewHolder {

		@BindView( R.id.reply_btn )
		Button replyBtn;

		public ReplyBtnViewHolder( View itemView ) {
			super( itemView );
		}

		public void bind( boolean canReply, View.OnClickListener clickListener ) {
			// The listener is set even when the button is hidden; only visibility depends on
			// canReply.
			replyBtn.setVisibility( canReply ? View.VISIBLE : View.GONE );
			replyBtn.setOnClickListener( clickListener );
		}
	}

	protected static class ReplyHeaderViewHolder extends FollowUpAdapter.FollowUpViewHolder {
		public ReplyHeaderViewHolder( View itemView ) {
			super( itemView );
		}

		public void bind( Context context, Feed feed ) {

			author.setText( feed.getTitle( context ) );
			author.setTextColor( ContextCompat.getColor( context, R.color.colorPrimary ) );

			publishDate.setText( feed.getDetailFormattedPublishDate( context ) );
			publishDate.setTextColor( ContextCompat.getColor( context, R.color.colorPrimary ) );

			// The cast holds because this holder is only created for REPLY_HEADER, which
			// getItemViewType returns only for a Feedback.
			detail.setText( ( (Feedback) feed ).getText() );
			detail.setMaxLines( Integer.MAX_VALUE );
			detail.setEllipsize( null );
			detail.setText( ( (Feedback) feed ).getText() );

			seeReplies.setVisibility( View.GONE );
		}
	}

}
