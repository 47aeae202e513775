// Stand-in for the app runtime's Java API (com.adobe.fre): the runtime can't be had here.
// It holds a String, Boolean or Integer value as the script side's object.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public String getAsString() {
        return (String) value;
    }

    public int getAsInt() {
        return (Integer) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
