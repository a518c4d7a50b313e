/*
 * Horizontal slide fixed to the forward direction (forward flag true).
 */
package com.dalvolia.android.Transistions;

public class JFForwardSlideTransistion extends JFHorizontalSlideTransition {

    public JFForwardSlideTransistion() {
        super(true);
    }

}
