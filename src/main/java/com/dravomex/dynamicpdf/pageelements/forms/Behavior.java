package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * How a button looks while it is pressed (the highlighting mode /H of its widget); the value
 * is the character of the PDF name.
 */
public final class Behavior extends Enums {
    public static final Behavior NONE = new Behavior('N');
    public static final Behavior INVERT = new Behavior('I');
    public static final Behavior OUTLINE = new Behavior('O');
    public static final Behavior PUSH = new Behavior('P');

    private Behavior(int value) {
        super(value);
    }
}
