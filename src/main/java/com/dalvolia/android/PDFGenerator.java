/*
 * Builds a quote's proposal PDF with a small top-to-bottom layout helper. generate reads the
 * quote, its settings, packages, taxes, photos and terms from DBConnect and writes them in reading
 * order into a Layout, which places labels, rules and images on letter pages and starts a new page
 * when the next piece would run past the body. viewProposal runs generate on an AsyncTask, then
 * hands the file to a viewer or a mail app through a FileProvider URI. The static helpers take the
 * Layout and Context as arguments so JobSheet's work order can reuse the header, item table and
 * totals. Drawing calls place themselves at the Layout's shared y, and most of them advance it, so
 * sections must be drawn in order.
 */
package com.dalvolia.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Models.Location;
import com.dalvolia.android.Utils.FontUtils;
import com.dalvolia.android.Utils.Format;
import com.dalvolia.android.Utils.JFFileUtils;
import com.dalvolia.android.Utils.JFIntentUtil;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.LineSegment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.functions.Action1;

/**
 * Writes the proposal PDF of the quote open in the session (session.ClientInformationID) to the
 * file the sync uploads, and opens or e-mails it.
 */
public class PDFGenerator {

    /**
     * In viewProposal, OPEN sends an ACTION_VIEW intent and EMAIL sends an ACTION_SEND intent with
     * the PDF attached.
     */
    public enum PDFAction {
        OPEN,
        EMAIL
    }

    Context context;
    Application_Globals session;
    ActivityType activityType;
    DBConnect db;
    Format format;
    /**
     * Copied from the session in the constructor, so changing the open quote later does not
     * redirect an existing generator.
     */
    int clientID;

    public PDFGenerator(Context context, Application_Globals session, ActivityType activityType) {
        this.context = context;
        this.session = session;
        this.activityType = activityType;
        this.db = DBConnect.getInstance(context);
        this.format = new Format(context);
        this.clientID = session.ClientInformationID;
    }

