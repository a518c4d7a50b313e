/*
 * Horizontal slide fixed to the backward direction (forward flag false).
 */
package com.dalvolia.android.Transistions;

public class JFBackwardSlideTransition extends JFHorizontalSlideTransition {

    public JFBackwardSlideTransition() {
        super(false);
    }

}
