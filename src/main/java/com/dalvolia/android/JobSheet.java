package com.dalvolia.android;

import android.util.Log;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Utils.Format;
import com.dalvolia.android.Utils.JFFileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The work order of a quote: the customer, the job site and the checked items of the sold (or
 * only) package with their quantities and job sheet notes. Prices show only when the document
 * settings ask for pricing on work orders.
 */
public class JobSheet {

    int clientID;
    BaseActivity baseActivity;
    Application_Globals session;
    DBConnect db;

    public JobSheet(int clientID, BaseActivity baseActivity, Application_Globals session) {
        this.clientID = clientID;
        this.baseActivity = baseActivity;
        this.session = session;
        this.db = DBConnect.getInstance(baseActivity);
    }

    /** Whether the quote has any items. */
    public boolean hasContent() {
        ArrayList<LineItems> items = db.getAllAuditLineItemsByClientID(clientID, 0);
        return items != null && !items.isEmpty();
    }

    /**
     * Writes the work order PDF into the quote's folder and returns its path, or "No Package
     * Selected" when several packages have checked items and none is sold, "no items selected"
     * when the package has no checked items, or "error".
     */
    public String generate() {
        try {
            AuditWorkScope scope = db.getAuditWorkScope(clientID);
            ContInfo.QuoteSettings settings = db.getQuoteSettings();

            int packageID = 0;
            try {
                packageID = Integer.parseInt(scope._PackageID);
            } catch (NumberFormatException e) {
                packageID = 0;
            }
            int withItems = 0;
            int onlyPackage = 0;
            for (int p = 1; p <= 3; p++) {
                ArrayList<LineItems> packageItems = db.getAllAuditLineItemsByClientID(clientID, p);
                if (packageItems != null && PDFGenerator.hasCheckedItems(packageItems, p)) {
                    withItems++;
                    onlyPackage = p;
                }
            }
            if (packageID < 1 || packageID > 3) {
                // Without a sold package, the only package with checked items is used.
                if (withItems == 0) {
                    return "no items selected";
                }
                if (withItems > 1) {
                    return "No Package Selected";
                }
                packageID = onlyPackage;
            }

            ArrayList<LineItems> items = db.getAllAuditLineItemsByClientID(clientID, packageID);
            if (items == null) {
                return "error";
            }
            if (!PDFGenerator.hasCheckedItems(items, packageID)) {
                return "no items selected";
            }

            File file = new File(JFFileUtils.getFileDir(false) + "/" + db.getClientDirectory(clientID, 0) + "/WorkOrder_"
                    + db.getQuoteFileName(clientID));
            file.getParentFile().mkdirs();

            ClientInformation client = db.getClientInformation(clientID);
            Format format = new Format(baseActivity);
            PDFGenerator.Layout pdf = new PDFGenerator.Layout(baseActivity);
            pdf.document.setTitle(baseActivity.getString(R.string.workOrderTitle));

            PDFGenerator.writeCompanyAndCustomer(pdf, baseActivity, session.getCompany(), client,
                    baseActivity.getString(R.string.workOrderTitle) + " – " + baseActivity.getString(R.string.quoteNum, client._QuoteNum),
                    PDFGenerator.quoteDate(db, format, clientID));

            if (withItems > 1) {
                pdf.paragraph(baseActivity.getString(R.string.packageX, packageID), pdf.bold, 13);
            }
            boolean pricing = settings.showPricingOnWO;
            PDFGenerator.writeItems(pdf, baseActivity, format, items, packageID, true, pricing, pricing,
                    settings.useHeadings, pricing && settings.showHeadingTotals, true);
            if (pricing) {
                PDFGenerator.writeTotals(pdf, baseActivity, format, items, packageID, scope, db.getQuoteTaxes(clientID));
            }

            pdf.document.draw(file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("JobSheet", "could not write the work order", e);
            return "error";
        }
    }
}
