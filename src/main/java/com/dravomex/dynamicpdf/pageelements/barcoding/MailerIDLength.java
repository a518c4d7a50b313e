package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the length of a mailer ID.
 * This class cannot be inherited.
 */
public final class MailerIDLength extends Enums {

    /**
     * Represents a mailer ID with a length of six digits.
     */
    public static final int VAR_LENGTH6 = 0;

    /**
     * Represents a mailer ID with a length of nine digits.
     */
    public static final int VAR_LENGTH9 = 1;

    private static String[] labels = {decode(toCharArrayKey("")),
    								  decode(toCharArrayKey(""))};

    /**
     * Represents a mailer ID with a length of six digits.
     */
    public static final MailerIDLength LENGTH6 = new MailerIDLength(VAR_LENGTH6);

    /**
     * Represents a mailer ID with a length of nine digits.
     */
    public static final MailerIDLength LENGTH9 = new MailerIDLength(VAR_LENGTH9);

    
    private MailerIDLength(int members){
        super(members);
    }

    private static String decode(char[] buf) {
		int keyChars = buf.length;
		for (int i = 0; keyChars > i; i++) {
		    int keyIndex = i % 5;
		    buf[i] = (char) (buf[i] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 18 : 37 : 121 : 117 : 110));
		}
		return new String(buf).intern();
	}

	private static char[] toCharArrayKey(String str) {
		char[] buf = str.toCharArray();
		if (buf.length == 1) {
		    buf[0] = (char) (buf[0] ^ 18);
		}

		return buf;
	}

    /**
     * Compares this instance of a <code>MailerIDLength</code> with another
     * object and returns an indication of their relative values.
     * @param obj An object to compared with this instance.
     * @return true if value and obj both refer to a MailerIDLength object 
     * that has the same value as this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj){
        if (obj instanceof MailerIDLength){
            return ((MailerIDLength)obj).getValue() == this.getValue();
        }
        return false;
    }

    /**
     * Gets the name of this <code>MailerIDLength</code>.
     * @return Name of this <code>MailerIDLength</code>.
     */
    @Override
    public String getName(){
        switch (getValue()){
            case VAR_LENGTH6:
                return labels[0];
            case VAR_LENGTH9:
                return labels[1];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * Converts this <code>MailerIDLength</code> to its equivalent string 
     * representation.
     * @return The value of its member as a string.
     */
    @Override
    public String toString(){
        return this.getName();
    }

}
