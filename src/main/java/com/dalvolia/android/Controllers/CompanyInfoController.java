/*
 * Shows the stored company in a form, lets a user with the editCompany right change it and its
 * logo, and writes the result back. onAttach fills the form from session.getCompany once per
 * controller. pickLogo starts an image picker whose result onActivityResult copies into the cache
 * folder. save copies the form into info, lets storeLogo move or delete the logo file, stores the
 * row, starts a background sync and goes back. logoPath, logoExt and logoChanged carry a pending
 * pick or removal from its click to save.
 */
package com.dalvolia.android.Controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.ActivityResult;
import com.dalvolia.android.R;
import com.dalvolia.android.Utils.JFFileUtils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Edits the company (the fields sendContractorInfo uploads) and its logo. The logo is copied to
 * "CompanyLogo.<ext>" in the app folder, the path DataSync reads from _LogoBlob with the extension
 * in _CorpLogo. Editing needs the editCompany right.
 */
public class CompanyInfoController extends ApplicationController {

    /**
     * Filled by the activity component's inject call in onAttach, so they are null before it runs.
     */
    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Inject Context context;

    /**
     * info is the object session.getCompany returns, which can be the object the session caches,
     * so save edits that object before resetCompany drops it.
     */
    Application_Globals session;
    DBConnect db;
    ContInfo info;

    EditText busName, secondBusLine, address, city, state, zip, phone, fax, website, motto, contactFirst, contactLast, contactEmail;
    ImageView logo;
    View selectLogo, removeLogo, save;

    /**
     * Set when the picker is started, so a result replayed on a later attach is not taken as a
     * new logo.
     */
    boolean expectingLogo = false;
    /**
     * The logo shown: the stored one, a picked one waiting in the cache folder until save, or ""
     * once removed. logoExt is the picked logo's extension.
     */
    String logoPath;
    String logoExt;
    /**
     * True after a pick or a remove until save; only then does save touch the logo file and record
     * LogoUpdated.
     */
    boolean logoChanged = false;

    @Override
    protected int layoutId() {
        return R.layout.company_info;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Must run before baseActivity is used just below.
        BaseActivity.getActivityComponent().inject(this);

        db = DBConnect.getInstance(baseActivity.getApplicationContext());
        // The cast needs the application object to be a DalvoLiaApplication; it is kept as
        // Application_Globals for the session fields.
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();

        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle(R.string.companyInformation);
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);

        View root = getView();
        busName = root.findViewById(R.id.busName);
        secondBusLine = root.findViewById(R.id.secondBusLine);
        address = root.findViewById(R.id.address);
        city = root.findViewById(R.id.city);
        state = root.findViewById(R.id.state);
        zip = root.findViewById(R.id.zip);
        phone = root.findViewById(R.id.phone);
        fax = root.findViewById(R.id.fax);
        website = root.findViewById(R.id.website);
        motto = root.findViewById(R.id.motto);
        contactFirst = root.findViewById(R.id.contactFirst);
        contactLast = root.findViewById(R.id.contactLast);
        contactEmail = root.findViewById(R.id.contactEmail);
        logo = root.findViewById(R.id.companyLogo);
        selectLogo = root.findViewById(R.id.selectLogo);
        removeLogo = root.findViewById(R.id.removeLogo);
        save = root.findViewById(R.id.save);

        // Filled once per controller, so a second attach keeps the edits and a picked logo.
        if (info == null) {
            info = session.getCompany();
            busName.setText(info._ContBusNam);
            secondBusLine.setText(info._SecondBusLine);
            address.setText(info._ContAddr);
            city.setText(info._ContCity);
            state.setText(info._ContState);
            zip.setText(info._ContZip);
            phone.setText(info._ContPhone);
            fax.setText(info._ContFax);
            website.setText(info._WebSite);
            motto.setText(info._CompanyMoto);
            contactFirst.setText(info._FirstName);
            contactLast.setText(info._LastName);
            contactEmail.setText(info._ContEmail);
            logoPath = info._LogoBlob;
        }
        // Runs on every attach, so a pending picked or removed logo is shown again after the view
        // is rebuilt.
        showLogo();

        // Without editCompany the form is read-only: fields are disabled, pick and save are
        // hidden, and no click handlers are set.
        boolean canEdit = session.hasRight.editCompany;
        EditText[] fields = {busName, secondBusLine, address, city, state, zip, phone, fax, website, motto, contactFirst, contactLast, contactEmail};
        for (EditText field : fields) {
            field.setEnabled(canEdit);
        }
        selectLogo.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        save.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        if (!canEdit) {
            removeLogo.setVisibility(View.GONE);
            return;
        }

