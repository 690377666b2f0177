/*
 * Shows the about screen by inflating the about layout, keeping its AboutView and filling that
 * view from static AppParameters values once the view exists. The logo URL is set unconditionally
 * and the description only when it is non-empty; the signature flag then chooses between showing
 * the signature icon and hiding the developed-by text.
 */
package com.melvarex.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvarex.model.AppParameters;
import com.melvarex.utils.Utils;
import com.melvarex.views.plus.AboutView;
import com.niveales.bigbike.R;

public class AboutFragment extends Fragment
{
    private AboutView aboutView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.about_layout, container, false);

        aboutView = rootView.findViewById(R.id.about_view);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        aboutView.setLogoUrl(AppParameters.ABOUT_VIEW_LOGO_URL);

        if (!Utils.isEmptyString(AppParameters.ABOUT_VIEW_DESCRIPTION))
        {
            aboutView.setEditorText(AppParameters.ABOUT_VIEW_DESCRIPTION);
        }

        // Exactly one of the two calls runs, so with the flag off no signature icon URL is ever
        // passed to the view.
        if (AppParameters.IS_SIGNATURE_VISIBLE)
        {
            aboutView.setLabelIconUrl(AppParameters.ABOUT_VIEW_SIGNATURE_URL);
        }
        else
        {
            aboutView.hideDevelopedByTextView();
        }
    }
}
