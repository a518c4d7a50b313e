/*
 * Abstract base for the app's activities. It injects the router, builds shared dialogs, binds the
 * in-app billing service, starts AppsFlyer and Firebase analytics, and forwards each lifecycle
 * callback to an ActivityLifeCycleManager whose observers register through static methods. A
 * static instance field, reassigned in onCreate and onResume, lets other code reach the current
 * activity's component, dialogs, result stream and observers without holding a reference. Activity
 * results go into a BehaviorSubject, except image-picker results: QiPick turns those into
 * PickCallback calls that start an AddPhotoTask. That task copies each picked image into the
 * customer's file directory, fixes its EXIF rotation and records it in the database, then either
 * publishes an ADD_PHOTO result or rebuilds the screen stack.
 */
package com.dalvolia.android.Activities;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.aviadmini.quickimagepick.PickCallback;
import com.aviadmini.quickimagepick.PickSource;
import com.aviadmini.quickimagepick.QiPick;
import com.aviadmini.quickimagepick.UriUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.io.Files;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Interfaces.ActivityComponent;
import com.dalvolia.android.Interfaces.IActivityLifeCycleObserver;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.ActivityResult;
import com.dalvolia.android.Modules.ActivityModule;
import com.dalvolia.android.Observables.ActivityLifeCycleManager;
import com.dalvolia.android.Observables.BaseSubscriptions;
import com.dalvolia.android.Photo;
import com.dalvolia.android.R;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.PhotosScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Screens.RootScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.FilePickerUtils;
import com.dalvolia.android.Utils.JFFileUtils;
import com.dalvolia.android.Utils.LocaleUtils;
import com.lyft.scoop.RouteChange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Request and result codes, each value distinct so listeners on activityResultSubject can tell
     * results apart; AddPhotoTask uses ADD_PHOTO as the request code of the result it publishes
     * once picked images are saved.
     */
    public static final int COMPANY_LOGO = 1;
    public static final int ADD_PHOTO = 2;
    public static final int ADD_COVER_PHOTO = 3;
    public static final int CONTACT_PICKER_RESULT = 4;
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 5;
    public static final int PERMISSIONS_REQUEST_STORAGE = 6;
    public static final int PERMISSIONS_REQUEST_CAMERA = 7;
    public static final int RESULT_PURCHASE = 8;
    public static final int RESULT_REPLACE = 9;

    /**
     * Key in the private SharedPreferences file named "BaseActivity" (the class's simple name).
     * AddPhotoTask restores a non-zero ID stored here and then writes 0 back, so a saved ID is
     * restored at most once.
     */
    public static final String SAVED_CUSTOMER_ID = "SavedCustomerID";

    /**
     * Holds the activity most recently created or resumed. Every static method below dereferences
     * it, so calling one before any BaseActivity has run onCreate throws NullPointerException.
     */
    private static BaseActivity instance;

    public Uri intentData;

    public FirebaseAnalytics mFirebaseAnalytics;

    @Inject
    @Named("main")
    protected BaseRouter appRouter;

    /**
     * A BehaviorSubject keeps the latest ActivityResult and replays it to each new subscriber, so
     * a screen that subscribes after a result arrived still receives that result.
     */
    public final BehaviorSubject<ActivityResult> activityResultSubject = BehaviorSubject.create();
    /**
     * Holds the subscriptions made through observeActivityResult; onDestroy unsubscribes all of
     * them together.
     */
    public BaseSubscriptions activityResultSubscriptions = new BaseSubscriptions();

    private ActivityComponent activityComponent;
    private MaterialDialog baseDialog;
    private MaterialDialog progressDialog;

    private final ActivityLifeCycleManager lifeCycleManager = new ActivityLifeCycleManager();

    public boolean showBackIcon = false;

    public boolean mRefreshData = false;

    /**
     * Set by mServiceConn when the billing service connects and cleared on disconnect; it stays
     * null until the asynchronous bind completes.
     */
    public IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };


    /**
     * Applies the LocaleUtils configuration at construction, ahead of every lifecycle callback.
     */
    public BaseActivity(){
    	LocaleUtils.updateConfig(this);
    	
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed so their windows do not outlive the activity. Result subscriptions
        // are then cancelled, and lifecycle observers are notified before being cleared so the
        // manager keeps no references to them.
        if (baseDialog != null)
            baseDialog.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();
        activityResultSubscriptions.unsubscribe();
        lifeCycleManager.onDestroy();
        lifeCycleManager.clear();
        super.onDestroy();
        // The service is unbound only when a connection has set mService.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running injection and rebuilding activityComponent here, and reclaiming instance,
        // makes the static accessors follow whichever activity resumed last. isInForeground stays
        // true until onPause clears it.
        DalvoLiaApplication.getApplicationComponent().inject(this);
        instance = this;
        activityComponent = DalvoLiaApplication.getApplicationComponent().activityComponent(new ActivityModule(this));
        ((Application_Globals)getApplication()).isInForeground = true;
        lifeCycleManager.onResume();
        if (mRefreshData) {
            mRefreshData = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DalvoLiaApplication.getApplicationComponent().inject(this);
        instance = this;
        activityComponent = DalvoLiaApplication.getApplicationComponent().activityComponent(new ActivityModule(this));
        // Builds a blank shared dialog and an indeterminate progress dialog tinted with the
        // primary colour. If a ClassCastException is thrown it is only logged, and the dialog
        // fields may stay null; this is why onPause and onDestroy check them for null.
        try {
            baseDialog = new MaterialDialog.Builder(this)
                    .build();

            MaterialDialog.Builder progressDialogBuilder = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .widgetColor(getResources().getColor(R.color.dalvolia_primary))
                    .contentGravity(GravityEnum.CENTER)
                    .stackingBehavior(StackingBehavior.ALWAYS);

            progressDialog = progressDialogBuilder.build();
            DialogUtils.setDefaultsOnDialog(progressDialog, this);
        } catch (ClassCastException e) {
            Log.d("CAST ERROR", e.toString());
        }
        lifeCycleManager.onCreate(savedInstanceState);
        // Billing
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the bind intent explicit. BIND_AUTO_CREATE starts the service
        // if needed, and mServiceConn fills mService later, so mService can still be null right
        // after onCreate.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);


        // Both uninstall tracking and tracking start use Activity_Main.SENDER_ID.
        AppsFlyerLib.getInstance().enableUninstallTracking(Activity_Main.SENDER_ID);
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), Activity_Main.SENDER_ID);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Fetches the Firebase instance ID asynchronously; on failure the exception is only
        // logged.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("firebaseid", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                    }
                });


    }

    /**
     * These accessors read from the static instance, so they return the objects of the activity
     * most recently created or resumed, which need not be the caller's.
     */
    public static ActivityComponent getActivityComponent() {
        return instance.activityComponent;
    }

    public static MaterialDialog getDialog() {
        return instance.baseDialog;
    }

    public static MaterialDialog getProgressDialog() {
        return instance.progressDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observers are notified after super.onStart here, and before super.onStop below, so on
        // both sides they see a started activity.
        lifeCycleManager.onStart();
    }

    @Override
    public void onStop() {
        lifeCycleManager.onStop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((Application_Globals)getApplication()).isInForeground = false;
        if (baseDialog != null)
            baseDialog.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Single and multiple picks both start one AddPhotoTask that carries the pick source, because
     * saveImage treats camera images differently. Errors with a null message are dropped and a
     * cancel does nothing.
     */
    private final PickCallback mCallback = new PickCallback() {
        @Override
        public void onImagePicked(PickSource source, int type, Uri resultUris) {
            new AddPhotoTask(source).execute(resultUris);
        }

        @Override
        public void onError(PickSource source, int type, String message) {
            if(message != null)
                Log.e("photos",message);
        }

        @Override
        public void onMultiImagePicked(PickSource source, int type, ArrayList<Uri> uris) {
            // toArray fills the presized array and returns it, so the task receives every picked
            // Uri in list order.
            Uri[] urisArray = new Uri[uris.size()];
            new AddPhotoTask(source).execute(uris.toArray(urisArray));
        }

        @Override
        public void onCancel(PickSource source, int type) {

        }


    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pick Media
        if (requestCode >= 46211 && requestCode <= 46214) {
            QiPick.handleActivityResult(this.getApplicationContext(), requestCode, resultCode, data, mCallback);
        }
        else {
            activityResultSubject.onNext(new ActivityResult(requestCode, resultCode, data));
        }
    }

    /**
     * Runs on AddPhotoTask's background thread. It returns without saving anything or logging the
     * event when globals.ClientInformationID is below 1.
     */
    private void saveImage(Uri resultUri, PickSource source) {
        Application_Globals globals = (Application_Globals) getApplicationContext();
        DBConnect db = DBConnect.getInstance(getApplicationContext());
        int clientID = globals.ClientInformationID;
        if(clientID < 1){
            return;
        }

        // The count is taken before the insert, so the new photo's position value equals the
        // number of existing photos; for example, a customer with 3 photos gives "3".
        int photoCount = db.getAlltakePhoto(clientID).size();

        // A random UUID names the file. The extension comes from the URI string: ".../pic.png"
        // gives "png", and a URI without one, such as a content URI ending in a numeric ID, falls
        // back to "jpg".
        String photoFileName = UUID.randomUUID().toString();
        String fileExtension = Files.getFileExtension(resultUri.toString());
        if(fileExtension.equals("")){
            fileExtension = "jpg";
        }
        String photoPath = JFFileUtils.getCustomerFileDir(globals, 2,
                true) + photoFileName + "." + fileExtension;
        String imagePath = "";
        // Camera images are copied straight to photoPath, and the finally deletes the source
        // content even when the copy throws. For other sources, a filesystem path is looked up.
        if (source == PickSource.CAMERA) {
            String path = photoPath;
            try {
                UriUtils.saveContentToFile(this, resultUri, new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // delete temp image from gallery
                UriUtils.deleteContent(this, resultUri);
            }
        } else {
            imagePath = FilePickerUtils.getSmartFilePath(this, resultUri);
        }
        File photoFile = new File(photoPath);

        // Without a usable path, the content is streamed through the ContentResolver; a null
        // stream leaves no file. With a path, the file is copied only when the destination does
        // not already exist.
        if (imagePath == null || imagePath.equals("")) {
            try {
                ContentResolver resolver = getApplicationContext().getContentResolver();
                InputStream inputStream = resolver.openInputStream(resultUri);
                if (inputStream != null) {
                    OutputStream outputStream = new FileOutputStream(photoFile);
                    IOUtils.copy(inputStream, outputStream);
                    inputStream.close();
                    outputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File inFile = new File(imagePath);
            try {
                if (!photoFile.exists()) {
                    Files.copy(inFile, photoFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Only an image that actually reached disk is rotated, recorded and marks the quote dirty.
        // Events.log runs either way.
        if(photoFile.exists()) {
            checkRotationAndResize(photoFile);

            Photo photo = new Photo(0, photoFile.getName(), "", ""+clientID, "1", "" + photoCount, false);
            db.addtakePhoto(photo, true);
            globals.quoteIsDirty = true;
        }

        Events.log(this,"Added Photo", "Photos");
    }


    /**
     * Decodes the file and, for EXIF orientation 90, 180 or 270, rotates the pixels and rewrites
     * the file in place as JPEG at quality 70. Any other orientation leaves the file untouched.
     * Every exception is logged and swallowed, so a failure never reaches saveImage.
     */
    private static void checkRotationAndResize(File photoFile) {
        Bitmap bitmap;
        try {
            boolean rotated = false;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;


            opts.inSampleSize = calculateInSampleSize(opts,512,512);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(photoFile.getPath(), opts);


            ExifInterface ei = new ExifInterface(photoFile.getPath());
            String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = RotateBitmap(bitmap, 90);
                    rotated = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = RotateBitmap(bitmap, 180);
                    rotated = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = RotateBitmap(bitmap, 270);
                    rotated = true;
                    break;
                default:
                    break;
            }


            if (rotated) {
                Log.i("photos","file rotation needed");
                // renameTo names the same path, so the rotated JPEG overwrites the original file.
                File renameTo = new File(photoFile.getPath());

                try {
                    FileOutputStream out = new FileOutputStream(renameTo);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                    out.close();
                    bitmap.recycle();

                    // Only when the original carried an orientation tag, the rewritten file is
                    // tagged ORIENTATION_UNDEFINED, so EXIF-aware readers do not turn the already
                    // rotated pixels again.
                    if (orientString != null) {
                        ExifInterface exif2 = new ExifInterface(photoFile.getPath());
                        exif2.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_UNDEFINED);
                        exif2.saveAttributes();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Recycles source, so callers must use only the returned bitmap, as the switch above does by
     * reassigning bitmap.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotated;
    }

    /**
     * The ratio uses the shorter side. For 4000x3000 against 512x512, width > height gives
     * round(3000/512) = round(5.86) = 6; portrait 3000x4000 also gives 6. An image within both
     * limits returns 1, and a narrow one such as 1000x200 returns round(0.39) = 0.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    public static Observable activityResultObservable() {
        // Because the source is a BehaviorSubject, a new subscriber receives the latest result at
        // once, then later ones.
        return instance.activityResultSubject.asObservable();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the manager of the activity currently held in instance.
        instance.lifeCycleManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Start observing an activity result from an observable
     * @return  returns the subscription, so that it can be removed with removeObservableSubscription()
     */
    public static Subscription observeActivityResult(Action1<ActivityResult> action, Observable observable) {
        // Returns null and subscribes nothing when either argument is null.
        if (action != null && observable != null) {
            return instance.activityResultSubscriptions.add(observable, action);
        }
        return null;
    }


    /**
     * Remove a subscription to an activity result observable
     */
    public static void removeObservableSubscription(Subscription sub) {
        instance.activityResultSubscriptions.remove(sub);
    }

    public static void observeLifeCycleChanges(IActivityLifeCycleObserver observer) {
        // Observers are registered on the current instance's manager, and that activity's
        // onDestroy clears them.
        instance.lifeCycleManager.observe(observer);
    }

    public static void stopObservingLifeCycleChanges(IActivityLifeCycleObserver observer) {
        instance.lifeCycleManager.stopObserving(observer);
    }

    public void onRouteChange(RouteChange routeChange) {
        Log.i("route", routeChange.toString());

    }

    /**
     * Notify lifecycle observers that the background sync has completed and it is safe to interact with the database
     */
    public static void onBackgroundSyncCompleted() {
        instance.lifeCycleManager.onBackgroundSyncCompleted();
    }

    /**
     * Inform resolvers that the router is about to go back to another screen
     */
    public static boolean onRouterWillGoBack() {
        // Returns whatever the lifecycle manager reports for the pending back navigation.
        return instance.lifeCycleManager.onRouterWillGoBack();
    }

    /**
     * Inform resolvers that the router is jumping to another screen
     */
    public static void onRouterWillGoTo() {

        Application_Globals globals = (Application_Globals)instance.getApplicationContext();


        // The password error dialog appears only while showPasswordErrorPopup is set and it has
        // not yet been viewed. Either button sets viewedPasswordErrorPopup, so it shows at most
        // once. The positive button also clears loggedin and replaces the whole stack with
        // RootScreen.
        if (globals.showPasswordErrorPopup) {
            if (!globals.viewedPasswordErrorPopup ) {
                MaterialDialog errorPasswordDialog = new MaterialDialog.Builder(instance)
                        .title(R.string.errorPasswordTitle)
                        .content(R.string.errorPasswordContent)
                        .positiveText(R.string.signInNow)
                        .negativeText(R.string.later)
                        .onPositive((dialog, which) -> {
                            globals.loggedin = false;
                            globals.viewedPasswordErrorPopup  = true;
                            instance.appRouter.replaceAllWith(new RootScreen());
                        })
                        .onNegative((dialog, which) -> {
                            globals.viewedPasswordErrorPopup  = true;
                        })

                        .build();
                DialogUtils.setDefaultsOnDialog(errorPasswordDialog, instance);
                errorPasswordDialog.show();

            }
        }

        // Observers are notified whether or not the dialog was shown; the dialog does not block
        // this call.
        instance.lifeCycleManager.onRouterWillGoTo();
    }

    public boolean canAddFragment(Fragment fragment) {

        // True for a null fragment, or when the fragment manager finds no fragment under this
        // fragment's tag.
        return fragment == null || getFragmentManager().findFragmentByTag(fragment.getTag()) == null;

    }



    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the observers of the activity held in instance.
        instance.lifeCycleManager.onActivityNewIntent(intent);

    }

    /**
     * Shows a loading dialog on the UI thread, saves each Uri in the background, then reports back
     * on the UI thread.
     */
    private class AddPhotoTask extends AsyncTask<Uri, String, String> {
        boolean applicationReset = false;
        MaterialDialog loadingDialog;
        PickSource pickSource;

        AddPhotoTask(PickSource source) {
            pickSource = source;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null)
                loadingDialog = DialogUtils.simpleLoadingDialog(BaseActivity.this, R.string.loading, R.string.pleaseWait);
            if (!loadingDialog.isShowing()) {
                if (!BaseActivity.this.isFinishing())
                    loadingDialog.show();
            }
            Application_Globals globals = (Application_Globals) BaseActivity.this.getApplicationContext();
            if (globals.ClientInformationID < 1) {
                // If the activity was reset, restore a customer ID saved in shared preferences.
                SharedPreferences prefs = globals.getSharedPreferences(
                        BaseActivity.class.getSimpleName(), Context.MODE_PRIVATE);
                // A stored 0 means there is nothing to restore. After use the value is reset to 0,
                // and applicationReset tells onPostExecute to rebuild the screen stack instead of
                // publishing a result.
                if (prefs.getInt(SAVED_CUSTOMER_ID, 0) != 0) {
                    globals.ClientInformationID = prefs.getInt(SAVED_CUSTOMER_ID, 0);
                    applicationReset = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SAVED_CUSTOMER_ID, 0);
                    editor.apply();
                }
            }
        }

        @Override
        protected String doInBackground(Uri... params) {
            // Uris are saved one after another on the single background thread, in the order they
            // were passed.
            for (Uri resultUri : params) {
                saveImage(resultUri, pickSource);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (!BaseActivity.this.isFinishing())
                    loadingDialog.dismiss();
            }
            ((Application_Globals)BaseActivity.this.getApplicationContext()).expectingPhoto = false;
            // After a reset, the stack is rebuilt as home, quote list, quote and photos, with
            // photos on top. Otherwise expectingPhoto is set back to true and an ADD_PHOTO result
            // with resultCode 1 and no Intent is published.
            if (applicationReset) {
                appRouter.replaceAllWith(new HomeScreen(), new ListScreen((ListScreen.ListType.QUOTE_LIST)), new QuoteScreen(), new PhotosScreen());
            } else {
                ((Application_Globals)BaseActivity.this.getApplicationContext()).expectingPhoto = true;
                activityResultSubject.onNext(new ActivityResult(ADD_PHOTO, 1, null));
            }
        }
    }

}
