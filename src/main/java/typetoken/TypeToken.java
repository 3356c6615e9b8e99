/*
 * Captures a generic type at runtime in the Gson manner. An anonymous subclass such as new
 * TypeToken<List<String>>(){} lets the no-argument constructor read its type argument, while get
 * and fromType wrap a given Type. Each instance stores the canonical type, its raw class and the
 * type's hash.
 */
package typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

public class TypeToken<T>
{
   public final int hash;
   public final Type type;
   public final Class<? super T> rawType;

   @SuppressWarnings("unchecked")
   public TypeToken()
   {
      this.type = captureType(getClass());
      this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
      this.hash = type.hashCode();
   }

   @SuppressWarnings("unchecked")
   public static <T> TypeToken<T> get(Class<T> type)
   {
      return new TypeToken<T>(type);
   }

   public static TypeToken<?> fromType(Type type)
   {
      return new TypeToken<>(type);
   }

   public static Type captureType(Class<?> clazz)
   {
      final Type superclass = clazz.getGenericSuperclass();
      // A subclass without a type argument, or a direct new TypeToken(), has a plain Class as its
      // superclass and is rejected; otherwise only the first type argument is taken.
      if(superclass instanceof Class)
         throw new RuntimeException("Missing type parameter.");
      return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
   }

   public final Class<? super T> getRawType()
   {
      return this.rawType;
   }

   public final Type getType()
   {
      return this.type;
   }

   @Override
   public final boolean equals(Object o)
   {
      // Compares the canonical types with $Gson$Types.equals rather than Type.equals.
      return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken<?>)o).type);
   }

   @Override
   public final int hashCode()
   {
      // Cached at construction from the canonical type.
      return this.hash;
   }

   @Override
   public final String toString()
   {
      return $Gson$Types.typeToString(this.type);
   }


   @SuppressWarnings("unchecked")
   public TypeToken(Type type)
   {
      this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
      rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
      hash = this.type.hashCode();
   }
}
