package com.dravomex.dynamicpdf;

public class TextAlignAttribute extends Enums
{
    private TextAlignAttribute( int value_ )
    {
        super( value_ );
    }

    public static final int VAR_START = 0;
    public static final int VAR_CENTER = 1;
    public static final int VAR_END = 2;
    public static final int VAR_JUSTIFY = 3;
    private static String[] labels = {
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) )
    };

    public static final TextAlignAttribute START
        = new TextAlignAttribute( VAR_START );
    public static final TextAlignAttribute CENTER
        = new TextAlignAttribute( VAR_CENTER );
    public static final TextAlignAttribute END
        = new TextAlignAttribute( VAR_END );
    public static final TextAlignAttribute JUSTIFY
        = new TextAlignAttribute( VAR_JUSTIFY );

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
					key = 'V';
					break;
				case 1:
					key = 'C';
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 25;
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
     * Two TextAlignAttribute instances are the same if they represent
     * the same value.
     * @param obj An object to compare.
     * @return True if otherObj is equivalent to this instance; otherwise false.
     */
    public boolean equals( Object obj )
    {
        return
            obj instanceof TextAlignAttribute &&
            ( (TextAlignAttribute)obj ).getValue() == getValue();
    }

    /**
     * Provides retrieval of the enum string name
     * @return String name of the enum instance.
     */
    public String getName()
    {
      switch ( getValue() )
      {
        case VAR_START:
          return labels[ 2 ];
        case VAR_CENTER:
          return labels[ 0 ];
        case VAR_END:
          return labels[ 3 ];
        case VAR_JUSTIFY:
          return labels[ 1 ];
        default:
          return String.valueOf( getValue() );
      }
    }

    /**
     * Provides a string representation of the TextAlignAttribute's
     * value.
     * @return A string representation of the enumeration value.
     */
    public String toString()
    {
      return getName();
    }
}
