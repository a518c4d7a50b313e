package com.dravomex.dynamicpdf.pageelements;

/**
 * A page element with a position.
 */
public interface ICoordinate {

    float getX();

    float getY();

    void setX(float x);

    void setY(float y);
}
