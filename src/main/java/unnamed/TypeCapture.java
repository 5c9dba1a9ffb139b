/*
 * Stores a Java Type in canonical form together with its raw class and a hash computed once at
 * construction. Instances are compared by type using Gson's type equality.
 */
package unnamed;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type; the protected constructor reads it from the type argument of an anonymous subclass.
 */
public class TypeCapture<T> {
    final Type type;
    final Class<? super T> rawType;
    final int hash;

    protected TypeCapture() {
        // getClass() returns the anonymous subclass, so new TypeCapture<List<String>>() {}
        // captures List<String> with raw type List.
        this.type = getSuperclassTypeArgument(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hash = type.hashCode();
    }

    TypeCapture(Type type) {
        // Null is rejected before canonicalizing, so every stored type has the same form that
        // equals compares.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    static Type getSuperclassTypeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if(superclass instanceof Class) {
            // A subclass written with no type argument, such as new TypeCapture() {}, has a plain
            // Class as its superclass and is rejected here.
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType)superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeCapture && $Gson$Types.equals(this.type, ((TypeCapture)o).type);
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    public static TypeCapture<?> fromType(Type type) {
        return new TypeCapture<>(type);
    }

    public static <T> TypeCapture<T> fromClass(Class<T> rawType) {
        return new TypeCapture<>(rawType);
    }
}
