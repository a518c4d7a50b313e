package com.dalvolia.android.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolia.android.R;

public class InitialFragment extends Fragment {

    public InitialFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment InitialFragment.
     */

    public static InitialFragment newInstance() {
        // No arguments bundle is set, so this gives the same result as the constructor.
        InitialFragment fragment = new InitialFragment();
        return fragment;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       return inflater.inflate(R.layout.root_view_controller, container, false);
    }
}
