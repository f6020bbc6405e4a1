/*
 * Shows a commodity detail screen: a square picture carousel with a dot indicator, the commodity
 * name, a two-part price line and a purchase button, all placed as the header of a list of related
 * pictures loaded from the server in pages of 20. The CommodityDetail comes from the Bundle given
 * to the constructor and must be set before onCreateView, which reads it at once. Pull-to-refresh
 * and the list's load-more callback both go through initVenusList, which appends each page to
 * venusPictures and uses that list's size as the next start offset. requestPagerPricure fills
 * mGiftImgs, which the inner pager adapter serves page by page, and currentPosition, kept by the
 * pager listener, picks the highlighted dot in initViewPagerPlan.
 */
package com.solralix.venus.fragment.purchase;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.partner.PartnerUtil;
import com.solralix.request.VenusListRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.entity.CommodityDetail;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.view.LoadMoreScrollListener;
import com.solralix.venus.view.LoadMoreView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lint flags fragments with a non-default constructor; the Bundle constructor is how this fragment
 * receives its commodity.
 */
@SuppressLint("ValidFragment")
public class PurchaseVenusFragment extends BaseFragment {
    /**
     * Bundle key under which the constructor expects the Serializable CommodityDetail.
     */
    public static final String PURCHASE_COMMODITY = "purchase_commodity";
    public static final String VENUS_ID = "venus_id";
    private View view;
    private AQuery mAQuery;
    private View headView;
    private VenusPictureAdapter adapter;
    private CommodityPictureAdapter pictureAdapter;
    private ViewPager mViewPager;
    private LinearLayout mViewPagerLayout;
    private TextView mCommodityDesc, mCommodityPrice, mCommodityPurchase;
    private PtrFrameLayout ptrFrameLayout;
    private ListView mListView;
    private LoadMoreView mFootView;
    /**
     * Backing list of VenusPictureAdapter; its size is also the "start" offset of the next page
     * request.
     */
    private ArrayList<VenusPicture> venusPictures = new ArrayList<VenusPicture>();
    /**
     * One ImageView per commodity picture, in picture order; CommodityPictureAdapter indexes it by
     * page position.
     */
    private ArrayList<View> mGiftImgs = new ArrayList<View>();
    /**
     * Index of the leftmost visible page as reported during scrolling; initViewPagerPlan draws the
     * dot at this index in red.
     */
    private int currentPosition = 0;
    /**
     * Pull-to-refresh handler: with a network it requests a list page and rebuilds the carousel,
     * each of which ends the refresh when done.
     */
    private PtrHandler handler = new PtrHandler() {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
                initVenusList(-1);
                requestPagerPricure();
            }else {
                DialogMag.showThemeToast(getActivity(), R.string.no_networking, 0);
                // Without this call, the refresh header would stay open, since no request will
                // complete it.
                ptrFrameLayout.refreshComplete();
            }

        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

            // Allows a refresh only when the content cannot scroll further up, so a pull in
            // mid-list scrolls instead.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };
    
