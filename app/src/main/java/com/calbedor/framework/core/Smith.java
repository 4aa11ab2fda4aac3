package com.calbedor.framework.core;

import java.lang.reflect.Field;

/**
 * Reads and writes one field of an object by reflection, whatever its access; the field is
 * looked up in the object's class and its superclasses.
 */
public class Smith<T> {

    private final Object mTarget;
    private final String mFieldName;
    private Field mField;

    public Smith(Object target, String fieldName) {
        if (target == null) {
            throw new IllegalArgumentException("target cannot be null");
        }
        mTarget = target;
        mFieldName = fieldName;
    }

    private Field field() throws NoSuchFieldException {
        if (mField == null) {
            for (Class<?> c = mTarget.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(mFieldName);
                    f.setAccessible(true);
                    mField = f;
                    break;
                } catch (NoSuchFieldException ignored) {
                }
            }
            if (mField == null) {
                throw new NoSuchFieldException(mFieldName + " in " + mTarget.getClass().getName());
            }
        }
        return mField;
    }

    @SuppressWarnings("unchecked")
    public T get() throws NoSuchFieldException, IllegalAccessException {
        return (T) field().get(mTarget);
    }

    public void set(T value) throws NoSuchFieldException, IllegalAccessException {
        field().set(mTarget, value);
    }
}
