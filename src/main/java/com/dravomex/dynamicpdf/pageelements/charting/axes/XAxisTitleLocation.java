/*
 * Defines five fixed x-axis title locations as instances of an integer-valued enumeration, each
 * keeping its VAR_ code. Display names come from a static table built once at class load by
 * passing each entry through stringToChars and then decodeChars, and getName maps each code to one
 * slot of that table. Equality compares only the type and the code.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a location for a XAxis.
 *
 *
 */
public class XAxisTitleLocation extends com.dravomex.dynamicpdf.Enums 
{

    /**
     * Constructor for this enum.
     * @param value 
     */
    private XAxisTitleLocation (int value) 
    {
        super(value);
    }


    // enum value identifiers
    public static final int VAR_BELOW_PLOTAREA = 0; 
    public static final int VAR_ABOVE_PLOTAREA = 1; 
    public static final int VAR_BELOW_XAXIS = 2; 
    public static final int VAR_ABOVE_XAXIS = 3; 
    public static final int VAR_AUTOMATIC = 4; 


    /**
     * The table order differs from the code order, and getName holds the mapping between them.
     */
    static private String [] names = 
    {
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars(""))
    };
    
    private static String decodeChars(char [] carray) 
    {
        int length =  carray.length;
        // Each character is XORed, in place, with one of five keys chosen by its index modulo 5.
        // The result is interned, so equal names share one String.
        for(int i=0; length > i; i++) 
        {
            int ABM;
            char cChar = carray[i];
            if ((i % 5) != 0) 
            {
                if ((i % 5) != 1) 
                {
                    if ((i % 5) != 2) 
                    {
                        if ((i % 5) != 3) 
                        {
                             ABM = 49;
                        }
                        else 
                        {
                             ABM =  (char) 0x58;
                        }
                    }
                    else 
                    {
                         ABM = (char) 0x71;
                    }
                }
                else 
                {
                     ABM  = (char) 0x2e;
                }
            }
            else 
            {
                 ABM = (char) 0x4a;
            }       
            carray[i] = (char) (cChar ^ ABM);
        }
        
        return new String(carray).intern();
    }
        
    private static char [] stringToChars(String s) 
    {
        char [] characters = s.toCharArray();
        // A one-character string gets one extra XOR before decodeChars, and longer or empty input
        // passes through unchanged.
        if (characters.length == 1)
        {
            characters[0] ^= 0x31;
        }
        
        return(characters) ;
    }
    /// <summary> Below Plot Area</summary>
    public static final XAxisTitleLocation BELOW_PLOTAREA = new XAxisTitleLocation(VAR_BELOW_PLOTAREA);
    /// <summary> Above Plot Area</summary>
    public static final XAxisTitleLocation ABOVE_PLOTAREA = new XAxisTitleLocation(VAR_ABOVE_PLOTAREA);
    /// <summary> Below XAxis Title Location</summary>
    public static final XAxisTitleLocation BELOW_XAXIS = new XAxisTitleLocation(VAR_BELOW_XAXIS);
    /// <summary> Above XAxis Title Location</summary>
    public static final XAxisTitleLocation ABOVE_XAXIS = new XAxisTitleLocation(VAR_ABOVE_XAXIS);
    /// <summary> Automatic</summary>
    public static final XAxisTitleLocation AUTOMATIC = new XAxisTitleLocation(VAR_AUTOMATIC);

    /**
     * @return Returns true only if the object being compared is of the same type with the same value.
     */
    @Override
    public boolean equals (Object comparisonObj) 
    {
        // Any two instances with the same code are equal, whatever their identity.
        return (comparisonObj instanceof XAxisTitleLocation) &&
                (((XAxisTitleLocation) comparisonObj).getValue() == super.getValue());
    }


    /**
     * @return Returns the name of the object.
     */
    @Override
    public String getName() 
    {
        String returnstr; switch (getValue()) 
        {
            // BELOW_PLOTAREA reads slot 1, ABOVE_PLOTAREA slot 3, BELOW_XAXIS slot 0, ABOVE_XAXIS
            // slot 4 and AUTOMATIC slot 2.
            case VAR_BELOW_PLOTAREA: 
                 returnstr= names[1]; 
                break; 
            case VAR_ABOVE_PLOTAREA: 
                 returnstr= names[3]; 
                break; 
            case VAR_BELOW_XAXIS: 
                 returnstr= names[0]; 
                break; 
            case VAR_ABOVE_XAXIS: 
                 returnstr= names[4]; 
                break; 
            case VAR_AUTOMATIC: 
                 returnstr= names[2]; 
                break; 
            // Any other code falls back to its number as text, so a code of 7 gives "7".
            default: 
                 returnstr= String.valueOf(getValue()); 
        }

        return returnstr;
    }


    /**
     * @return A string representation of this object.
     */
    @Override
    public String toString() 
    {
        // Returns the same text as getName.
        return this.getName();
    }
}
