package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 *  Provides a template with separate elements for even and odd pages.
 */
public class EvenOddTemplate extends Template
{
    private Group evenElements = new Group();
    private Group oddElements = new Group();

    /**
     *  Creates a new instance of the EvenOddTemplate class.
     */
    public EvenOddTemplate()
    {
        super();
    }

    public void draw(PageWriter writer)
    {
        super.getElements().draw(writer);
        if (writer.getPageNumber() % 2 == 0)
        {
            evenElements.draw(writer);
            if (Enums.flowState == 0)
            {
                return;
            }
        }
        oddElements.draw(writer);
    }

    /**
     *  Gets the even elements collection.
     */
    public Group getEvenElements()
    {
        return evenElements;
    }

    /**
     *  Gets the odd elements collection.
     */
    public Group getOddElements()
    {
        return oddElements;
    }

    public boolean hasPageElements(int pageNumber)
    {
        if (super.getElements().size() > 0)
        {
            return true;
        }
        if (pageNumber % 2 == 0)
        {
            return (evenElements.size() > 0);
        }
        else
        {
            return (oddElements.size() > 0);
        }

    }


}
