/*
 * Represents one node of a tagged PDF's logical structure tree and writes it out as a structure
 * element dictionary. While a page is rendered, the draw and apply methods allocate marked-content
 * IDs, record each piece of tagged content as a kid entry, register the element with the
 * document's StructureTreeRoot, and refresh any attribute objects whose values depend on the
 * rendered element, table, row, cell, list item or text style. Later, draw(DocumentWriter) sorts
 * and merges the collected kids and emits the dictionary: type, parent, page, classes, attributes,
 * kids and the optional text properties. The page-time calls must run before draw(DocumentWriter),
 * or the kids and page reference are missing from the output. The attribute, class, kid and
 * page-mapping containers are created lazily by their getters and shared by all of these steps.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.RenderContext;
import com.dravomex.dynamicpdf.pageelements.RenderContext2;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

import java.util.HashMap;

/**
 * Structure-tree node that reports itself as a structure element and owns the data written into
 * its dictionary: text properties, attribute objects, attribute classes and kid entries gathered
 * during rendering.
 */
public class StructureElement extends Tag
{
    /**
     * Value written after the Type key, spelling StructElem; draw emits the pair only when the
     * document's tree root has default attributes switched on.
     */
    private static byte[] structElemTypeValue = new byte[]{
        (byte)'S', (byte)'t', (byte)'r', (byte)'u', (byte)'c', (byte)'t', (byte)'E', (byte)'l', (byte)'e', (byte)'m'
    };
    /**
     * Key for the structure type (S); draw follows it with tagType.toString() written as a name,
     * and omits the pair when tagType is null.
     */
    private static byte typeKey = (byte)'S';
    /**
     * Key for the element identifier (ID); draw writes it with the identifier as text only when an
     * identifier has been set.
     */
    private static byte[] idKey = new byte[]{
        (byte)'I', (byte)'D'
    };
    /**
     * Parent key (P), public and returned by getTypeKey; draw writes the parent reference under
     * whatever getTypeKey returns.
     */
    public static byte text_P = (byte)'P';
    /**
     * Page key (Pg), written at most once per element by draw when a marked-content kid exists and
     * markedContentId is not -1.
     */
    public static byte[] text_Pg = new byte[]{
        (byte)'P', (byte)'g'
    };
    /**
     * Class key (C); draw writes one bare class name or an array of names after it.
     */
    private static byte classKey = (byte)'C';
    /**
     * Attribute key (A); draw writes one attribute object or an array of them after it.
     */
    private static byte attributeKey = (byte)'A';
    /**
     * Kids key (K), returned by getKidsKey; draw writes it before the single kid or the kid array.
     */
    public static byte text_K = (byte)'K';
    /**
     * Language key (Lang), written with the language as text after the kid entries.
     */
    private static byte[] languageKey = new byte[]{
        (byte)'L', (byte)'a', (byte)'n', (byte)'g'
    };
    /**
     * Alternate-text key (Alt), the last optional entry draw writes before closing the dictionary.
     */
    private static byte[] alternateTextKey = new byte[]{
        (byte)'A', (byte)'l', (byte)'t'
    };
    /**
     * Abbreviation expansion key (E), written with the abbreviation text when it is set.
     */
    private static byte abbreviationKey = (byte)'E';
    /**
     * Title key (T), written right after the ID entry when a title is set.
     */
    private static byte titleKey = (byte)'T';
    /**
     * Actual-text key (ActualText), written with the replacement text when it is set.
     */
    private static byte[] actualTextKey = new byte[]{
        (byte)'A', (byte)'c', (byte)'t', (byte)'u', (byte)'a', (byte)'l', (byte)'T', (byte)'e', (byte)'x', (byte)'t'
    };
    /**
     * StructParent key; writeObject writes it followed by the object number it receives.
     */
    private static byte[] parentKey = new byte[]{
        (byte)'S', (byte)'t', (byte)'r', (byte)'u', (byte)'c', (byte)'t', (byte)'P', (byte)'a', (byte)'r', (byte)'e', (byte)'n', (byte)'t'
    };
    /**
     * When null, draw points the parent entry at the tree root's own object; otherwise the parent
     * must appear in the tree root's element index, whose value draw parses as an integer object
     * number.
     */
    private StructureElement parent;
    private String title;
    private String identifier;
    private String language;
    private String alternateText;
    private String abbreviation;
    private String actualText;
    /**
     * Attribute classes; draw writes their names, and each apply method walks every class's
     * attribute objects to refresh the dynamic ones.
     */
    private AttributeClassList classes;
    /**
     * Attribute objects owned directly by this element; apply methods may add a LAYOUT object of
     * defaults, and getNonEmptyAttributes resolves them against pageMappings.
     */
    private AttributeTypeList attributeLists;
    /**
     * Kid entries collected during rendering; draw sorts and merges them in place before writing,
     * and copy shares this same list object with the copy.
     */
    private ElementList kids;
    /**
     * Starts at -1, which suppresses the page entry in draw; every page-drawing method overwrites
     * it with the current page index, and draw passes that value to getPageElementCount and to
     * each kid's write.
     */
    private int markedContentId = -1;
    private int order = 0;
    /**
     * Enables the layout-default step in every list-item, element, table, row and cell method;
     * applyTextStyle ignores it.
     */
    private boolean includeDefaultAttributes = false;
    /**
     * Set to true by every apply method and by drawCell and drawCell2; copy carries the current
     * value over.
     */
    private boolean marked = false;
    /**
     * Passed to resolve in getNonEmptyAttributes and getNonEmptyClasses; stays null until
     * getPageMappings or setPageMappings, and each copy receives its own new empty map.
     */
    private HashMap pageMappings = null;
    /**
     * Written by draw as the structure type name and by the page-drawing methods as the
     * marked-content tag.
     */
    private TagType tagType;

