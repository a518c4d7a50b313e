/*
 * Defines the fixed set of five export formats for submitted form data. Each format is a singleton
 * built by the private constructor around an integer code that the Enums base holds. Equality
 * compares those codes. getName and toString turn a code into display text from a static table
 * that is filled once when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies what format will be used for exporting the form data.
 */
public final class FormExportFormat extends Enums
{

    /**
     * Codes handed to the Enums base. getName switches on these same constants, so a new format
     * needs a code here, a public constant below and a case in that switch.
     */
    final static int htmlPostValue = 1; 
    final static int htmlGetValue = 2; 
    final static int fdfValue = 3; 
    final static int xmlValue = 4; 
    final static int pdfValue = 5; 

    /**
	 * Specifies the Html form data submitted by the post method.
	 */
	public final static FormExportFormat HTML_POST = new FormExportFormat(htmlPostValue);

	/**
	 * Specifies the Html form data submitted by the get method.
	 */
	public final static FormExportFormat HTML_GET = new FormExportFormat(htmlGetValue);

	/**
	 * Specifies the Form Data Format (FDF).
	 */
	public final static FormExportFormat FDF = new FormExportFormat(fdfValue); 

	/**
	 * Specifies the XFDF.
	 */
	public final static FormExportFormat XML = new FormExportFormat(xmlValue);  

	/**
	 * Specifies the entire PDF document.
	 */
	public final static FormExportFormat PDF = new FormExportFormat(pdfValue);  

	
	/**
	 * Private, so the five public constants are the only instances that can exist.
	 */
	private FormExportFormat(int value)
	{
			super(value);
	}

	/**
	 * Display names read by getName. The switch maps codes to indexes out of order: for example
	 * HTML_POST (1) reads index 4 and PDF (5) reads index 1.
	 */
	private static String[] messages = new String[5];
	static {
	        String[] messages = {
	        		decrypt(prepare("")),
	        		decrypt(prepare("")),
	        		decrypt(prepare("")),
	        		decrypt(prepare("")),
	        		decrypt(prepare(""))		        
	        };
	        FormExportFormat.messages = messages;
	}

	/**
	 * Replaces each character with its XOR against one of five keys, chosen by the index modulo 5,
	 * so positions 0, 5 and 10 share a key. The result is interned.
	 */
	private static String decrypt( char[] chars )
	    {
	        int i = 0;
	        int charLen = chars.length;

	        for( ; i < charLen; i++ )
	        {
	            char originalChar = chars[i];
	            chars[i] = (char)( originalChar ^ ( i % 5 != 0 ?( i % 5 != 1 ?( i % 5 != 2 ?( i % 5 != 3 ? 124 : 112 ) : 32 ) : 12 ) : 119 ) );
	        }

	        return new String( chars ).intern();
	    }

	/**
	 * A one-character input is XORed with a single fixed key before decrypt runs. Longer inputs
	 * pass through unchanged.
	 */
	private static char[] prepare( String input )
	    {
	        char[] chars = input.toCharArray();
	        if( chars.length == 1 )
	        {
	            chars[0] = (char)( chars[0] ^ ( 124 ) );
	        }
	        return chars;
	    }

	 /* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	 {
		 // Two instances are equal whenever their codes match, whether or not they are the same
		 // object.
		 if(obj instanceof FormExportFormat && ((FormExportFormat)obj).getValue() == this.getValue())
		 	return true;
		 return false;
	 }

	 /* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Enums#getName()
	 */
	@Override
	public String getName() {
	        switch (getValue()) {
	                case htmlPostValue : return messages[4];
	                case htmlGetValue : return messages[0];
	                case fdfValue : return messages[3];
	                case xmlValue : return messages[2];
	                case pdfValue : return messages[1];
	        }
	        // Any code without a case falls back to its number as text.
	        return String.valueOf(getValue());
	    }

	    /* (non-Javadoc)
	     * @see java.lang.Object#toString()
	     */
	    @Override
	    public String toString() {
	        return getName();
	    }

}
