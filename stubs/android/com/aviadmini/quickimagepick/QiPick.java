// Stand-in for QuickImagePick's QiPick: starts the system camera / picker / chooser intents and hands the picked uris to a PickCallback.
package com.aviadmini.quickimagepick;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class QiPick {

    public static final int REQ_CAMERA = 46211;
    public static final int REQ_GALLERY = 46212;
    public static final int REQ_DOCUMENTS = 46213;
    public static final int REQ_MULTIPLE = 46214;

    private static final String TAG = "QiPick";
    private static final String PREFS = "com.aviadmini.quickimagepick.QiPick";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MULTIPLE = "multiple";
    private static final String KEY_CAMERA_URI = "cameraUri";

    private QiPick() {
    }

    public static PickRequest in(Activity activity) {
        return new PickRequest(activity);
    }

    public static final class PickRequest {

        private final Activity activity;
        private boolean multiple;
        private int requestType;

        PickRequest(Activity activity) {
            this.activity = activity;
        }

        /** Lets gallery and document picks return several images. */
        public PickRequest multiPick(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        /** Passed back as type in every PickCallback call for this pick. */
        public PickRequest withRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        /**
         * Shows a chooser titled chooserTitle offering the given sources, for result code
         * REQ_MULTIPLE. The camera writes into a new MediaStore image; that entry is removed again
         * if the camera is not what the user picked. Returns REQ_MULTIPLE, or -1 when the chooser
         * could not be started.
         */
        public int fromMultipleSources(String chooserTitle, PickSource... sources) {
            List<Intent> intents = new ArrayList<>();
            Uri cameraUri = null;
            for (PickSource source : sources) {
                switch (source) {
                    case CAMERA:
                        cameraUri = newCameraUri(activity);
                        if (cameraUri != null) {
                            intents.add(cameraIntent(cameraUri));
                        }
                        break;
                    case GALLERY:
                        intents.add(pickIntent(Intent.ACTION_GET_CONTENT, multiple));
                        break;
                    case DOCUMENTS:
                        intents.add(pickIntent(Intent.ACTION_OPEN_DOCUMENT, multiple));
                        break;
                }
            }
            if (intents.isEmpty()) {
                return -1;
            }

            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_TYPE, requestType)
                    .putBoolean(KEY_MULTIPLE, multiple)
                    .putString(KEY_CAMERA_URI, cameraUri != null ? cameraUri.toString() : null)
                    .commit();

            Intent chooser = Intent.createChooser(intents.get(intents.size() - 1), chooserTitle);
            if (intents.size() > 1) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        intents.subList(0, intents.size() - 1).toArray(new Parcelable[0]));
            }
            try {
                activity.startActivityForResult(chooser, REQ_MULTIPLE);
                return REQ_MULTIPLE;
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Could not start the image chooser", e);
                if (cameraUri != null) {
                    activity.getContentResolver().delete(cameraUri, null, null);
                }
                return -1;
            }
        }
    }

    /**
     * Reports the result of a pick started by QiPick to callback. Other request codes are
     * ignored.
     */
    public static void handleActivityResult(Context context, int requestCode, int resultCode, Intent data, PickCallback callback) {
        if (requestCode < REQ_CAMERA || requestCode > REQ_MULTIPLE) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int type = prefs.getInt(KEY_TYPE, 0);
        boolean multiple = prefs.getBoolean(KEY_MULTIPLE, false);
        String camera = prefs.getString(KEY_CAMERA_URI, null);
        Uri cameraUri = camera != null ? Uri.parse(camera) : null;
        prefs.edit().clear().commit();

        List<Uri> picked = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) {
                        picked.add(uri);
                    }
                }
            }
            if (picked.isEmpty() && data.getData() != null) {
                picked.add(data.getData());
            }
        }

        if (resultCode != Activity.RESULT_OK) {
            if (cameraUri != null) {
                context.getContentResolver().delete(cameraUri, null, null);
            }
            callback.onCancel(sourceOf(requestCode), type);
            return;
        }

        boolean fromCamera = requestCode == REQ_CAMERA || (requestCode == REQ_MULTIPLE && cameraUri != null
                && (picked.isEmpty() || (picked.size() == 1 && picked.get(0).equals(cameraUri))));
        if (fromCamera) {
            if (cameraUri != null) {
                callback.onImagePicked(PickSource.CAMERA, type, cameraUri);
            } else {
                callback.onError(PickSource.CAMERA, type, "The camera result has no image");
            }
            return;
        }
        if (cameraUri != null) {
            // The camera entry was made for the chooser but not used.
            context.getContentResolver().delete(cameraUri, null, null);
        }

        PickSource source = sourceOf(requestCode);
        if (source == null && !picked.isEmpty()) {
            source = DocumentsContract.isDocumentUri(context, picked.get(0)) ? PickSource.DOCUMENTS : PickSource.GALLERY;
        }
        if (picked.isEmpty()) {
            callback.onError(source, type, "The pick returned no image");
        } else if (multiple && data.getClipData() != null) {
            callback.onMultiImagePicked(source, type, new ArrayList<>(picked));
        } else {
            callback.onImagePicked(source, type, picked.get(0));
        }
    }

    /** The source a single-source request code stands for; null for the chooser. */
    private static PickSource sourceOf(int requestCode) {
        switch (requestCode) {
            case REQ_CAMERA:
                return PickSource.CAMERA;
            case REQ_GALLERY:
                return PickSource.GALLERY;
            case REQ_DOCUMENTS:
                return PickSource.DOCUMENTS;
            default:
                return null;
        }
    }

    /** A new MediaStore image entry for the camera to write into, or null if none can be made. */
    private static Uri newCameraUri(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not make a MediaStore entry for the camera", e);
            return null;
        }
    }

    private static Intent cameraIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Intent pickIntent(String action, boolean multiple) {
        Intent intent = new Intent(action);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }
}