    /**
     * Shows the footer with a spinner before requesting the next page; the response callback hides
     * the footer again.
     */
    private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
        @Override
        public void loadMore() {
            mFootView.setVisibility(View.VISIBLE);
            mFootView.setLoadText(SolralixFtuanApp.res.getString(R.string.load_more));
            mFootView.showProgressBar();
            if (NetUtil.getInstance(getActivity()).checkNetwork()) {
                initVenusList(-1);
            } else {
                DialogMag.showThemeToast(getActivity(), R.string.no_networking, 0);
                // Offline, the spinner stops but the footer stays visible with its load-more text.
                mFootView.hideProgressBar();
            }
        }
    });

    private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // While dragging from page 2 toward page 3 this stays 2 until page 3 fully settles, so
            // the red dot follows the settled page.
            currentPosition = arg0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The indicator is redrawn on every scroll state change, but only when there is more
            // than one picture, matching requestPagerPricure, which draws none for a single
            // picture.
            if (commodityDetail.getPicture().size() > 1) {
                initViewPagerPlan();
            }
        }
    };
    private CommodityDetail commodityDetail;

    public PurchaseVenusFragment() {

    }

    /**
     * With a null bundle commodityDetail stays null, and onCreateView then fails on its first use.
     */
    public PurchaseVenusFragment(Bundle bundle) {
        if (bundle != null) {
            commodityDetail = (CommodityDetail) bundle
                    .getSerializable(PURCHASE_COMMODITY);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.purchase_venus_fragment, null);
        mAQuery = new AQuery(view);
        ((AQuery) mAQuery.id(R.id.title)).text(SolralixFtuanApp.res
                .getString(R.string.group_purchase));
        mAQuery.id(R.id.back_image).getImageView().setVisibility(View.VISIBLE);
        ((AQuery) mAQuery.id(R.id.back_image)).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Every pull on this layout is routed to handler above.
        ptrFrameLayout = (PtrFrameLayout) mAQuery.id(R.id.ptr_purhcase_venus)
                .getView();
        ptrFrameLayout.setPtrHandler(handler);

        headView = inflater.inflate(R.layout.purchase_venus_head, null);
        AQuery aQuery = new AQuery(headView);
        mViewPager = (ViewPager) aQuery.id(R.id.purchase_gift_img).getView();
        // The pager is made square, with each side equal to the screen width, matching the size
        // requested for each picture URL.
        mViewPager.getLayoutParams().width = SolralixFtuanApp.screenwidth;
        mViewPager.getLayoutParams().height = SolralixFtuanApp.screenwidth;
        mViewPager.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
        pictureAdapter = new CommodityPictureAdapter();
        mViewPager.setAdapter(pictureAdapter);
        mViewPager.setOnPageChangeListener(changeListener);
        mViewPagerLayout = (LinearLayout) aQuery.id(R.id.view_pager_plan)
                .getView();

        mCommodityDesc = aQuery.id(R.id.commodity_desc).getTextView();
        mCommodityPrice = aQuery.id(R.id.purchase_commodity_price).getTextView();
        mCommodityPurchase = aQuery.id(R.id.commodity_purchase).getTextView();
        mCommodityDesc.setText(commodityDetail.getName());
        // The text is sign, current price, sign, original price; the two signs split it into the
        // two styled ranges below.
        String commodityPriceContext = SolralixFtuanApp.res
                .getString(R.string.rmb_sign)
                + commodityDetail.getPrice()
                + SolralixFtuanApp.res.getString(R.string.rmb_sign)
                + commodityDetail.getOriginalPrice();
        // Current price in large red text, original price smaller and struck through
        SpannableString spannableString = new SpannableString(commodityPriceContext);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // With "￥59￥99", rmb1 is 0, rmb2 is 3 and lenth is 6, so [0,3) becomes red at 35 px and
        // [3,6) struck through at 28 px. The rmb_sign string must contain '￥', or indexOf returns
        // -1 and setSpan rejects the range.
        int rmb1 = spannableString.toString().indexOf('￥'), rmb2 = spannableString
                .toString().lastIndexOf('￥'), lenth = spannableString.length();
        spannableString.setSpan(new ForegroundColorSpan(0xffff0000), rmb1, rmb2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(35), rmb1, rmb2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(strikethroughSpan, rmb2, lenth,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(28), rmb2, lenth,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCommodityPrice.setText(spannableString);
        mCommodityPurchase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Any exception from opening the commodity is only logged, so a failed tap
                    // leaves the screen unchanged.
                    PartnerUtil.showCommodity(commodityDetail.getTaoke(),
                            getActivity(), commodityDetail.getOpenId(), 1);
                } catch (Exception e) {
                    dLog.e("showTaoKeItemDetail", e.toString());
                }
            }
        });

        mListView = mAQuery.id(R.id.purchase_venus_list).getListView();
        mListView.setDivider(null);
        // The header and footer are added before setAdapter, the order older ListView versions
        // require.
        mListView.addHeaderView(headView);
        adapter = new VenusPictureAdapter(venusPictures, getActivity(), false);
        mFootView = new LoadMoreView(getActivity());
        mFootView.setLoadText(SolralixFtuanApp.res.getString(R.string.load_more));
        mFootView.showProgressBar();
        // The footer stays hidden until loadMore shows it.
        mFootView.setVisibility(View.GONE);
        mListView.addFooterView(mFootView);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(scrollListener);
        // Online, both the first list page and the carousel are requested; offline, the list
        // request is still issued but the carousel is never built.
        if (NetUtil.getInstance(getActivity()).checkNetwork()) {
            initVenusList(-1);
            requestPagerPricure();
        } else {
            DialogMag.showThemeToast(getActivity(),
                    R.string.no_networking, 0);
            initVenusList(1000);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the page after the pictures already held: with 40 held, start is "40" and size
     * "20", so items 40 to 59. AQuery runs the request in the background and delivers the callback
     * on the main thread, where the list and footer are updated.
     */
    public void initVenusList(int requestValue) {
        String url = Constants.PRUCHSE_DETIAL_VENUS;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(commodityDetail.getId()));
        if (venusPictures.size() > 0) {
            params.put("start", String.valueOf(venusPictures.size()));
        } else {
            params.put("start", "0");
        }
        params.put("size", "20");
        url = ServerStub.buildURL(params, url);
        mAQuery.ajax(url, VenusListRequest.class, -1,
                new AjaxCallback<VenusListRequest>() {
                    @Override
                    public void callback(String url, VenusListRequest request,
                                         AjaxStatus status) {
                        super.callback(url, request, status);

                        // Any pull-to-refresh ends as soon as a response arrives, whatever its
                        // outcome.
                        ptrFrameLayout.refreshComplete();
                        if (request != null) {
                            // A non-200 status shows a toast, yet any pictures in the response are
                            // still appended below.
                            if (request.getStatus() != 200) {
                                DialogMag.showThemeToast(SolralixFtuanApp.app,
                                        R.string.getvenus_fail, 0);
                                mFootView.setVisibility(View.GONE);
                            }
                            // An empty page means the end of the list: the footer switches to the
                            // no-more text and its spinner stops.
                            if (request.getVenusPictures().size() > 0) {
                                venusPictures.addAll(request.getVenusPictures());
                                mFootView.setLoadText(SolralixFtuanApp.res
                                        .getString(R.string.load_more));
                                mFootView.showProgressBar();
                            } else {
                                mFootView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
                                mFootView.hideProgressBar();
                            }

                            if (adapter != null) {
                                // The list view redraws only after this notification, since the
                                // adapter was built on venusPictures.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            DialogMag.showThemeToast(SolralixFtuanApp.app,
                                    R.string.getinfo_failed, 0);
                        }
                        // The footer is hidden after every response, so it is only seen between a
                        // loadMore call and its reply.
                        mFootView.setVisibility(View.GONE);
                    }
                }, new VenusListRequest()
        );
    }

    /**
     * Each picture ID is parsed as an int to build a square JPEG URL at screen width; an ID that
     * is not numeric throws NumberFormatException. Picasso loads each image asynchronously,
     * showing venus_bg until it arrives.
     */
    private void requestPagerPricure() {
        if (commodityDetail.getPicture().size() > 0) {
            for (int i = 0; i < commodityDetail.getPicture().size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        -1, -1);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(SolralixFtuanApp.app).load(Constants
                    .getPictureUrl(Integer.parseInt(commodityDetail.getPicture()
                                    .get(i)), SolralixFtuanApp.screenwidth,
                                    SolralixFtuanApp.screenwidth, 1,
                                    60, "jpg")).placeholder(R.drawable.venus_bg).into(imageView);

                mGiftImgs.add(imageView);
                // The pager reads getCount from mGiftImgs, so it must be notified after each add
                // to see the new page.
                pictureAdapter.notifyDataSetChanged();
            }
            if (commodityDetail.getPicture().size() > 1) {
                initViewPagerPlan();
            }
        }
        // Ends a pull-to-refresh immediately, because the images load without blocking this
        // method.
        ptrFrameLayout.refreshComplete();

    }

    /**
     * Rebuilds the dots from scratch each time: with 3 pictures and currentPosition 1 they are
     * black, red, black. Each dot except the last gets a 10 dp right margin; the last keeps
     * default layout params.
     */
    public void initViewPagerPlan() {
        mViewPagerLayout.removeAllViews();
        ArrayList<String> commodityPics = new ArrayList<>();
        commodityPics.addAll(commodityDetail.getPicture());
        for (int i = 0; i < commodityPics.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i != commodityPics.size() - 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        -2, -2);
                params.rightMargin = dp2px(10);
                imageView.setLayoutParams(params);
            }
            if (i == currentPosition) {
                imageView
                        .setImageResource(R.drawable.commodity_particulars_under_red);
            } else {
                imageView
                        .setImageResource(R.drawable.commodity_particulars_under_black);
            }
            mViewPagerLayout.addView(imageView);
        }
    }

    /**
     * Converts dp to pixels for the current screen density and truncates; at density 2.0,
     * dp2px(10) returns 20.
     */
    public int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, SolralixFtuanApp.res.getDisplayMetrics());
    }

    /**
     * Serves the prebuilt ImageViews as pages; isViewFromObject can compare by identity because
     * instantiateItem returns the view itself.
     */
    class CommodityPictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mGiftImgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mGiftImgs.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in mGiftImgs, so the same view is added
            // again when its page comes back.
            container.removeView(mGiftImgs.get(position));

        }

    }


}
