// Stand-in for the Firebase Realtime Database client (not served by any registry): a value read once,
// held as String, Long, Double, Boolean, Map, List or null.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** A JSON object becomes a T made with its no-arg constructor, its public fields set from the keys. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Map) {
            if (Map.class.isAssignableFrom(type)) {
                return type.cast(value);
            }
            try {
                Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                T obj = ctor.newInstance();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    Field field;
                    try {
                        // Only public fields are filled; Firebase's mapper also uses getters and
                        // setters.
                        field = type.getField(String.valueOf(e.getKey()));
                    } catch (NoSuchFieldException ignored) {
                        continue;
                    }
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    Object v = convert(e.getValue(), field.getType());
                    if (v != null || !field.getType().isPrimitive()) {
                        field.set(obj, v);
                    }
                }
                return obj;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot convert to " + type.getName(), e);
            }
        }
        Object v = convert(value, type);
        return v == null ? null : (T) v;
    }

    public long getChildrenCount() {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).size();
        }
        if (value instanceof List) {
            return ((List<?>) value).size();
        }
        return 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        Iterable<?> values;
        if (value instanceof Map) {
            values = ((Map<?, ?>) value).values();
        } else if (value instanceof List) {
            values = (List<?>) value;
        } else {
            return Collections.emptyList();
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Object v : values) {
            children.add(new DataSnapshot(v));
        }
        return children;
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null) {
            return null;
        }
        // Any non-null value becomes its text here, while Firebase's mapper throws when a Long,
        // Double or Boolean is asked for as String.
        if (type == String.class) {
            return String.valueOf(v);
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
        }
        Class<?> boxed = type == boolean.class ? Boolean.class : type;
        // A mismatched type gives null here; Firebase throws a DatabaseException instead.
        return boxed.isInstance(v) ? v : null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { value = " + value + " }";
    }
}
