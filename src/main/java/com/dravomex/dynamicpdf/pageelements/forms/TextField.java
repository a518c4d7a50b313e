/*
 * Describes a form text field placed on a page and turns it into a TextFieldWidget annotation when
 * drawn. draw splits the field name into segments and gets the matching field list from the
 * document. It then either adds a new widget or places it, unnamed, under an existing text field
 * of the same name. Multi-line, password, read-only, required and no-export are folded into
 * FormFieldFlags by buildFieldFlags. Max length bounds setMaxLength and truncates the default
 * value.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The text field.
*/
public class TextField extends FormElement {
  private String defaultValue = null;
  private float fontSize = 0;
  private Font font = null;
  private boolean multiLine = false;
  private boolean password = false;
  private boolean required = false;
  private boolean noExport = false;
  private int maxLength = 0;
  private Align align = Align.LEFT;
  /**
   * NONE marks the flags as not yet built; buildFieldFlags replaces it on its first call.
   */
  private FormFieldFlags fieldFlags = FormFieldFlags.NONE;

  private static String[] labels = new String[] { decodeString(prepareChars("")), decodeString(prepareChars(""))
  , decodeString(prepareChars("")) };

  // Reverses the XOR masking of a stored string.
  private static String decodeString(char[] array) {
    int arrayLength = array.length;
    for (int i = 0; arrayLength > i; i++) {
      char c = array[i];
      switch (i % 5) {
        case 0 :
          array[i] = (char) (c ^ 'p');
          break;
        case 1 :
          array[i] = (char) (c ^ 's');
          break;
        case 2 :
          array[i] = (char) (c ^ 'i');
          break;
        case 3 :
          array[i] = (char) (c ^ 'O');
          break;
        default :
          array[i] = (char) (c ^ 'z');
          break;
      }
    }
    return new String(array).intern();
  }

  private static char[] prepareChars(String chars) {
    char[] newChars = chars.toCharArray();
    if (newChars.length == 1){
      newChars[0] =(char) ((char) newChars[0] ^ 'z');
    }
    return newChars;
  }

  public TextField(String name, float x, float y, float width, float height) {
    super(name, x, y, width, height);
  }

  /**
   * Converts the field's page position and size into PDF coordinates through the writer's
   * dimensions. For a rotation of 90 or 270 degrees, the far corner takes height along x and width
   * along y, and the two scales trade places. With FormElement.controlFlag set, the unrotated
   * values below overwrite these.
   */
  private TextFieldWidget createWidget(String name, PageWriter writer) {
    TextFieldWidget widget = null;
    float y = writer.getDimensions().getPdfY(getY());
    float x = writer.getDimensions().getPdfX(getX());
    float ry;
    float rx;
    float rh;
    float rw;
    bounds: {
      if ((getRotate() % 360 == 90) || (getRotate() % 360 == 270)) {
        rx = writer.getDimensions().toPdfX(getX() + getHeight());
        ry = writer.getDimensions().toPdfY(getY() + getWidth());
        rw = getWidth() * writer.getDimensions().getScaleY();
        rh = getHeight() * writer.getDimensions().getScaleX();
        if (!FormElement.controlFlag) {
          break bounds;
        }
      }
      rx = writer.getDimensions().toPdfX(getX() + getWidth());
      ry = writer.getDimensions().toPdfY(getY() + getHeight());
      rh = getHeight() * writer.getDimensions().getScaleY();
      rw = getWidth() * writer.getDimensions().getScaleX();
    }

    // Arguments go as width, height, y, x, far x, far y, then the page number.
    widget = new TextFieldWidget(name, this, rw, rh, y, x, rx, ry, writer
        .getPageNumber());
    return widget;
  }
    
  /**
   * Built once and kept: the new FormFieldFlags object is never the NONE reference, so later
   * setter calls do not change what is returned. None of the values share a bit, so XOR acts like
   * OR; for example, required plus no-export gives 2 ^ 4 = 6, and multi-line plus read-only gives
   * 4096 ^ 1 = 4097.
   */
  FormFieldFlags buildFieldFlags() {
    if (fieldFlags == FormFieldFlags.NONE) {
      int flags = 0;
      if (multiLine) {
        flags = 4096;
      }
      if (password) {
        flags ^= 4202496;
      }
      if (isReadOnly()) {
        flags ^= 0x01;
      }
      if (required) {
        flags ^= 0x02;
      }
      if (noExport) {
        flags ^= 0x04;
      }
      fieldFlags = new FormFieldFlags(flags);
    }
    return fieldFlags;
  }
    
