/*
 * Holds a named group of attribute objects and produces variants of it. resolve builds a new group
 * from the resolved entries that are not user properties, copy duplicates the group while sharing
 * user-property entries, and writeTo emits the group as one object. setAttributeObjects stores the
 * given list itself, so later changes to that list show up in this class.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

public class AttributeClass
{
  private String name = null;
  private AttributeTypeList attributeObjects = new AttributeTypeList(1);

  public AttributeClass resolve(HashMap variables)
  {
    // Appending an empty string turns a null name into the text "null" in the result.
    AttributeClass attClass = new AttributeClass(this.name + "");

    int flag = Enums.controlFlag;
    int i = 0;
    // With Enums.controlFlag at zero this is an ordinary guarded loop over every entry.
    if (flag != 0 || i < this.attributeObjects.size())
    {
      do
      {
        // Owner code 11 is AttributeOwner.USERPROPERTIES; those entries are dropped from the
        // result, and every other entry is cast to AttributeObject.
        if (this.attributeObjects.getAttributeType(i).getOwner().getValue() != 11)
        {
          AttributeObject att = ((AttributeObject)this.attributeObjects.getAttributeType(i)).resolve(variables);

          // An entry whose resolve returns null is left out.
          if (att != null)
            attClass.attributeObjects.add(att);
        }
      }
      while (++i < this.attributeObjects.size());
    }
    // An empty result, for example from a group holding only user properties, yields null instead
    // of an empty class.
    if (attClass.attributeObjects.size() == 0) {
      return null;
    }
    return attClass;
  }

  public AttributeClass(String name)
  {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setAttributeObjects(AttributeTypeList attributeObjects)
  {
    this.attributeObjects = attributeObjects;
  }

  public void writeTo(DocumentWriter writer)
  {
    int flag = Enums.controlFlag;

    writer.writeBeginObject();

    int size = this.attributeObjects.size();
    int i = 0;
    // With controlFlag at zero, a single entry is written bare inside the object and the method
    // returns; two or more entries go into an array.
    if (size == 1)
    {
      this.attributeObjects.getAttributeType(0).writeTo(writer);

      if (flag == 0) {
        writer.writeEndObject();
        return;
      }
    }

    writer.writeArrayOpen();
    if (flag != 0 || i < this.attributeObjects.size())
    {
      do {
        this.attributeObjects.getAttributeType(i).writeTo(writer);
        // Byte 10 is a newline, separating consecutive entries inside the array.
        writer.writeByte((byte)10);
      }
      while (++i < this.attributeObjects.size());
    }

    writer.writeArrayClose();
    writer.writeEndObject();
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public AttributeClass copy() {
    AttributeClass newClass = new AttributeClass(this.name);

    int flag = Enums.controlFlag;
    int i = 0;
    if (flag != 0 || i < getAttributeObjects().size())
    {
      do
      {
        AttributeType attType = getAttributeObjects().getAttributeType(i);

        // user properties are shared, all other attribute objects are copied
        if (getAttributeObjects().getAttributeType(i).getOwner().getValue() != 11)
        {
          attType = ((AttributeObject)attType).copy();
        }

        // The new class starts with the fresh list made by its field initializer, so entries are
        // appended there and the source list is not touched.
        newClass.getAttributeObjects().add(attType);
      }
      while (++i < getAttributeObjects().size());
    }

    return newClass;
  }

  public AttributeTypeList getAttributeObjects()
  {
    return this.attributeObjects;
  }
}
