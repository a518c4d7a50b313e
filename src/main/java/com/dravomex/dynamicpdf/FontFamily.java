package com.dravomex.dynamicpdf;

/**
 *  Specifies the fonts for a font family.
 */
public class FontFamily
{
    private String familyName;
    private Font regular;
    private Font bold;
    private Font italic;
    private Font boldItalic;

    private static FontFamily courierFamily;
    private static FontFamily symbolicCourierFamily;
    private static FontFamily symbolFamily;
    private static FontFamily zapfDingbatsFamily;
    private static FontFamily timesFamily;
    
    private static String[] strings = {decodeString(keyChars("")),
            decodeString(keyChars("")),
                                decodeString(keyChars("")),
                    decodeString(keyChars("")),
                    decodeString(keyChars(""))};

    /**
     *  Creates a new FontFamily instance.
     *
     *  @param familyName The font family name.
     *  @param regular The regular font.
     */
    public FontFamily(String familyName, Font regular)
    {
        this(familyName, regular, regular, regular, regular);
    }

    /**
     *  Creates a new FontFamily instance.
     *
     *  @param familyName The font family name.
     *  @param regular The regular font.
     *  @param bold The bold font.
     *  @param italic The italic font.
     *  @param boldItalic The bold italic font.
     */
    public FontFamily(String familyName, Font regular, Font bold, Font italic,
                      Font boldItalic)
    {
        this.familyName = familyName;
        this.regular = regular;
        this.bold = bold;
        this.italic = italic;
        this.boldItalic = boldItalic;
    }

    private static void ensureCourier()
    {
        if (courierFamily == null)
        {

            courierFamily = new FontFamily(strings[4], Font.getCourier(),
                                           Font.getCourierBold(),
                                           Font.getCourierOblique(),
                                           Font.getCourierBoldOblique());

        }
    }

    private static void ensureHelvetica()
    {
        if (symbolicCourierFamily == null)
        {
            symbolicCourierFamily = new FontFamily(strings[1],
                    Font.getHelvetica(),
                    Font.getHelveticaBold(),
                    Font.getHelveticaOblique(),
                    Font.getHelveticaBoldOblique());

        }
    }

    private static void ensureTimes()
    {
        if (timesFamily == null)
        {
            timesFamily = new FontFamily(strings[2], Font.getTimesRoman(),
                                         Font.getTimesBold(),
                                         Font.getTimesItalic(),
                                         Font.getTimesBoldItalic());

        }
    }

    private static void ensureSymbol()
    {
        if (symbolFamily == null)
        {
            symbolFamily = new FontFamily(strings[3], Font.getSymbol(),
                                          Font.getSymbol(),
                                          Font.getSymbol(),
                                          Font.getSymbol());
        }
    }

    private static void ensureZapfDingbats()
    {
        if (zapfDingbatsFamily == null)
        {
            zapfDingbatsFamily = new FontFamily(strings[0],
                    Font.getZapfDingbats(),
                    Font.getZapfDingbats(),
                    Font.getZapfDingbats(),
                    Font.getZapfDingbats());
        }
    }

    /**
     *  Gets the courier font family.
     */
    public static FontFamily getCourier()
    {
        ensureCourier();
        return courierFamily;
    }

    /**
     *  Gets the Helvetica font family.
     */
    public static FontFamily getHelvetica()
    {
        ensureHelvetica();
        return symbolicCourierFamily;
    }

    /**
     *  Gets the Symbol font family.
     */
    public static FontFamily getSymbol()
    {
        ensureSymbol();
        return symbolFamily;
    }

    /**
     *  Gets a font family consisting of Times Roman, Times Bold, Times Italic,
     *  Times Bold Italic.
     */
    public static FontFamily getTimes()
    {
        ensureTimes();
        return timesFamily;
    }

    /**
     *  Gets the ZapfDingbats font family.
     */
    public static FontFamily getZapfDingbats()
    {
        ensureZapfDingbats();
        return zapfDingbatsFamily;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; ++i) {
            char c = chars[i];
            chars[i] = (char)(c ^ ((i % 5 == 0) ? 103 : (i % 5 == 1) ? 75 :
                                   (i % 5 == 2) ? 54 : (i % 5 == 3) ? 60 : 59));

        }
        return new String(chars).intern();
    }

    private static char[] keyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] = (char)(cs[0] ^ 59);
        return cs;
    }

    /**
     *  Gets the bold font.
     */
    public Font getBold()
    {
        return bold;
    }

    /**
     *  Gets the bold italic font.
     */
    public Font getBoldItalic()
    {
        return boldItalic;
    }

    /**
     *  Gets the italic font.
     */
    public Font getItalic()
    {
        return italic;
    }

    /**
     *  Gets the font family name.
     */
    public String getName()
    {
        return familyName;
    }

    /**
     *  Gets the regular font.
     */
    public Font getRegular()
    {
        return regular;
    }


}