  public void draw(PageWriter writer) {
    boolean flag = FormElement.controlFlag;
    // String.split treats labels[1] as a regular expression; the last segment names the widget and
    // the earlier ones select the field list.
    String[] names = getName().split(labels[1]);

    String widgetName = names[names.length - 1];
    FormFieldList formFields = writer.getDocument().getFieldList(names, names.length - 1);
    TextFieldWidget newWidget = createWidget(widgetName, writer);
    FormField formField = formFields.getFormField(widgetName);
    // An existing field with this name must be a TextFieldWidget; any other kind ends in
    // GeneratorException.
    if (formField != null) {
      if ((formField instanceof TextFieldWidget)) {
        // A childless widget is taken out of the list and replaced by a parent created from it,
        // which receives this field's settings and the new widget as a child.
        if (!formField.hasChildFields()) {
          formFields.remove(formField);
          FormField parentField = ((TextFieldWidget) formField).createParent(formFields);
          ((TextFieldWidget) parentField).applyTextField(this);
          // Children get an empty name, so the name stays on the parent field.
          newWidget.setName("");
          parentField.getChildFields().add(newWidget);
          if (!flag) {
            writer.getAnnotations().add(newWidget);
            writeElement(writer, newWidget);
            newWidget.setStructureElement((StructureElement) getTag());
            return;
          }
        }
        ((TextFieldWidget) formField).applyTextField(this);
        newWidget.setName("");
        formField.getChildFields().add(newWidget);
        if (!flag) {
          writer.getAnnotations().add(newWidget);
          writeElement(writer, newWidget);
          newWidget.setStructureElement((StructureElement) getTag());
          return;
        }
      }
      throw new GeneratorException(labels[0]);
    }
    // With no field of this name yet, the widget itself becomes the field in the list; as in the
    // merged cases, it is also added to the page annotations, written and tagged.
    formFields.add(newWidget);
    writer.getAnnotations().add(newWidget);
    writeElement(writer, newWidget);
    newWidget.setStructureElement((StructureElement) getTag());
  }
    
  public FormFieldAlign getAlign() {
    FormFieldAlign a = FormFieldAlign.LEFT;
    // Value 1 maps to CENTER and 2 to RIGHT; every other value, including the default Align.LEFT,
    // gives LEFT.
    switch (align.getValue()) {
    case 1:
      a = FormFieldAlign.CENTER;
      break;
    case 2:
      a = FormFieldAlign.RIGHT;
      break;
    }
    return a;
  }
    
  public String getDefaultValue() {
    // The truncation is stored back, so it is permanent: with maxLength 5, "abcdefgh" becomes
    // "abcde". A maxLength of 0 applies no limit.
    if ((defaultValue != null) && (maxLength > 0) && (defaultValue.length() > maxLength)) {
      defaultValue = defaultValue.substring(0, maxLength);
    }
    return defaultValue;
  }
    
  public Font getFont() {
    return font;
  }
    
  public float getFontSize() {
    return fontSize;
  }
    
  public int getMaxLength() {
    return maxLength;
  }
    
  public boolean isMultiLine() {
    return multiLine;
  }
    
  public boolean isNoExport() {
    return noExport;
  }
    
  public boolean isPassword() {
    return password;
  }
    
  public boolean isRequired() {
    return required;
  }
    
  public void setAlign(Align align) {
    this.align = align;
  }
    
  public void setDefaultValue(String value) {
    defaultValue = value;
  }
    
  public void setFont(Font font) {
    this.font = font;
  }
    
  public void setFontSize(float fontSize) {
    this.fontSize = fontSize;
  }
    
  public void setMaxLength(int maxLength) {
    // Accepts 1 to 1000000000 inclusive, so once set, maxLength cannot return to the unlimited 0
    // through this setter.
    if ((maxLength < 1) || (maxLength > 1000000000)) {
      throw new GeneratorException(labels[2]);
    }
    this.maxLength = maxLength;
  }
    
  public void setMultiLine(boolean multiLine) {
    // Only true has an effect: it turns on multi-line and clears password, so the two are never
    // both set; passing false changes nothing.
    if (multiLine) {
      this.multiLine = multiLine;
      password = false;
    }
  }
    
  public void setNoExport(boolean noExport) {
    this.noExport = noExport;
  }
    
  public void setPassword(boolean password) {
    // Works like setMultiLine: only true has an effect, and it clears multi-line.
    if (password) {
      this.password = password;
      multiLine = false;
    }
  }
    
  public void setRequired(boolean required) {
    this.required = required;
  }
}
