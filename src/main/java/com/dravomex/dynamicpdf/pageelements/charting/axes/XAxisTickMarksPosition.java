package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the position of tick marks on an x axis.
 *
 */
public class XAxisTickMarksPosition extends com.dravomex.dynamicpdf.Enums 
{
    private XAxisTickMarksPosition(int value) 
    {
        super(value);
    }


    // enum value identifiers
    static final int aboveValue = 0; 
    static final int belowValue = 1; 
    static final int acrossValue = 2; 
    static final int automaticValue = 3; 

    private static String [] names = 
    {
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars(""))
    };
    
    private static String decodeChars(char [] carray) 
    {
        int length =  carray.length;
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
                             ABM = 109;
                        }
                        else 
                        {
                             ABM =  (char) 0x15;
                        }
                    }
                    else 
                    {
                         ABM = (char) 0x1a;
                    }
                }
                else 
                {
                     ABM  = (char) 0x55;
                }
            }
            else 
            {
                 ABM = (char) 0x49;
            }       
            carray[i] = (char) (cChar ^ ABM);
        }
        
        return new String(carray).intern();
    }
        
    private static char [] stringToChars(String s) 
    {
        char [] characters = s.toCharArray();
        if (characters.length == 1)
        {
            characters[0] ^= 0x6d;
        }
        
        return(characters) ;
    }
    /// <summary> Tick marks above the axis.</summary>
    public static final XAxisTickMarksPosition ABOVE = new XAxisTickMarksPosition(aboveValue);
    /// <summary> Tick marks below the axis.</summary>
    public static final XAxisTickMarksPosition BELOW = new XAxisTickMarksPosition(belowValue);
    /// <summary> Tick marks across the axis.</summary>
    public static final XAxisTickMarksPosition ACROSS = new XAxisTickMarksPosition(acrossValue);
    /// <summary> Tick mark position chosen from the axis anchor.</summary>
    public static final XAxisTickMarksPosition AUTOMATIC = new XAxisTickMarksPosition(automaticValue);

    /**
     * @return Returns true only if the object being compared is of the same type with the same value.
     */
    @Override
    public boolean equals(Object comparisonObj) 
    {
        return (comparisonObj instanceof XAxisTickMarksPosition) && (((XAxisTickMarksPosition) comparisonObj).getValue() == super.getValue());
    }


    /**
     * @return Returns the name of the object.
     */
    @Override
    public String getName() 
    {
         String returnstr; switch(getValue()) 
        {
            case aboveValue: 
                 returnstr= names[3]; 
                break; 
            case belowValue: 
                 returnstr= names[2]; 
                break; 
            case acrossValue: 
                 returnstr= names[1]; 
                break; 
            case automaticValue: 
                 returnstr= names[0]; 
                break; 
            default: 
                 returnstr= String.valueOf(getValue()); 
        }

        return returnstr;
    }


    /**
     * @return The String representation of this.
     */
    @Override
    public String toString() 
    {
        return this.getName();
    }
}
