/*
 * Keeps a page's ExtGState resources and gives each distinct one a number, so that page content
 * and the resource dictionary refer to it by the same name. add writes a fixed prefix and then the
 * number into a PageWriter. When DocumentWriter.flowFlag is zero, a resource whose uid was seen
 * before reuses its earlier number. writeResourceDictionary then writes an ExtGState dictionary
 * that pairs each number, counted from startingNameNumber, with a reference to its resource.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageExtGStateList
{
    private static String encodedErrorPrefix = "";
    private static String errorPrefix;
    /**
     * Written before every number that add emits.
     */
    private static byte[] namePrefix = { 47, 71 };
    /**
     * Key written ahead of the dictionary in writeResourceDictionary.
     */
    private static byte[] emptyName = { 'E', 'x', 't', 'G', 'S', 't', 'a', 't', 'e' };
    /**
     * Resources in first-use order; the list position plus startingNameNumber is the number. Both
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
                    i = 127;
                    break;

                case 1:
                    i = 21;
                    break;

                case 2:
                    i = 96;
                    break;

                case 3:
                    i = 82;
                    break;

                default:
                    i = 16;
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
			ac[0] ^= 0x10;
        }

        return ac;
    }

    PageExtGStateList()
    {
    }

    void writeResourceDictionary(DocumentWriter documentwriter)
    {
        // A page that never called add writes nothing here.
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

        // The prefix is written before the lookup, so both the reuse path and the new-entry path
        // emit the prefix followed by a number.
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
            // Example: with startingNameNumber 2, the first new resource gets 0 + 2 = 2 and the
            // next gets 3.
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
        // Entry j is written with number j + startingNameNumber, matching what add wrote. entries
        // is null before any add, so calling this directly then fails.
        int i = startingNameNumber;
        for (int j = 0; j < entries.size(); ++j)
        {
            Resource resource = (Resource)entries.get(j);
            documentwriter.writeName((byte)71, i);
            documentwriter.writeReference(resource);
            ++i;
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
