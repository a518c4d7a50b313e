package com.dravomex.dynamicpdf;

/**
 * Specifies the rendering mode for the text, equivalent to the PDF text
 * rendering mode.
 */
public final class TextRenderingMode extends Enums
{
    private TextRenderingMode( int value_ )
    {
        super( value_ );
    }

    /**
     * Specifies the text should be drawn by filling it.
     */
    public static final int VAR_FILL = 0;

    /**
     * Specifies the text should be drawn by stroked.
     */
    public static final int VAR_STROKE = 1;

    /**
     * Specifies the text should be drawn by filling it
     * and then stroking the outline.
     */
    public static final int VAR_FILL_AND_STROKE = 2;

    /**
     * Specifies the text should be invisible.
     */
    public static final int VAR_INVISIBLE = 3;
    private static String[] labels = {
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) )
    };

    public static final TextRenderingMode FILL
        = new TextRenderingMode( VAR_FILL );
    public static final TextRenderingMode STROKE
        = new TextRenderingMode( VAR_STROKE );
    public static final TextRenderingMode FILL_AND_STROKE
        = new TextRenderingMode( VAR_FILL_AND_STROKE );
    public static final TextRenderingMode INVISIBLE
        = new TextRenderingMode( VAR_INVISIBLE );

    private static char[] toChars( String s )
    {
    	char[] chars = s.toCharArray();
    	if ( chars.length == 1 )
    		chars[ 0 ] ^= 'A';
    	return chars;
    }
    private static String decrypt( char[] chars )
    {
    	for ( int n = 0, len = chars.length; n < len; n++ )
    	{
    		int key;
			switch ( n % 5 )
			{
				case 0:
					key = 'f';
					break;
				case 1:
					key = 'i';
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 'W';
					break;
				default:
					key = 'A';
			}
    		char c = chars[ n ];
    		chars[ n ] = (char) ( c ^ key );
    	}
    	String s = new String( chars );
    	return s.intern( );
    }

    /**
     * Determines if another object is equivalent to this instance.
     * Two TextRenderingMode instances are the same if they represent
     * the same unique code.
     * @param obj An object to compare.
     * @return True if otherObj is equivalent to this instance; otherwise false.
     */
    public boolean equals( Object obj )
    {
        return
            obj instanceof TextRenderingMode &&
            ( (TextRenderingMode)obj ).getValue() == getValue();
    }

    /**
     * Provides retrieval of the enum string name
     * @return String name of the enum instance.
     */
    public String getName()
    {
      switch ( getValue() )
      {
        case VAR_FILL:
          return labels[ 3 ];
        case VAR_STROKE:
          return labels[ 1 ];
        case VAR_FILL_AND_STROKE:
          return labels[ 2 ];
        case VAR_INVISIBLE:
          return labels[ 0 ];
        default:
          return String.valueOf( getValue() );
      }
    }

    /**
     * Provides a string representation of the TextRenderingMode's
     * value.
     * @return A string representation of the enumeration value.
     */
    public String toString()
    {
      return getName();
    }
}
