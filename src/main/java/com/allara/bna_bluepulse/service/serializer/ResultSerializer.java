/*
 * Parses a Result with a plain Gson, then rebuilds its answers from the "answers" array. Each
 * Answer is saved to the Sugar store as it is parsed, so deserializing writes to the database.
 */
package com.allara.bna_bluepulse.service.serializer;

import com.allara.bna_bluepulse.model.Answer;
import com.allara.bna_bluepulse.model.Result;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResultSerializer implements JsonDeserializer<Result> {
    @Override
    public Result deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        Result result = new Gson().fromJson(json, Result.class);
        List<Answer> answers = new ArrayList<>();
        // The cast requires a JSON object; answers saved before a later element fails to parse
        // stay saved.
        for (JsonElement element : ((JsonObject) json).get("answers").getAsJsonArray()) {
            Answer answer = new Gson().fromJson(element, Answer.class);
            answer.save();
            answers.add(answer);
        }
        result.setAnswers(answers);
        return result;
    }
}
