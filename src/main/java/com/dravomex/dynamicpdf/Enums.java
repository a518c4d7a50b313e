package com.dravomex.dynamicpdf;

/**
 * Base class of the enumeration-like classes of the library: each instance
 * carries an integer value.
 */
public abstract class Enums {
    public static int controlFlag = 0;
    public static int flag = 0;
    public static int flowFlag = 0;
    public static int flowState = 0;

    private int value;

    protected Enums(int value) {
        this.value = value;
    }

    /**
     * Gets the integer value of this enumeration member.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Gets the name of this enumeration member.
     */
    public String getName() {
        return String.valueOf(this.value);
    }

    /**
     * Combines the given bits with the value (used by flag sets).
     */
    public void or(int bits) {
        this.value |= bits;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == this.getClass() && ((Enums) obj).value == this.value;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
