package com.dalvolia.android;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Utils.JFFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields db, session and usernamePass must be set before any call. Fields result and is hold
 * per-call state, so calls on one instance should not overlap.
 */
public class DataSync {
    DBConnect db;
    Application_Globals session;
    InputStream is = null;
    String result = null;
    String usernamePass;

    public void getQuoteFiles(int clientId, boolean getPhotos) {
        Log.i("sync", "get quote files");
        String data = this.db.getClientDirectory(clientId, 0);
        ClientInformation curClient = this.db.getClientInformation(clientId);
        if (getPhotos) {
            try {
                String urlStr = "https://" + Application_Globals.subdomain + ".sync-host.example/Android8.0/downloadFiles.php";
                HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                Uri.Builder params = new Uri.Builder().appendQueryParameter("year", this.usernamePass).appendQueryParameter("IntCustNum", curClient._IntCustNum).appendQueryParameter("pdftype", "photo").appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
                for (Photo aPhotoList : this.db.getAlltakePhoto(clientId)) {
                    // Only photos whose file is present on disk are reported as existingPhotos[].
                    if (new File(JFFileUtils.getFileDir(false) + "/" + data + "/" + aPhotoList._Location).exists()) {
                        params.appendQueryParameter("existingPhotos[]", aPhotoList._Location);
                    }
                }
                // prepConnection may return null, in which case no request is made.
                conn = prepConnection(conn, params.build().getEncodedQuery());
                if (conn != null) {
                    conn.connect();
                    try {
                        this.is = new BufferedInputStream(conn.getInputStream());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(this.is));
                        StringBuilder sb = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            sb.append(line + "\n");
                        }
                        this.is.close();
                        this.result = sb.toString();
                    } catch (Exception e) {
                        // Only the first failure sets dlErrors. Later failures leave the first
                        // message in place.
                        if (!this.session.dlFail) {
                            this.session.dlFail = true;
                            this.session.dlErrors = getActivity().getString(R.string.errorPhoto);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // An empty body or the literal "null" means there are no rows to apply.
                    if (!(this.result == null || this.result.equals("") || this.result.equals("null"))) {
                        // The body is a JSON array whose first element is itself a JSON array of
                        // photo rows, so it is parsed twice.
                        String firstEntry = new JSONArray(this.result).get(0).toString();
                        JSONArray resultJSON = new JSONArray(firstEntry);
                        for (int i2 = 0; i2 < resultJSON.length(); i2++) {
                            JSONObject row = resultJSON.getJSONObject(i2);
                            String string2 = row.getString("tpuLocation") + " |JF| " + row.getString("tpuNotes") + " |JF| " + row.getString("tpuProposal");
                            boolean newImage = false;
                            // With an empty FileBlob no file is written and newImage stays false,
                            // but the row is still stored.
                            if (!row.getString("FileBlob").equals("")) {
                                try {
                                    new File(JFFileUtils.getFileDir(false) + "/" + data).mkdirs();
                                    byte[] imageData = Base64.decode(row.getString("FileBlob"));
                                    // Write failures are swallowed, so newImage stays false and
                                    // the loop continues with the next row.
                                    try {
                                        FileOutputStream fos = new FileOutputStream(fileInside(new File(JFFileUtils.getFileDir(false) + "/" + data), row.getString("tpuLocation")));
                                        fos.write(imageData);
                                        fos.flush();
                                        fos.close();
                                        newImage = true;
                                    } catch (Exception e2) {
                                    }
                                } catch (Exception e3) {
                                }
                            }
                            // The spaces around "|JF|" in string2 keep each field non-empty after
                            // the split, so an empty proposal still yields three elements and
                            // index 2 exists. A field that itself contains "|JF|" would shift the
                            // later fields.
                            String[] photo_tmp = string2.split("\\|JF\\|");
                            for (int j = 0; j < photo_tmp.length; j++) {
                                photo_tmp[j] = photo_tmp[j].trim();
                            }
                            // An id above zero means a row already exists for this location, so it
                            // is updated rather than added.
                            int id = this.db.getPhotoIDFromLocation(photo_tmp[0]);
                            Photo takePhoto = new Photo(id, photo_tmp[0], photo_tmp[1], (clientId + ""), photo_tmp[2], row.getString("PhotoOrder"), newImage);
                            // A proposal of "2" only resets the cover-photo synced flag. No photo
                            // row is added or updated for it.
                            if (photo_tmp[2].equals("2")) {
                                this.db.setCoverPhotoSynced(clientId, false);
                            } else if (id > 0) {
                                this.db.updatetakePhoto(takePhoto, false);
                            } else {
                                this.db.addtakePhoto(takePhoto, false);
                            }
                        }
                    }
                }
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Resolves name against dir and rejects it if the canonical result lies outside dir, so a
     * server-supplied name such as "../x" or an absolute path cannot write elsewhere. Throws
     * IOException on rejection.
     */
    private static File fileInside(File dir, String name) throws IOException {
        File base = dir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        // The trailing separator stops a sibling that shares the prefix from passing: with base
        // "/d/photos", the target "/d/photos2/a.jpg" is refused. A root path already ends with a
        // separator.
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("File name leaves its directory: " + name);
        }
        return target;
    }

    public boolean sendPhoto(Photo photo, boolean set_synced, ClientInformation client) {
        String sourceImage = null;
        Log.i("sync", "send photo");
        String photo_location = photo.getLocation();
        ContInfo compInfo = this.session.getCompany();
        // An already-synced file is not re-encoded unless set_synced forces it. Only the metadata
        // is sent.
        if (photo._FileSynced && !set_synced) {
            sourceImage = "";
        } else {
            String path;
            try {
                path = JFFileUtils.getFileDir(false) + "/" + this.db.getClientDirectory(client._id, 0);
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback directory name is Last + First + "-" + id, used when the stored
                // directory lookup throws.
                path = JFFileUtils.getFileDir(false) + "/" + client.main._Last + client.main._First + "-" + client._id;
            }
            // mkdir creates only one level, so the base directory is made before the client
            // directory.
            File directory = new File(JFFileUtils.getFileDir(false));
            if (!directory.exists()) {
                directory.mkdir();
            }
            directory = new File(path);
            if (!directory.exists()) {
                directory.mkdir();
            }
            String imageFile = path + "/";
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                // Reads only the image dimensions. No pixels are decoded on this pass.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile + photo_location, o);
                int width_tmp = o.outWidth;
                int height_tmp = o.outHeight;
                // Example: a 3000x2000 image gives scale 8 and decodes to 375x250. A missing file
                // reports -1 sides, so scale stays 1.
                int scale = 1;
                // Double the sample size while both halved sides stay at least 200px
                while (width_tmp / scale / 2 >= 200 && height_tmp / scale / 2 >= 200) {
                    scale *= 2;
                }
                o = new BitmapFactory.Options();
                o.inSampleSize = scale;
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile + photo_location, o);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    // 46 is the char '.'. A name without a dot throws here and falls through to
                    // JPEG.
                    String ext = photo_location.substring(photo_location.lastIndexOf(46));
                    if (ext.equals(".png") || ext.equals(".PNG")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // If decoding produced a null bitmap this throws again and lands in the outer
                    // handler, which sends an empty image.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                }
                sourceImage = Base64.encodeBytes(stream.toByteArray());
            } catch (Exception e3) {
                e3.printStackTrace();
                this.session.dlErrors += "\n" + getActivity().getString(R.string.errorImageUpload, new Object[]{e3.getLocalizedMessage()});
                sourceImage = "";
            }
        }
        try {
            String urlStr = "https://" + Application_Globals.subdomain + ".sync-host.example/Android8.0/uploadImages8.0.196.php";
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // The name field packs location, notes, IntCustNum, proposal and order, in that order,
            // separated by "|JF|".
            Uri.Builder params = new Uri.Builder().appendQueryParameter("year", compInfo._Username + "|JF|" + compInfo._Password).appendQueryParameter("name", photo_location + "|JF|" + photo.getNotes() + "|JF|" + client._IntCustNum + "|JF|" + photo.getProposal() + "|JF|" + photo.getOrder()).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
            // With no encoded image the "image" parameter is omitted entirely.
            if (sourceImage.equals("")) {
                Log.e("image upload", "image string empty");
            } else {
                params.appendQueryParameter("image", sourceImage);
            }
            conn = prepConnection(conn, params.build().getEncodedQuery());
            if (conn != null) {
                conn.connect();
                try {
                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        sb.append("\n");
                    }
                    in.close();
                    this.result = sb.toString();
                    if (this.result.equals("success")) {
                        // A photo id of 0 is routed to the client's cover-photo flag instead of a
                        // photo row.
                        if (photo._id == 0) {
                            this.db.setCoverPhotoSynced(Integer.valueOf(photo._ClientID), false);
                        } else {
                            this.db.setPhotoFileSynced(photo._id);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Exception e4) {
        }
        return false;
    }

    public boolean sendPDF(int clientID) {
        try {
            Log.i("sync", "send pdf");
            boolean sync_PDF = false;
            try {
                ClientInformation clientInfo = this.db.getClientInformation(clientID);
                String client = this.db.getQuoteFileName(clientID);
                String flname = client + "|JF|" + clientInfo._IntCustNum;
                String path;
                try {
                    path = JFFileUtils.getFileDir(false) + "/" + this.db.getClientDirectory(clientID, 0);
                } catch (Exception e) {
                    path = JFFileUtils.getFileDir(false) + "/" + clientInfo.main._Last + clientInfo.main._First + "-" + clientInfo._id;
                }
                String imageFile = path + "/" + client;
                String serverURL = "https://" + Application_Globals.subdomain + ".sync-host.example/Android8.0/uploadPDFReports.php";
                FileInputStream fileInputStream = null;
                DataOutputStream os = null;
                try {
                    fileInputStream = new FileInputStream(new File(imageFile));
                    URL url = new URL(serverURL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    // Multipart boundary. Every "--" boundary line below must use this same value.
                    String string = "*****";
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + string);
                    os = new DataOutputStream(conn.getOutputStream());
                    // Part layout: opening boundary, disposition header, blank line, file bytes,
                    // CRLF, closing boundary with trailing "--".
                    os.writeBytes("--" + string + "\r\n");
                    os.writeBytes("Content-Disposition: form-data; name=\"" + flname + "\";filename=\"" + imageFile + "\"\r\n");
                    os.writeBytes("\r\n");
                    // Reads the file in chunks of at most 1048576 bytes (1 MiB).
                    int bufferSize = Math.min(fileInputStream.available(), 1048576);
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        os.write(buffer, 0, bufferSize);
                        bufferSize = Math.min(fileInputStream.available(), 1048576);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }
                    os.writeBytes("\r\n");
                    os.writeBytes("--" + string + "--" + "\r\n");
                    // Asking for the response code sends the request before the body is read back.
                    conn.getResponseCode();
                    conn.getResponseMessage();
                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        sb.append("\n");
                    }
                    in.close();
                    // Only a trimmed body of exactly "Success" counts as synced.
                    sync_PDF = sb.toString().trim().equals("Success");
                    fileInputStream.close();
                    os.flush();
                    os.close();
                    // The PDF-updated flag is cleared once a response is read, whether or not it
                    // was "Success".
                    this.db.setPDFUpdated(clientInfo._id, false);
                } catch (FileNotFoundException e) {
                    // A missing local PDF counts as synced, so the caller does not retry it.
                    sync_PDF = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!this.session.dlFail) {
                        this.session.dlFail = true;
                        Application_Globals application_Globals = this.session;
                        application_Globals.dlErrors += getActivity().getString(R.string.errorGeneralDownload);
                    }
                } finally {
                    if (os != null) {
                        os.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!this.session.dlFail) {
                    this.session.dlFail = true;
                    Application_Globals application_Globals = this.session;
                    application_Globals.dlErrors += getActivity().getString(R.string.errorGeneralDownload);
                }
            }
            return sync_PDF;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns {photos found unsynced, photos re-sent}. An empty unsynced list returns {0, 0}
     * without contacting the server.
     */
    public int[] sendUnsyncedPhotos() {
        int photoTotal = 0;
        int photoSent = 0;
        String midDiv = "|JF|";
        // Starting from "" means that if no connection is made, neither branch below runs.
        this.result = "";
        ContInfo compInfo = this.session.getCompany();
        List<Photo> photos = this.db.getUnsyncedPhotos();
        photoTotal = photos.size();
        if (photos.size() > 0) {
            JSONObject json = new JSONObject();
            for (Photo photo : photos) {
                try {
                    // Keys are photo ids as strings, so photos sharing an id collapse into one
                    // entry.
                    json.put(String.valueOf(photo.getID()), photo.getLocation());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json.length() > 0) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL("https://" + Application_Globals.subdomain + ".sync-host.example/Android8.0/photoCheck.php").openConnection();
                    conn = prepConnection(conn, new Uri.Builder().appendQueryParameter("year", compInfo._Username + midDiv + compInfo._Password).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).appendQueryParameter("images", json.toString()).build().getEncodedQuery());
                    if (conn != null) {
                        conn.connect();
                        try {
                            InputStream in = new BufferedInputStream(conn.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            StringBuilder sb = new StringBuilder();
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                sb.append(line);
                                sb.append("\n");
                            }
                            in.close();
                            this.result = sb.toString();
                        } finally {
                            conn.disconnect();
                        }
                    }
                    if (this.result.equals("success")) {
                        this.db.markAllPhotosSynced();
                    } else if (!this.result.equals("")) {
                        JSONArray jArray = new JSONArray(this.result);
                        String[] idsIn = new String[jArray.length()];
                        for (int counter = 0; counter < jArray.length(); counter++) {
                            idsIn[counter] = jArray.optString(counter);
                        }
                        this.db.markAllPhotosSynced(idsIn);
                        for (int i = 0; i < jArray.length(); i++) {
                            Photo photo2 = this.db.gettakePhoto(jArray.getInt(i));
                            ClientInformation client = this.db.getClientInformation(Integer.valueOf(photo2._ClientID));
                            // Photos of clients without an IntCustNum are marked but not re-sent.
                            if (!client._IntCustNum.equals("")) {
                                String path;
                                try {
                                    path = JFFileUtils.getFileDir(false) + "/" + this.db.getClientDirectory(client._id, 0);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    path = JFFileUtils.getFileDir(false) + "/" + client.main._Last + client.main._First + "-" + client._id;
                                }
                                if (new File(path + "/" + photo2.getLocation()).exists()) {
                                    sendPhoto(photo2, true, client);
                                    // Counts send attempts, since sendPhoto's return value is not
                                    // checked.
                                    photoSent++;
                                }
                            }
                        }
                    }
                } catch (Exception e3) {
                    Log.d("error", e3.toString());
                }
            }
        }
        return new int[]{photoTotal, photoSent};
    }
}
