/*
 * Abstract base for entries of an attribute group: subclasses report a type code and an owning
 * AttributeOwner. A subclass that is written out must override writeTo, since the default throws a
 * GeneratorException carrying a message decoded once when the class loads.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class AttributeType
{
  private static String message = decode(toChars(""));

  public abstract int getType();

  public abstract AttributeOwner getOwner();

  public void writeTo(DocumentWriter writer) {
    throw new GeneratorException(message);
  }

  /**
   * Gets the number of attributes the object writes.
   */
  public int getAttributeCount() {
    // Returns the getType() value unchanged unless a subclass overrides this method.
    return getType();
  }

  // XOR-decodes a string table entry with a five-value rotating key
  private static String decode(char[] value) { int length = value.length;
    for (int i = 0; i < length; i++)
      value[i] = (char)(value[i] ^ 
        (char)(i % 5 == 0 ? 81 : i % 5 == 1 ? 2 : i % 5 == 2 ? 106 : i % 5 == 3 ? 58 : 116));
    return new String(value).intern(); } 
  /**
   * One-char inputs are XORed with 116 here before decode XORs index 0 with 81.
   */
  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 116);
    return chars;
  }
}
