/*
 * Models a group with an explicit width and height that serves as its own coordinate space, so its
 * origin stays at zero. Width and height can be read and written freely through the IArea methods.
 * The ICoordinate getters always return 0, and both position setters throw a GeneratorException
 * whose message comes from a static table built at class load by stringToChars and then
 * decodeString.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

public class AreaGroup extends Group implements IArea, ICoordinate {
   private float m_Height;
   private float m_Width;
   /**
    * Index 0 holds the message that setX throws and index 1 the message that setY throws.
    */
   private static String[] messages = new String[]{decodeString(stringToChars("")), decodeString(stringToChars(""))};

   /**
    * Stored exactly as given: there is no range check, so zero or negative sizes are accepted.
    */
   public AreaGroup(float width, float height) {
      this.m_Width = width;
      this.m_Height = height;
   }

   // XORs each character with a repeating five-value key.
   private static String decodeString(char[] input) {
      int length = input.length;

      for(int index = 0; length > index; ++index) {
         char current = input[index];
         char key;
         switch(index % 5) {
         case 0:
            key = 54;
            break;
         case 1:
            key = 77;
            break;
         case 2:
            key = 117;
            break;
         case 3:
            key = 6;
            break;
         default:
            key = 25;
         }

         input[index] = (char)(current ^ key);
      }

      // The loop overwrites the input array in place before the result is interned.
      return (new String(input)).intern();
   }

   // Single-character strings get an extra XOR on their first character.
   private static char[] stringToChars(String str) {
      char[] chars = str.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 25;
      }

      return chars;
   }

   @Override
   public float getHeight() {
      return this.m_Height;
   }

   @Override
   public float getWidth() {
      return this.m_Width;
   }

   @Override
   public float getX() {
      return 0.0F;
   }

   @Override
   public float getY() {
      return 0.0F;
   }

   @Override
   public void setHeight(float height) {
      this.m_Height = height;
   }

   @Override
   public void setWidth(float width) {
      this.m_Width = width;
   }

   @Override
   public void setX(float value) {
      // Every argument is rejected, which keeps getX fixed at 0; setY below works the same way.
      throw new GeneratorException(messages[0]);
   }

   @Override
   public void setY(float value) {
      throw new GeneratorException(messages[1]);
   }
}
