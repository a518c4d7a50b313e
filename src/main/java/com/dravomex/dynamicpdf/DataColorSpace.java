package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A colour space that is written by name only (the device colour spaces and Pattern).
 */
public class DataColorSpace extends ColorSpace {
    private byte[] name;

    public DataColorSpace(byte[] name) {
        this.name = name;
    }

    @Override
    public void drawColorSpace(DocumentWriter writer) {
        writer.writeName(this.name);
    }

    @Override
    public void drawName(PageWriter writer) {
        writer.write((byte) '/');
        writer.write(this.name);
    }
}
