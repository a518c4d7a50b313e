package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.linearization.LinearizedPdfWriter;

/**
 * Represents a bookmark that refers to a page or an action within a document.
 */
public class Outline {
	private static byte[] parentKey = {'P', 'a', 'r', 'e', 'n', 't'};
	private static byte[] prevKey = {'P', 'r', 'e', 'v'};
	private static byte[] nextKey = {'N', 'e', 'x', 't'};
	private static byte[] firstChildKey = {'F', 'i', 'r', 's', 't'};
	private static byte[] lastChildKey = {'L', 'a', 's', 't'};
	private static byte[] countKey = {'C', 'o', 'u', 'n', 't'};
	protected static final byte[] text_Title = {'T', 'i', 't', 'l', 'e'};
	private boolean expanded = true;
	private OutlineList childOutlines = null;
	private OutlineList parent = null;
	private int index;
	private TextStyle style = TextStyle.REGULAR;
	private RgbColor color = null;
	private String text;
	private Action action = null;
	private int id = 0;
	private int cachedTotalCount = 0;
	private boolean totalCountCached = false;

	/**
	 * Initializes a new instance of the Outline class.
	 *
	 * @param text   The outline's text.
	 * @param action The outline's action.
	 */
	Outline(String text, Action action) {
		this.text = text;
		this.action = action;
	}

	/**
	 * Initializes a new instance of the Outline class.
	 *
	 * @param expanded Specifies whether the child outlines of this outline are expanded.
	 * @param style    The outline's style.
	 * @param action   The outline's action.
	 */
	protected Outline(boolean expanded, TextStyle style, Action action) {
		this.text = "";
		this.expanded = expanded;
		this.style = style;
		this.action = action;
	}

	/**
	 * Returns the id of this outline.
	 *
	 * @return The id of this outline.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Writes this outline's dictionary, followed by its child outlines.
	 */
	void writeTo(DocumentWriter dw) {
		int flag = Enums.controlFlag;
		dw.writeBeginObject();
		dw.writeDictionaryOpen();

		this.drawTitle(dw);
		this.drawColor(dw);
		if (this.style.getValue() != 0) {
			dw.writeName((byte) 70);
			dw.writeNumber(this.style.getValue());
		}

		dw.writeName(parentKey);
		dw.writeReference(this.parent.getFirstId());
		if (this.index != 0) {
			dw.writeName(prevKey);
			dw.writeReference(this.parent.getOutline(this.index - 1).getId());
		}

		if (this.index != this.parent.size() - 1) {
			dw.writeName(nextKey);
			dw.writeReference(this.parent.getOutline(this.index + 1).getId());
		}

		label79:
		{
			if (this.childOutlines != null && this.childOutlines.size() > 0) {
				dw.writeName(firstChildKey);
				dw.writeReference(this.childOutlines.getOutline(0).getId());
				dw.writeName(lastChildKey);
				dw.writeReference(this.childOutlines.getOutline(this.childOutlines.size() - 1).getId());
				if (this.expanded) {
					dw.writeName(countKey);
					dw.writeNumber(this.getTotalCount());
					if (flag == 0) {
						break label79;
					}
				}

				// A collapsed outline writes a negative count
				dw.writeName(countKey);
				dw.writeNumber(-this.getTotalCount());
				if (flag != 0) {
					dw.writeName(countKey);
					dw.writeNumber0();
				}
			} else {
				dw.writeName(countKey);
				dw.writeNumber0();
			}
		}

		if (this.action != null) {
			this.action.draw(dw);
		}

		dw.writeDictionaryClose();
		dw.writeEndObject();

		if (this.childOutlines != null) {
			this.childOutlines.writeTo(dw);
		}

	}

	/**
	 * Lowers the group of this outline's object in the linearized object table and does the same
	 * for expanded child outlines.
	 */
	public void linearize(LinearizedPdfWriter linearizedPdfWriter) {
		linearizedPdfWriter
				.getObjectTable()
				.getEntry(this.id)
				.setGroup(
						(byte)
								(linearizedPdfWriter
										.getObjectTable()
										.getEntry(this.id)
										.getGroup()
										- 1));
		if (this.expanded && childOutlines != null) {
			childOutlines.linearize(linearizedPdfWriter);
		}
	}

	/**
	 * Assigns object ids to this outline and its child outlines.
	 */
	public void assignIds(Cursor2 cursor) {
		this.id = ++cursor.value;
		if (this.childOutlines != null) {
			this.childOutlines.assignIds(cursor);
		}
	}

	int getIndex() {
		return this.index;
	}

	int getTotalCount() {
		if (this.childOutlines == null) {
			return 0;
		} else {
			if (!this.totalCountCached) {
				this.cachedTotalCount =
						this.childOutlines.size() + this.childOutlines.getTotalCount();
				this.totalCountCached = true;
			}

			return this.cachedTotalCount;
		}
	}

	/**
	 * Draws the color of this outline.
	 */
	protected void drawColor(DocumentWriter dw) {
		if (this.color != null) {
			dw.writeName((byte) 67);
			this.color.drawArray(dw);
		}
	}

	/**
	 * Draws the title of this outline.
	 */
	protected void drawTitle(DocumentWriter dw) {
		dw.writeName(text_Title);
		dw.writeText(this.text);
	}

	/**
	 * Gets the collection of outlines that are child of this outline.
	 */
	public OutlineList getChildOutlines() {
		if (this.childOutlines == null) {
			this.childOutlines = new OutlineList(this);
		}

		return this.childOutlines;
	}

	/**
	 * Gets the color of an Outline object.
	 */
	public RgbColor getColor() {
		return this.color;
	}

	/**
	 * Gets a value indicating whether the child outlines of an Outline object are expanded.
	 */
	public boolean getIsExpanded() {
		return this.expanded;
	}

	/**
	 * Gets the collection of Outline objects that are a child of this outline.
	 */
	public OutlineList getOutlines() {
		return this.getChildOutlines();
	}

	/**
	 * Gets the parent outline of an Outline object.
	 */
	public OutlineList getParent() {
		return this.parent;
	}

	/**
	 * Gets the style of an Outline object.
	 */
	public TextStyle getStyle() {
		return this.style;
	}

	/**
	 * Gets the text of the Outline object.
	 */
	public String getText() {
		return this.text;
	}

	protected void init(OutlineList parent, int index) {
		this.parent = parent;
		this.index = index;
	}

	/**
	 * Sets the color of an Outline object.
	 *
	 * @param color The color of an Outline object.
	 */
	public void setColor(RgbColor color) {
		this.color = color;
	}

	/**
	 * Sets a value indicating whether the child outlines of an Outline object are expanded.
	 *
	 * @param expanded A value indicating whether the child outlines of a Outline object are
	 *                 expanded.
	 */
	public void setIsExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Sets the style of an Outline object.
	 *
	 * @param style The style of an Outline object.
	 */
	public void setStyle(TextStyle style) {
		this.style = style;
	}

	/**
	 * Sets the text of the Outline object.
	 *
	 * @param text The text of the Outline object.
	 */
	public void setText(String text) {
		this.text = text;
	}
}
