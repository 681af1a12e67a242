/*
 * Unwraps a statistics entry whose fields sit in a nested "Stats" object while its id sits beside
 * it under "ID"; the id is set by hand after parsing the nested part.
 */
package com.allara.bna_bluepulse.service.serializer;

import com.allara.bna_bluepulse.model.SubjectStatistics;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SubjectStatisticsSerializer implements JsonDeserializer<SubjectStatistics> {
    @Override
    public SubjectStatistics deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {

        SubjectStatistics subjectStatistics = new Gson().
                fromJson(json.getAsJsonObject().get("Stats").getAsJsonObject(), SubjectStatistics.class);
        subjectStatistics.setId(json.getAsJsonObject().get("ID").getAsLong());
        return subjectStatistics;
    }
}
