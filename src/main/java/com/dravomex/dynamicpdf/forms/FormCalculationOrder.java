/*
 * Keeps form fields in the order they were added and writes them as a name-keyed array of indirect
 * references. Form.drawDictionary calls writeOrder only when size is above zero.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class FormCalculationOrder {
   private static byte[] calculationOrderKey = new byte[]{67, 79};
   private ArrayList entries;

   FormCalculationOrder() {
      super();
      this.entries = new ArrayList();
   }

   void writeOrder(DocumentWriter writer) {
      writer.writeName(calculationOrderKey);
      writer.writeArrayOpen();
      int flag = FormField.constructedCount;
      int index = 0;

      if (flag != 0 || index < this.entries.size()) {
         do {
            writer.writeReference((Resource)this.entries.get(index));
         } while (++index < this.entries.size());
      }

      writer.writeArrayClose();
   }

   /**
    * Returns the field's zero-based position, so the third add returns 2; a field added twice
    * appears twice.
    */
   public int add(FormField field) {
      this.entries.add(field);
      return this.entries.size() - 1;
   }

   public FormField getFormField(int index) {
      return (FormField)this.entries.get(index);
   }

   public Iterator getIterator() {
      return this.entries.iterator();
   }

   public int getSize() {
      return this.entries.size();
   }

   public int size() {
      return this.entries.size();
   }
}
