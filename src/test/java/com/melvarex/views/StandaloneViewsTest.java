/*
 * Builds overview and plus-screen views by hand in a bare Activity. Each view is filled through
 * its adapter and laid out at 360dp by 640dp portrait at xxhdpi. The tests then check sizes,
 * visibility, texts and click callbacks. show makes a view the activity's content and waits for
 * layout. Callbacks append the string they report to the shared reported list, which each test
 * compares with the tags it set.
 */
package com.melvarex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.melvarex.TestSupport;
import com.melvarex.model.GenericConst;
import com.melvarex.views.overview.AssociatedApplicationsView;
import com.melvarex.views.overview.BannerView;
import com.melvarex.views.overview.InfoView;
import com.melvarex.views.plus.FullscreenFragmentLayout;
import com.melvarex.views.plus.PlusOptionView;
import com.melvarex.views.widget.BackPressedCallback;
import com.niveales.bigbike.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The views no screen of this part shows yet, built, filled and laid out at a phone size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class StandaloneViewsTest {

    /**
     * Screen width in pixels: 360dp at the xxhdpi density of 3 gives 1080.
     */
    private static final int W = 1080;

    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * reported list.
     */
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> reported = new ArrayList<>();

    /** Shows the view as the activity's content and waits for the window to lay it out. */
    private void show(View view) {
        context.setContentView(view);
        // Waits until the view has been laid out and no layout is pending, so sizes read
        // afterwards are final.
        TestSupport.idleUntil(() -> view.isLaidOut() && !view.isLayoutRequested());
    }

    /**
     * Reads a page dot's fill colour. Each dot must be an ImageView showing a GradientDrawable, or
     * one of the casts throws.
     */
    private static int dotColor(ViewGroup dots, int index) {
        return ((GradientDrawable) ((ImageView) dots.getChildAt(index)).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void bannerClickReportsItsTagOrAnEmptyString() {
        BannerView.BannerViewCallback callback = reported::add;
        BannerView banner = new BannerView(context);
        banner.setBannerViewCallback(callback);
        BannerView.BannerViewAdapter adapter = new BannerView.BannerViewAdapter();
        adapter.frontUrl = "http://localhost:8089/files/banner_front.png";
        banner.fillViewWithData(adapter);
        show(banner);

        assertEquals(W, banner.getWidth());
        // The banner is full width, and its height is W divided by the golden ratio cubed: 1080 /
        // 4.236 is about 254.96, which the int cast makes 254.
        assertEquals((int) (W / Math.pow(GenericConst.GOLDEN_RATIO, 3)), banner.getHeight());
        assertEquals(W, banner.findViewById(R.id.background_image_view).getWidth());

        // A click before any tag is set reports an empty string, and after the tag is set the same
        // click reports the tag.
        banner.performClick();
        banner.setTag(R.string.view_tag_key, "banner-7");
        banner.performClick();
        assertEquals(List.of("", "banner-7"), reported);
    }

    @Test
    public void infoTileShowsItsTextsAndItsImageOnlyWithAUrl() {
        InfoView.InfoViewCallback callback = reported::add;
        InfoView withImage = new InfoView(context);
        withImage.setInfoViewCallback(callback);
        withImage.setTag(R.string.view_tag_key, "goal-3");
        InfoView.InfoViewAdapter adapter = new InfoView.InfoViewAdapter();
        adapter.description = "Read every issue";
        adapter.buttonTitle = "Subscribe";
        adapter.backgroundURL = "http://localhost:8089/files/info.png";
        withImage.fillViewWithData(adapter);
        show(withImage);

        // The tile is as tall as it is wide, 1080 px.
        assertEquals(W, withImage.getHeight());
        TextView description = withImage.findViewById(R.id.description_text_view);
        TextView button = withImage.findViewById(R.id.action_button);
        assertEquals("Read every issue", description.getText().toString());
        assertEquals("Subscribe", button.getText().toString());
        assertTrue(description.getWidth() > 0 && button.getTop() > description.getBottom());
        View image = withImage.findViewById(R.id.background_image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image is half the width tall, 540 px, and ends at the button's vertical centre, so
        // the button straddles the image's lower edge.
        assertEquals(W / 2, image.getHeight());
        assertEquals(button.getTop() + button.getHeight() / 2, image.getBottom());
        button.performClick();
        assertEquals(List.of("goal-3"), reported);

        InfoView withoutImage = new InfoView(context);
        // The adapter is reused with only the URL cleared, so the hidden image is the only change.
        adapter.backgroundURL = null;
        withoutImage.fillViewWithData(adapter);
        show(withoutImage);
        assertEquals(View.GONE, withoutImage.findViewById(R.id.background_image_view).getVisibility());
    }

    @Test
    public void associatedApplicationsShowTitleMoreButtonAndPageDots() {
        AssociatedApplicationsView.AssociatedApplicationsViewCallback callback = reported::add;
        AssociatedApplicationsView view = new AssociatedApplicationsView(context);
        view.setAssociatedApplicationsViewCallback(callback);
        view.setTag(R.string.view_tag_key, "apps-1");
        // A three-page adapter is set before filling. Each page is its own key object, so
        // isViewFromObject compares by identity.
        view.getViewPager().setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(context);
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object o) { container.removeView((View) o); }
        });
        AssociatedApplicationsView.AssociatedApplicationsViewAdapter adapter = new AssociatedApplicationsView.AssociatedApplicationsViewAdapter();
        adapter.title = "Our apps";
        adapter.dotsCount = 3;
        adapter.isMoreButtonEnabled = true;
        view.fillViewWithData(adapter);
        show(view);

        TextView title = view.findViewById(R.id.title_text_view);
        assertEquals("Our apps", title.getText().toString());
        assertTrue(title.getWidth() > 0);
        View more = view.findViewById(R.id.more_button);
        assertTrue(more.getRight() <= view.getWidth() && more.getWidth() > 0);
        more.performClick();
        assertEquals(List.of("apps-1"), reported);

        ViewGroup dots = view.findViewById(R.id.view_pager_count_dots);
        // Dot colours come from the two colour resources, and the first dot starts selected.
        int selected = context.getColor(R.color.selected_item_dot);
        int other = context.getColor(R.color.non_selected_item_dot);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getWidth() > 0 && dots.getTop() >= view.getViewPager().getBottom());
        assertEquals(List.of(selected, other, other), List.of(dotColor(dots, 0), dotColor(dots, 1), dotColor(dots, 2)));
        // Switching to page 1 without smooth scrolling moves the selected colour to the second dot
        // immediately.
        view.getViewPager().setCurrentItem(1, false);
        assertEquals(List.of(other, selected, other), List.of(dotColor(dots, 0), dotColor(dots, 1), dotColor(dots, 2)));

        // With the more button off and a single page, the button is gone and no dots are added.
        AssociatedApplicationsView disabled = new AssociatedApplicationsView(context);
        adapter.isMoreButtonEnabled = false;
        adapter.dotsCount = 1;
        disabled.fillViewWithData(adapter);
        show(disabled);
        assertEquals(View.GONE, disabled.findViewById(R.id.more_button).getVisibility());
        assertEquals(0, ((ViewGroup) disabled.findViewById(R.id.view_pager_count_dots)).getChildCount());
    }

    @Test
    public void plusOptionRowsShowAHeaderOrAnOption() {
        PlusOptionView header = (PlusOptionView) LayoutInflater.from(context).inflate(R.layout.plus_option_view, null);
        PlusOptionView.PlusOptionViewAdapter adapter = new PlusOptionView.PlusOptionViewAdapter();
        adapter.isHeader = true;
        adapter.headerTitle = "My account";
        header.fillViewWithData(adapter);
        show(header);
        TextView headerTitle = header.findViewById(R.id.header_title_text_view);
        // The header title is shown in upper case, and the header row is three times the title's
        // height.
        assertEquals("MY ACCOUNT", headerTitle.getText().toString());
        assertEquals(headerTitle.getHeight() * 3, header.getHeight());
        assertEquals(View.GONE, header.findViewById(R.id.icon_image_view).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.option_title_text_view).getVisibility());

        PlusOptionView option = (PlusOptionView) LayoutInflater.from(context).inflate(R.layout.plus_option_view, null);
        adapter.isHeader = false;
        adapter.optionTitle = "Bookmarks";
        option.fillViewWithData(adapter);
        show(option);
        TextView optionTitle = option.findViewById(R.id.option_title_text_view);
        assertEquals(View.GONE, option.findViewById(R.id.icon_image_view).getVisibility());
        assertEquals(View.GONE, option.findViewById(R.id.header_title_text_view).getVisibility());
        assertEquals("Bookmarks", optionTitle.getText().toString());
        assertEquals(View.VISIBLE, optionTitle.getVisibility());
        assertTrue(optionTitle.getWidth() > 0);
        // The option title starts 17 times the density of 3 in, so 51 px. The icon stays gone
        // because the adapter sets none.
        assertEquals(17 * 3, optionTitle.getLeft());

        // Refilling the same row as a header shows its separator line.
        adapter.isHeader = true;
        option.fillViewWithData(adapter);
        show(option);
        assertEquals(View.VISIBLE, option.findViewById(R.id.separator_line_view).getVisibility());
    }

    @Test
    public void fullscreenLayoutShowsTitleGoesBackAndFillsTheRest() {
        // A one-element array lets the back callback lambda count its calls.
        int[] backs = {0};
        FullscreenFragmentLayout layout = (FullscreenFragmentLayout) LayoutInflater.from(context).inflate(R.layout.fullscreen_fragment_layout, null);
        BackPressedCallback callback = () -> backs[0]++;
        layout.setBackPressedCallback(callback);
        layout.setTitle("About");
        show(layout);

        Toolbar toolbar = layout.findViewById(R.id.toolbar);
        View content = layout.findViewById(R.id.content_layout);
        TextView title = null;
        ImageButton navigation = null;
        // Toolbar builds its title and navigation views as internal children, so they are found by
        // type. The last TextView and the last ImageButton found are the ones kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) title = (TextView) child;
            if (child instanceof ImageButton) navigation = (ImageButton) child;
        }
        assertEquals("About", title.getText().toString());
        assertTrue(title.getWidth() > 0);
        // Tapping navigation calls the back callback exactly once.
        navigation.performClick();
        assertEquals(1, backs[0]);
        assertTrue(toolbar.getHeight() > 0);
        // The content starts right below the toolbar and runs to the bottom of the layout.
        assertEquals(toolbar.getBottom(), content.getTop());
        assertEquals(layout.getHeight(), content.getBottom());

        // Once the toolbar is hidden and layout settles, the content moves to the top and takes
        // the full height.
        toolbar.setVisibility(View.GONE);
        TestSupport.idleUntil(() -> !layout.isLayoutRequested());
        assertEquals(0, content.getTop());
        assertEquals(layout.getHeight(), content.getHeight());
    }
}
