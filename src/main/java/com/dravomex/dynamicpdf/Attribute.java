/*
 * Defines a fixed set of typed constants for structure attribute keys, each wrapping an int code
 * in the Enums base, with matching int VAR_ constants holding the same codes. Codes fall in two
 * bands, 101–127 and 201–214, plus 0 and 300. getName maps a code through a switch to one entry of
 * a private string table built once at class load by toChars then decode. toString returns the
 * same text, and any code with no switch case falls back to its decimal form.
 */
package com.dravomex.dynamicpdf;

public class Attribute extends Enums
{
  /**
   * Code 0 is the only constant whose getName case returns a literal rather than reading the name
   * table.
   */
  public static final Attribute O = new Attribute(0);

  public static final Attribute WRITINGMODE = new Attribute(101);

  public static final Attribute BORDERCOLOR = new Attribute(102);

  public static final Attribute BORDERTHICKNESS = new Attribute(103);

  public static final Attribute COLOR = new Attribute(104);

  public static final Attribute STARTINDENT = new Attribute(105);

  public static final Attribute ENDINDENT = new Attribute(106);

  public static final Attribute TEXTINDENT = new Attribute(107);

  public static final Attribute TEXTALIGN = new Attribute(108);

  public static final Attribute BLOCKALIGN = new Attribute(109);

  public static final Attribute INLINEALIGN = new Attribute(110);

  public static final Attribute TBORDERSTYLE = new Attribute(111);

  public static final Attribute TPADDING = new Attribute(112);

  public static final Attribute LINEHEIGHT = new Attribute(113);

  public static final Attribute TEXTDECORATIONCOLOR = new Attribute(114);

  public static final Attribute TEXTDECORATIONTHICKNESS = new Attribute(115);

  public static final Attribute GLYPHORIENTATIONVERTICAL = new Attribute(116);

  public static final Attribute RUBYALIGN = new Attribute(117);

  public static final Attribute RUBYPOSITION = new Attribute(118);

  public static final Attribute ROLE = new Attribute(119);

  public static final Attribute CHECKED = new Attribute(120);

  public static final Attribute DESC = new Attribute(121);

  public static final Attribute LISTNUMBERING = new Attribute(122);

  public static final Attribute ROWSPAN = new Attribute(123);

  public static final Attribute COLSPAN = new Attribute(124);

  public static final Attribute HEADERS = new Attribute(125);

  public static final Attribute SCOPE = new Attribute(126);

  public static final Attribute SUMMARY = new Attribute(127);

  public static final Attribute PLACEMENT = new Attribute(201);

  public static final Attribute BACKGROUNDCOLOR = new Attribute(202);

  public static final Attribute BORDERSTYLE = new Attribute(203);

  public static final Attribute PADDING = new Attribute(204);

  public static final Attribute SPACEBEFORE = new Attribute(205);

  public static final Attribute SPACEAFTER = new Attribute(206);

  public static final Attribute BBOX = new Attribute(207);

  public static final Attribute WIDTH = new Attribute(208);

  public static final Attribute HEIGHT = new Attribute(209);

  public static final Attribute BASELINESHIFT = new Attribute(210);

  public static final Attribute TEXTDECORATIONTYPE = new Attribute(211);

  public static final Attribute COLUMNCOUNT = new Attribute(212);

  public static final Attribute COLUMNWIDTHS = new Attribute(213);

  public static final Attribute COLUMNGAP = new Attribute(214);

  /**
   * Code 300 has no case in getName, so VARIABLE_BBOX.getName() returns the decimal text "300"
   * rather than a table entry.
   */
  public static final Attribute VARIABLE_BBOX = new Attribute(300);

  /**
   * The VAR_ ints repeat each constant's code so callers can switch on getValue(), since case
   * labels must be compile-time constants and the Attribute objects are not; each must stay equal
   * to the code passed to its matching constructor.
   */
  public static final int VAR_O = 0;

  public static final int VAR_WRITINGMODE = 101;

  public static final int VAR_BORDERCOLOR = 102;

  public static final int VAR_BORDERTHICKNESS = 103;

  public static final int VAR_COLOR = 104;

  public static final int VAR_STARTINDENT = 105;

  public static final int VAR_ENDINDENT = 106;

  public static final int VAR_TEXTINDENT = 107;

  public static final int VAR_TEXTALIGN = 108;

  public static final int VAR_BLOCKALIGN = 109;

  public static final int VAR_INLINEALIGN = 110;

  public static final int VAR_TBORDERSTYLE = 111;

  public static final int VAR_TPADDING = 112;

  public static final int VAR_LINEHEIGHT = 113;

  public static final int VAR_TEXTDECORATIONCOLOR = 114;

  public static final int VAR_TEXTDECORATIONTHICKNESS = 115;

