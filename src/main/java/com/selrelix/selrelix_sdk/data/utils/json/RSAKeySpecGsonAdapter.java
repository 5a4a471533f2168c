/*
 * Serializes RSA key specs through Gson's streaming API. Subclasses supply the three hooks that
 * take the modulus and exponent out of a spec and build a spec from them.
 */
package com.selrelix.selrelix_sdk.data.utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Writes an RSA key spec as {"modulus": "...", "exponent": "..."} with both numbers in decimal
 * text, and reads it back; the public and private adapters say which exponent and spec they mean.
 */
abstract class RSAKeySpecGsonAdapter<T> extends TypeAdapter<T> {

    abstract BigInteger modulus(T value);

    abstract BigInteger exponent(T value);

    abstract T create(BigInteger modulus, BigInteger exponent);

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        // A null spec is written as JSON null, and read returns null for it.
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name("modulus").value(modulus(value).toString());
        out.name("exponent").value(exponent(value).toString());
        out.endObject();
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        BigInteger modulus = null;
        BigInteger exponent = null;
        in.beginObject();
        // Field order does not matter and unknown fields are skipped;
        // {"modulus":"3233","exponent":"17"} gives create(3233, 17).
        while (in.hasNext()) {
            String name = in.nextName();
            if ("modulus".equals(name)) {
                modulus = new BigInteger(in.nextString());
            } else if ("exponent".equals(name)) {
                exponent = new BigInteger(in.nextString());
            } else {
                in.skipValue();
            }
        }
        in.endObject();
        // A missing field reaches create as null. Text that is not a decimal number fails earlier,
        // in the BigInteger constructor, with NumberFormatException.
        return create(modulus, exponent);
    }
}
