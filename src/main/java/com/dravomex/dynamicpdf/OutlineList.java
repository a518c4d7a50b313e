package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.linearization.LinearizedPdfWriter;
import com.dravomex.dynamicpdf.merger.BookmarkNode;
import com.dravomex.dynamicpdf.merger.MergedOutline;
import com.dravomex.dynamicpdf.merger.PdfOutline;
import com.dravomex.dynamicpdf.merger.PdfOutlineList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a collection of document outlines, also called bookmarks.
 */
public class OutlineList {
	private boolean itemsAdded = false;
	private ArrayList items = new ArrayList();
	private Outline owner = null;
	private int firstId = 0;

	/**
	 * Initializes a new instance of the OutlineList class.
	 *
	 * @param owner The outline that contains this collection of outlines.
	 */
	OutlineList(Outline owner) {
		this.owner = owner;
	}

	private void addItem(Outline outline) {
		this.itemsAdded = true;
		outline.init(this, this.items.size());
		this.items.add(outline);
	}

	private void addMergedItem(MergedOutline mo) {
		mo.init(this, this.items.size());
		this.items.add(mo);
	}

	public void writeTo(DocumentWriter dw) {
		for (int i = 0; i < this.items.size(); ++i) {
			((Outline) this.items.get(i)).writeTo(dw);
		}

	}

	/**
	 * Updates the linearized object table for every outline in the collection.
	 */
	public void linearize(LinearizedPdfWriter linearizedPdfWriter) {
		for (int i = 0; i < items.size(); i++)
			((Outline) items.get(i)).linearize(linearizedPdfWriter);
	}

	/**
	 * Assigns object ids to every outline in the collection.
	 */
	public void assignIds(Cursor2 cursor) {
		this.firstId = cursor.value;

		for (int i = 0; i < this.items.size(); ++i) {
			((Outline) this.items.get(i)).assignIds(cursor);
		}

	}

	boolean hasItems() {
		return this.itemsAdded;
	}

	/**
	 * Adds an outline to the collection.
	 *
	 * @param outline The outline to add.
	 * @return The outline that was added to the collection.
	 */
	public Outline add(PdfOutline outline) {
		return this.add(outline, true);
	}

	/**
	 * Adds an outline to the collection.
	 *
	 * @param outline The outline to add.
	 * @param append  Whether to include the merged outlines sub-items.
	 * @return The outline that was added to the collection.
	 */
	public Outline add(PdfOutline outline, boolean append) {
		this.itemsAdded = true;
		BookmarkNode bookmark = outline.getBookmarkNode();
		MergedOutline mo = new MergedOutline(bookmark);
		this.addMergedItem(mo);

		if (append && bookmark.getChild() != null) {
			mo.getChildOutlines().add(outline.getChildOutlines());
		}

		return mo;
	}

	/**
	 * Adds an outline to the collection.
	 *
	 * @param text The text of the outline.
	 * @return The outline that was added to the collection
	 */
	public Outline add(String text) {
		return this.add(text, (Action) null);
	}

	/**
	 * Adds an outline to the collection.
	 *
	 * @param text            The text of the outline being added.
	 * @param actionOnClicked The action that occurs when the outline bookmark is clicked.
	 * @return The outline added to the collection.
	 */
	public Outline add(String text, Action actionOnClicked) {
		Outline outline = new Outline(text, actionOnClicked);
		this.addItem(outline);
		return outline;
	}

	/**
	 * Adds an outline to the collection.
	 *
	 * @param outlines A collection of outlines to add to the collection.
	 */
	public void add(PdfOutlineList outlines) {
		this.itemsAdded = true;
		int flag = Enums.controlFlag;
		int i = 0;
		if (flag != 0 || i < outlines.size()) {
			do {
				this.add(outlines.getPdfOutline(i), true);
			} while (++i < outlines.size());
		}

	}

	/**
	 * Adds an outline to the collection.
	 *
	 * @param outline The outline to add.
	 */
	public void add(BookmarkNode outline) {
		MergedOutline mo = new MergedOutline(outline);
		this.addMergedItem(mo);
		if (outline.getChild() != null) {
			mo.getChildOutlines().add(outline.getChild());
		}

		while ((outline = outline.getNext()) != null) {
			mo = new MergedOutline(outline);
			this.addMergedItem(mo);
			if (outline.getChild() != null) {
				mo.getChildOutlines().add(outline.getChild());
			}
		}

	}

	/**
	 * Gets the id value recorded when ids were assigned to this collection.
	 */
	public int getFirstId() {
		return this.firstId;
	}

	/**
	 * Gets the number of all outlines below the items of this collection.
	 */
	public int getTotalCount() {
		int count = 0;

		for (int i = 0; i < this.items.size(); ++i) {
			count += ((Outline) this.items.get(i)).getTotalCount();
		}

		return count;
	}

	/**
	 * Gets the number of items in a collection.
	 */
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Gets an enumerator of all of the Outline objects in this collection.
	 */
	public Iterator getEnumerator() {
		return this.items.iterator();
	}

	/**
	 * Gets an Outline object out of the collection based on the index.
	 */
	public Outline getOutline(int index) {
		return (Outline) this.items.get(index);
	}

	/**
	 * Gets the size of the collection.
	 */
	public int size() {
		return this.items.size();
	}
}