    /**
     * Writes the quote's PDF to its folder under the name the sync uploads and marks it for
     * upload. Returns the file path, or null when it could not be written.
     */
    public String generate() {
        try {
            // The PDF goes into the quote's own folder under getQuoteFileName; this is the path
            // returned and flagged for upload below.
            File file = new File(JFFileUtils.getFileDir(false) + "/" + db.getClientDirectory(clientID, 0) + "/"
                    + db.getQuoteFileName(clientID));
            file.getParentFile().mkdirs();

            ClientInformation client = db.getClientInformation(clientID);
            AuditWorkScope scope = db.getAuditWorkScope(clientID);
            ContInfo.QuoteSettings settings = db.getQuoteSettings();
            ContInfo company = session.getCompany();
            // Cover and proposal photos are stored by file name relative to this folder, so it is
            // prefixed before they are opened.
            String customerFolder = file.getParent() + "/";

            Layout pdf = new Layout(context);
            pdf.document.setTitle(context.getString(R.string.quoteNum, client._QuoteNum));
            pdf.document.setAuthor(StringUtils.defaultString(company._ContBusNam));

            // The cover page needs both the per-quote flag (the string "1") and the company
            // setting; a new page follows it so the header starts at the top of the next page.
            if ("1".equals(scope._ShowCoverPage) && settings.useCoverPage) {
                writeCoverPage(pdf, company, client, scope, customerFolder);
                pdf.newPage();
            }

            writeCompanyAndCustomer(pdf, context, company, client, context.getString(R.string.quoteNum, client._QuoteNum), quoteDate(db, format, clientID));

            // Only packages with checked items are printed; 2 and 3 only when packages are in use.
            List<Integer> packages = new ArrayList<>();
            List<ArrayList<LineItems>> packageItems = new ArrayList<>();
            // With packages off only p = 1 is read. The two lists stay index-aligned, so
            // packages.get(i) is the number of packageItems.get(i).
            for (int p = 1; p <= (settings.usePackages ? 3 : 1); p++) {
                ArrayList<LineItems> items = db.getAllAuditLineItemsByClientID(clientID, p);
                if (items != null && hasCheckedItems(items, p)) {
                    packages.add(p);
                    packageItems.add(items);
                }
            }
            // Taxes are read once and shared by every package; writeTotals takes each package's
            // stored amount from them.
            ArrayList<TaxRate> taxes = db.getQuoteTaxes(clientID);
            for (int i = 0; i < packages.size(); i++) {
                // The "Package N" title appears only when more than one package prints, so a
                // single-package quote looks like a plain quote.
                if (packages.size() > 1) {
                    pdf.space(10);
                    pdf.paragraph(context.getString(R.string.packageX, packages.get(i)), pdf.bold, 13);
                }
                writeItems(pdf, context, format, packageItems.get(i), packages.get(i),
                        settings.showQuantity, settings.showPricePerUnit, settings.showItemTotals,
                        settings.useHeadings, settings.showHeadingTotals, false);
                // Each package gets its own totals block directly under its items.
                writeTotals(pdf, context, format, packageItems.get(i), packages.get(i), scope, taxes);
            }

            if (StringUtils.isNotBlank(scope._QuoteNotes)) {
                pdf.space(14);
                pdf.paragraph(context.getString(R.string.notes), pdf.bold, 12);
                pdf.paragraph(scope._QuoteNotes, pdf.regular, 10);
            }

            writePhotos(pdf, customerFolder);

            // terms[0] is the heading and terms[1] the body. A blank heading falls back to the
            // default contract terms title.
            if (scope._useTerms) {
                String[] terms = db.getQuoteTerms(clientID);
                pdf.space(14);
                pdf.paragraph(StringUtils.isBlank(terms[0]) ? context.getString(R.string.contractTerms) : terms[0],
                        pdf.bold, 12);
                // The terms are HTML from the rich editor; they are printed as plain text.
                pdf.paragraph(Html.fromHtml(StringUtils.defaultString(terms[1])).toString().trim(), pdf.regular, 9);

                // Each signature leaves 30 points to sign, keeps the pair of lines on one page,
                // draws a 300-point signature line and a date line from x 340 to the right edge
                // with captions 3 points below, then moves down 14.
                for (int i = 0; i < scope._SignatureCount; i++) {
                    pdf.space(30);
                    pdf.ensure(30);
                    pdf.page.getElements().add(new LineSegment(0, pdf.y, 300, pdf.y, 0.75f, Grayscale.getBlack()));
                    pdf.page.getElements().add(new LineSegment(340, pdf.y, Layout.WIDTH, pdf.y, 0.75f, Grayscale.getBlack()));
                    pdf.text(context.getString(R.string.pdfSignature), 0, 3, 300, pdf.regular, 8, TextAlign.LEFT);
                    pdf.text(context.getString(R.string.dateAdded), 340, 3, Layout.WIDTH - 340, pdf.regular, 8, TextAlign.LEFT);
                    pdf.y += 14;
                }
            }

            pdf.document.draw(file.getAbsolutePath());
            // This runs only after draw has finished; any exception on the way skips it and
            // returns null.
            db.setPDFUpdated(clientID, true);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("PDFGenerator", "could not write the quote PDF", e);
            return null;
        }
    }

    /**
     * Writes the PDF off the main thread while the progress dialog shows, then opens it in a
     * viewer (OPEN) or attaches it to an e-mail (EMAIL). onFinish (when given) is called
     * afterwards so the new PDF can be uploaded.
     */
    public void viewProposal(final MaterialDialog progress, final BaseActivity baseActivity, final PDFAction pdfAction,
                             final Action1<String> onFinish) {
        // The dialog is shown only when one is given, it is not already up and the activity is not
        // finishing.
        if (progress != null && !progress.isShowing() && !baseActivity.isFinishing()) {
            progress.show();
        }

        // doInBackground runs generate off the main thread; onPostExecute runs back on it, where
        // the dialog, toast and intents are handled.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return generate();
            }

