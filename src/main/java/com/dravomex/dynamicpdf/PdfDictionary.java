/*
 * Writes the optional-content properties entry as /OCProperties << /D << … >> /OCGs [ … ] /Configs
 * … >>. The default-configuration dictionary and the group array are created lazily by their
 * getters and can be replaced through setDictContent. When they were never created, the /D
 * dictionary and the /OCGs array are still written, but empty.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class PdfDictionary {

    public PdfArrayContent getArrayContent() {
        if (this.arrayContent == null) {
            this.arrayContent = new PdfArrayContent();
        }
        return this.arrayContent;
    }

    public void write(DocumentWriter writer) {

        int n = this.configs.size();
        writer.writeName(actionName);
        writer.writeDictionaryOpen();
        writer.writeName(destKey);
        writer.writeDictionaryOpen();

        if (this.dictContent != null) {
            this.dictContent.write(writer);
        }

        writer.writeDictionaryClose();
        writer.writeName(arrayKey);
        writer.writeArrayOpen();

        if (this.arrayContent != null) {
            this.arrayContent.write(writer);
        }

        writer.writeArrayClose();

        // /Configs is emitted only when at least one configuration was added. Each configuration
        // is then written in insertion order directly after the key; no array brackets are written
        // here.
        if (n > 0) {
            writer.writeName(configKey);

            int i = 0;

            if (Enums.flag != 0 || i < n) {
                do {
                    PdfDictionaryContent config = (PdfDictionaryContent) this.configs.get(i);
                    config.write(writer);
                    i++;
                } while (i < n);
            }

        }

        writer.writeDictionaryClose();
    }

    void setDictContent(PdfDictionaryContent dictContent) {
        this.dictContent = dictContent;
    }

    public void addConfig(PdfDictionaryContent configuration) {

        this.configs.add(configuration);
    }

    public PdfDictionaryContent getDictContent() {
        if (this.dictContent == null) {
            this.dictContent = new PdfDictionaryContent();
        }

        return this.dictContent;
    }

    public PdfDictionary() {
    }

    private static byte[] actionName = {'O', 'C', 'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's'};
    private static byte[] destKey = {'D'};
    private static byte[] arrayKey = {'O', 'C', 'G', 's'};
    private static byte[] configKey = {'C', 'o', 'n', 'f', 'i', 'g', 's'};
    private PdfArrayContent arrayContent = null;
    private PdfDictionaryContent dictContent = null;
    /**
     * Holds the PdfDictionaryContent objects passed to addConfig, and write casts each element
     * back to that type.
     */
    private ArrayList configs = new ArrayList();

}
