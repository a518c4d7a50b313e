package com.dalvolia.android.Controllers;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DragLinearLayout;
import com.dalvolia.android.Photo;
import com.dalvolia.android.R;
import com.dalvolia.android.Utils.JFFileUtils;
import com.dalvolia.android.Utils.JFScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Reorder photos controller. Shows a list of photos with handles icons
 * to allow the photos to be reordered within the list.
 */
public class ReorderPhotosController extends ApplicationController {

    /**
     * Injected in onAttach, not at construction, so it is null until onAttach has run.
     */
    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Bind(R.id.listLayout) DragLinearLayout listLayout;
    @Bind(R.id.mainLayout) ScrollView sv;

    // list of image objects to hold the photo information
    List<Photo> photos;
    // handle to the database connection
    DBConnect db;
    Application_Globals session;

    @Override
    protected int layoutId() {
        return R.layout.activity_reorder;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Must run before baseActivity is read below. The list view fields are already bound by
        // this point.
        BaseActivity.getActivityComponent().inject(this);
        MainActivity.getMainInstance().hideOptionsMenu();

        listLayout.setContainerScrollView(sv);

        // Keeps each photo's _Order and its list index in step with the rows on screen. For
        // example, dragging the row at 0 onto 2 sets the first photo's _Order to "2" and the
        // other's to "0", then swaps both list entries.
        listLayout.setOnViewSwapListener((draggedView, fromPosition, target, toPosition) -> {
            photos.get(fromPosition)._Order = String.valueOf(toPosition);
            photos.get(toPosition)._Order = String.valueOf(fromPosition);
            Collections.swap(photos, fromPosition, toPosition);
        });

        // setup databse connection
        db = DBConnect.getInstance(baseActivity.getApplicationContext());
        session = (Application_Globals) baseActivity.getApplicationContext();

        // Each row's position is taken from this list's order, not from the stored _Order. The
        // loop below renumbers every photo from it.
        photos = db.getAlltakePhoto(session.ClientInformationID);

        // get the layout inflater to inflate each photo row
        LayoutInflater vi = baseActivity.getLayoutInflater();
        // get the picasso instance to use to set the images
        Picasso picasso = Picasso.with(baseActivity);

        // An empty list adds no rows, and going back then writes nothing.
        for (int i = 0; i < photos.size(); i++) {
            // inflate the layout for this row
            View v = vi.inflate(R.layout.dragitem, listLayout, false);
            // show the 1-based position of the photo, its notes and the
            // source image resized
            TextView order = (TextView)v.findViewById(R.id.order);
            // The label is 1-based while _Order is 0-based. Row 0 shows "1.".
            order.setText((i + 1) + ".");
            TextView description = (TextView)v.findViewById(R.id.description);
            description.setText(photos.get(i)._Notes);
            ImageView im = (ImageView)v.findViewById(R.id.photo);

            // A 75dp square, converted to pixels for this screen's density.
            int imageSize = (int)JFScreenUtils.dpToPx(75);
            picasso.load("file://" + JFFileUtils.getCustomerFileDir(session, 2, true) + photos.get(i)._Location).placeholder( R.drawable.clear).resize(imageSize, imageSize).centerInside().into(im, null);
            // Appending at the end keeps each row's index equal to its photo's list index, which
            // the swap listener relies on.
            listLayout.addView(v, listLayout.getChildCount());

            // Only the handle view starts a drag, so touches elsewhere on the row still scroll.
            listLayout.setViewDraggable(v, v.findViewById(R.id.handle));
            // Ensure these are ordered correctly.
            photos.get(i)._Order = String.valueOf(i);
        }
    }

    @Override
    protected void appEnteredForeground() {
        super.appEnteredForeground();
    }

    /**
     * On back pressed, update each photo with the values that could be changed
     *
     * @return return true to change the view controller
     */
    @Override
    public boolean onRouterWillGoBack() {
        super.onRouterWillGoBack();
        Log.i("reorder", "onback");
        // Use a database transaction for all the updates
        db.beginTransaction();
        for(int i =0; i < photos.size(); i++){
            // update each photo
            Log.i("update", "photo from reorder page");
            // Every photo is written, even ones that were never moved, because any of them may
            // have had its _Order renumbered on attach.
            db.updatetakePhoto(photos.get(i), true);
        }
        // End the transaction
        db.setTransactionSuccessful();
        // Commits, because the transaction was already marked successful.
        db.endTransaction();

        // Tells the router to go ahead and leave this screen.
        return true;
    }
}
