/*
 * Shows a swipeable gallery of hotel images passed in the launching Intent under "hotel_icons",
 * with the current image's title and an "n/total" counter. onCreate sets the layout, then initData
 * reads the list and builds the pager adapter, then initView hands that adapter to the pager, so
 * initData must run first. The inner adapter inflates one ImageView per page and has the image
 * loader fetch that entry's URL. The page-change listener updates the title and counter from the
 * same list. onResume and onPause pair page start and end analytics calls keyed by the activity's
 * class name.
 */
package com.jalvetix.smeclient.hotel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetix.hotel.response.GetHotelDetailResponse.ImageInfo;
import com.jalvetix.smeclient.util.UmengUtil;
import com.jalvetix.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

public class DisplayHotelIconActivity extends Activity {

    /**
     * Shared by the adapter and the page-change listener; a pager position indexes directly into
     * it.
     */
    private ArrayList<ImageInfo> mHotelIcons;

    private HotelIconPagerAdapter mHotelIconPagerAdapter;

    private ViewPager mViewPager;

    private TextView mIconDescText;

    private TextView mPageNumText;

    private final List<Bitmap> mIconsToRecycle = new ArrayList<Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_display_icon);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtil.onPageStart(this.getClass().getSimpleName());
        UmengUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtil.onPageEnd(this.getClass().getSimpleName());
        UmengUtil.onPause(this);
    }

    /**
     * The extra is cast unchecked to ArrayList<ImageInfo>; if it is absent the list stays null and
     * the adapter reports zero pages.
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        mHotelIcons = (ArrayList<ImageInfo>)this.getIntent()
                .getSerializableExtra("hotel_icons");
        mHotelIconPagerAdapter = new HotelIconPagerAdapter(mHotelIcons);
    }

    /**
     * Builds a one-based counter, e.g. position 2 with 5 images gives "3/5"; returns null when the
     * list is null or empty.
     */
    private String getPageNumText(int position) {
        String pageNumStr = null;
        if ((mHotelIcons != null) && !mHotelIcons.isEmpty()) {
            StringBuilder pageStrBuilder = new StringBuilder();
            pageStrBuilder.append(position + 1).append("/").append(mHotelIcons.size());
            pageNumStr = pageStrBuilder.toString();
        }
        return pageNumStr;
    }

    private void initView() {
        mViewPager = this.findViewById(R.id.my_finder_pager);
        mViewPager.setAdapter(mHotelIconPagerAdapter);
        mIconDescText = this.findViewById(R.id.desc);
        mPageNumText = this.findViewById(R.id.page_num_text);
        mPageNumText.setText(getPageNumText(0));
        // Reads the first entry's title directly, so the list is expected to hold at least one
        // image when the activity starts.
        mIconDescText.setText(mHotelIcons.get(0).getTitle());
        // Only onPageSelected does any work; the scroll callbacks are left empty.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Logger.e("onPageSelected()--start");
                ImageInfo selectedIcon = mHotelIcons.get(position);
                Logger.e("onPageSelected() -- selectedIcon.getTitle() is " + selectedIcon.getTitle());
                mIconDescText.setText(selectedIcon.getTitle());
                mPageNumText.setText(getPageNumText(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Each page's key object is its ImageView itself, which is why isViewFromObject compares by
     * identity.
     */
    private class HotelIconPagerAdapter extends PagerAdapter {

        private LayoutInflater mLayoutInflater;

        private List<ImageInfo> hotelImages;

        private DisplayImageOptions mDisplayImageOptions;

        private ImageLoader mImageLoader;

        private HotelIconPagerAdapter() {
            mLayoutInflater = DisplayHotelIconActivity.this.getLayoutInflater();
            // The same default icon is shown while loading, for an empty URL and on failure, and
            // loaded images are cached both in memory and on disk.
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.app_default_icon)
                    .showImageForEmptyUri(R.drawable.app_default_icon)
                    .showImageOnFail(R.drawable.app_default_icon).cacheInMemory(true)
                    .cacheOnDisc(true).build();
            mImageLoader = ImageLoader.getInstance();
        }

        /**
         * Calls the no-argument constructor first so the inflater, options and loader exist before
         * the list is stored.
         */
        private HotelIconPagerAdapter(List<ImageInfo> hotelImages) {
            this();
            this.hotelImages = hotelImages;
        }

        @Override
        public int getCount() {
            int pageCount = 0;
            if (hotelImages != null) {
                pageCount = hotelImages.size();
            }
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.e("instantiateItem() -- position is " + position);
            ImageView hotelImageView = null;
            // With a null or empty list nothing is added to the container and null is returned;
            // getCount is zero or the list is empty in that case.
            if ((hotelImages != null) && !hotelImages.isEmpty()) {
                // Inflated without a parent so it can be added to the pager container by hand
                // below.
                hotelImageView = (ImageView)mLayoutInflater.inflate(R.layout.image_view, null);
                mImageLoader.displayImage(hotelImages.get(position).getUrl(), hotelImageView, mDisplayImageOptions);
                container.addView(hotelImageView);
            }
            return hotelImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.e("destroyItem() -- start");
            ImageView imageView = (ImageView)object;
            // The bitmap is taken before the view is removed and recycled only after removal, so
            // the view is detached when its bitmap is freed. Any non-null drawable here is cast to
            // BitmapDrawable.
            Drawable drawable = imageView.getDrawable();

            Bitmap bitmap = null;
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                bitmap = bitmapDrawable.getBitmap();
            }
            container.removeView((View)object);

            if (bitmap != null) {
                Logger.e("destroyItem() -- start to recycle");
                bitmap.recycle();
            }
        }

    }

}
