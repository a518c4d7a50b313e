/*
 * Keeps the XObject resources used by a content stream and gives each distinct one a number, so
 * that operators and the resource dictionary refer to it by the same name. add writes a fixed
 * prefix and the number into an OperatorWriter. registerResource assigns or looks up a number the
 * same way but only returns it, leaving the caller to write it. draw writes an XObject dictionary
 * pairing each number, counted from startingNameNumber, with a reference; both entry points share
 * one list and one uid map.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageXObjectList
{
    private static String encodedErrorPrefix = "";
    private static String errorPrefix;
    /**
     * Written by add before every number it emits; registerResource writes nothing.
     */
    private static byte[] namePrefix = { 47, 88 };
    /**
     * Key written ahead of the dictionary in draw.
     */
    private static byte[] emptyName = { 'X', 'O', 'b', 'j', 'e', 'c', 't' };
    /**
     * Resources in first-use order, shared by registerResource and add; the list position plus
     * startingNameNumber is the number. Both collections stay null until the first call.
     */
    private ArrayList entries = null;
    /**
     * Maps a resource uid (Long) to the Integer number it was given.
     */
    private Hashtable indexByUid = null;
    /**
     * Offset for every number; set it before the first registration, because numbers are stored as
     * computed at that moment.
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
                    i = 19;
                    break;

                case 1:
                    i = 127;
                    break;

                case 2:
                    i = 18;
                    break;

                case 3:
                    i = 19;
                    break;

                default:
                    i = 119;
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
			ac[0] ^= 0x77;
        }

        return ac;
    }

    /**
     * Returns the resource's number without writing anything, so a resource registered here and
     * later passed to add keeps the same number when flowFlag is zero.
     */
    int registerResource(Resource resource)
    {
        if (entries == null)
        {
            entries = new ArrayList();
            indexByUid = new Hashtable();
        }

        Long uid = new Long(resource.getUid());
        try
        {
            int i;

            if (indexByUid.containsKey(uid))
            {
                i = ((Integer)indexByUid.get(uid)).intValue();
                // With flowFlag zero the stored number is returned; otherwise control continues to
                // the append below and a new number is returned.
                if (DocumentWriter.flowFlag == 0)
                {
                    return i;
                }
            }

            entries.add(resource);
            // Example: with startingNameNumber 2, the first new resource returns 2 and the next
            // returns 3.
            i = entries.size() - 1 + startingNameNumber;
            indexByUid.put(uid, new Integer(i));
            return i;
        }
        catch (NullPointerException nullpointerexception)
        {
            // A NullPointerException inside the try becomes a GeneratorException prefixed with
            // errorPrefix; getUid runs before the try, so a null resource is not wrapped.
            throw new GeneratorException(errorPrefix + nullpointerexception);
        }
    }

    public void add(Resource resource, OperatorWriter operatorwriter)
    {
        if (entries == null)
        {
            entries = new ArrayList();
            indexByUid = new Hashtable();
        }

        // The prefix is written before the lookup, so both the reuse path and the new-entry path
        // emit the prefix followed by a number.
        operatorwriter.write(namePrefix);
        Long uid = new Long(resource.getUid());
        try
        {
            int i;

            if (indexByUid.containsKey(uid))
            {
                i = ((Integer)indexByUid.get(uid)).intValue();
                operatorwriter.write(i);
                // With flowFlag zero a repeated uid keeps its number and adds nothing; otherwise
                // control continues to the append below.
                if (DocumentWriter.flowFlag == 0)
                {
                    return;
                }
            }

            entries.add(resource);
            // Same numbering as registerResource: list position plus startingNameNumber.
            i = entries.size() - 1 + startingNameNumber;
            indexByUid.put(uid, new Integer(i));
            operatorwriter.write(i);
        }
        catch (NullPointerException nullpointerexception)
        {
            // Wrapped the same way as in registerResource.
            throw new GeneratorException(errorPrefix + nullpointerexception);
        }
    }

    public void draw(DocumentWriter documentwriter)
    {
        // Nothing is written when no resource was registered or added.
        if (entries != null)
        {
            documentwriter.writeName(emptyName);
            documentwriter.writeDictionaryOpen();
            drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
    }

    public void drawEntries(DocumentWriter documentwriter)
    {
        // Entry j is written with number j + startingNameNumber, matching the numbers handed out
        // earlier. entries is null before any registration, so calling this directly then fails.
        int i = startingNameNumber;
        for (int j = 0; j < entries.size(); ++j)
        {
            Resource resource = (Resource)entries.get(j);
            documentwriter.writeName((byte)88, i);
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
