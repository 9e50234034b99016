// Stand-in for a Firebase Realtime Database snapshot (not served here): a copy of part of the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.lastSegment(FirebaseDatabase.join("", path)), FirebaseDatabase.walk(value, path));
    }

    public boolean exists() {
        return value != null;
    }

    /** The children in query order, else by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /** String, Long, Double, Boolean, Map for a node, or null. */
    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    /** A stored value as a primitive, its box, a String, a Map, or a bean (by setters). */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type == Object.class) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        } else if (type.isInstance(value) || (type == boolean.class && value instanceof Boolean)) {
            return value;
        } else if (value instanceof Map && !type.isPrimitive() && type != String.class && type != Boolean.class
                && !Number.class.isAssignableFrom(type)) {
            try {
                Object bean = type.getConstructor().newInstance();
                for (Method setter : type.getMethods()) {
                    String name = property(setter.getName(), "set");
                    Object child = name == null ? null : ((Map<?, ?>) value).get(name);
                    if (child != null && setter.getParameterTypes().length == 1) {
                        setter.invoke(bean, convert(child, setter.getParameterTypes()[0]));
                    }
                }
                return bean;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot make a " + type.getName(), e);
            }
        }
        throw new IllegalArgumentException("Failed to convert a value of type " + value.getClass().getName() + " to " + type.getName());
    }

    /** The bean property named by a getter or setter: getF_nacimiento is f_nacimiento; else null. */
    static String property(String method, String prefix) {
        if (!method.startsWith(prefix) || method.length() == prefix.length()) {
            return null;
        }
        return Character.toLowerCase(method.charAt(prefix.length())) + method.substring(prefix.length() + 1);
    }
}
