/*
 * Wraps either a Class (isClass true, for static members) or an instance, and wraps each field
 * value or call result again with on(Object), so lookups chain and get() takes the value out.
 * Field and method searches start at the wrapped type and climb the superclasses, making the first
 * match accessible. Static members are used with a null receiver, so the same wrapper serves
 * static and instance members.
 */
package com.nq.sandbox.webview;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helper for the WebView hooks: wraps a class or an object and reaches its fields and
 * methods whatever their visibility. Every failure comes out as a ReflectException.
 */
public class Reflect {
    private final Object object;
    private final boolean isClass;

    /**
     * isClass decides whether object is read as the type itself or as an instance of its class.
     */
    private Reflect(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    public static Reflect on(String className) {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, true);
    }

    public static Reflect on(Object object) {
        return new Reflect(object, false);
    }

    /**
     * For a wrapped instance, lookups use its runtime class, not the declared type of the
     * reference.
     */
    private Class<?> type() {
        return isClass ? (Class<?>) object : object.getClass();
    }

    /**
     * @return the wrapped object
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * @return the value of the named field, static or of the wrapped object
     */
    public <T> T get(String name) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return field(name).get();
    }

    /**
     * @return the named field's value, wrapped
     */
    public Reflect field(String name) {
        try {
            Field field = findField(name);
            // The value is wrapped with on(Object), so a field that holds a Class is then wrapped
            // as an instance of java.lang.Class, not as that class.
            return on(field.get(Modifier.isStatic(field.getModifiers()) ? null : object));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect set(String name, Object value) {
        try {
            Field field = findField(name);
            // Returns this, so several sets can be chained on one wrapper.
            field.set(Modifier.isStatic(field.getModifiers()) ? null : object, value);
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls the named method whose parameters take the given arguments; the result is wrapped.
     */
    public Reflect call(String name, Object... args) {
        try {
            Method method = findMethod(name, args);
            // A void method gives null, wrapped. An exception thrown by the called method arrives
            // as an InvocationTargetException inside the ReflectException.
            return on(method.invoke(Modifier.isStatic(method.getModifiers()) ? null : object, args));
        } catch (ReflectException e) {
            throw e;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Field findField(String name) throws NoSuchFieldException {
        for (Class<?> t = type(); t != null; t = t.getSuperclass()) {
            try {
                // The first class up the chain that declares the name wins, so a subclass field
                // hides a superclass field of the same name.
                return accessible(t.getDeclaredField(name));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + type().getName());
    }

    private Method findMethod(String name, Object[] args) throws NoSuchMethodException {
        for (Class<?> t = type(); t != null; t = t.getSuperclass()) {
            for (Method method : t.getDeclaredMethods()) {
                // The first method whose parameters accept the arguments is used; with null
                // arguments several overloads can match, e.g. f(String) and f(Integer) for a
                // single null.
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    return accessible(method);
                }
            }
        }
        throw new NoSuchMethodException(name + " in " + type().getName());
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        // Calling with no arguments gives an empty array, which matches only parameterless
        // methods.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any parameter, even a primitive one; invoke then rejects it,
            // and call wraps that failure.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Boxes primitive parameter types so a boxed argument matches, e.g. an Integer matches an int
     * parameter.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == short.class) {
            return Short.class;
        }
        // The only primitive left that a parameter can have is char.
        return Character.class;
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        member.setAccessible(true);
        return member;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
