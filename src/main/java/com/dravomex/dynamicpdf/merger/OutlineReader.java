package com.dravomex.dynamicpdf.merger;

/**
 * Reads the outline tree of an imported document, starting at the
 * <code>first</code> entry of its outlines dictionary.
 */
public class OutlineReader
{

    /**
     * The <code>first</code> {@link BookmarkNode} in the hierarchy.
     */
    private BookmarkNode first;

    /**
     * Parses the supplied {@link PdfDictionary} and tries to construct an
     * outline tree based upon the outlines dictionaries.
     * @param docIndex The context used to resolve referenced objects.
     * @param odict The outlines dictionary.
     */
    public OutlineReader(MergeContext docIndex, PdfDictionary odict)
    {
        super();
        //Initialize variables.
        DictionaryEntry entry = null;
        boolean globalFor = PdfObject.loopGuard;
        first = null;

        if (odict != null)
        {
            entry = odict.getFirstEntry();
        }

        //Loop over the entries.
        if (entry != null || (odict != null && globalFor))
        {
            
           do
            {
                //Consider FIRST.
                if (entry.getKey().getId() == 111619316)
                {
                    //Process the indirect reference for FIRST.
                    if (!(entry.getValue().resolve(docIndex) instanceof PdfDictionary))
                    {
                        break;
                    }

                    //Create the first bookmark.
                    first = new BookmarkNode((PdfDictionary) entry.getValue().resolve(
                            docIndex));

                    //Process the children.
                    first.buildChildren(docIndex);

                    if (!(globalFor))
                    {
                        break;
                    }

                }//END if

                //Move to the next dictionary entry.
                entry = entry.getNext();

            } while (entry != null);

        }//END if

    }//END OutlineReader(MergeContext, PdfDictionary)

    /**
     * <blockquote>Returns the first {@link BookmarkNode} in the
     * outline hierarchy.</blockquote>
     * @return The first {@link BookmarkNode}.
     */
    public BookmarkNode getFirst()
    {
        return first;
    }

}//END OutlineReader
