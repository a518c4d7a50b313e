package com.dravomex.dynamicpdf;

/**
 * A structure type of its own name that the role map maps to another type.
 */
public class NamedTagType extends TagType {
    private String name;
    private TagType tagType;

    public NamedTagType(String name, TagType tagType) {
        this.name = name;
        this.tagType = tagType;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Gets the type that the name is mapped to.
     */
    public TagType getTagType() {
        return this.tagType;
    }

    @Override
    public boolean isNamed() {
        return true;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