    public StructureElement()
    {
    }

    public StructureElement(TagType tagType)
    {
        this.tagType = tagType;
    }

    /**
     * Lets the caller switch on layout defaults at construction, before any apply method runs.
     */
    public StructureElement(TagType tagType, boolean includeDefaultAttributes)
    {
        this.tagType = tagType;
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    /**
     * Used by copy; the value is stored as markedContentId unchanged, and a later page draw
     * replaces it with a page index.
     */
    public StructureElement(TagType tagType, int markedContentId)
    {
        this.tagType = tagType;
        this.markedContentId = markedContentId;
    }

    /**
     * Replaces the class list reference; passing null makes the next getClasses call create a new
     * one.
     */
    public void setClasses(AttributeClassList classes)
    {
        this.classes = classes;
    }

    /**
     * Replaces the attribute list reference; passing null makes the next getAttributeLists call
     * create a new one.
     */
    public void setAttributeLists(AttributeTypeList attributeLists)
    {
        this.attributeLists = attributeLists;
    }

    public void applyResource(Resource resource, int pageNumber)
    {
    }

    public void addChild(StructureElement child)
    {
    }

    public void setTagType(TagType tagType)
    {
        this.tagType = tagType;
    }

    /**
     * Writes only a key and a number, so they land in whatever dictionary the caller currently has
     * open. The tree root is then told twice about objectNumber: scheduleFlagUpdate pairs it with
     * the writer's current object number, and setChildAt records this element under it at position
     * 0.
     */
    public void writeObject(DocumentWriter writer, int objectNumber)
    {
        writer.writeName(parentKey);
        writer.writeNumber(objectNumber);
        writer.getDocument().getStructureTreeRoot().scheduleFlagUpdate(objectNumber, writer.getObjectNumber(), true);
        writer.getDocument().getStructureTreeRoot().setChildAt(objectNumber, 0, this);
    }

    /**
     * Writes the struct parent entry of an annotation tagged with this element and registers
     * the annotation under its key in the parent tree (see writeObject).
     */
    public void writeStructure(DocumentWriter writer, int index)
    {
        // The index goes through unchanged as writeObject's objectNumber, so the same value is
        // both the StructParent number written and the key used in the tree root's calls.
        writeObject(writer, index);
    }

    /**
     * Opens a tagged marked-content sequence for a list item. The ID is fixed first because the
     * kid entry, setChildAt and the written operator must all carry the same value; attributes are
     * refreshed before the tag name, ID and begin operator are written.
     */
    @Override
    public void drawListItem(PageWriter writer, ListItem listItem, float x, float y)
    {
        // Without tag info on the page, numbering comes from the writer's own counter, e.g. 3
        // becomes 4.
        if (writer.getPage().getTagInfo() == null)
        {
            writer.setMarkedContentId(writer.getMarkedContentId() + 1);
            if (Enums.controlFlag != 0) {
                writer.setMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
                writer.getPage().getTagInfo().setLastMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
            }
        }
        else
        {
            // With tag info, the page's last ID drives numbering and is advanced too, keeping both
            // equal: a last ID of 4 gives the writer 5 and the page 5, so the next tagged item on
            // that page gets 6.
            writer.setMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
            writer.getPage().getTagInfo().setLastMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
        }
        // markedContentId receives the page index, not the marked-content ID; draw later uses it
        // to look up the page for the page entry.
        markedContentId = writer.getPage().getPageIndex();
        // A null list item still yields a kid, with tag order 0; the last argument is the object
        // number of the page being written.
        getKids().add(new KidEntry(writer.getMarkedContentId(), writer.getPage().getPageIndex(), listItem == null ? 0 : listItem
                .getTagOrder(), writer.getDocumentWriter().getPageObjectNumber()));

        // Registers the element and maps the pair (page index, marked-content ID) back to it in
        // the tree root.
        writer.getDocument().getStructureTreeRoot().addElement(this);
        writer.getDocument().getStructureTreeRoot().setChildAt(writer.getPage().getPageIndex(), writer
                .getMarkedContentId(), this);
        // Attribute refresh needs the list item, so a null one skips it while the kid entry and
        // the operators are still produced.
        if (listItem != null) {
            // Both alpha flags are false here, so the defaults get lowerAlpha false and the
            // dynamic updates get upperAlpha false.
            applyListItemAttributes(writer, listItem, x, y, writer.getDocument().getStructureTreeRoot(), false, false);
        }
        // Written last, after all bookkeeping, so the ID in the content stream matches the one
        // stored in the kid entry and in setChildAt.
        writer.writeTagName(tagType);
        writer.writeMarkedContentId(writer.getMarkedContentId());
        writer.writeBeginMarkedContent();
    }

    /**
     * Marks the element and updates its attribute objects for a list item drawn at (x, y). With
     * includeDefaultAttributes set, list-item layout defaults go either into a new LAYOUT object
     * or into the existing first entry. Then each pre-existing entry, and each attribute object of
     * each class, that has dynamic values is updated. lowerAlpha reaches only the defaults and
     * upperAlpha only the updates.
     */
    public void applyListItemAttributes(PageWriter writer, ListItem listItem, float x, float y, StructureTreeRoot treeRoot, boolean lowerAlpha, boolean upperAlpha)
    {
        // Read once; with it at 0, every loop below runs only while its index is below the size of
        // the list it walks.
        int flag = Enums.controlFlag;
        marked = true;

        // Counted before any default object is added, so the update loop covers only the entries
        // present on entry; with no list at all, i is 0 and a freshly added default object is not
        // updated in the same call.
        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            // A new LAYOUT object is built when there is no entry yet or the first entry has owner
            // value 11; otherwise the defaults are merged straight into that first entry.
            if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner()
                    .getValue() == 11))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addListItemDefaults(writer, listItem, x, y, null, lowerAlpha);
                // An object that gained no defaults is discarded, so the element does not pick up
                // an empty attribute entry.
                if (attributeObject.getAttributes().size() > 0)
                {
                    getAttributeLists().add(attributeObject);
                    if (flag != 0) {
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addListItemDefaults(writer, listItem, x, y, null, lowerAlpha);
                    }
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addListItemDefaults(writer, listItem, x, y, null, lowerAlpha);
            }
        }
        int j = 0;

        // Walks entries 0 to i-1 in order; the labeled block lets an entry with owner value 11
        // leave after marking the tree root, skipping the cast and the update.
        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    // user properties only mark the tree root
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        treeRoot.setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    // Entries without dynamic values keep what they hold; dynamic ones receive the
                    // writer, list item, position and upperAlpha.
                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateListItem(writer, listItem, x, y, upperAlpha);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        // Class-level attribute objects get the same treatment, class by class, each class's list
        // walked from 0; a class with an empty list is passed over by the guard.
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                // Fetched per class, so each class's own list size bounds its inner loop.
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                treeRoot.setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateListItem(writer, listItem, x, y, upperAlpha);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * Same marked-content sequence as drawListItem, for any taggable element: the ID is allocated,
     * a kid with the element's tag order (0 when null) is recorded, the tree root is updated,
     * attributes are refreshed through applyElementAttributes, and the operators are written last.
     */
    @Override
    public void drawElement(PageWriter writer, TaggablePageElement element)
    {
        // Here the page index is stored before the ID is allocated; the outcome is the same as in
        // drawListItem, which stores it afterwards.
        markedContentId = writer.getPage().getPageIndex();
        if (writer.getPage().getTagInfo() == null)
        {
            writer.setMarkedContentId(writer.getMarkedContentId() + 1);
            if (Enums.controlFlag != 0) {
                writer.setMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
                writer.getPage().getTagInfo().setLastMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
            }
        }
        else
        {
            // Page tag info, when present, supplies the next ID and is advanced with it, so IDs
            // stay unique across everything tagged on that page.
            writer.setMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
            writer.getPage().getTagInfo().setLastMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
        }
        getKids().add(new KidEntry(writer.getMarkedContentId(), writer.getPage().getPageIndex(), element == null ? 0 : element
                .getTagOrder(), writer.getDocumentWriter().getPageObjectNumber()));

        writer.getDocument().getStructureTreeRoot().addElement(this);
        writer.getDocument().getStructureTreeRoot().setChildAt(writer.getPage().getPageIndex(), writer.getMarkedContentId(), this);
        // A null element still produces the kid and the operators, but no attribute refresh.
        if (element != null) {
            applyElementAttributes(writer, element, writer.getDocument().getStructureTreeRoot());
        }
        writer.writeTagName(tagType);
        writer.writeMarkedContentId(writer.getMarkedContentId());
        writer.writeBeginMarkedContent();
    }

    /**
     * Records content that is referenced through a resource instead of a marked-content sequence:
     * no ID is allocated, setChildAt is not called and nothing is written to the content stream.
     * The element must not be null, since its tag order is read directly.
     */
    public void drawElementWithResource(PageWriter writer, TaggablePageElement element, Resource resource)
    {
        markedContentId = writer.getPage().getPageIndex();
        // The kid carries the tag order, page object number, resource and page index, in that
        // argument order.
        getKids().add(new ResourceKidEntry(element.getTagOrder(), writer.getDocumentWriter().getPageObjectNumber(), resource, writer
                .getPage().getPageIndex()));

        writer.getDocument().getStructureTreeRoot().addElement(this);

        // Attribute refresh and marking still happen, exactly as in drawElement.
        applyElementAttributes(writer, element, writer.getDocument().getStructureTreeRoot());
    }

    /**
     * General-element form of the attribute refresh: optional layout defaults via
     * addElementDefaults, then updateElement on each pre-existing dynamic entry and on each
     * dynamic class object; owner value 11 entries only mark the given treeRoot.
     */
    public void applyElementAttributes(PageWriter writer, TaggablePageElement element, StructureTreeRoot treeRoot)
    {
        int flag = Enums.controlFlag;

        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            // The owner is read here without a cast, unlike the list-item variant; the outcome of
            // the test is the same.
            if ((i == 0) || (getAttributeLists().getAttributeType(0).getOwner()
                    .getValue() == 11))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addElementDefaults(element, writer);
                // Defaults that produced no attributes are dropped rather than stored.
                if (attributeObject.getAttributes().size() > 0)
                {
                    getAttributeLists().add(attributeObject);
                    if (flag != 0) {
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addElementDefaults(element, writer);
                    }
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addElementDefaults(element, writer);
            }
        }
        int j = 0;

        // The bound i excludes any object just added above, so new defaults are not passed to
        // updateElement in this call.
        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        treeRoot.setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateElement(element, writer);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        // Class objects follow the same skip rule for owner value 11 and the same dynamic-value
        // test as the element's own entries.
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                treeRoot.setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateElement(element, writer);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * Replaces the kid list reference; draw later reorders and merges whatever list is stored
     * here.
     */
    public void setKids(ElementList kids)
    {
        this.kids = kids;
    }

    /**
     * Refreshes attributes for formatted text. It does not look at includeDefaultAttributes:
     * text-style defaults are added whenever the style is underlined or has a non-zero text rise.
     * Neither loop checks the owner, so every entry and class object with dynamic values is
     * updated with the measured height, width, rotation angle and fixed height, and no tree root
     * is marked.
     */
    public void applyTextStyle(FormattedTextAreaStyle textStyle, TaggablePageElement textAreaElement, PageWriter writer, float textTrueHeight, float textTrueWidth, float rotationAngle, float fixedHeight)
    {
        int flag = Enums.controlFlag;

        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        // A new LAYOUT object is made when no entry exists or the first has owner value 11;
        // otherwise the first entry receives the text-style defaults.
        if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner()
                .getValue() == 11))
        {
            AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
            // The new object is kept only for underline or text rise; e.g. no underline and
            // textRise 0 leave the list unchanged. It is then added without checking how many
            // attributes it gained.
            if ((textStyle.underline) || (textStyle.textRise != 0.0F)) {
                attributeObject.addTextStyleDefaults(textStyle, textAreaElement, writer, textTrueHeight, fixedHeight);
                getAttributeLists().add(attributeObject);
                if (flag != 0) {
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addTextStyleDefaults(textStyle, textAreaElement, writer,
                            textTrueHeight, fixedHeight);
                }
            }
        }
        else {
            ((AttributeObject)getAttributeLists().getAttributeType(0)).addTextStyleDefaults(textStyle, textAreaElement, writer, textTrueHeight,
                    fixedHeight);
        }
        int j = 0;

        // The bound i was taken before the add above, so only the original entries are passed to
        // updateTextStyle.
        if (flag != 0 || j < i) {
            while (true) {
                AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                if (attributeObject1.hasDynamicValues()) {
                    attributeObject1.updateTextStyle(textStyle, textAreaElement, writer, textTrueHeight, textTrueWidth, rotationAngle,
                            fixedHeight);
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                // Each class's list is walked in full, with no owner test, unlike the other apply
                // methods.
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                        if (attributeObject2.hasDynamicValues()) {
                            attributeObject2.updateTextStyle(textStyle, textAreaElement, writer, textTrueHeight, textTrueWidth, rotationAngle,
                                    fixedHeight);
                        }
                        j++;if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * Table form of the refresh: addTableDefaults and updateTable are used, and owner value 11
     * entries mark the given treeRoot.
     */
    public void applyTableAttributes(RenderContext context, PageWriter writer, Table table, StructureTreeRoot treeRoot)
    {
        int flag = Enums.controlFlag;
        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            if ((i == 0) || (getAttributeLists().getAttributeType(0).getOwner()
                    .getValue() == 11))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addTableDefaults(table, writer);
                // Only a default object that actually gained attributes is stored in the list.
                if (attributeObject.getAttributes().size() > 0)
                {
                    getAttributeLists().add(attributeObject);
                    if (flag != 0) {
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addTableDefaults(table, writer);
                    }
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addTableDefaults(table, writer);
            }
        }
        int j = 0;

        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        treeRoot.setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateTable(table, writer);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        // Class objects are refreshed with updateTable under the same owner rule as the element's
        // own entries.
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                treeRoot.setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateTable(table, writer);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * Combines the marked-content sequence of drawElement with the cell attribute refresh for a
     * table cell. The kid's tag order is always 0, removeBorders is fixed at true, and the begin
     * operator is written only after all attribute updates. Unlike applyCellAttributes, the
     * default LAYOUT object is stored even when addCellDefaults gives it no attributes.
     */
    public void drawCell(RenderContext context, Cell cell)
    {
        int flag = Enums.controlFlag;

        PageWriter writer = context.getPageWriter();

        // The ID is allocated before the kid is built so both share the same value.
        if (writer.getPage().getTagInfo() == null)
        {
            writer.setMarkedContentId(writer.getMarkedContentId() + 1);
            if (flag != 0) {
                writer.setMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
                writer.getPage().getTagInfo().setLastMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
            }
        }
        else
        {
            writer.setMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
            writer.getPage().getTagInfo().setLastMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
        }
        markedContentId = writer.getPage().getPageIndex();
        // Cells pass 0 as the tag order instead of reading one from the cell.
        getKids().add(new KidEntry(writer.getMarkedContentId(), writer.getPage().getPageIndex(), 0, writer.getDocumentWriter().getPageObjectNumber()));

        writer.getDocument().getStructureTreeRoot().addElement(this);
        writer.getDocument().getStructureTreeRoot().setChildAt(writer.getPage().getPageIndex(), writer
                .getMarkedContentId(), this);
        // Marking happens after registration and before the attribute work; the effect matches the
        // apply methods.
        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner()
                    .getValue() == 11))
            {
                // Stored unconditionally, so an element can end up with a default object that
                // holds no attributes; draw then leaves out the attribute entry when that object
                // is the only one.
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addCellDefaults(context, cell, true);
                getAttributeLists().add(attributeObject);
                if (flag != 0) {
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addCellDefaults(context, cell, true);
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addCellDefaults(context, cell, true);
            }
        }
        int j = 0;

        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        // The tree root comes from the writer's document, as there is no tree-root
                        // parameter here.
                        writer.getDocument().getStructureTreeRoot().setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateCell(cell, context, true);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                writer.getDocument().getStructureTreeRoot().setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateCell(cell, context, true);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
        // The operators follow the refresh, so the tag name, ID and begin operator are the last
        // bytes this method adds.
        writer.writeTagName(tagType);
        writer.writeMarkedContentId(writer.getMarkedContentId());
        writer.writeBeginMarkedContent();
    }

    /**
     * Cell refresh without any marked-content work: removeBorders is passed through to both
     * addCellDefaults and updateCell, and owner value 11 entries mark the document's tree root.
     */
    public void applyCellAttributes(RenderContext context, Cell cell, boolean removeBorders)
    {
        int flag = Enums.controlFlag;

        PageWriter writer = context.getPageWriter();
        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner()
                    .getValue() == 11))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addCellDefaults(context, cell, removeBorders);
                // A default object with no attributes is discarded here, unlike in drawCell.
                if (attributeObject.getAttributes().size() > 0)
                {
                    getAttributeLists().add(attributeObject);
                    if (flag != 0) {
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addCellDefaults(context, cell, removeBorders);
                    }
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addCellDefaults(context, cell, removeBorders);
            }
        }
        int j = 0;

        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTreeRoot().setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateCell(cell, context, removeBorders);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        // Each class's attribute objects are updated with the same removeBorders value.
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                writer.getDocument().getStructureTreeRoot().setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateCell(cell, context, removeBorders);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * Row form of the refresh, using addRowDefaults and updateRow; the tree root to mark is
     * reached through the context's page writer.
     */
    public void applyRowAttributes(RenderContext context, Row row)
    {
        int flag = Enums.controlFlag;

        PageWriter writer = context.getPageWriter();
        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner()
                    .getValue() == 11))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addRowDefaults(context, row);
                // Only a default object that gained attributes is stored.
                if (attributeObject.getAttributes().size() > 0)
                {
                    getAttributeLists().add(attributeObject);
                    if (flag != 0) {
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addRowDefaults(context, row);
                    }
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addRowDefaults(context, row);
            }
        }
        int j = 0;

        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTreeRoot().setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateRow(row, context);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        // Class objects are refreshed with updateRow under the same owner rule.
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                writer.getDocument().getStructureTreeRoot().setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateRow(row, context);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * Table2 form of the refresh, using addTable2Defaults and updateTable2, with owner value 11
     * entries marking the given treeRoot.
     */
    public void applyTable2Attributes(RenderContext2 context, PageWriter writer, Table2 table, StructureTreeRoot treeRoot)
    {
        int flag = Enums.controlFlag;
        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner()
                    .getValue() == 11))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addTable2Defaults(table, writer);
                if (attributeObject.getAttributes().size() > 0)
                {
                    getAttributeLists().add(attributeObject);
                    if (flag != 0) {
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addTable2Defaults(table, writer);
                    }
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addTable2Defaults(table, writer);
            }
        }
        int j = 0;

        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        treeRoot.setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateTable2(table, writer);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        // Class objects are refreshed with updateTable2 under the same owner rule.
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                treeRoot.setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateTable2(table, writer);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * Table2-cell counterpart of drawCell: same ID allocation, kid with tag order 0, tree-root
     * registration, unconditional default object and removeBorders fixed at true. The owner is
     * compared here by identity with AttributeOwner.USERPROPERTIES instead of by its numeric
     * value.
     */
    public void drawCell2(RenderContext2 context, Cell2 cell)
    {
        int flag = Enums.controlFlag;

        PageWriter writer = context.getPageWriter();
        if (writer.getPage().getTagInfo() == null)
        {
            writer.setMarkedContentId(writer.getMarkedContentId() + 1);
            if (flag != 0) {
                writer.setMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
                writer.getPage().getTagInfo().setLastMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
            }
        }
        else
        {
            writer.setMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
            writer.getPage().getTagInfo().setLastMarkedContentId(writer.getPage().getTagInfo().getLastMarkedContentId() + 1);
        }
        // As in drawCell, the page index is what markedContentId keeps for draw's page lookup.
        markedContentId = writer.getPage().getPageIndex();
        getKids().add(new KidEntry(writer.getMarkedContentId(), writer.getPage().getPageIndex(), 0, writer.getDocumentWriter().getPageObjectNumber()));

        writer.getDocument().getStructureTreeRoot().addElement(this);
        writer.getDocument().getStructureTreeRoot().setChildAt(writer.getPage().getPageIndex(), writer
                .getMarkedContentId(), this);
        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner() ==
                    AttributeOwner.USERPROPERTIES))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addCell2Defaults(context, cell, true);
                // Stored even when addCell2Defaults adds nothing, matching drawCell.
                getAttributeLists().add(attributeObject);
                if (flag != 0) {
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addCell2Defaults(context, cell, true);
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addCell2Defaults(context, cell, true);
            }
        }
        int j = 0;

        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    // An entry owned by AttributeOwner.USERPROPERTIES marks the document's tree
                    // root and, with the flag at 0, is left without an update.
                    if (getAttributeLists().getAttributeType(j).getOwner() == AttributeOwner.USERPROPERTIES)
                    {
                        writer.getDocument().getStructureTreeRoot().setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateCell2(cell, context, true);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner() == AttributeOwner.USERPROPERTIES)
                            {
                                writer.getDocument().getStructureTreeRoot().setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateCell2(cell, context, true);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
        // The ID written here is the one stored in the kid entry above.
        writer.writeTagName(tagType);
        writer.writeMarkedContentId(writer.getMarkedContentId());
        writer.writeBeginMarkedContent();
    }

    /**
     * Table2-cell refresh without marked-content work; removeBorders reaches both addCell2Defaults
     * and updateCell2.
     */
    public void applyCell2Attributes(RenderContext2 context, Cell2 cell, boolean removeBorders)
    {
        int flag = Enums.controlFlag;
        PageWriter writer = context.getPageWriter();
        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner()
                    .getValue() == 11))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addCell2Defaults(context, cell, removeBorders);
                // A default object with no attributes is discarded, unlike in drawCell2.
                if (attributeObject.getAttributes().size() > 0)
                {
                    getAttributeLists().add(attributeObject);
                    if (flag != 0) {
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addCell2Defaults(context, cell, removeBorders);
                    }
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addCell2Defaults(context, cell, removeBorders);
            }
        }
        int j = 0;

        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTreeRoot().setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateCell2(cell, context, removeBorders);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        // Class objects are refreshed with updateCell2 and the same removeBorders value.
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                writer.getDocument().getStructureTreeRoot().setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateCell2(cell, context, removeBorders);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * Table2-row form of the refresh, using addRow2Defaults and updateRow2; owner value 11 entries
     * mark the document's tree root.
     */
    public void applyRow2Attributes(RenderContext2 context, Row2 row)
    {
        int flag = Enums.controlFlag;
        PageWriter writer = context.getPageWriter();
        marked = true;

        int i = attributeLists == null ? 0 : getAttributeLists().size();

        if (includeDefaultAttributes) {
            if ((i == 0) || (((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner()
                    .getValue() == 11))
            {
                AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
                attributeObject.addRow2Defaults(context, row);
                if (attributeObject.getAttributes().size() > 0)
                {
                    getAttributeLists().add(attributeObject);
                    if (flag != 0) {
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addRow2Defaults(context, row);
                    }
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addRow2Defaults(context, row);
            }
        }
        int j = 0;

        if (flag != 0 || j < i) {
            while (true) {
                attribute: {
                    if (getAttributeLists().getAttributeType(j).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTreeRoot().setMarked(true);

                        if (flag == 0) {
                            break attribute;
                        }
                    }
                    AttributeObject attributeObject1 = (AttributeObject)getAttributeLists().getAttributeType(j);

                    if (attributeObject1.hasDynamicValues()) {
                        attributeObject1.updateRow2(row, context);
                    }
                }
                j++;
                if (j >= i)
                    break;
            }
        }
        // Class objects are refreshed with updateRow2 under the same owner rule.
        if ((classes != null) &&
                (classes.size() > 0))
        {
            int k = 0;

            while (true) {
                AttributeTypeList attributeTypeList = classes.getAttributeClass(k).getAttributeObjects();

                j = 0;

                if (flag != 0 || j < attributeTypeList.size()) {
                    while (true) {
                        attribute: {
                            if (attributeTypeList.getAttributeType(j).getOwner().getValue() == 11)
                            {
                                writer.getDocument().getStructureTreeRoot().setMarked(true);

                                if (flag == 0) {
                                    break attribute;
                                }
                            }
                            AttributeObject attributeObject2 = (AttributeObject)attributeTypeList.getAttributeType(j);

                            if (attributeObject2.hasDynamicValues()) {
                                attributeObject2.updateRow2(row, context);
                            }
                        }
                        j++;
                        if (j >= attributeTypeList.size())
                            break;
                    }
                }
                k++;
                if (k >= classes.size())
                    break;
            }
        }
    }

    /**
     * This map is passed to resolve on each attribute object and class when the non-empty lists
     * are built.
     */
    public void setPageMappings(HashMap pageMappings)
    {
        this.pageMappings = pageMappings;
    }

    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    /**
     * Answers false for every page and index.
     */
    public boolean acceptsPage(PdfPage page, int index)
    {
        return false;
    }

    /**
     * Stored as given; the next page draw replaces it with the current page index.
     */
    public void setMarkedContentId(int imgTagID)
    {
        markedContentId = imgTagID;
    }

    /**
     * Emits this element as one object holding a dictionary. Entries go out in a fixed order:
     * optional Type, structure type, ID, title, parent, page, classes, attributes, kids, then
     * language, actual text, abbreviation and alternate text. One class, attribute object or kid
     * is written bare; two or more are wrapped in an array.
     */
    @Override
    public void draw(DocumentWriter writer)
    {
        int flag = Enums.controlFlag;
        // Index for the kid array loop further down.
        int i = 0;
        // kids are sorted and duplicates merged before they are written
        if ((kids != null) && (kids.getCount() > 1))
        {
            // Sorting only happens with two or more kids; the merged array replaces the list's
            // items before any kid is written.
            KidItem[] arrayOfKidItem = kids.getItems();
            StructureTreeRoot.quickSortElements(arrayOfKidItem, 0, kids.getCount() - 1);
            kids.setItems(StructureTreeRoot.mergeDuplicateEntries(arrayOfKidItem, kids.getCount()));
        }
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        // The Type entry follows the tree root's setting, not this element's
        // includeDefaultAttributes.
        if (writer.getDocument().getStructureTreeRoot().isIncludeDefaultAttributes())
        {
            writer.writeName(Resource.text_Type);
            writer.writeName(structElemTypeValue);
        }
        // A null tagType leaves out the structure type entry entirely.
        if (tagType != null)
        {
            writer.writeName(typeKey);
            writer.writeName(tagType.toString());
        }
        if (identifier != null)
        {
            writer.writeName(idKey);
            writer.writeText(identifier);
        }
        if (title != null)
        {
            writer.writeName(titleKey);
            writer.writeText(title);
        }
        // The parent entry is always written. With no parent it refers to the tree root's object;
        // otherwise the parent's value in the tree root's element index is turned into a string
        // and parsed, e.g. a value of 12 yields a reference to object 12.
        writer.writeName(getTypeKey());
        writer.writeReferenceShallow(parent == null ? writer.getDocument().getStructureTreeRoot().getObjectNumber() : Integer.parseInt(writer
            .getDocument().getStructureTreeRoot().getElementIndex().get(parent).toString()));
        if (kids != null)
        {
            // the page reference is written once, for the first marked-content kid
            int k = 0;
            if ((flag != 0) || (k < kids.getCount()))
            {
                do
                {
                    // Both conditions are needed; an element whose markedContentId is still -1
                    // gets no page entry even if it holds marked-content kids.
                    if (kids.get(k).isMarkedContent() && (markedContentId != -1))
                    {
                        writer.writeName(text_Pg);
                        // getPageElementCount is given the stored page index and returns the
                        // object to reference.
                        writer.writeReferenceShallow(writer.getDocument().getStructureTreeRoot().getPageElementCount(markedContentId));
                        if (flag == 0) {
                            break;
                        }
                    }
                }
                while (++k < kids.getCount());
            }
        }
        classList:
        {
            // Nothing is written for a null or empty class list, e.g. after copy created an empty
            // one.
            if ((classes != null) &&
                    (classes.size() > 0))
            {
                writer.writeName(classKey);
                // A single class is written as a bare name; leaving the labeled block with the
                // flag at 0 skips the array form.
                if (classes.size() == 1)
                {
                    writer.writeName(classes.getAttributeClass(0).getName());
                    if (flag == 0) {
                        break classList;
                    }
                }
                writer.writeArrayOpen();
                int k = 0;
                if ((flag != 0) || (k < classes.size()))
                {
                    do
                    {
                        writer.writeName(classes.getAttributeClass(k).getName());
                    }
                    while (++k < classes.size());
                }
                writer.writeArrayClose();
            }
        }
        attributeList:
        {
            if ((attributeLists != null) &&
                    (attributeLists.size() > 0))
            {
                // A lone attribute object with a count of 0 writes nothing at all, not even the
                // key.
                if (attributeLists.size() == 1)
                {
                    if (attributeLists.getAttributeType(0).getAttributeCount() <= 0) {
                        break attributeList;
                    }
                    writer.writeName(attributeKey);
                    attributeLists.getAttributeType(0).writeTo(writer);
                    if (flag == 0) {
                        break attributeList;
                    }
                }
                // With two or more objects, each one is written into the array, including any
                // whose count is 0.
                writer.writeName(attributeKey);
                writer.writeArrayOpen();
                int k = 0;
                if ((flag != 0) || (k < attributeLists.size()))
                {
                    do
                    {
                        attributeLists.getAttributeType(k).writeTo(writer);
                    }
                    while (++k < attributeLists.size());
                }
                writer.writeArrayClose();
            }
        }
        kidList:
        {
            // Each kid writes itself with markedContentId, which holds the page index set during
            // drawing.
            if ((kids != null) && (kids.getCount() > 0))
            {
                writer.writeName(getKidsKey());
                // One kid is written bare after the key; the labeled block exit skips the array.
                if (kids.getCount() == 1)
                {
                    kids.get(0).write(writer, markedContentId);
                    if (flag == 0) {
                        break kidList;
                    }
                }
                writer.writeArrayOpen();
                if ((flag != 0) || (i < kids.getCount()))
                {
                    do
                    {
                        kids.get(i).write(writer, markedContentId);
                    }
                    while (++i < kids.getCount());
                }
                writer.writeArrayClose();
            }
        }
        // The optional text entries are written after the kids and only when their fields are set.
        if (language != null)
        {
            writer.writeName(languageKey);
            writer.writeText(language);
        }
        if (actualText != null)
        {
            writer.writeName(actualTextKey);
            writer.writeText(actualText);
        }
        if (abbreviation != null)
        {
            writer.writeName(abbreviationKey);
            writer.writeText(abbreviation);
        }
        if (alternateText != null)
        {
            writer.writeName(alternateTextKey);
            writer.writeText(alternateText);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    public String getAbbreviation()
    {
        return abbreviation;
    }

    public String getActualText()
    {
        return actualText;
    }

    public String getAlternateText()
    {
        return alternateText;
    }

    /**
     * Creates the list on first access so apply methods can add defaults to an element that had
     * none; note that calling this leaves the field non-null.
     */
    public AttributeTypeList getAttributeLists()
    {
        if (attributeLists == null) {
            attributeLists = new AttributeTypeList(1);
        }
        return attributeLists;
    }

    /**
     * Creates the class list on first access, so any call leaves the field non-null.
     */
    public AttributeClassList getClasses()
    {
        if (classes == null) {
            classes = new AttributeClassList(1);
        }
        return classes;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public boolean getIncludeDefaultAttributes()
    {
        return includeDefaultAttributes;
    }

    public String getLanguage()
    {
        return language;
    }

    public int getOrder()
    {
        return order;
    }

    public StructureElement getParent()
    {
        return parent;
    }

    @Override
    public TagType getTagType()
    {
        return tagType;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Builds a new element with the same tag type, marked-content value, parent and text
     * properties. Attribute objects and classes are copied through their own copy method and
     * prepared, but only when non-empty. Kids are shared by reference, so kids added or reordered
     * through either element affect both.
     */
    @Override
    public Tag copy()
    {
        StructureElement localStructureElement = new StructureElement(getTagType(), getMarkedContentId());
        localStructureElement.parent = parent;
        localStructureElement.tagType = tagType;
        localStructureElement.markedContentId = markedContentId;
        localStructureElement.title = title;
        localStructureElement.identifier = identifier;
        localStructureElement.language = language;
        localStructureElement.alternateText = alternateText;
        localStructureElement.abbreviation = abbreviation;
        localStructureElement.actualText = actualText;
        // getAttributeLists and getClasses create empty lists on this element when none exist, so
        // calling copy leaves both fields non-null on the source while the copy's stay null.
        if (getAttributeLists().size() > 0)
        {
            localStructureElement.setAttributeLists(getAttributeLists().copy());
            localStructureElement.getAttributeLists().prepare();
        }
        if (getClasses().size() > 0)
        {
            localStructureElement.setClasses(getClasses().copy());
            localStructureElement.getClasses().prepare();
        }
        // Same ElementList object, not a duplicate.
        localStructureElement.kids = kids;
        localStructureElement.order = order;
        localStructureElement.includeDefaultAttributes = includeDefaultAttributes;
        localStructureElement.marked = marked;

        // The copy gets a fresh empty map rather than this element's pageMappings.
        localStructureElement.setPageMappings(new HashMap());
        return localStructureElement;
    }

    /**
     * Every page-drawing method adds its kid through this getter, so the list exists from the
     * first draw on.
     */
    public ElementList getKids()
    {
        if (kids == null) {
            kids = new ElementList(3);
        }
        return kids;
    }

    /**
     * Creates the map on first access; copy never reaches this, as it sets its own.
     */
    public HashMap getPageMappings()
    {
        if (pageMappings == null) {
            pageMappings = new HashMap();
        }
        return pageMappings;
    }

    public int getMarkedContentId()
    {
        return markedContentId;
    }

    /**
     * Returns the raw field, which can be null, unlike getClasses.
     */
    public AttributeClassList getClassList() { return classes; }

    /**
     * Returns the raw field, which can be null, unlike getAttributeLists.
     */
    public AttributeTypeList getAttributeTypeList() {
        return attributeLists;
    }

    /**
     * Builds a new list holding the resolved form of every attribute object whose owner value is
     * not 11, dropping any that resolve to null. It returns null when attributeLists is null or
     * nothing survives. Example: three entries, one with owner value 11 and one resolving to null,
     * give a list of one.
     */
    public AttributeTypeList getNonEmptyAttributes()
    {
        AttributeTypeList attributeTypeList1;
        if (attributeLists != null)
        {
            int flag = Enums.controlFlag;
            AttributeTypeList attributeTypeList2 = null;

            // prepare runs on the stored list before sizes are read or entries resolved.
            attributeLists.prepare();
            attributeTypeList1 = new AttributeTypeList(attributeLists.size());
            int i = 0;
            if ((flag != 0) || (i < attributeLists.size()))
                do
                {
                    if (attributeLists.getAttributeType(i).getOwner().getValue() != 11)
                    {
                        AttributeObject localAttributeObject = ((AttributeObject)attributeLists.getAttributeType(i)).resolve(pageMappings);
                        if (localAttributeObject != null) {
                            attributeTypeList1.add(localAttributeObject);
                        }
                    }
                    i++;
                }
                while (i < attributeLists.size());
            // An empty result becomes null, so callers test for null rather than for size.
            if (attributeTypeList1.size() != 0) {
                attributeTypeList2 = attributeTypeList1;
            }
            attributeTypeList1 = attributeTypeList2;
        }
        else
        {
            attributeTypeList1 = null;
        }
        return attributeTypeList1;
    }

    /**
     * Same contract for classes, without an owner filter: every class is resolved against
     * pageMappings and null results are dropped; the result is null if nothing remains or classes
     * is null.
     */
    public AttributeClassList getNonEmptyClasses()
    {
        AttributeClassList attributeClassList1;
        if (classes != null)
        {
            int flag = Enums.controlFlag;
            AttributeClassList attributeClassList2 = null;

            // prepare runs on the stored class list before it is walked.
            classes.prepare();
            attributeClassList1 = new AttributeClassList(classes.size());
            int i = 0;
            if ((flag != 0) || (i < classes.size()))
                do
                {
                    AttributeClass localAttributeClass = classes.getAttributeClass(i).resolve(pageMappings);
                    if (localAttributeClass != null) {
                        attributeClassList1.add(localAttributeClass);
                    }
                    i++;
                }
                while (i < classes.size());
            // An empty result becomes null, matching getNonEmptyAttributes.
            if (attributeClassList1.size() != 0) {
                attributeClassList2 = attributeClassList1;
            }
            attributeClassList1 = attributeClassList2;
        }
        else
        {
            attributeClassList1 = null;
        }
        return attributeClassList1;
    }

    public boolean isMarked()
    {
        return marked;
    }

    /**
     * Answers true for every instance.
     */
    public boolean isStructure()
    {
        return true;
    }

    @Override
    public boolean isStructureElement()
    {
        return true;
    }

    public void setAbbreviation(String abbreviation)
    {
        this.abbreviation = abbreviation;
    }

    public void setActualText(String actualText)
    {
        this.actualText = actualText;
    }

    public void setAlternateText(String alternateText)
    {
        this.alternateText = alternateText;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public void setIncludeDefaultAttributes(boolean includeDefaultAttributes)
    {
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public void setParent(StructureElement parent)
    {
        this.parent = parent;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public boolean isEmbedded()
    {
        return false;
    }

    /**
     * Returns the identifier as is, so it gives null when no identifier is set.
     */
    @Override
    public String toString()
    {
        return identifier;
    }

    public boolean isVisibleTag()
    {
        return true;
    }

    public boolean isSpecialTag()
    {
        return false;
    }

    /**
     * draw writes the parent reference under the key this returns, which is text_P.
     */
    public byte getTypeKey() {
        return text_P;
    }

    /**
     * draw writes the kid entries under the key this returns, which is text_K.
     */
    public byte getKidsKey() {
        return text_K;
    }
}
