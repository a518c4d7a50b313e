/*
 * Shows and edits the photos stored for one customer, the ClientInformationID copied from the
 * session at attach. reloadPhotos clears the container and starts a LoadImages task that reads the
 * photo rows off the UI thread and publishes one index per row; addImage then builds each row view
 * on the UI thread. Each row's id, proposal switch and description field go into images, and save
 * walks that list to write notes, proposal flag and order back in one transaction.
 * session.preventBack works as an unsaved-edits flag: row edits set it to 5, save sets it to 0,
 * and onRouterWillGoBack asks to save while it is nonzero.
 */
package com.dalvolia.android.Controllers;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import carbon.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aviadmini.quickimagepick.PickSource;
import com.aviadmini.quickimagepick.QiPick;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Adapters.IndustrySpinnerAdapter;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.ActivityResult;
import com.dalvolia.android.Photo;
import com.dalvolia.android.PhotoDesc;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.PhotoDescriptionsScreen;
import com.dalvolia.android.Screens.PhotosScreen;
import com.dalvolia.android.Screens.ReorderPhotosScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.JFFileUtils;
import com.lyft.scoop.Screen;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.functions.Action1;

public class PhotosController extends ApplicationController {
	Button resetOrder;
	LinearLayout container;
	private static final int INTENT_REQUEST_GET_IMAGES = 72;

	Application_Globals session;
	int ClientInformationID;
	DBConnect db;
	String FileDir;
	LoadImages loadTask;
	Picasso photoLoader;

	IndustrySpinnerAdapter defaultAdapter;
	String[] titles;
	String[] descriptions;

	ContInfo.QuoteSettings settings;

	/**
	 * Each entry is [photo id as Integer, proposal SwitchCompat, description EditText], kept in
	 * display order. save depends on this layout and uses the list position as the order it
	 * writes.
	 */
	ArrayList<Object[]> images = new ArrayList<>();
	int triggerResult;
	/**
	 * Makes sure the picker that PhotosScreen asks for opens only once per controller instance,
	 * even if onAttach runs again.
	 */
	boolean hasOpenedPhotos = false;

    @Inject
    @Named("baseActivity")
    BaseActivity baseActivity;
	Subscription addPhotoSubscription;

	@Override
	public void onAttach() {
		super.onAttach();

        // Must run before the next line, because baseActivity is set by this injection.
        BaseActivity.getActivityComponent().inject(this);

		db = DBConnect.getInstance(baseActivity.getApplicationContext());

        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        // This copy is what later reloads load by. onActivityResult compares the session's current
        // value with it, so results that arrive after the session switched customers are ignored.
        ClientInformationID = session.ClientInformationID;

		session.loadPhotosSync = false;

		FileDir = JFFileUtils.getCustomerFileDir(session, 2, true);

		// addImage shows the spinner only when titles has more than two entries, and it ignores a
		// pick at position 0. descriptions is indexed in step with titles.
		PhotoDesc PD = new PhotoDesc(db.getSpinnerValues("photoDesc"), true, baseActivity.getString(R.string.selectADescription));
		titles = PD.getTitles();
		descriptions = PD.getDesc();

		// reloadPhotos rebuilds this adapter with the item layout before any rows are built, since
		// rows are only built in that same branch.
		defaultAdapter = new IndustrySpinnerAdapter(Arrays.asList(titles), baseActivity, R.layout.photo_spinner_item_triangle);

        // Removed again in onDetach.
        addPhotoSubscription = BaseActivity.observeActivityResult(onActivityResult, BaseActivity.activityResultObservable());
		
		MainActivity.getToolBar().setVisibility(View.VISIBLE);
		MainActivity.getToolBar().setTitle(R.string.photos);
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.photos_menu, MainActivity.menuActionObservable(), onMenuItemClicked);

        reloadPhotos();

