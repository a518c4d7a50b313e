package com.dravomex.dynamicpdf;

/**
 * The kind of an artifact (content that is not part of the logical structure of a
 * tagged PDF).
 */
public class ArtifactType extends Enums {
    /** The artifact is a background of the page. */
    public static final ArtifactType BACKGROUND = new ArtifactType(4, "Background");

    private String name;

    private ArtifactType(int value, String name) {
        super(value);
        this.name = name;
    }

    /**
     * Gets the PDF name of the type (the /Type of the artifact's properties).
     */
    @Override
    public String getName() {
        return this.name;
    }
}
