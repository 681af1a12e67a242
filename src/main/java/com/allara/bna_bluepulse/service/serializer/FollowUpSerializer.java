/*
 * Builds a FollowUp with a plain Gson, then sets its id from "fu_id". Only the first entry of
 * "fu_threads" is read, for the reply flag and the messages. Each message is parsed with
 * APIWrapper.GSON and linked back to the follow-up.
 */
package com.allara.bna_bluepulse.service.serializer;

import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Message;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FollowUpSerializer implements JsonDeserializer<FollowUp> {

    @Override
    public FollowUp deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        FollowUp followUp = new Gson().fromJson(json, FollowUp.class);
        followUp.setId(json.getAsJsonObject().get("fu_id").getAsLong());

        JsonArray threads = json.getAsJsonObject().get("fu_threads").getAsJsonArray();
        // With no threads, replies are enabled and the messages stay as the plain parse left them;
        // threads after the first are ignored.
        if (threads.size() > 0) {
            JsonObject thread = threads.get(0).getAsJsonObject();
            followUp.setEnabledUserReplies(thread.get("thread_replies").getAsBoolean());

            List<Message> messages = new ArrayList<>();
            for (JsonElement element : thread.get("messages").getAsJsonArray()) {
                Message message = APIWrapper.GSON.fromJson(element, Message.class);
                message.setFollowUp(followUp);
                messages.add(message);
            }
            followUp.setMessages(messages);
        } else {
            followUp.setEnabledUserReplies(true);
        }

        return followUp;
    }
}
