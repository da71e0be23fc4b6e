package com.elvano.android.framework;

import com.elvano.android.framework.json.annotation.JSONField;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * Bean to JSON and back, by the bean's fields (superclass fields too, static and transient ones
 * skipped), keyed by {@link JSONField#name()} or the field name. Reading is forgiving: a JSON array
 * or object read into a String field keeps its JSON text, numbers and booleans read into a String
 * keep their text, "1" reads into an int, 0/1 into a boolean, a null keeps the field's initial
 * value, unknown keys are ignored, and input that does not parse gives null.
 */
public class JsonUtils {

    /**
     * Writes the String as a JSON string; a null is written as JSON null.
     */
    private static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // Peeks first so the token can be read in the way its kind needs.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.BEGIN_OBJECT) {
                // The whole array or object is consumed and kept as compact JSON text, e.g. [1, 2]
                // gives "[1,2]".
                return JsonParser.parseReader(in).toString();
            } else if (token == JsonToken.BOOLEAN) {
                // nextString() cannot read a BOOLEAN token, so booleans are read as such and
                // turned into "true" or "false". Numbers fall through and keep their text.
                return String.valueOf(in.nextBoolean());
            }
            return in.nextString();
        }
    };

    private static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else if (token == JsonToken.NUMBER) {
                // Any nonzero number is true: 0 gives false, while 1 and 2.5 give true.
                return in.nextDouble() != 0;
            } else if (token == JsonToken.STRING) {
                String value = in.nextString();
                // Only "1" and a case-insensitive "true" are true; "0", "yes" and "" are false.
                return "1".equals(value) || Boolean.parseBoolean(value);
            }
            // Any other token, such as an array, makes nextBoolean() throw, and parseObject then
            // returns null.
            return in.nextBoolean();
        }
    };

    /** Reads a bean with its null members left out, so that they keep their initial values. */
    private static final TypeAdapterFactory BEANS = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<?> raw = type.getRawType();
            // Returning null leaves these types to Gson's own adapters. That covers primitives,
            // arrays, enums, interfaces and every class whose name starts with "java", e.g.
            // String, List and javax types.
            if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.isInterface()
                    || raw.getName().startsWith("java")) {
                return null;
            }
            // The delegate is the adapter Gson would use without this factory, so field naming and
            // exclusions still apply to the bean.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // The whole value is parsed into a tree first, so null members can be dropped
                    // before binding. Otherwise they would overwrite the field's initial value
                    // with null.
                    JsonElement element = JsonParser.parseReader(in);
                    if (element.isJsonObject()) {
                        Iterator<Map.Entry<String, JsonElement>> members = element.getAsJsonObject().entrySet().iterator();
                        while (members.hasNext()) {
                            if (members.next().getValue().isJsonNull()) {
                                // Removing through the iterator is needed; removing from the entry
                                // set while looping over it would throw.
                                members.remove();
                            }
                        }
                    }
                    return delegate.fromJsonTree(element);
                }
            };
        }
    };

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    JSONField json = field.getAnnotation(JSONField.class);
                    // An empty name, which is the default, falls back to the field name.
                    return json != null && json.name().length() > 0 ? json.name() : field.getName();
                }
            })
            .addSerializationExclusionStrategy(new Skip(true))
            .addDeserializationExclusionStrategy(new Skip(false))
            .registerTypeAdapterFactory(BEANS)
            .registerTypeAdapter(String.class, STRING)
            .registerTypeAdapter(boolean.class, BOOLEAN)
            .registerTypeAdapter(Boolean.class, BOOLEAN)
            .disableHtmlEscaping()
            .create();

    /** Leaves out the fields whose JSONField says serialize (or deserialize) = false. */
    private static class Skip implements ExclusionStrategy {
        private final boolean serialize;

        Skip(boolean serialize) {
            this.serialize = serialize;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField json = f.getAnnotation(JSONField.class);
            // A field without the annotation is never skipped. An annotated field is skipped only
            // when the flag for this direction is false.
            return json != null && !(serialize ? json.serialize() : json.deserialize());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is ever excluded; skipping is decided per field only.
            return false;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            // Any failure, such as malformed text or a value of the wrong shape, gives null. A
            // null or empty json gives null as well.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(byte[] json, Class<T> clazz) {
        // The bytes are decoded as UTF-8, and a null array gives null.
        return json == null ? null : parseObject(new String(json, StandardCharsets.UTF_8), clazz);
    }

    /** The JSON text of the bean; "null" for null. */
    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }
}