            @Override
            protected void onPostExecute(String path) {
                if (progress != null && progress.isShowing() && !baseActivity.isFinishing()) {
                    progress.dismiss();
                }
                // A null path means generate failed, so a toast is shown, and onFinish is not
                // called because the method returns here.
                if (path == null) {
                    Toast.makeText(baseActivity, R.string.errorGeneralShort, Toast.LENGTH_LONG).show();
                    return;
                }
                // Nothing is shown once the screen is gone; the PDF still goes up with onFinish.
                if (!baseActivity.isFinishing()) {
                    // The file is shared as a content URI under the app's FileProvider authority,
                    // and read permission is granted on the intent so the receiving app can open
                    // it.
                    Uri uri = FileProvider.getUriForFile(baseActivity, baseActivity.getApplicationContext().getPackageName()
                            + ".qip_file_provider", new File(path));

                    if (pdfAction == PDFAction.EMAIL) {
                        ClientInformation client = db.getClientInformation(clientID);
                        String companyName = StringUtils.defaultString(session.getCompany()._ContBusNam);
                        // The customer's e-mail is preferred, then the job site's. When both are
                        // blank, the mail app opens with no recipient.
                        String email = StringUtils.isNotBlank(client.main._Email) ? client.main._Email : client.second._Email;

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        if (StringUtils.isNotBlank(email)) {
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email.trim()});
                        }
                        intent.putExtra(Intent.EXTRA_SUBJECT, baseActivity.getString(R.string.pdfEmailSubject, client._QuoteNum, companyName));
                        intent.putExtra(Intent.EXTRA_TEXT, baseActivity.getString(R.string.pdfEmailBody, companyName));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser lets the user pick the mail app; JFIntentUtil starts it.
                        JFIntentUtil.resolveAndStart(Intent.createChooser(intent, baseActivity.getString(R.string.emailQuote)), baseActivity);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/pdf");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        JFIntentUtil.resolveAndStart(intent, baseActivity);
                    }
                }

                // The value passed is always "done"; callers do not get the path.
                if (onFinish != null) {
                    onFinish.call("done");
                }
            }
        }.execute("");
    }

    /**
     * Draws, top to bottom and centred: the logo (up to full width by 90), the company name, the
     * cover photo if one is set (up to 360 high), the cover text if any, then the customer name,
     * the job site's address (the customer's when there is no separate site) and the quote date.
     */
    private void writeCoverPage(Layout pdf, ContInfo company, ClientInformation client, AuditWorkScope scope, String customerFolder) {
        pdf.image(company._LogoBlob, Layout.WIDTH, 90, true);
        pdf.space(10);
        pdf.paragraph(StringUtils.defaultString(company._ContBusNam), pdf.bold, 20, TextAlign.CENTER);
        pdf.space(20);
        String coverPhoto = db.getCoverPhoto(clientID);
        if (StringUtils.isNotBlank(coverPhoto)) {
            pdf.image(customerFolder + coverPhoto, Layout.WIDTH, 360, true);
            pdf.space(20);
        }
        if (StringUtils.isNotBlank(scope._CoverText)) {
            pdf.paragraph(scope._CoverText, pdf.regular, 14, TextAlign.CENTER);
            pdf.space(20);
        }
        pdf.paragraph(name(client.main), pdf.bold, 12, TextAlign.CENTER);
        Location site = client.second.isEmpty() ? client.main : client.second;
        pdf.paragraph(StringUtils.join(cityLines(site), "\n"), pdf.regular, 11, TextAlign.CENTER);
        String date = quoteDate(db, format, clientID);
        if (date != null) {
            pdf.paragraph(date, pdf.regular, 11, TextAlign.CENTER);
        }
    }

    /**
     * The quote's date (epoch seconds in the database), or null when none is stored. Shared with
     * the work order.
     */
    static String quoteDate(DBConnect db, Format format, int clientID) {
        try {
            // For example, "3600" is passed to format.date as 3,600,000 ms. "0", a negative value,
            // null or non-numeric text all give null, because parseLong throws
            // NumberFormatException on null too.
            long seconds = Long.parseLong(db.getCustomerDate(clientID));
            return seconds > 0 ? format.date(seconds * 1000) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Only photos flagged "1" for the proposal whose file exists in the quote folder are printed.
     * The Photos title is written once, before the first such photo, so no title appears when none
     * qualify.
     */
    private void writePhotos(Layout pdf, String customerFolder) {
        boolean titled = false;
        for (Photo photo : db.getAlltakePhoto(clientID)) {
            if (!"1".equals(photo._Proposal) || !new File(customerFolder + photo._Location).isFile()) {
                continue;
            }
            if (!titled) {
                pdf.space(14);
                pdf.paragraph(context.getString(R.string.pdfPhotos), pdf.bold, 12);
                titled = true;
            }
            pdf.space(6);
            // A photo's note is printed only when its image was actually drawn.
            if (pdf.image(customerFolder + photo._Location, Layout.WIDTH, 300, false) && StringUtils.isNotBlank(photo._Notes)) {
                pdf.space(3);
                pdf.paragraph(photo._Notes, pdf.regular, 9);
            }
        }
    }

    /**
     * The company (logo, name, address, phone, e-mail), the document title and date, and the
     * customer and job site. Shared with the work order.
     */
    static void writeCompanyAndCustomer(Layout pdf, Context context, ContInfo company, ClientInformation client, String title, String date) {
        // The logo (left) and the company column (right) share the same top. y is reset after the
        // logo and then set to the lower of the two bottoms; for example, logo ending at 80 and
        // column at 95 gives y = 95, so the next section clears both.
        float top = pdf.y;
        float logoBottom = top;
        if (pdf.image(company._LogoBlob, 200, 80, false)) {
            logoBottom = pdf.y;
        }
        pdf.y = top;
        List<String> lines = new ArrayList<>();
        addLine(lines, company._ContAddr);
        addLine(lines, company._ContAddrTwo);
        addLine(lines, cityLine(company._ContCity, company._ContState, company._ContZip));
        if (StringUtils.isNotBlank(company._ContPhone)) {
            lines.add(context.getString(R.string.pdfPhone, company._ContPhone));
        }
        if (StringUtils.isNotBlank(company._ContEmail)) {
            lines.add(context.getString(R.string.pdfEmail, company._ContEmail));
        }
        // The company column is the right 300 points (x 232 to 532, since WIDTH is 532),
        // right-aligned beside the logo's 200-point box.
        pdf.column(StringUtils.defaultString(company._ContBusNam), lines, 232, Layout.WIDTH - 232, TextAlign.RIGHT);
        pdf.y = Math.max(pdf.y, logoBottom);

        pdf.space(8);
        pdf.rule();
        pdf.space(8);
        // The title takes the left 340 points and the date is right-aligned in the rest, 4 points
        // lower. text() does not move y, so y is advanced afterwards by one bold 16-point line
        // plus 8.
        pdf.text(title, 0, 0, 340, pdf.bold, 16, TextAlign.LEFT);
        if (date != null) {
            pdf.text(date, 340, 4, Layout.WIDTH - 340, pdf.regular, 11, TextAlign.RIGHT);
        }
        pdf.y += pdf.lineHeight(pdf.bold, 16) + 8;

        // The customer column is at x 0 and the job site column at x 282, each 250 wide. The site
        // column is drawn only when the second location is not empty, and y ends below the taller
        // of the two.
        top = pdf.y;
        pdf.column(context.getString(R.string.customer), locationLines(context, client.main), 0, 250, TextAlign.LEFT);
        float bottom = pdf.y;
        if (!client.second.isEmpty()) {
            pdf.y = top;
            pdf.column(context.getString(R.string.pdfJobSite), locationLines(context, client.second), 282, 250, TextAlign.LEFT);
        }
        pdf.y = Math.max(pdf.y, bottom);
        pdf.space(8);
    }

    /**
     * Any package number other than 2 or 3 reads package 1's flag. Only the exact string "1"
     * counts, so null, "0" or "true" are unchecked.
     */
    static boolean isChecked(LineItems item, int packageNumber) {
        String checked = packageNumber == 2 ? item._p2checked : packageNumber == 3 ? item._p3checked : item._p1checked;
        return "1".equals(checked);
    }

    /**
     * Headings (_Type not 0) don't count, so a package whose only checked lines are headings is
     * treated as empty.
     */
    static boolean hasCheckedItems(List<LineItems> items, int packageNumber) {
        for (LineItems item : items) {
            if (item._Type == 0 && isChecked(item, packageNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, "12.50" gives 12.5; null, blank or non-numeric text gives 0, because every
     * exception is caught.
     */
    static double total(LineItems item) {
        try {
            return Double.valueOf(item._Total);
        } catch (Exception e) {
            return 0D;
        }
    }

    /**
     * The checked items of a package in its order, with the checked headings when headings are in
     * use. A heading's total is the sum of the checked items after it up to the next checked
     * heading, as the quote screen shows it. Work orders add each item's notes.
     */
    static void writeItems(Layout pdf, Context context, Format format, List<LineItems> items,
                           int packageNumber, boolean showQuantity, boolean showPricePerUnit, boolean showItemTotals,
                           boolean useHeadings, boolean showHeadingTotals, boolean workOrder) {
        // Indexed by item position, with only heading slots filled. For example, with a checked
        // heading at 0, checked items of 10 and 5 at 1 and 2, an unchecked heading at 3 and a
        // checked item of 7 at 4, slot 0 gets 22, since unchecked headings don't start a new
        // group. Checked items before the first checked heading count toward none.
        double[] headingTotals = new double[items.size()];
        int headingIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            LineItems item = items.get(i);
            if (!isChecked(item, packageNumber)) {
                continue;
            }
            if (item._Type != 0) {
                headingIndex = i;
            } else if (headingIndex > -1) {
                headingTotals[headingIndex] += total(item);
            }
        }

        // Columns from the right: total, price per unit, quantity; the description takes the rest.
        float totalX = Layout.WIDTH - 80;
        // With WIDTH 532 and all columns on: total at 452, price at 367, quantity at 292,
        // description width 282. If totals are hidden but price shown, price moves to 447 and
        // quantity to 372. totalX stays 452 either way, where heading totals are drawn.
        float priceX = showItemTotals ? totalX - 85 : Layout.WIDTH - 85;
        float quantityX = (showPricePerUnit ? priceX : showItemTotals ? totalX : Layout.WIDTH) - 75;
        float descriptionWidth = (showQuantity ? quantityX : showPricePerUnit ? priceX : showItemTotals ? totalX : Layout.WIDTH) - 10;

        pdf.space(6);
        // Reserves about three header lines so the column header is not left alone at the foot of
        // a page.
        pdf.ensure(pdf.lineHeight(pdf.bold, 9) * 3);
        pdf.text(context.getString(R.string.description), 0, 0, descriptionWidth, pdf.bold, 9, TextAlign.LEFT);
        if (showQuantity) {
            pdf.text(context.getString(R.string.quantity), quantityX, 0, 75, pdf.bold, 9, TextAlign.RIGHT);
        }
        if (showPricePerUnit) {
            pdf.text(context.getString(R.string.pricePerUnit), priceX, 0, 85, pdf.bold, 9, TextAlign.RIGHT);
        }
        if (showItemTotals) {
            pdf.text(context.getString(R.string.total), totalX, 0, 80, pdf.bold, 9, TextAlign.RIGHT);
        }
        pdf.y += pdf.lineHeight(pdf.bold, 9) + 2;
        pdf.rule();

        for (int i = 0; i < items.size(); i++) {
            LineItems item = items.get(i);
            if (!isChecked(item, packageNumber)) {
                continue;
            }
            pdf.space(5);
            if (item._Type != 0) {
                if (!useHeadings) {
                    continue;
                }
                List<Layout.Line> lines = pdf.wrap(StringUtils.defaultString(item._ProposalDesc), pdf.bold, 11, descriptionWidth);
                // Only the first line is ensured, so the heading total, drawn at the current y,
                // lands on the same page as the heading's first line; later lines may flow onto
                // new pages inside lines().
                pdf.ensure(lines.get(0).height);
                if (showHeadingTotals) {
                    // The heading total uses totalX even when the item total column is hidden.
                    pdf.text(format.currency(headingTotals[i]), totalX, 0, 80, pdf.bold, 11, TextAlign.RIGHT);
                }
                pdf.lines(lines, 0);
                continue;
            }

            List<Layout.Line> lines = new ArrayList<>();
            if (StringUtils.isNotBlank(item._ItemName)) {
                lines.addAll(pdf.wrap(item._ItemName, pdf.bold, 10, descriptionWidth));
            }
            if (StringUtils.isNotBlank(item._ProposalDesc)) {
                lines.addAll(pdf.wrap(item._ProposalDesc, pdf.regular, 9, descriptionWidth));
            }
            if (workOrder && StringUtils.isNotBlank(item._materialNotes)) {
                lines.addAll(pdf.wrap(item._materialNotes, pdf.regular, 9, descriptionWidth));
            }
            if (workOrder && StringUtils.isNotBlank(item._Notes)) {
                lines.addAll(pdf.wrap(context.getString(R.string.jobSheetNotes) + ": " + item._Notes, pdf.bold, 9, descriptionWidth));
            }
            // An item with no name, description or notes still gets one empty line, so its
            // quantity and amounts have a row; lines() draws nothing for empty text but still
            // moves down by its height.
            if (lines.isEmpty()) {
                lines.addAll(pdf.wrap(" ", pdf.regular, 9, descriptionWidth));
            }

            // As with headings, the quantity, price and total are drawn beside the first
            // description line, which must fit on this page.
            pdf.ensure(lines.get(0).height);
            if (showQuantity) {
                String quantity = context.getString(R.string.quantityWithUnits, Format.numberFormat(item._Quantity, 0),
                        StringUtils.defaultString(item._ItemUnits));
                pdf.text(quantity.trim(), quantityX, 0, 75, pdf.regular, 10, TextAlign.RIGHT);
            }
            if (showPricePerUnit) {
                // A null price per unit prints as zero; any other value is parsed back from its
                // currency text.
                double price = item._PricePerUnit == null ? 0D : format.doubleFromCurrency(item._PricePerUnit);
                pdf.text(format.currency(price), priceX, 0, 85, pdf.regular, 10, TextAlign.RIGHT);
            }
            if (showItemTotals) {
                pdf.text(format.currency(total(item)), totalX, 0, 80, pdf.regular, 10, TextAlign.RIGHT);
            }
            pdf.lines(lines, 0);
        }
        pdf.space(4);
        pdf.rule();
    }

    /**
     * Subtotal, discount, taxes and total of a package, worked out as Package.updateTotals does;
     * the tax amounts are the ones stored for the package.
     */
    static void writeTotals(Layout pdf, Context context, Format format, List<LineItems> items, int packageNumber,
                            AuditWorkScope scope, List<TaxRate> taxes) {
        // The subtotal counts only checked non-heading items of this package.
        double subtotal = 0D;
        for (LineItems item : items) {
            if (item._Type == 0 && isChecked(item, packageNumber)) {
                subtotal += total(item);
            }
        }
        double discountAmt = scope.getDiscounts(packageNumber);
        // Discount type 0 is a fixed amount; any other type is a percentage of the unrounded
        // subtotal. For example, subtotal 199.999 at 10% gives a discount of 19.9999, the subtotal
        // rounds to 200.0, and the grand total is round(18000.01)/100 = 180.0.
        double discount = scope.getDiscountType(packageNumber) == 0 ? discountAmt : subtotal * (discountAmt / 100);
        subtotal = (double) Math.round(subtotal * 100) / 100;
        double grandTotal = (double) Math.round((subtotal - discount) * 100) / 100;

        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{context.getString(R.string.subtotal), format.currency(subtotal)});
        // The discount row appears only when the discount is not zero.
        if (discount != 0) {
            rows.add(new String[]{context.getString(R.string.discount), format.currency(discount)});
        }
        double totalTax = 0D;
        for (TaxRate tax : taxes) {
            double amount = packageNumber == 2 ? tax.p2 : packageNumber == 3 ? tax.p3 : tax.p1;
            totalTax += amount;
            rows.add(new String[]{context.getString(R.string.taxTotalName, tax.rate, tax.name), format.currency(amount)});
        }
        // Every tax row is listed with its stored amount, but a negative tax sum adds nothing to
        // the total. For example, 180.0 with taxes of 14.40 gives 194.4.
        grandTotal = (double) Math.round((grandTotal + Math.max(0D, totalTax)) * 100) / 100;

        pdf.space(4);
        for (String[] row : rows) {
            pdf.ensure(pdf.lineHeight(pdf.regular, 10));
            // Labels are right-aligned in a 210-point column ending 90 points from the right edge,
            // and amounts are right-aligned in the last 90 points.
            pdf.text(row[0], Layout.WIDTH - 300, 0, 210, pdf.regular, 10, TextAlign.RIGHT);
            pdf.text(row[1], Layout.WIDTH - 90, 0, 90, pdf.regular, 10, TextAlign.RIGHT);
            pdf.y += pdf.lineHeight(pdf.regular, 10);
        }
        pdf.ensure(pdf.lineHeight(pdf.bold, 12));
        pdf.text(context.getString(R.string.total), Layout.WIDTH - 300, 0, 210, pdf.bold, 12, TextAlign.RIGHT);
        pdf.text(format.currency(grandTotal), Layout.WIDTH - 90, 0, 90, pdf.bold, 12, TextAlign.RIGHT);
        pdf.y += pdf.lineHeight(pdf.bold, 12);
    }

    /**
     * A non-blank company name wins over the person's name. With only a first name, the result is
     * just that name, trimmed.
     */
    static String name(Location location) {
        String person = (StringUtils.defaultString(location._First) + " " + StringUtils.defaultString(location._Last)).trim();
        return StringUtils.isNotBlank(location._Company) ? location._Company : person;
    }

    /** Street lines and "City, State Zip". */
    static List<String> cityLines(Location location) {
        List<String> lines = new ArrayList<>();
        addLine(lines, location._Address);
        addLine(lines, location._AddressTwo);
        addLine(lines, cityLine(location._City, location._State, location._Zip));
        return lines;
    }

    /** Company, name, address, phones (quotes keep the mobile number in _Phone1) and e-mail. */
    static List<String> locationLines(Context context, Location location) {
        List<String> lines = new ArrayList<>();
        addLine(lines, location._Company);
        addLine(lines, (StringUtils.defaultString(location._First) + " " + StringUtils.defaultString(location._Last)).trim());
        lines.addAll(cityLines(location));
        if (StringUtils.isNotBlank(location._Phone2)) {
            lines.add(context.getString(R.string.pdfPhone, location._Phone2));
        }
        if (StringUtils.isNotBlank(location._Phone1)) {
            lines.add(context.getString(R.string.pdfMobile, location._Phone1));
        }
        if (StringUtils.isNotBlank(location._Email)) {
            lines.add(context.getString(R.string.pdfEmail, location._Email));
        }
        return lines;
    }

    /**
     * For example, city, state and zip give "City, ST 12345"; a blank city gives "ST 12345"; blank
     * state and zip give just the city; all blank gives "", which addLine then drops.
     */
    static String cityLine(String city, String state, String zip) {
        String stateZip = (StringUtils.defaultString(state) + " " + StringUtils.defaultString(zip)).trim();
        if (StringUtils.isBlank(city)) {
            return stateZip;
        }
        return stateZip.isEmpty() ? city.trim() : city.trim() + ", " + stateZip;
    }

    /**
     * Null or blank values are skipped and others are trimmed, so address blocks have no empty
     * lines.
     */
    static void addLine(List<String> lines, String line) {
        if (StringUtils.isNotBlank(line)) {
            lines.add(line.trim());
        }
    }

    /**
     * Lays text, lines and images out top to bottom on letter pages, starting a new page when the
     * next piece does not fit. y is the distance from the top of the current page's body.
     */
    static class Layout {
        /**
         * Letter is 612 by 792 points; with 40-point margins the body is 532 by 712, and y runs
         * from 0 to 712 within it.
         */
        static final float MARGIN = 40;
        static final float WIDTH = 612 - 2 * MARGIN;
        static final float HEIGHT = 792 - 2 * MARGIN;

        final Document document = new Document();
        final Font regular;
        final Font bold;
        Page page;
        float y;

        static class Line {
            final String text;
            final Font font;
            final float size;
            final float height;

            Line(String text, Font font, float size, float height) {
                this.text = text;
                this.font = font;
                this.size = size;
                this.height = height;
            }
        }

        /**
         * Roboto is loaded from the app's font assets; each face falls back to Helvetica on its
         * own when it can't be loaded.
         */
        Layout(Context context) {
            FontFamily roboto = FontUtils.openTypeFontFamilyWithNameAndFonts("Roboto", "fonts/Roboto-Regular.ttf",
                    "fonts/Roboto-Bold.ttf", "fonts/Roboto-Light.ttf", "fonts/Roboto-Medium.ttf", context);
            regular = roboto.getRegular() != null ? roboto.getRegular() : Font.getHelvetica();
            bold = roboto.getBold() != null ? roboto.getBold() : Font.getHelveticaBold();
            // The first page is opened here, so page is never null once a Layout exists.
            newPage();
        }

        void newPage() {
            page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, MARGIN);
            document.getPages().add(page);
            y = 0;
        }

        /** Starts a new page unless height still fits on this one. */
        void ensure(float height) {
            // The y > 0 check means a piece taller than a whole page is drawn at the top of a
            // fresh page instead of starting page after page. For example, y 700 and height 20
            // starts a new page; y 0 and height 800 does not.
            if (y > 0 && y + height > HEIGHT) {
                newPage();
            }
        }

        void space(float height) {
            // Space is capped at the page bottom and never starts a page itself; the next ensure
            // does that.
            y = Math.min(y + height, HEIGHT);
        }

        void rule() {
            ensure(1);
            page.getElements().add(new LineSegment(0, y, WIDTH, y, 0.5f, Grayscale.getGray()));
            y += 1;
        }

        float lineHeight(Font font, float size) {
            // A line's height is the font's default leading at that size.
            return font.getDefaultLeading(size);
        }

        /** One line of text at y + dy; y does not move. */
        void text(String text, float x, float dy, float width, Font font, float size, TextAlign align) {
            page.getElements().add(new Label(text, x, y + dy, width, lineHeight(font, size), font, size, align));
        }

        /** Breaks text into lines no wider than width, at spaces where possible. */
        List<Line> wrap(String text, Font font, float size, float width) {
            List<Line> lines = new ArrayList<>();
            float height = lineHeight(font, size);
            // Carriage returns are dropped, and the -1 limit keeps empty paragraphs, so blank
            // lines in the text become empty rows.
            for (String paragraph : text.replace("\r", "").split("\n", -1)) {
                StringBuilder line = new StringBuilder();
                for (String word : paragraph.split(" ")) {
                    String candidate = line.length() == 0 ? word : line + " " + word;
                    // Greedy fill: a word joins the current line while the result still fits the
                    // width.
                    if (font.getTextWidth(candidate.toCharArray(), size) <= width) {
                        line.setLength(0);
                        line.append(candidate);
                        continue;
                    }
                    if (line.length() > 0) {
                        lines.add(new Line(line.toString(), font, size, height));
                        line.setLength(0);
                    }
                    // A word wider than the line is broken between characters.
                    while (word.length() > 1 && font.getTextWidth(word.toCharArray(), size) > width) {
                        int end = word.length() - 1;
                        while (end > 1 && font.getTextWidth(word.substring(0, end).toCharArray(), size) > width) {
                            end--;
                        }
                        lines.add(new Line(word.substring(0, end), font, size, height));
                        word = word.substring(end);
                    }
                    line.append(word);
                }
                // Each paragraph ends with its current line, even an empty one.
                lines.add(new Line(line.toString(), font, size, height));
            }
            return lines;
        }

        /** Draws lines down from y at x, continuing on new pages; y ends below the last. */
        void lines(List<Line> lines, float x) {
            // This form is left-aligned and runs from x to the right edge.
            lines(lines, x, WIDTH - x, TextAlign.LEFT);
        }

        void lines(List<Line> lines, float x, float width, TextAlign align) {
            for (Line line : lines) {
                ensure(line.height);
                // Empty lines add no label but still take their height.
                if (!line.text.isEmpty()) {
                    text(line.text, x, 0, width, line.font, line.size, align);
                }
                y += line.height;
            }
        }

        void paragraph(String text, Font font, float size) {
            paragraph(text, font, size, TextAlign.LEFT);
        }

        void paragraph(String text, Font font, float size, TextAlign align) {
            lines(wrap(text, font, size, WIDTH), 0, WIDTH, align);
        }

        /** A bold title over regular lines in a column. */
        void column(String title, List<String> lines, float x, float width, TextAlign align) {
            // The title is bold 11 and each entry regular 10, all wrapped to the column width, so
            // long addresses fold inside the column.
            lines(wrap(title, bold, 11, width), x, width, align);
            for (String line : lines) {
                lines(wrap(line, regular, 10, width), x, width, align);
            }
        }

        /**
         * Draws the image file (PNG or JPEG) scaled down to fit the box, at the left or centred.
         * Returns false, drawing nothing, when there is no such file or it can't be read.
         */
        boolean image(String path, float maxWidth, float maxHeight, boolean centre) {
            // A blank path or missing file returns false before the layout is touched, so y is
            // unchanged.
            if (StringUtils.isBlank(path) || !new File(path).isFile()) {
                return false;
            }
            try {
                ImageData data = ImageData.getImage(path);
                Image image = new Image(data, 0, 0);
                // Width and height are each capped at the box and never set above the image's own
                // size.
                image.setBounds(Math.min(maxWidth, data.getWidth()), Math.min(maxHeight, data.getHeight()));
                // Fit is checked before y is read, so an image that doesn't fit starts at the top
                // of a new page.
                ensure(image.getHeight());
                image.setX(centre ? (WIDTH - image.getWidth()) / 2 : 0);
                image.setY(y);
                page.getElements().add(image);
                y += image.getHeight();
                return true;
            } catch (Exception e) {
                Log.e("PDFGenerator", "image not added: " + path, e);
                return false;
            }
        }
    }
}