        if (Screen.<PhotosScreen> fromController(this).openPhotoSelection && !hasOpenedPhotos) {
            hasOpenedPhotos = true;

            addPhotoButtonClick();
        }
	}

    /**
     * Only the photo descriptions item is handled; a null item is ignored.
     */
    private Action1<MenuItem> onMenuItemClicked = new Action1<MenuItem>() {
        @Override
        public void call(MenuItem menuItem) {
            if (menuItem != null) {
                switch (menuItem.getItemId()) {
                    case R.id.photoDesc:
                        appRouter.goTo(new PhotoDescriptionsScreen());
                        break;
                }
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();

        BaseActivity.removeObservableSubscription(addPhotoSubscription);

        // The shared Picasso instance is shut down here; addImage builds a new one the next time
        // it finds the field null.
        if (photoLoader != null) {
            photoLoader.shutdown();
            photoLoader = null;
        }
    }

	@Override
	protected void appEnteredForeground() {
		super.appEnteredForeground();
		// A cancelled task may have built only some rows, so reloadPhotos rebuilds the list from
		// scratch.
		if (loadTask != null && loadTask.isCancelled()) {
			reloadPhotos();
		}
	}
	
	@Override
	protected void appEnteredBackground() {
		super.appEnteredBackground();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

    private Action1<ActivityResult> onActivityResult = new Action1<ActivityResult>() {
        @Override
        public void call(ActivityResult activityResult) {
            if (activityResult != null) {
                if (activityResult.resultCode == 1) {
                    // expectingPhoto has to be cleared before reloadPhotos, because reloadPhotos
                    // loads nothing while it is true.
                    if (session.ClientInformationID == ClientInformationID) {
                        session.expectingPhoto = false;
                        reloadPhotos();
                    }
                }
            }
        }
    };

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.resetOrder:
				// Stores the current notes, switches and order before the reorder screen reads the
				// photos.
				save(false);
				appRouter.goTo(new ReorderPhotosScreen());
				break;

			case R.id.LoadSD:
				addPhotoButtonClick();
				break;

			case R.id.save:
				save(true);
				break;
		}
	}

	private void addPhotoButtonClick() {
        // Without the permission, a dialog appears. Confirm requests the permission with code 5,
        // and the result callback calls addPhoto only if it was granted. Decline just closes the
        // dialog.
        if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                    .customView(R.layout.permission_popup, false)
                    .build();

            final View dialogView = dialog.getCustomView();
            final Button confirm = (Button) dialogView.findViewById(R.id.confirm);
            final Button decline = (Button) dialogView.findViewById(R.id.decline);

            confirm.setOnClickListener(v -> {
								ActivityCompat.requestPermissions(baseActivity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 5);
								dialog.dismiss();
			});
            decline.setOnClickListener(v -> dialog.dismiss());

            DialogUtils.MakeDialogTransparentFit(dialog, baseActivity);

            dialog.show();
        } else {
            addPhoto();
        }
    }

	@Override
	public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 5: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					addPhoto();
				}
				break;
			}

			// Code 7 opens the picker whatever grantResults holds.
			case 7: {
				showPhotoPicker();
				break;
			}
		}
	}

	private void addPhoto() {
		// Stores the current row edits first, since the rows are rebuilt after the picker returns.
		save(false);
		showPhotoPicker();

		// While this is true, reloadPhotos builds nothing. For example, returning from the picker
		// through appEnteredForeground will not reload until the activity result clears the flag.
		session.expectingPhoto = true;
	}

	private void showPhotoPicker() {
		//remember the current customer before opening the picker
		SharedPreferences C = session.getSharedPreferences(BaseActivity.class.getSimpleName(), 0);
		SharedPreferences.Editor ed = C.edit();
		ed.putInt("SavedCustomerID", ClientInformationID);
		ed.apply();

		triggerResult = QiPick.in(baseActivity)
				.multiPick(true)
				.withRequestType(2)
				.fromMultipleSources("All sources", PickSource.CAMERA, PickSource.DOCUMENTS, PickSource.GALLERY);
	}

	private void reloadPhotos() {
		// Starts out marked as dirty. Building the first row resets it to 0, so with zero photos
		// it stays 5 and going back asks to save.
		session.preventBack = 5;

		FileDir = JFFileUtils.getCustomerFileDir(session, 2, true);

		settings = db.getQuoteSettings();
		// Nothing is loaded without a positive customer id or while a new photo is still expected.
		if(ClientInformationID > 0 && !session.expectingPhoto) {
			PhotoDesc PD = new PhotoDesc(db.getSpinnerValues("photoDesc"), true, baseActivity.getString(R.string.selectADescription));
			titles = PD.getTitles();
			descriptions = PD.getDesc();

			defaultAdapter = new IndustrySpinnerAdapter(Arrays.asList(titles), baseActivity, R.layout.photo_spinner_item_triangle).withItemLayoutID(R.layout.photo_spinner_item);

			images = new ArrayList<>();

			if (container != null) {
				container.removeAllViews();
			} else {
            				container = baseActivity.findViewById(R.id.displayLayout);
            				resetOrder = baseActivity.findViewById(R.id.resetOrder);

            				// If the layout is not found, nothing is loaded and preventBack stays
            				// 5.
            				if (container == null) {
            					return;
            				}

            				container.removeAllViews();
            			}

			if (loadTask != null) {
				// Cancelling stops the old task's pending progress updates, because
				// onProgressUpdate checks isCancelled. This keeps two tasks from adding rows to
				// the fresh images list.
				loadTask.cancel(true);
			}

			loadTask = new LoadImages(); 
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void save(boolean goBack) {
		session.quoteIsDirty = true;

		db.beginTransaction();
		
		for (int i = 0; i < images.size(); i++) {
			Object[] temp = images.get(i);
			// Entries from a failed addImage have a null id and are skipped.
			if(temp != null && temp[0] != null) {
				Photo currentPhoto = db.gettakePhoto((Integer)temp[0]);
				if(currentPhoto != null) {
					String desc = ((EditText)temp[2]).getText().toString();
					
					//Event for adding description for Photo
					if((currentPhoto.getNotes() == null || currentPhoto.getNotes().equals("")) && !desc.equals("")) {
						Events.log(baseActivity, "Added Photo Description", "Photos");
					}
					
					currentPhoto.setNotes(desc);
					currentPhoto.setProposal(((SwitchCompat) temp[1]).isChecked() ? "1" : "0");
					// The order is the list position plus one. For example, with rows for ids 7, 9
					// and 4, deleting 9 and saving gives 7 order 1 and 4 order 2.
					currentPhoto.setOrder(String.valueOf(i + 1));
					// An existing client id is kept; only a missing one is filled from this
					// screen's customer.
					if (currentPhoto.getClientID() == null) {
						currentPhoto.setClientID(String.valueOf(ClientInformationID));
					}
					db.updatetakePhoto(currentPhoto, true);
				}
			}
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
		// Clears the unsaved-edits flag, so a later goBack is allowed by onRouterWillGoBack.
		session.preventBack = 0;
		if (goBack) {
			appRouter.goBack();
		}
	}

	@Override
	public boolean onRouterWillGoBack() {
		// Returning true lets the router leave. Otherwise the dialog finishes the back navigation
		// itself: Save goes through save(true), and Cancel drops the edits by clearing the flag
		// first.
		if(session.preventBack == 0) {
			return true;
		}
		
		if(baseActivity != null && !baseActivity.isFinishing()) {
			final MaterialDialog helper = new MaterialDialog.Builder(baseActivity)
			.title(R.string.saveBeforeBackTitle)
			.content(R.string.saveBeforeBack)
			.positiveText(R.string.save)
			.onPositive((dialog, which) -> save(true))
			.negativeText(R.string.cancel)
			.onNegative((dialog, which) -> {
				session.preventBack = 0;
				appRouter.goBack();
			})
			.build();

			DialogUtils.setDefaultsOnDialog(helper, baseActivity);
			helper.show();
		}

		// Returns false even when no dialog can be shown because the activity is finishing.
		return false;
	}

	private class LoadImages extends AsyncTask<String, Integer, String> {
		/**
		 * Filled on the background thread and then read on the UI thread by onProgressUpdate and
		 * onPostExecute.
		 */
		List<Photo> photos;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			baseActivity.runOnUiThread(() -> {
				if(container != null) {
					container.removeAllViews();
				}
			});
		}

		@Override
		protected String doInBackground(String... arg0) {
			photos = db.getAlltakePhoto(ClientInformationID);

			// Publishes one row index at a time, with a 100 ms pause between them, so rows appear
			// one by one. Ten photos take about a second. Cancelling stops the loop at the next
			// index.
			for(int i = 0, m = photos.size(); i < m; i++) {
				if(isCancelled()) {
					return "";
				}
				
				publishProgress(i);

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					//NOP
				}
			}

			return "";
		}

		protected void onPostExecute(String result) {
			// The reorder button is enabled only when there are at least two photos. This does not
			// run after a cancel, because AsyncTask calls onCancelled instead.
			if (resetOrder != null) {
				if (photos.size() > 1) {
					resetOrder.setEnabled(true);
				} else {
					resetOrder.setEnabled(false);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if(!isCancelled()) {
				super.onProgressUpdate(progress);
				// newPos indexes photos. The row's label shows newPos + 1.
				int newPos = progress[0].intValue();
				// Keeps an edit made to an earlier row while this row is built.
				int preventBackBefore = newPos == 0 ? 0 : session.preventBack;

				// An entry is added even when addImage fails, with null slots that save skips.
				images.add(addImage(photos.get(newPos).getProposal(),
									photos.get(newPos).getLocation(),
									photos.get(newPos).getNotes(),
									photos.get(newPos).getID(),
									newPos + 1));
				session.preventBack = preventBackBefore;
			}
		}
	}

	/**
	 * Returns [id, proposal switch, description field]. If an exception stops the build early, the
	 * array keeps null slots, because it is filled only after the view is added.
	 */
	public Object[] addImage(String proposal, final String location, String notes, final int id, int order) {
		final Object[] retval = new Object[3];

		try {
			LinearLayout wrapper = (LinearLayout) baseActivity.getLayoutInflater().inflate(R.layout.layout_photo, null);

			TextView label = wrapper.findViewById(R.id.photoLabel);
			final SwitchCompat ProposalView = wrapper.findViewById(R.id.checkBox);
			final ImageView image = wrapper.findViewById(R.id.image);
			final EditText line1 = wrapper.findViewById(R.id.desc);
			ImageButton delete = wrapper.findViewById(R.id.delete);

			Spinner spinner = wrapper.findViewById(R.id.spinner);

			if (titles.length > 2) {
				spinner.setVisibility(View.VISIBLE);
			} else {
				spinner.setVisibility(View.GONE);
			}

			// This listener is attached before setChecked further down, so the initial check also
			// sets preventBack to 5. The reset at the end of this method undoes that.
			ProposalView.setOnCheckedChangeListener((buttonView, isChecked) -> session.preventBack = 5);

			// The text is set before the watcher is attached, so loading the saved notes does not
			// mark the screen as edited. A preset chosen later in the spinner does.
			line1.setText(notes);
			line1.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					session.preventBack = 5;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			label.setText(baseActivity.getString(R.string.photoX, order));
			image.setAdjustViewBounds(true);
			// Used only by the error fallback below.
			final File img = new File(FileDir + location);

			// A single loader is shared by all rows and created lazily. Its listener does nothing;
			// errors are handled per image by the Callback below.
			if (photoLoader == null) {
				Picasso.Builder builder = new Picasso.Builder(baseActivity);
				builder.listener(this::onImageLoadFailed);
				photoLoader = builder.build();
			}


			// Drops any cached copy of this path, so a file replaced at the same location is read
			// again.
			photoLoader.invalidate("file://" + FileDir + location);

			photoLoader.load("file://" + FileDir + location)
					.placeholder(R.drawable.placeholder)
					.resize(500, 500)
					.centerInside()
					.into(image, new Callback() {
						@Override
						public void onSuccess() {
							//nothing to do
						}

						@Override
						public void onError() {
							if (img.exists()) {
								// The fallback decodes a down-sampled bitmap sized for 300 by 350
								// when the file exists, and shows the clear drawable otherwise.
								Bitmap resized = loadResizedFile(FileDir + location, 300, 350);
								image.setImageBitmap(resized);
							} else {
								image.setImageResource(R.drawable.clear);
							}
						}
					});

			try {
				// A null proposal throws here and is caught, so the rest of the row still gets
				// built.
				if (proposal.equals("1")) {
					ProposalView.setChecked(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final MaterialDialog helper = new MaterialDialog.Builder(baseActivity)
					.content(R.string.deletePhoto)
					.positiveText(R.string.yes)
					.negativeText(R.string.no)
					.onPositive((dialog, which) -> {
					    // Removes the view, the images entry, and the database record through
					    // deletePhoto with the file path. The order is rewritten only on the next
					    // save.
					    container.removeView(wrapper);
                        images.remove(images.indexOf(retval));
                        db.deletePhoto(id, FileDir + location, true);

                        // With fewer than two rows left, reordering is switched off.
                        if (container.getChildCount() < 2) {
                            resetOrder.setEnabled(false);
                        }
                    })
					.build();

					DialogUtils.setDefaultsOnDialog(helper, baseActivity);
					helper.show();
				}
			});

			spinner.setAdapter(defaultAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Position 0 is ignored. A real pick copies the matching preset into the
					// field, which marks the screen as edited.
					if (pos > 0) {
						line1.setText(descriptions[pos]);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Nothing happens!
				}
			});

			container.addView(wrapper);

			retval[0] = id;
			retval[1] = ProposalView;
			retval[2] = line1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Undoes the preventBack = 5 set by the listeners during setup. onProgressUpdate then
		// restores the value from before the row was built.
		session.preventBack = 0;
		return retval;
	}

	public static Bitmap loadResizedFile(String location, int width, int height) {
		// Decodes twice. The first pass reads only the image size into options, and the second
		// decodes with the sample size computed from it. Either pass can give null for a file
		// BitmapFactory cannot decode.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(location, options);

		// Calculate inSampleSize
		options.inSampleSize = BaseActivity.calculateInSampleSize(options, width, height);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(location, options);
	}

	protected boolean onScrollContainerTocuh(View v) {
		// hasFocus is also true when a child such as a description field has focus. Clearing it on
		// the container removes that focus when the user touches the list.
		if (v.hasFocus()) {
			v.clearFocus();
		}

		// Returning false leaves the touch unconsumed.
		return false;
	}
	
	private void onImageLoadFailed(Picasso loader, Uri uri, Exception exception) {
	}
	
	@Override
	protected int layoutId() {
		return R.layout.activity_photos;
	}
}
