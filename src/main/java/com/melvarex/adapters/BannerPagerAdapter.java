/*
 * Supplies a view pager with banner pages over a list of banner images that seems endless: every
 * pager position is wrapped onto the list, and each page is a fragment that inflates a banner item
 * view and binds its background and foreground image URLs. setImagesList and
 * setBannerImageClickListener must run before the pager asks for items, since getItem reads both
 * fields when each fragment is created. A fragment keeps the listener it was handed, so changing
 * the listener later only reaches fragments created afterwards.
 */
package com.melvarex.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melvarex.model.BannerEntry;
import com.melvarex.views.overview.BannerItemView;
import com.niveales.bigbike.R;

import java.util.List;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {
    private List<BannerEntry.BannerImage> bannerImageList;
    private BannerImageClickListener bannerImageClickListener;

    /**
     * With this behaviour only the fragment on screen is moved to the resumed state; the
     * neighbouring pages the pager keeps alive stay at most started.
     */
    public BannerPagerAdapter(@NonNull final FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(final int position) {
        // The pager position is wrapped onto the list: with three images, position 7 gives 7 % 3 =
        // 1, the second image. The list must be set and hold at least one image, because a size of
        // zero leaves the remainder with nothing to divide by.
        final int index = position % bannerImageList.size();
        return BannerImageFragment.newInstance(bannerImageList.get(index), bannerImageClickListener);
    }

    @Override
    public int getCount() {
        // Reporting the largest int lets the pager keep offering new pages as the user swipes,
        // while getItem maps each of those positions back into the image list.
        return Integer.MAX_VALUE;
    }

    public void setImagesList(final List<BannerEntry.BannerImage> bannerImageList) {
        this.bannerImageList = bannerImageList;
    }

    public void setBannerImageClickListener(final BannerImageClickListener bannerImageClickListener) {
        this.bannerImageClickListener = bannerImageClickListener;
    }

    public interface BannerImageClickListener {
        void onBannerImageClicked(final BannerEntry.BannerImage image);
    }

    /**
     * Keeps the image and listener only in fields, not in arguments, so a fragment rebuilt from
     * saved state has neither set and binds nothing.
     */
    public static class BannerImageFragment extends Fragment {
        private BannerItemView bannerItemView;
        private BannerEntry.BannerImage bannerImage;
        private BannerImageClickListener bannerImageClickListener;

        public static BannerImageFragment newInstance(final BannerEntry.BannerImage image, final BannerImageClickListener bannerImageClickListener) {
            final BannerImageFragment fragment = new BannerImageFragment();
            fragment.bannerImage = image;
            fragment.bannerImageClickListener = bannerImageClickListener;
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            bannerItemView = (BannerItemView) inflater.inflate(R.layout.overview_banner_item_layout, container, false);
            return bannerItemView;
        }

        @Override
        public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
            // Binding is posted to the view's message queue so it runs after view creation completes.
            view.post(() -> {
                if (bannerImage == null) {
                    return;
                }
                final BannerItemView.BannerItemViewAdapter adapter = new BannerItemView.BannerItemViewAdapter();
                adapter.backgroundImageUrl = bannerImage.getBackgroundImageUrl();
                adapter.foregroundImageUrl = bannerImage.getForegroundImageUrl();
                bannerItemView.fillViewWithData(adapter);
                view.setOnClickListener(v -> {
                    bannerImageClickListener.onBannerImageClicked(bannerImage);
                });
            });
        }
    }
}
