/*
 * Shows the app's version under a label on its own page. onCreateView looks the package up by its
 * own name and appends the versionName from PackageManager to the label text.
 */
package com.privalia.animationsouls;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's name and version.
 */
public class Other extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static Other newInstance(String param1, String param2)
    {
        Other fragment = new Other();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Other()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_other, container, false);
        TextView version = (TextView) view.findViewById(R.id.other_version);
        try
        {
            // Asks for the app's own package; if the lookup fails, the version text stays as the
            // layout sets it.
            String name = getActivity().getPackageName();
            // Flags 0 asks for the basic package info, which already includes versionName.
            version.setText(getString(R.string.label_version) + " "
                    + getActivity().getPackageManager().getPackageInfo(name, 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // The view is made anew on each call, unlike the Animes grid, which keeps its own.
        return view;
    }

    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }
}
