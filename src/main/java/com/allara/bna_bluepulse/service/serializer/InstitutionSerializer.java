/*
 * The element must hold a string whose text is itself JSON, which a fresh Gson parses into an
 * Institution; an object element makes getAsString throw.
 */
package com.allara.bna_bluepulse.service.serializer;

import com.allara.bna_bluepulse.model.Institution;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class InstitutionSerializer implements JsonDeserializer<Institution> {
    @Override
    public Institution deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {

        return new Gson().fromJson(json.getAsString(), Institution.class);
    }
}
