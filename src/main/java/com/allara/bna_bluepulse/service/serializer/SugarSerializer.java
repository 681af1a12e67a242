/*
 * Generic deserializer for Sugar records: parses JSON into the constructor's class with a plain
 * Gson, then sets the record id from a named field, "ID" unless the second constructor supplies
 * another key.
 */
package com.allara.bna_bluepulse.service.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.orm.SugarRecord;

import java.lang.reflect.Type;

public class SugarSerializer implements JsonDeserializer<SugarRecord> {

    private Class<? extends SugarRecord> clazz;

    private String id = "ID";

    public SugarSerializer(Class<? extends SugarRecord> clazz) {
        this.clazz = clazz;
    }

    public SugarSerializer(Class<? extends SugarRecord> clazz, String id) {
        this.clazz = clazz;
        this.id = id;
    }

    @Override
    public SugarRecord deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {
        SugarRecord record = new Gson().fromJson(json, clazz);
        // A missing key makes get return null and this line throw; the value may be a number or a
        // numeric string.
        record.setId(json.getAsJsonObject().get(id).getAsLong());
        return record;
    }
}
