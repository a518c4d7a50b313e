/*
 * Typed enumeration of the two PDF/A-1 conformance levels, each a singleton on the Enums base with
 * value 0 or 1. The private constructor keeps these two constants the only instances, so == and
 * equals agree between them. getName and toString both return a label computed once when the class
 * loads.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies a standard of support or conformance to a PDF/A specification.
 */
public final class PdfAStandard extends Enums
{

    private static String label;
    static 
    {
    	// This static block comes before the constant declarations, so label is set before either
    	// instance is built.
    	label = decrypt(toKeyChars(""));
    }
    
    /**
     * Conforms to PDF/A-1a:2005.
     */
	public final static int VAR_PDF_A_1a_2005 = 0;
	public final static PdfAStandard PDF_A_1a_2005 = new PdfAStandard(VAR_PDF_A_1a_2005);


    /**
     * Conforms to PDF/A-1b:2005
     */
	public final static int VAR_PDF_A_1b_2005 = 1;
	public final static PdfAStandard PDF_A_1b_2005 = new PdfAStandard(VAR_PDF_A_1b_2005);
	
    /**
     * Create a new PdfAStandard instance.
     * @param val Unique identifier for the standard type
     */
    private PdfAStandard(int val)
    {
    	// Stores the integer that getValue later returns to equals and getName.
    	super(val);
    }
    
    /**
     * Changes the array in place, XORing each character with one of five keys picked by its index
     * mod 5, and interns the result.
     */
    private static String decrypt(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
                case 0:
                    c ^= 22;
                    break;
                case 1:
                    c ^= 44;
                    break;
                case 2:
                    c ^= 55;
                    break;
                case 3:
                    c ^= 91;
                    break;
                default:
                    c ^= 109;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
    private static char[] toKeyChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 109;
        }
        return chars;
    }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equality rests only on the numeric value; null or an object of another type gives false.
		return (((obj instanceof PdfAStandard) &&
                (((PdfAStandard)obj).getValue() == this.getValue())));
	}
	
    
    /* (non-Javadoc)
     * @see com.dravomex.dynamicpdf.Enums#getName()
     */
    @Override
    public String getName()
    {
        // Both levels return the same label, and any other value would come back as its number in
        // text, e.g. 2 as "2".
        switch (this.getValue())
        {
        	case VAR_PDF_A_1a_2005:
        		return label;
        	case VAR_PDF_A_1b_2005:
        		return label;
        	default:
        		return String.valueOf(this.getValue());

        }
    }
    
    /* (non-Javadoc)
     * @see com.dravomex.dynamicpdf.Enums#toString()
     */
    @Override
    public String toString()
    {
    	return this.getName();
    }


}
