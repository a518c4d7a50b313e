// Stand-in for MaterialScrollBar's INameableAdapter: gives the indicator a letter for each row.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {

    Character getCharacterForElement(int element);
}
