package com.dalvolia.android;

/**
 * One line: a material list item (table LineItems), a quote item or heading (table
 * AuditLineItems, _Type 0 item, 1 heading, with an order and a check flag per package), or an
 * invoice item (table InvoiceLineItems, which uses the first package slot only). "1"/"0" strings
 * are used for the flags. _LastUpdated is in epoch seconds.
 */
public class LineItems {

	public int _id;
	public int _Type = 0;
	public int _order1;
	public int _order2;
	public int _order3;

	public String _LineItemID;
	public String _UserID;
	public String _ItemName;
	public String _ItemDesc;
	public String _ProposalDesc;
	public String _Category;
	public String _SubCategory;
	public String _SubSubCategory;
	public String _ItemCategory;
	public String _ItemUnits;
	public String _BasePrice;
	public String _PricePerUnit;
	public String _MinVal;
	public String _MaxVal;
	public String _Increment;
	public String _Quantity;
	public String _Total;
	public String _Notes;
	public String _materialNotes;
	public String _PartNumber;
	public String _PackageUnits;
	public String _UnitRatio;
	public String _taxable;
	public String _p1checked;
	public String _p2checked;
	public String _p3checked;
	public String _showQuantity1;
	public String _showQuantity2;
	public String _showQuantity3;
	public String _LastUpdated = "0";

	public LineItems(int id) {
		this._id = id;
	}

	/**
	 * A material list item. CustomRange is the item name.
	 */
	public LineItems(int id, String UserID, String Category, String SubCategory, String SubSubCategory,
			String ItemDesc, String ItemCategory, String ItemUnits, String BasePrice, String PricePerUnit,
			String MinVal, String MaxVal, String Increment, String CustomRange, String Notes,
			String PartNumber, String PackageUnits, String UnitRatio, String Tax, String LineItemID) {
		this._id = id;
		this._UserID = UserID;
		this._Category = Category;
		this._SubCategory = SubCategory;
		this._SubSubCategory = SubSubCategory;
		this._ItemDesc = ItemDesc;
		this._ItemCategory = ItemCategory;
		this._ItemUnits = ItemUnits;
		this._BasePrice = BasePrice;
		this._PricePerUnit = PricePerUnit;
		this._MinVal = MinVal;
		this._MaxVal = MaxVal;
		this._Increment = Increment;
		this._ItemName = CustomRange;
		this._Notes = Notes;
		this._PartNumber = PartNumber;
		this._PackageUnits = PackageUnits;
		this._UnitRatio = UnitRatio;
		this._taxable = Tax;
		this._LineItemID = LineItemID;
	}

	/**
	 * A quote heading.
	 */
	public LineItems(int id, String ProposalDesc, int order1, int order2, int order3,
			String p1checked, String p2checked, String p3checked) {
		this._id = id;
		this._Type = 1;
		this._ProposalDesc = ProposalDesc;
		this._order1 = order1;
		this._order2 = order2;
		this._order3 = order3;
		this._p1checked = p1checked;
		this._p2checked = p2checked;
		this._p3checked = p3checked;
	}

	/**
	 * An invoice item. The invoice id is given to addInvoiceLineItems, and ItemDesc fills both
	 * descriptions.
	 */
	public LineItems(int id, String LineItemID, String InvoiceID, String ItemName, String Units,
			String PricePerUnit, String Quantity, String Total, String ItemDesc, String Checked,
			String ShowQuantity, String Tax, int LastUpdated, int OrderBy, int ItemType) {
		this._id = id;
		this._LineItemID = LineItemID;
		this._ItemName = ItemName;
		this._ItemUnits = Units;
		this._PricePerUnit = PricePerUnit;
		this._Quantity = Quantity;
		this._Total = Total;
		this._ItemDesc = ItemDesc;
		this._ProposalDesc = ItemDesc;
		this._p1checked = Checked;
		this._showQuantity1 = ShowQuantity;
		this._taxable = Tax;
		this._LastUpdated = String.valueOf(LastUpdated);
		this._order1 = OrderBy;
		this._Type = ItemType;
	}

	/**
	 * A quote item as downloaded. ClientID is the quote id, given again to addAuditLineItems, and
	 * CustomRange is the item name.
	 */
	public LineItems(int id, String UserID, String ClientID, String Category, String SubCategory,
			String SubSubCategory, String ItemDesc, String ItemCategory, String ItemUnits, String BasePrice,
			String PricePerUnit, String MinVal, String MaxVal, String Increment, String CustomRange,
			String Quantity, String Total, String PartNumber, String Notes, String PackageUnits,
			String UnitRatio, String ProposalDesc, String p1checked, String p2checked, String p3checked,
			String showQuantity1, String showQuantity2, String showQuantity3,
			int order1, int order2, int order3, String MaterialNotes, String Tax) {
		this(id, UserID, Category, SubCategory, SubSubCategory, ItemDesc, ItemCategory, ItemUnits, BasePrice,
				PricePerUnit, MinVal, MaxVal, Increment, CustomRange, Notes, PartNumber, PackageUnits, UnitRatio,
				Tax, null);
		this._Quantity = Quantity;
		this._Total = Total;
		this._ProposalDesc = ProposalDesc;
		this._p1checked = p1checked;
		this._p2checked = p2checked;
		this._p3checked = p3checked;
		this._showQuantity1 = showQuantity1;
		this._showQuantity2 = showQuantity2;
		this._showQuantity3 = showQuantity3;
		this._order1 = order1;
		this._order2 = order2;
		this._order3 = order3;
		this._materialNotes = MaterialNotes;
	}
}
