package com.dravomex.dynamicpdf;

/**
 * Registers an object with the parent tree of a structure tree root: a page
 * (whose marked-content ids map to structure elements), or, when variable, an
 * object that belongs to a single structure element (an annotation ...).
 */
public class ChildUpdate {
    private StructureTreeRoot treeRoot;
    private int objectNumber;
    private boolean variable;

    public ChildUpdate(StructureTreeRoot treeRoot, int objectNumber) {
        this(treeRoot, objectNumber, false);
    }

    public ChildUpdate(StructureTreeRoot treeRoot, int objectNumber, boolean variable) {
        this.treeRoot = treeRoot;
        this.objectNumber = objectNumber;
        this.variable = variable;
    }

    int getObjectNumber() {
        return this.objectNumber;
    }

    boolean isVariable() {
        return this.variable;
    }
}
