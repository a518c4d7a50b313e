/*
 * Base form-field resource that holds a field's name, flags and display settings, and its place in
 * a tree of parent and child fields. It writes the field as a PDF dictionary object. attach binds
 * a field to one form and parent and creates its child list, so it must run before draw. draw
 * opens the object and dictionary and hands the entries to drawDictionary, which subclasses
 * extend. An empty name means the field inherits its name from its parent, and that choice drives
 * getFullName and whether name and flag entries are written. getValue, hasValue, setValue,
 * prepareForWrite and getMergerField are defaults that return an empty string, false or null, or
 * do nothing.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

public class FormField extends Resource {
    /**
     * Shared by all instances. It is incremented only when Resource.countFlag is nonzero, and the
     * loops in FontResources and TextFieldList also read it.
     */
    public static int constructedCount;
    private static String alreadyAttachedMessage;
    /**
     * Dictionary key names that drawDictionary writes, spelled byte by byte and filled in by the
     * static initializer.
     */
    private static byte[] parentKey;
    private static byte[] kidsKey;
    private static byte[] alternateNameKey;
    private static byte[] mappingNameKey;
    private static byte[] flagsKey;
    static byte[] fieldTypeKey;
    static byte[] defaultResourcesKey;
    static byte[] defaultAppearanceKey;
    private boolean annotation;
    private boolean visible = true;
    private int rotate;
    /**
     * Stays at -1 until setFontSize is called.
     */
    private float fontSize = -1.0F;
    private String name;
    private DeviceColor borderColor;
    private RgbColor backgroundColor;
    private BorderStyle borderStyle;
    private DeviceColor textColor;
    private FormFieldFlags flags;

    protected static final byte[] text_AP;
    protected static final byte[] text_AS;
    protected static final byte[] text_Annot;
    protected static final byte[] text_Widget;
    protected static final byte[] text_Rect;
    protected static final byte[] text_MK;
    protected static final byte[] text_BC;
    protected static final byte[] text_BG;
    public FormField(String name) {
        this(name, FormFieldFlags.NONE);
    }
    /**
     * The flags object is stored as given; setFlag and clearFlag replace it rather than change it,
     * so a shared constant such as FormFieldFlags.NONE is never altered.
     */
    public FormField(String name, FormFieldFlags flags) {
        super();
        int count = constructedCount;
        this.name = name;
        this.flags = flags;
        // Construction is counted only while Resource.countFlag is nonzero; otherwise
        // constructedCount stays as it was.
        if (Resource.countFlag != 0) {
            constructedCount = count + 1;
        }
    }
    public static byte getAnnotationFlagsKey() {
        return text_F;
    }
    public ArrayList selectFields(ArrayList fields) {
        return fields;
    }
    @Override
    public void setIndex(int index) {
        this.index = index;
    }
    public void setStructureElement(StructureElement structureElement) {
        this.structureElement = structureElement;
    }
    /**
     * Attaching a second time throws, so a field belongs to at most one form until reset clears
     * form. Each attach creates a fresh child list, and childFields is null before the first
     * attach.
     */
    void attach(Form form, FormField parent) {
        if (this.form != null)
            throw new GeneratorException(alreadyAttachedMessage);

        this.form = form;
        this.parent = parent;
        this.childFields = new FormFieldList(form, this);
    }

    protected static final byte[] text_DV = {68, 'V'};

    static {
        // The message is built through decode when the class loads.
        alreadyAttachedMessage = decode(toDecodedChars(""));
        parentKey = new byte[]{'P', 'a', 'r', 'e', 'n', 't'};
        kidsKey = new byte[]{'K', 'i', 'd', 's'};
        alternateNameKey = new byte[]{'T', 'U'};
        mappingNameKey = new byte[]{'T', 'M'};
        flagsKey = new byte[]{'F', 'f'};
        fieldTypeKey = new byte[]{'F', 'T'};
        defaultResourcesKey = new byte[]{'D', 'R'};
        defaultAppearanceKey = new byte[]{'D', 'A'};
        text_AP = new byte[]{'A', 'P'};
        text_AS = new byte[]{'A', 'S'};
        text_Annot = new byte[]{'A', 'n', 'n', 'o', 't'};
        text_Widget = new byte[]{'W', 'i', 'd', 'g', 'e', 't'};
        text_Rect = new byte[]{'R', 'e', 'c', 't'};
        text_MK = new byte[]{'M', 'K'};
        text_BC = new byte[]{'B', 'C'};
        text_BG = new byte[]{'B', 'G'};
    }

    public void prepareForWrite(DocumentWriter writer) {
    }
    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }
    /**
     * Clears the bit by AND-ing with its complement; for example, 4097 (READONLY plus MULTILINE)
     * without READONLY gives 4096.
     */
    protected void clearFlag(FormFieldFlags flag) {
        this.flags = new FormFieldFlags(this.flags.getValue() & ~flag.getValue());
    }

    protected static byte text_F = 70;
    protected static byte text_P = 80;
    protected static byte text_R = 82;
    protected static byte text_N = 78;
    protected static byte text_D = 68;
    protected static byte text_V = 86;
    protected static byte[] text_BS = {66, 83};

    @Override
    public void draw(DocumentWriter writer) {
        // Steps nest: begin object, open dictionary, write entries, then close in reverse order.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        drawDictionary(writer);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
    protected void drawDictionary(DocumentWriter writer) {
        if (this.parent != null) {
            writer.writeName(parentKey);
            // The parent goes in as a shallow reference to the resource entry the writer registers
            // for it.
            writer.writeReferenceShallow(writer.getResources().add(this.parent));
        }
        // Relies on attach having created childFields, which is null until then.
        if (this.childFields.size() > 0) {
            writer.writeName(kidsKey);
            writer.writeArrayOpen();
            this.childFields.drawKidReferences(writer);
            writer.writeArrayClose();
        }
        // A field with an empty name writes none of the name, alternate name, mapping name or
        // flags entries.
        if (!this.inheritsName()) {
            if (this.name.length() > 0) {
                writer.writeName((byte) 84);
                writer.writeText(this.name);
            }
            // alternateName and mappingName start as empty strings, so each is left out until it
            // is set.
            if (this.alternateName.length() > 0) {
                writer.writeName(alternateNameKey);
                writer.writeText(this.alternateName);
            }
            if (this.mappingName.length() > 0) {
                writer.writeName(mappingNameKey);
                writer.writeText(this.mappingName);
            }
            // Works on a copy so that or() below never changes this.flags. READONLY is added only
            // at write time, for fields that have a value in a read-only form, and the flags entry
            // is skipped when the result is 0.
            FormFieldFlags formFlags = new FormFieldFlags(this.flags.getValue());
            if (this.hasValue() && writer.getDocument().getForm().isReadOnly())
                formFlags.or(FormFieldFlags.READONLY.getValue());
            if (formFlags.getValue() != 0) {
                writer.writeName(flagsKey);
                writer.writeNumber(formFlags.getValue());
            }
        }
    }
    @Override
    public int getIndex() {
        return this.index;
    }
    public String getAlternateName() {
        return this.alternateName;
    }
    protected boolean getAnnotation() {
        return this.annotation;
    }

    public RgbColor getBackgroundColor() {
        return this.backgroundColor;
    }
    public DeviceColor getBorderColor() {
        return this.borderColor;
    }
    public BorderStyle getBorderStyle() {
        return this.borderStyle;
    }

    public FormFieldList getChildFields() {
        return this.childFields;
    }
    public FormFieldFlags getFlags() {
        return this.flags;
    }
    public Font getFont() {
        return this.font;
    }
    public float getFontSize() {
        return this.fontSize;
    }
    public Form getForm() {
        return this.form;
    }
    /**
     * Builds the dotted path by recursing up to the root. A parent "order" with child "total"
     * gives "order.total"; a child with an empty name gives just "order", and a root field returns
     * its own name.
     */
    public String getFullName() {
        if (this.parent == null)
            return this.name;
        return this.inheritsName() ? this.parent.getFullName() : ((this.parent.getFullName() + '.') + this.name);
    }
    public String getMappingName() {
        return this.mappingName;
    }
    public String getName() {
        return this.name;
    }
    public FormField getParent() {
        return this.parent;
    }
    public int getRequiredPdfObjects() {
        return 1;
    }
    public ResourceType getResourceType() {
        return ResourceType.ANNOTATION;
    }
    public int getRotate() {
        return this.rotate;
    }

    public DeviceColor getTextColor() {
        return this.textColor;
    }
    public boolean getUseSubstituteFont() {
        return this.useSubstituteFont;
    }
    public String getValue() {
        return "";
    }
    @Override
    public boolean isVisible() {
        return this.visible;
    }
    public boolean hasChildFields() {
        return (this.childFields != null) && (this.childFields.size() > 0);
    }
    /// <summary>
    ///	Virtual method, defaults to false.
    /// </summary>
    public boolean hasValue() {
        return false;
    }
    public boolean inheritsName() {
        return this.name.length() == 0;
    }
    public boolean inheritsValue() {
        // True only for fields that hold a value and have an empty name.
        return this.hasValue() && this.inheritsName();
    }
    public boolean isReadOnly() {
        // Tests the READONLY bit alone; for example, 4097 & 1 equals 1, so a field with MULTILINE
        // also set still reports read-only.
        return (this.flags.getValue() & FormFieldFlags.READONLY.getValue()) == FormFieldFlags.READONLY.getValue();
    }
    public PdfFormField getMergerField() {
        return null;
    }
    /**
     * Detaches the field and clears its name, so it then counts as inheriting its name and can be
     * attached again.
     */
    protected void reset() {
        this.form = null;
        this.parent = null;
        this.childFields = null;
        this.name = "";
    }
    public StructureElement getStructureElement() {
        return this.structureElement;
    }
    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }
    protected void setAnnotation(boolean annotation) {
        this.annotation = annotation;
    }
    /**
     * Sets the bit with OR into a new flags object; setting a bit that is already set changes
     * nothing.
     */
    protected void setFlag(FormFieldFlags flag) {
        this.flags = new FormFieldFlags(this.flags.getValue() | flag.getValue());
    }
    public void setFont(Font font) {
        this.font = font;
    }
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }
    public void setName(String name) {
        // The parent's child list is re-keyed first, while this.name still holds the old name that
        // renameField looks up.
        if (this.parent != null)
            this.parent.getChildFields().renameField(this.name, name);

        this.name = name;
    }
    public void setReadOnly(boolean readOnly) {
        if (readOnly) {
            setFlag(FormFieldFlags.READONLY);
            if (constructedCount == 0)
                return;
        }
        clearFlag(FormFieldFlags.READONLY);
    }
    /// <summary>
    ///	Sets whether a substitute font is used for the form field.
    /// </summary>
    public void setUseSubstituteFont(boolean inUseSubstituteFont) {
        this.useSubstituteFont = inUseSubstituteFont;
    }
    public void setValue(String value) {
    }

    /**
     * XORs each char in place with one of five key chars, chosen by position mod 5 (positions 0
     * and 5 share a key), then interns the result.
     */
    private static String decode(char[] chars) {
        int keyBank = 0, sizeDB = chars.length;
        while (sizeDB > keyBank) {
            char charVal = chars[keyBank];
            switch (keyBank % 5) {
                case 0:
                    charVal ^= '\'';
                    break;
                case 1:
                    charVal ^= 's';
                    break;
                case 2:
                    charVal ^= 'R';
                    break;
                case 3:
                    charVal ^= '4';
                    break;
                default:
                    charVal ^= 'N';
            }
            chars[keyBank++] = charVal;
        }
        return new String(chars).intern();
    }

    private static char[] toDecodedChars(String keys) {
        char[] sb = keys.toCharArray();
        // A single-char input gets one extra XOR here, on top of the position-0 XOR that decode
        // applies; longer inputs pass through unchanged.
        if (sb.length == 1) sb[0] ^= 'N';
        return sb;
    }

    private Font font;
    private boolean useSubstituteFont = true;
    /**
     * Stays at -1 until setIndex assigns a position.
     */
    private int index = -1;
    private Form form = null;
    private FormField parent = null;
    private FormFieldList childFields = null;
    private String alternateName = "";
    private String mappingName = "";
    private StructureElement structureElement = null;

}