        selectLogo.setOnClickListener(v -> pickLogo());
        removeLogo.setOnClickListener(v -> {
            // Removal only clears logoPath; the stored file stays until save, so leaving without
            // saving keeps the logo.
            logoPath = "";
            logoChanged = true;
            showLogo();
        });
        save.setOnClickListener(v -> save());
    }

    private void showLogo() {
        Bitmap bitmap = null;
        // A null or empty path, or a file that no longer exists, shows no image and hides both the
        // logo and the remove button.
        if (logoPath != null && !logoPath.equals("") && new File(logoPath).exists()) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Decodes at half width and height, a quarter of the pixels: an 800 by 600 logo
            // becomes 400 by 300.
            o.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(logoPath, o);
        }
        logo.setImageBitmap(bitmap);
        logo.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        removeLogo.setVisibility(bitmap != null && session.hasRight.editCompany ? View.VISIBLE : View.GONE);
    }

    private void pickLogo() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(galleryIntent, baseActivity.getString(R.string.selectLogo));
        // With no app able to pick an image, no picker is started, expectingLogo stays as it was
        // and a short toast is shown.
        if (chooserIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
            expectingLogo = true;
            baseActivity.startActivityForResult(chooserIntent, BaseActivity.COMPANY_LOGO);
        } else {
            Toast.makeText(baseActivity, R.string.errorNoAppFound, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(ActivityResult activityResult) {
        // Results for other requests, or a result arriving when no pick is pending, are ignored
        // and leave expectingLogo as it is.
        if (!expectingLogo || activityResult.requestCode != BaseActivity.COMPANY_LOGO) {
            return;
        }
        // Cleared before the result is checked, so a cancelled or empty pick also ends the wait.
        expectingLogo = false;
        if (activityResult.resultCode != Activity.RESULT_OK || activityResult.data == null || activityResult.data.getData() == null) {
            return;
        }
        // png keeps its format; anything else is stored as the picked bytes under a jpg name,
        // which is how syncCompanyLogo re-encodes it.
        String type = baseActivity.getContentResolver().getType(activityResult.data.getData());
        // A null type counts as non-png: "image/png" gives CompanyLogo.png, while "image/jpeg" or
        // null gives CompanyLogo.jpg.
        String ext = type != null && type.equalsIgnoreCase("image/png") ? "png" : "jpg";
        // A fixed name, so a second pick with the same extension overwrites the first in the cache
        // folder.
        File picked = new File(baseActivity.getCacheDir(), "CompanyLogo." + ext);
        try {
            try (InputStream in = baseActivity.getContentResolver().openInputStream(activityResult.data.getData())) {
                // openInputStream can return null; then the pick is dropped without a message and
                // the logo state is left as it was.
                if (in == null) {
                    return;
                }
                try (OutputStream out = new FileOutputStream(picked)) {
                    IOUtils.copy(in, out);
                }
            }
        } catch (Exception e) {
            // A failed copy leaves logoPath, logoExt and logoChanged untouched, so any earlier
            // pending logo stays pending.
            e.printStackTrace();
            Toast.makeText(baseActivity, R.string.errorGeneralShort, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only reached after a full copy; storeLogo later copies this cache file into the app
        // folder.
        logoPath = picked.getAbsolutePath();
        logoExt = ext;
        logoChanged = true;
        showLogo();
    }

    /**
     * Puts the logo change into info: a picked logo is moved to the app folder in place of the
     * stored logo file, which is deleted once the copy succeeds; a removed logo is deleted.
     */
    private void storeLogo() {
        String oldLogo = info._LogoBlob;
        // An empty logoPath means the logo was removed: the old file, if any, is deleted and both
        // logo fields are cleared.
        if (logoPath.equals("")) {
            if (oldLogo != null && !oldLogo.equals("")) {
                new File(oldLogo).delete();
            }
            info._LogoBlob = "";
            info._CorpLogo = "";
            return;
        }
        // Named with the picked extension, so a new png next to an old jpg gets a different path.
        File logoFile = new File(JFFileUtils.getFileDir(true), "CompanyLogo." + logoExt);
        try (InputStream in = new FileInputStream(logoPath);
             OutputStream out = new FileOutputStream(logoFile)) {
            IOUtils.copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed copy info keeps its old logo fields, and clearing logoChanged keeps save
            // from recording LogoUpdated; the picked cache file is left in place.
            logoChanged = false;
            Toast.makeText(baseActivity, R.string.errorGeneralShort, Toast.LENGTH_SHORT).show();
            return;
        }
        new File(logoPath).delete();
        // Example: an old CompanyLogo.jpg and a new png give two paths, so the jpg is deleted; an
        // old and a new CompanyLogo.jpg share a path that the copy has already overwritten, so
        // that file is kept.
        if (oldLogo != null && !oldLogo.equals("") && !oldLogo.equals(logoFile.getAbsolutePath())) {
            new File(oldLogo).delete();
        }
        info._LogoBlob = logoFile.getAbsolutePath();
        info._CorpLogo = logoExt;
    }

    private void save() {
        // Every field is stored exactly as typed, without trimming.
        info._ContBusNam = busName.getText().toString();
        info._SecondBusLine = secondBusLine.getText().toString();
        info._ContAddr = address.getText().toString();
        info._ContCity = city.getText().toString();
        info._ContState = state.getText().toString();
        info._ContZip = zip.getText().toString();
        info._ContPhone = phone.getText().toString();
        info._ContFax = fax.getText().toString();
        info._WebSite = website.getText().toString();
        info._CompanyMoto = motto.getText().toString();
        info._FirstName = contactFirst.getText().toString();
        info._LastName = contactLast.getText().toString();
        info._ContEmail = contactEmail.getText().toString();

        // storeLogo runs before updateContInfo, so the row is written with the new _LogoBlob and
        // _CorpLogo.
        if (logoChanged) {
            storeLogo();
        }
        db.updateContInfo(info, true);
        // Checked again because storeLogo clears logoChanged when its copy fails; the time is
        // stored in epoch seconds, e.g. 1,700,000,000,123 ms gives 1,700,000,000.
        if (logoChanged) {
            db.updateSyncInfo("LogoUpdated", (int) (System.currentTimeMillis() / 1000));
        }
        // Makes the next getCompany read the stored row again instead of returning the object info
        // edited.
        session.resetCompany();

        logoChanged = false;
        // Starts a background sync on the main activity after the row is stored, with the first of
        // its five flags set.
        new BackgroundSync((Activity_Main) MainActivity.getMainInstance(), true, false, false, false, false).execute("");

        // Leaves the screen at once without waiting for the sync to finish.
        appRouter.goBack();
    }
}
