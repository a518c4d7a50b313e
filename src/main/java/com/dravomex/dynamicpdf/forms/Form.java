package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

import java.util.ArrayList;

public class Form extends Resource {
   private static String appearanceSuffix = decrypt(toChars(""));
   private static byte[] needsAppearancesKey = new byte[]{'N', 'e', 'e', 'd', 'A', 'p', 'p', 'e', 'a', 'r', 'a', 'n', 'c', 'e', 's'};
   private static byte[] fieldsKey = new byte[]{'F', 'i', 'e', 'l', 'd', 's'};
   private static byte[] signatureFlagsKey = new byte[]{'S', 'i', 'g', 'F', 'l', 'a', 'g', 's'};
   static byte[] defaultResourcesKey = new byte[]{68, 82};
   static byte[] defaultAppearanceKey = new byte[]{68, 65};
   static byte[] additionalActionsKey = new byte[]{'X', 'F', 'A'};
   private Align align;
   private FontResources appearance = null;
   private PdfStringObject defaultAppearanceObject = null;
   private boolean appearanceSet = false;
   private PdfObject xfaData = null;
   private Resource defaultResources = null;
   private String defaultAppearance = null;
   private Font defaultFont = Font.getHelvetica();
   private float defaultFontSize = 12.0F;
   private DeviceColor defaultColor = Grayscale.getBlack();
   private SignatureFlags signatureFlags = SignatureFlags.NONE;
   private boolean readOnly = false;
   private FormFieldAlign defaultAlign;
   private FormCalculationOrder calculationOrder;
   private boolean needsAppearances;
   private boolean xfaDataIgnored;
   private int requiredLicenseLevel;
   private boolean excludeXfaDataIfValuesChanged;
   private ArrayList formFieldsAddedListeners;
   private Font substituteFont;
   private FormFieldList fields;

   public Form() {
      super();
      this.defaultAlign = FormFieldAlign.LEFT;
      this.calculationOrder = new FormCalculationOrder();
      this.needsAppearances = false;
      this.xfaDataIgnored = false;
      this.requiredLicenseLevel = 0;
      this.excludeXfaDataIfValuesChanged = true;
      this.formFieldsAddedListeners = new ArrayList();
      this.substituteFont = Font.getHelvetica();
      this.fields = new FormFieldList(this, null);
      int flag = FormField.constructedCount;
      if (flag != 0) {
         Resource.counter++;
      }
   }

   private String buildAppearanceString(Font font, float fontSize, DeviceColor color) {
      int flag = FormField.constructedCount;
      StringBuffer buffer = new StringBuffer("");
      if (font == null) {
         buffer.append(this.defaultFont.getFormFontName());
         if (flag != 0) {
            buffer.append(font.getFormFontName());
         }
      } else {
         buffer.append(font.getFormFontName());
      }

      buffer.append(" ");
      if (fontSize >= 0.0F) {
         buffer.append(fontSize);
         if (flag != 0) {
            buffer.append(this.defaultFontSize);
         }
      } else {
         buffer.append(this.defaultFontSize);
      }

      buffer.append(appearanceSuffix);
      if (color == null) {
         this.defaultColor.toStringBuffer(buffer);
         if (flag != 0) {
            color.toStringBuffer(buffer);
         }
      } else {
         color.toStringBuffer(buffer);
      }

      return buffer.toString();
   }

   private static String decrypt(char[] chars) {
      int length = chars.length;
      int index = 0;

      while (length > index) {
         char value = chars[index];
         char key;
         switch (index % 5) {
            case 0:
               key = '_';
               break;
            case 1:
               key = '+';
               break;
            case 2:
               key = '\u007f';
               break;
            case 3:
               key = '\u0007';
               break;
            default:
               key = 'z';
         }

         chars[index] = (char)(value ^ key);
         ++index;
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 122);
      }

