package com.dravomex.dynamicpdf;

public class Trapped extends Enums {
    private Trapped( int value_ )
    {
        super( value_ );
    }

    public static final int VAR_UNKNOWN = 0;
    public static final int VAR_TRUE = 1;
    public static final int VAR_FALSE = 2;
    private static String[] labels = {
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) )
    };

    public static final Trapped UNKNOWN = new Trapped( VAR_UNKNOWN );
    public static final Trapped TRUE = new Trapped( VAR_TRUE );
    public static final Trapped FALSE = new Trapped( VAR_FALSE );

    private static char[] toChars( String s )
    {
    	char[] chars = s.toCharArray();
    	if ( chars.length == 1 )
    		chars[ 0 ] ^= 'q';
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
					key = 116;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 'a';
					break;
				default:
					key = 'q';
			}
    		char c = chars[ n ];
    		chars[ n ] = (char) ( c ^ key );
    	}
    	String s = new String( chars );
    	return s.intern( );
    }

    /**
     * Determines if another object is equivalent to this instance.
     * Two Trapped instances are the same if they represent
     * the same unique code.
     * @param obj An object to compare.
     * @return True if otherObj is equivalent to this instance; otherwise false.
     */
    public boolean equals( Object obj )
    {
        return
            obj instanceof Trapped &&
            ( (Trapped)obj ).getValue() == getValue();
    }

    /**
     * Provides retrieval of the enum string name
     * @return String name of the enum instance.
     */
    public String getName()
    {
      switch ( getValue() )
      {
        case VAR_FALSE:
          return labels[ 0 ];
        case VAR_TRUE:
          return labels[ 1 ];
        case VAR_UNKNOWN:
          return labels[ 2 ];
        default:
          return String.valueOf( getValue() );
      }
    }

    /**
     * Provides a string representation of the Trapped
     * value.
     * @return A string representation of the enumeration value.
     */
    public String toString()
    {
      return getName();
    }
}
