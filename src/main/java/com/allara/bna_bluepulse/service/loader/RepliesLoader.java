/*
 * Serves a reply thread for a follow-up from memory only: its messages, with a message built from
 * the follow-up itself placed first. The server step returns null and the save step stores
 * nothing.
 */
package com.allara.bna_bluepulse.service.loader;

import android.content.Context;

import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Message;

import java.util.List;

public class RepliesLoader extends DataLoader<Message> {

    private FollowUp followUp;

    public RepliesLoader(Context context, FollowUp followUp) {
        super(context);
        this.followUp = followUp;
    }

    @Override
    protected List<Message> doLocalInBackground() {
        List<Message> messages = followUp.getMessages();
        // Index 0 puts the follow-up's own message ahead of its replies.
        messages.add(0, new Message(followUp));
        return messages;
    }

    @Override
    protected List<Message> doServerInBackground() {
        return null;
    }

    @Override
    protected void doSaveInBackground(List<Message> data) {

    }
}
