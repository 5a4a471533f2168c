package com.selrelix.selrelix_sdk.data.utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

/**
 * Writes an RSAPublicKeySpec as {"modulus": "...", "exponent": "..."} with both numbers in
 * decimal text, and reads it back.
 */
public class RSAPublicKeySpecGsonAdapter extends TypeAdapter<RSAPublicKeySpec> {

    @Override
    public void write(JsonWriter out, RSAPublicKeySpec value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name("modulus").value(value.getModulus().toString());
        out.name("exponent").value(value.getPublicExponent().toString());
        out.endObject();
    }

    @Override
    public RSAPublicKeySpec read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        BigInteger modulus = null;
        BigInteger exponent = null;
        in.beginObject();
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
        return new RSAPublicKeySpec(modulus, exponent);
    }
}