  public static final int VAR_GLYPHORIENTATIONVERTICAL = 116;

  public static final int VAR_RUBYALIGN = 117;

  public static final int VAR_RUBYPOSITION = 118;

  public static final int VAR_ROLE = 119;

  public static final int VAR_CHECKED = 120;

  public static final int VAR_DESC = 121;

  public static final int VAR_LISTNUMBERING = 122;

  public static final int VAR_ROWSPAN = 123;

  public static final int VAR_COLSPAN = 124;

  public static final int VAR_HEADERS = 125;

  public static final int VAR_SCOPE = 126;

  public static final int VAR_SUMMARY = 127;

  public static final int VAR_PLACEMENT = 201;

  public static final int VAR_BACKGROUNDCOLOR = 202;

  public static final int VAR_BORDERSTYLE = 203;

  public static final int VAR_PADDING = 204;

  public static final int VAR_SPACEBEFORE = 205;

  public static final int VAR_SPACEAFTER = 206;

  public static final int VAR_BBOX = 207;

  public static final int VAR_WIDTH = 208;

  public static final int VAR_HEIGHT = 209;

  public static final int VAR_BASELINESHIFT = 210;

  public static final int VAR_TEXTDECORATIONTYPE = 211;

  public static final int VAR_COLUMNCOUNT = 212;

  public static final int VAR_COLUMNWIDTHS = 213;

  public static final int VAR_COLUMNGAP = 214;

  public static final int VAR_VARIABLE_BBOX = 300;

  /**
   * Forty-one entries, one per code in the 101–127 and 201–214 bands; getName reads every index
   * from 0 to 40 exactly once, in no numeric order, so adding or removing an entry means
   * renumbering the switch.
   */
  private static String[] names = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  /**
   * Private, so the public constants are the only instances this class creates.
   */
  private Attribute(int value)
  {
    super(value);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Equality rests on the int code alone, so two distinct Attribute objects with the same code
    // compare equal, while an object of any other type never does.
    if (!(obj instanceof Attribute)) return false;

    return ((Attribute)obj).getValue() == getValue();
  }

  @Override
  public String getName()
  {
    // Case order follows no pattern: code 104 (COLOR) reads names[18] while 105 reads names[8], so
    // the table index must be looked up per case rather than computed from the code.
    switch (getValue()) {
    case 0:
      return "";
    case 101:
      return names[12];
    case 102:
      return names[33];
    case 103:
      return names[7];
    case 104:
      return names[18];
    case 106:
      return names[36];
    case 109:
      return names[38];
    case 110:
      return names[22];
    case 111:
      return names[24];
    case 120:
      return names[23];
    case 112:
      return names[34];
    case 113:
      return names[37];
    case 105:
      return names[8];
    case 107:
      return names[15];
    case 114:
      return names[19];
    case 115:
      return names[5];
    case 108:
      return names[6];
    case 117:
      return names[31];
    case 118:
      return names[16];
    case 116:
      return names[30];
    case 119:
      return names[11];
    case 121:
      return names[28];
    case 125:
      return names[27];
    case 122:
      return names[3];
    case 123:
      return names[39];
    case 124:
      return names[14];
    case 126:
      return names[13];
    case 127:
      return names[21];
    case 201:
      return names[26];
    case 202:
      return names[17];
    case 203:
      return names[10];
    case 204:
      return names[35];
    case 205:
      return names[32];
    case 206:
      return names[1];
    case 207:
      return names[40];
    case 208:
      return names[2];
    case 209:
      return names[25];
    case 210:
      return names[4];
    case 211:
      return names[9];
    case 212:
      return names[29];
    case 213:
      return names[0];
    case 214:
      return names[20];
    }

    // Reached for any code without a case, such as 300, or any other value the Enums base holds.
    return String.valueOf(getValue());
  }

  @Override
  public String toString()
  {
    // Gives the same text as getName, so string concatenation and logging show the attribute name.
    return getName();
  }

  // XOR-decodes a string table entry with a five-value rotating key
  private static String decode(char[] value) { int length = value.length;
    // The key cycles with the position modulo 5; index 7 gives 7 % 5 == 2, so that char is XORed
    // with 96.
    for (int i = 0; i < length; i++)
      value[i] = (char)(value[i] ^ 
        (char)(i % 5 == 0 ? 17 : i % 5 == 1 ? 53 : i % 5 == 2 ? 96 : i % 5 == 3 ? 26 : 71));
    // Interning makes each decoded name share one String instance with any equal interned string.
    return new String(value).intern(); } 
  /**
   * Only a one-char input is pre-XORed here, with 71; decode then XORs index 0 with 17, so such a
   * char ends up XORed with both values. Longer inputs pass to decode unchanged.
   */
  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 71);
    }

    return chars; }
}
