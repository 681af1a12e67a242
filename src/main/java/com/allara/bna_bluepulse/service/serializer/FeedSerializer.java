/*
 * Gson deserializer that turns a feed response into a pair: the raw widget count and the polls and
 * feedback built from it. Each "widgets" element has a numeric "w_type", a "w_id" and a "w_spec"
 * object. The spec is parsed with APIWrapper.GSON, stamped with the widget id, and kept only if it
 * has a subject. The count is widgets.size(), not the feed size, so callers see how many widgets
 * the server sent even when some were dropped.
 */
package com.allara.bna_bluepulse.service.serializer;

import android.support.v4.util.Pair;

import com.allara.bna_bluepulse.model.Choice;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

 public class FeedSerializer implements JsonDeserializer<Pair<Integer, List<Feed>>> {
    @Override
    public Pair<Integer, List<Feed>> deserialize(JsonElement json, Type typeOfT,
                                                 JsonDeserializationContext context) throws JsonParseException {
        List<Feed> feed = new ArrayList<>();
        JsonArray widgets = json.getAsJsonObject().get("widgets").getAsJsonArray();
        for (JsonElement element : widgets) {
            JsonObject jsonObject = element.getAsJsonObject();
            JsonObject wspec = jsonObject.get("w_spec").getAsJsonObject();
            // Type 6 becomes Feedback; types 1, 2 and 3 become Poll with the type kept as
            // pollTypeId. Any other value matches no case and adds nothing.
            switch (jsonObject.get("w_type").getAsInt()) {
                case 6:
                    Feedback feedback = APIWrapper.GSON.fromJson(wspec, Feedback.class);
                    feedback.setWidgetId(jsonObject.get("w_id").getAsLong());
                    if (feedback.getSubject() != null) {
                        feed.add(feedback);
                    }
                    break;
                case 3:
                case 1:
                case 2:
                    int type = jsonObject.get("w_type").getAsInt();
                    Poll poll = APIWrapper.GSON.fromJson(wspec, Poll.class);
                    poll.setWidgetId(jsonObject.get("w_id").getAsLong());
                    poll.setPollTypeId(type);
                    // Each choice gets a back-reference to its poll and an id copied from
                    // choiceId.
                    for (Choice choice : poll.getChoices()) {
                        choice.setPoll(poll);
                        choice.setId(choice.getChoiceId());
                    }
                    if (poll.getSubject() != null) {
                        feed.add(poll);
                    }
                    break;
            }
        }
        // For example, 10 widgets, 2 of unknown type and 1 without a subject, give (10, list of
        // 7).
        return new Pair<>(widgets.size(), feed);
    }
}
