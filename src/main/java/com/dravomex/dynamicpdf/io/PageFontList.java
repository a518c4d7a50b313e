/*
 * Keeps a page's font resources and gives each distinct one a number, so that page content and the
 * Font resource dictionary use the same name. add asks the PageWriter for license level 1 for
 * TrueType, Type1 and OpenType fonts, then writes a fixed prefix and the number. When
 * DocumentWriter.flowFlag is zero, a font whose uid was seen before reuses its earlier number.
 * writeResourceDictionary writes every name counted from startingNameNumber, and adds a reference
 * only for resources whose type value is 112.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TrueTypeFont;
import com.dravomex.dynamicpdf.text.Type1Font;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageFontList
{
    private static String encodedErrorPrefix = "";
    private static String errorPrefix;
    /**
     * Written before every number that add emits.
     */
    private static byte[] namePrefix = { 47, 70 };
    /**
     * Key written ahead of the dictionary in writeResourceDictionary.
     */
    private static byte[] emptyName = { 'F', 'o', 'n', 't' };
    /**
     * Fonts in first-use order; the list position plus startingNameNumber is the number. Both
     * collections stay null until the first add.
     */
    private ArrayList entries = null;
    /**
     * Maps a resource uid (Long) to the Integer number it was given.
     */
    private Hashtable indexByUid = null;
    /**
     * Offset for every number; set it before the first add, because add stores numbers computed
     * with the value at that moment.
     */
    private int startingNameNumber = 0;

    // Decodes the error message prefix
    static 
    {
        int i;
        int delta = 0;
		char[] chars = toChars(encodedErrorPrefix);
        for (int j = chars.length; j > delta; ++delta)
        {
            switch (delta % 5)
            {
                case 0:
                    i = 40;
                    break;

                case 1:
                    i = 17;
                    break;

                case 2:
                    i = 119;
                    break;

                case 3:
                    i = 89;
                    break;

                default:
                    i = 47;
            }
            chars[delta] = (char)(chars[delta] ^ i);
        }
        errorPrefix = new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] ac = s.toCharArray();
        if (ac.length == 1)
        {
			ac[0] ^= 0x2f;
        }

        return ac;
    }

    PageFontList()
    {
    }

    void writeResourceDictionary(DocumentWriter documentwriter)
    {
        // Nothing is written when no font was added.
        if (entries != null)
        {
            documentwriter.writeName(emptyName);
            documentwriter.writeDictionaryOpen();
            drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
    }

    public void add(Resource resource, PageWriter pagewriter)
    {
        if (entries == null)
        {
            entries = new ArrayList();
            indexByUid = new Hashtable();
        }

        // The license request happens on every add of these font classes, including repeats of a
        // font already listed.
        if (resource instanceof TrueTypeFont || resource instanceof Type1Font || resource instanceof OpenTypeFont)
        {
            pagewriter.requireLicense(1);
        }

        // The prefix is written before the lookup, so both paths emit the prefix followed by a
        // number.
        pagewriter.write(namePrefix);
        Long uid = new Long(resource.getUid());
        try
        {
            int i;

            if (indexByUid.containsKey(uid))
            {
                i = ((Integer)indexByUid.get(uid)).intValue();
                pagewriter.write(i);
                // With flowFlag zero a repeated uid keeps its number and adds nothing; otherwise
                // control continues to the append below.
                if (DocumentWriter.flowFlag == 0)
                {
                    return;
                }
            }

            entries.add(resource);
            // Example: with startingNameNumber 5, the first new font gets 5 and the second gets 6.
            i = entries.size() - 1 + startingNameNumber;
            indexByUid.put(uid, new Integer(i));
            pagewriter.write(i);
        }
        catch (NullPointerException nullpointerexception)
        {
            // A NullPointerException inside the try becomes a GeneratorException prefixed with
            // errorPrefix; getUid runs before the try, so a null resource is not wrapped.
            throw new GeneratorException(errorPrefix + nullpointerexception);
        }
    }

    public void drawEntries(DocumentWriter documentwriter)
    {
        // entries is null before any add, so calling this directly then fails.
        int i = startingNameNumber;
        for (int j = 0; j < entries.size(); ++j)
        {
            Resource resource = (Resource)entries.get(j);
            // The post-increment advances the number for every entry, including entries that get
            // no reference below, so names stay aligned with add.
            documentwriter.writeName((byte)70, i++);
            // Only resources whose type value is 112 write a reference after their name.
            if (resource.getResourceType().getValue() == 112)
            {
                ((Font)resource).drawReference(documentwriter);
            }
        }
    }

    public int getCount()
    {
        return entries != null ? entries.size() : 0;
    }

    public void setStartingNameNumber(int i)
    {
        startingNameNumber = i;
    }

    public int size()
    {
        return entries != null ? entries.size() : 0;
    }
}
