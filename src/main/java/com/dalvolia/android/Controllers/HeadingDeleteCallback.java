/*
 * Dialog button callback that removes a heading by id: it deletes the heading's audit line items
 * through the controller's db, then calls removeHeading with the same id on p1, p2 and p3.
 */
package com.dalvolia.android.Controllers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class HeadingDeleteCallback
  implements MaterialDialog.SingleButtonCallback
{
  final QuoteController controller;
  final int headingId;
  
  HeadingDeleteCallback(QuoteController controller, int headingId)
  {
    this.controller = controller;
    this.headingId = headingId;
  }
  
  /**
   * Ignores which action was pressed; dialog and action are unused.
   */
  public void onClick(MaterialDialog dialog, DialogAction action)
  {
    this.controller.db.deleteAuditLineItems(this.headingId);
    this.controller.p1.removeHeading(this.headingId);
    this.controller.p2.removeHeading(this.headingId);
    this.controller.p3.removeHeading(this.headingId);
  }
}
