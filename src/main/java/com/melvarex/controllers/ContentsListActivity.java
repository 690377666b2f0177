/*
 * Hosts a ContentsListFragment for one rubric, whose id comes from the launching intent's
 * "rubricId" extra or, after recreation, from the saved state. The toolbar shows the rubric's
 * name, and its navigation button finishes the activity.
 */
package com.melvarex.controllers;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

/**
 * Activity used to open a list of contents.
 */
public class ContentsListActivity extends FragmentActivity
{
    private String selectedRubricId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contents_list_activity);

        // On recreation the id is read back from the bundle written in onSaveInstanceState under
        // the same key.
        if (savedInstanceState == null)
        {
            selectedRubricId = getIntent().getStringExtra("rubricId");
        }
        else
        {
            selectedRubricId = savedInstanceState.getString("rubricId");
        }

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(GenericMagDataHolder.getSharedInstance().getRubricById(selectedRubricId)
                                             .getRubricName());
        toolbar.setNavigationOnClickListener(v -> finish());

        // replace runs on every onCreate, so a recreated activity swaps out the restored fragment
        // for a fresh one built from the same rubric id.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, ContentsListFragment.newInstance(selectedRubricId));
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        outState.putString("rubricId", selectedRubricId);

        super.onSaveInstanceState(outState);
    }
}