      return chars;
   }

   public void drawDefaults(DocumentWriter writer) {
      this.drawDefaultResources(writer, this.getAppearance());
   }

   public void drawFontAppearance(DocumentWriter writer, Font font, float fontSize, DeviceColor color) {
      if (this.defaultAppearance == null) {
         this.appearanceSet = true;
         this.getAppearance().addFont(this.defaultFont);
         this.defaultAppearance = this.buildAppearanceString(this.defaultFont, this.defaultFontSize, this.defaultColor);
      }

      if (!this.appearanceSet || font != this.defaultFont || fontSize != this.defaultFontSize || !this.defaultColor.equals(color)) {
         writer.writeName(defaultAppearanceKey);
         writer.writeText(this.buildAppearanceString(font, fontSize, color));
      }
   }

   public void drawDefaultResources(DocumentWriter writer, Resource resources) {
      if (this.defaultResources == null) {
         this.defaultResources = resources;
      } else {
         if (this.defaultResources == resources) {
            return;
         }

         writer.writeName(defaultResourcesKey);
         writer.writeReference(resources);
      }

   }

   public void drawAppearanceStream(DocumentWriter writer, PdfStringObject appearanceString) {
      if (this.defaultAppearance == null) {
         this.appearanceSet = false;
         if (appearanceString != null) {
            writer.writeName(defaultAppearanceKey);
            appearanceString.draw(writer);
         }

      } else {
         if (appearanceString != null && !appearanceString.getText().trim().equals(this.defaultAppearance)) {
            writer.writeName(defaultAppearanceKey);
            appearanceString.draw(writer);
         }
      }
   }

   public void setXfaData(PdfObject xfaData) {
      this.xfaData = xfaData;
   }

   public void copyFrom(PdfForm form) {
      if (this.defaultAppearance == null && this.defaultResources == null) {
         if (form.getDefaultAppearanceObject() != null) {
            this.defaultAppearance = form.getDefaultAppearanceObject().getText().trim();
            this.defaultAppearanceObject = form.getDefaultAppearanceObject();
         }

         this.defaultResources = form.getDefaultResources();
      }

   }

   public void setXfaDataIgnored(boolean xfaDataIgnored) {
      this.xfaDataIgnored = xfaDataIgnored;
   }

   public void addFormFieldsAddedEventListener(FormFieldsAddedEventListener listener) {
      this.formFieldsAddedListeners.add(listener);
   }

   @Override
   public void draw(DocumentWriter writer) {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      this.drawDictionary(writer);
      writer.writeDictionaryClose();
      writer.writeEndObject();
   }

   protected void drawDictionary(DocumentWriter writer) {
      if (this.needsAppearances) {
         writer.writeName(needsAppearancesKey);
         writer.writeBoolean(true);
      }

      writer.writeName(fieldsKey);
      writer.writeArrayOpen();
      this.fields.drawKidReferences(writer);
      writer.writeArrayClose();
      if (this.defaultAlign != FormFieldAlign.LEFT) {
         writer.writeName((byte)81);
         writer.writeNumber(this.defaultAlign.getValue());
      }

      if (this.signatureFlags != SignatureFlags.NONE) {
         writer.writeName(signatureFlagsKey);
         writer.writeNumber(this.signatureFlags.getValue());
      }

      if (this.calculationOrder.size() > 0) {
         this.calculationOrder.writeOrder(writer);
      }

      if (this.defaultResources != null) {
         writer.writeName(defaultResourcesKey);
         writer.writeReference(this.defaultResources);
      }

      if (this.defaultAppearance != null) {
         writer.writeName(defaultAppearanceKey);
         if (this.appearanceSet) {
            writer.writeText(this.defaultAppearance);
            if (FormField.constructedCount != 0) {
               this.defaultAppearanceObject.draw(writer);
            }
         } else if (this.defaultAppearanceObject != null) {
            this.defaultAppearanceObject.draw(writer);
         } else {
            writer.writeText(this.defaultAppearance);
         }
      }

      if (this.xfaData != null && !this.needsAppearances && (this.excludeXfaDataIfValuesChanged && !this.xfaDataIgnored || !this.excludeXfaDataIfValuesChanged)) {
         writer.writeName(additionalActionsKey);
         this.xfaData.draw(writer);
      }

   }

   public Align getAlign() {
      return this.align;
   }

   public FormCalculationOrder getCalculationOrder() {
      return this.calculationOrder;
   }

   public FormFieldAlign getDefaultAlign() {
      return this.defaultAlign;
   }

   public String getDefaultAppearance() {
      return this.defaultAppearance;
   }

   public DeviceColor getDefaultColor() {
      return this.defaultColor;
   }

   public Font getDefaultFont() {
      return this.defaultFont;
   }

   public float getDefaultFontSize() {
      return this.defaultFontSize;
   }

   public Resource getDefaultResources() {
      return this.defaultResources;
   }

   public boolean getExcludeXfaDataIfValuesChanged() {
      return this.excludeXfaDataIfValuesChanged;
   }

   public FormFieldList getFields() {
      return this.fields;
   }

   public int getRequiredLicenseLevel() {
      return this.requiredLicenseLevel;
   }

   public SignatureFlags getSignatureFlags() {
      return this.signatureFlags;
   }

   public Font getSubstituteFont() {
      return this.substituteFont;
   }

   public TextFieldList getTextFields() {
      return new TextFieldList(this);
   }

   public FontResources getAppearance() {
      if (this.appearance == null) {
         this.appearance = new FontResources();
      }

      return this.appearance;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   public boolean hasXfaData() {
      return this.xfaData != null;
   }

   public boolean isXfaDataIgnored() {
      return this.xfaDataIgnored;
   }

   public void fireFormFieldsAdded() {
      if (this.formFieldsAddedListeners.size() > 0) {
         int index = 0;
         do {
            FormFieldsAddedEventListener listener = (FormFieldsAddedEventListener)this.formFieldsAddedListeners.get(index);
            if (listener != null) {
               listener.actionPerformed(new FormEventObject(this));
            }

            ++index;
         } while (index < this.formFieldsAddedListeners.size());
      }
   }

   public boolean needsAppearances() {
      return this.needsAppearances;
   }

   public void removeFormFieldsAddedEventListener(FormFieldsAddedEventListener listener) {
      this.formFieldsAddedListeners.remove(listener);
   }

   public void requireLicense(int level) {
      this.requiredLicenseLevel |= level;
   }

   public void setAlign(Align align) {
      boolean flag = FormField.constructedCount != 0;
      this.align = align;
      switch (align.getValue()) {
         case 0:
            this.defaultAlign = FormFieldAlign.LEFT;
            if (!flag) {
               return;
            }
         case 1:
            this.defaultAlign = FormFieldAlign.CENTER;
            if (!flag) {
               return;
            }
         case 2:
            this.defaultAlign = FormFieldAlign.RIGHT;
      }
   }

   public void setDefaultAlign(FormFieldAlign defaultAlign) {
      this.defaultAlign = defaultAlign;
   }

   public void setDefaultAppearance(String defaultAppearance) {
      this.defaultAppearance = defaultAppearance;
   }

   public void setDefaultResources(Resource defaultResources) {
      this.defaultResources = defaultResources;
   }

   public void setExcludeXfaDataIfValuesChanged(boolean excludeXfaDataIfValuesChanged) {
      this.excludeXfaDataIfValuesChanged = excludeXfaDataIfValuesChanged;
   }

   public void setNeedsAppearances(boolean needsAppearances) {
      this.needsAppearances = needsAppearances;
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public void setSignatureFlags(SignatureFlags signatureFlags) {
      this.signatureFlags = signatureFlags;
   }

   public void setSubstituteFont(Font font) {
      this.substituteFont = font;
   }
}
