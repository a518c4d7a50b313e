package com.dravomex.dynamicpdf;

public final class VAlign extends Enums
{
    private VAlign( int value_ )
    {
        super( value_ );
    }

    public static final int VAR_TOP = 1;
    public static final int VAR_CENTER = 2;
    public static final int VAR_BOTTOM = 3;
    private static String[] labels = {
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) )
    };

    public static final VAlign TOP = new VAlign( VAR_TOP );
    public static final VAlign CENTER = new VAlign( VAR_CENTER );
    public static final VAlign BOTTOM = new VAlign( VAR_BOTTOM );

    private static char[] toChars( String s )
    {
    	char[] chars = s.toCharArray();
    	if ( chars.length == 1 )
    		chars[ 0 ] ^= '\030';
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
					key = 55;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = '~';
					break;
				default:
					key = '\030';
			}
    		char c = chars[ n ];
    		chars[ n ] = (char) ( c ^ key );
    	}
    	String s = new String( chars );
    	return s.intern( );
    }

    /**
     * Determines if another object is equivalent to this instance.
     * Two VAlign instances are the same if they represent
     * the same unique vertical align value.
     * @param obj An object to compare.
     * @return True if otherObj is equivalent to this instance; otherwise false.
     */
    public boolean equals( Object obj )
    {
        return
            obj instanceof VAlign &&
            ( (VAlign)obj ).getValue() == getValue();
    }

    /**
     * Provides retrieval of the enum string name
     * @return String name of the enum instance.
     */
    public String getName()
    {
      switch ( getValue() )
      {
        case VAR_TOP:
          return labels[ 0 ];
        case VAR_CENTER:
          return labels[ 2 ];
        case VAR_BOTTOM:
          return labels[ 1 ];
        default:
          return String.valueOf( getValue() );
      }
    }

    /**
     * Provides a string representation of the VAlign's
     * value.
     * @return A string representation of the enumeration value.
     */
    public String toString()
    {
      return getName();
    }
}
