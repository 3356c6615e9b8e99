/*
 * Wraps one String, Number or Boolean, and each constructor rejects null through checkNotNull. The
 * numeric getters read a Number directly or parse the string form, and getAsString formats numbers
 * and booleans back to text. equals and hashCode compare integral types by their long value and
 * other numbers by their double value, so Integer 5 and Long 5 are equal and hash alike. deepCopy
 * returns the same instance because value is final.
 */
package app.json;

import com.google.gson.JsonElement;

import java.math.BigInteger;

/**
 * A class representing a Json primitive value. A primitive value
 * is either a String, a Java primitive, or a Java primitive
 * wrapper type.
 */
public final class JsonPrimitive extends JsonElement {
    public final Object value;

    /**
     * Only BigInteger, Long, Integer, Short and Byte count as integral. Float, Double, BigDecimal
     * and string-backed values do not.
     */
    public static boolean isIntegral(JsonPrimitive primitive) {
        if (primitive.value instanceof Number) {
            Number number = (Number)primitive.value;
            return number instanceof BigInteger || number instanceof Long
                    || number instanceof Integer || number instanceof Short
                    || number instanceof Byte;
        }
        return false;
    }

    // The value never changes, so the copy is this instance.
    @Override public JsonPrimitive deepCopy() {
        return this;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    /**
     * A string is parsed with Long.parseLong: "42" gives 42, while "4.2" or a Boolean's "true"
     * throw NumberFormatException.
     */
    public long getAsLong() {
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    /**
     * A string value is wrapped in LazilyParsedNumber and parsed only when one of its value
     * methods is called. A Boolean value throws ClassCastException here.
     */
    public Number getAsNumber() {
        return value instanceof String ? new com.google.gson.internal.LazilyParsedNumber((String) value) : (Number)value;
    }

    public JsonPrimitive(Number primitive) {
        this.value = com.google.gson.internal.$Gson$Preconditions.checkNotNull(primitive);
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }
        if (isIntegral(this) && isIntegral(other)) {
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        // Numbers that are not both integral are compared as doubles, so Float 0.5 equals Double
        // 0.5.
        if (value instanceof Number && other.value instanceof Number) {
            double a = getAsNumber().doubleValue();
            //noinspection FloatingPointEquality
            if (a == other.getAsNumber().doubleValue()) {
                return true;
            }
            // two NaN values count as equal
            return Double.isNaN(a) && Double.isNaN(other.getAsNumber().doubleValue());
        }
        // Strings and booleans use their own equals, and mixed kinds never match, so "1" is not
        // equal to the number 1.
        return value.equals(other.value);
    }

    @Override public int hashCode() {
        if (value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            // Folds the 64 bits into 32 by XORing the high half into the low half, the same as
            // Long.hashCode. For example, 1 gives 1.
            long value = getAsNumber().longValue();
            return (int)(value ^ (value >>> 32));
        }
        if (value instanceof Number) {
            // Hashes the double's bit pattern in the same folded way, which matches
            // Double.hashCode.
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int)(value ^ (value >>> 32));
        }
        return value.hashCode();
    }


    public JsonPrimitive(String string) {
        this.value = com.google.gson.internal.$Gson$Preconditions.checkNotNull(string);
    }

    @Override public String getAsString() {
        // The order is number, then boolean, then the String cast. Any other value would fail that
        // cast.
        if (isNumber()) {
            return getAsNumber().toString();
        }
        if (isBoolean()) {
            return ((Boolean) value).toString();
        }
        return (String) value;
    }

    public double getAsDouble() {
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    public JsonPrimitive(Boolean primitive) {
        this.value = com.google.gson.internal.$Gson$Preconditions.checkNotNull(primitive);
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    /**
     * Narrowing keeps the low 32 bits, so Long 4294967297 gives 1. A string value goes through
     * Integer.parseInt.
     */
    public int getAsInt() {
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    /**
     * Boolean.parseBoolean ignores case, so "TRUE" is true. Any other text, including a number's
     * "1", gives false.
     */
    public boolean getAsBoolean() {
        if (isBoolean()) {
            return (boolean) value;
        }
        return Boolean.parseBoolean(getAsString());
    }

    public boolean isString() {
        return value instanceof String;
    }
}
