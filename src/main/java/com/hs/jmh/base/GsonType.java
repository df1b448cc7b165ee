package com.hs.jmh.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A ParameterizedType built at run time (rawType<typeArguments>), so Gson can read generic
 * entities such as BaseEntity<T>.
 */
public class GsonType implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] typeArguments;

    /**
     * The array is stored as given, not copied, so callers must not change it afterwards.
     */
    public GsonType(Class<?> rawType, Type[] typeArguments) {
        this.rawType = rawType;
        this.typeArguments = typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        // A null owner means the raw type is treated as a top-level class.
        return null;
    }
}
