package com.melvarex.controllers;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.niveales.bigbike.R;

/**
 * The launcher: a container where the screens of the app are opened.
 */
public class MainActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
    }
}
