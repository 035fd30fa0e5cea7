/*
 * List page that lazily shows points of interest around a target point, found either by a keyword
 * nearby search or by reverse geocoding. The host supplies the point with setTarget, which stores
 * it and resets the loaded state. lazyLoad then chooses search or geo from the isSearch argument.
 * Results flow from PoiSearchLiveData into the adapter, and city values from the view model are
 * forwarded to that LiveData's city.
 */
package com.zenvarix.ui.group.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.quavivia.app.R;
import com.zenvarix.ui.base.BaseLiveLazyFragment;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;

public class SelectAddressMapChildFragment extends BaseLiveLazyFragment<SelectMapAddressViewModel> {

    /**
     * Keyword sent in place of the title when the title is the office-building text.
     */
    public static final String OFFICE_QUERY = "写字楼$房地产$大厦";

    private SuperRefreshManager mSuperRefreshManager;
    private SelectAddressMapChildPoiAdapter mPoiAdapter;
    private double latitude;
    private double longitude;
    private String mTitle;
    private PoiSearchLiveData mPoiSearchLiveData;
    private boolean isSearch;

    public static SelectAddressMapChildFragment newInstance(String title, boolean isSearch) {
        Bundle args = new Bundle();
        SelectAddressMapChildFragment fragment = new SelectAddressMapChildFragment();
        // The Bundle is attached before it is filled; the puts below still reach the fragment
        // because the same Bundle object is stored.
        fragment.setArguments(args);
        args.putString("KEY_TITLE", title);
        args.putBoolean("KEY_BOOLEAN", isSearch);
        return fragment;
    }

    public void setTarget(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        setHasLoaded(false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so that mViewModel is ready when onCreateView observes its city
        // LiveData.
        initViewModel(SelectMapAddressViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refreshlayout_recyclerview, container, false);

        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableRefresh(false);
        mPoiSearchLiveData = new PoiSearchLiveData();
        // The city is forwarded only while this fragment's lifecycle keeps the observer active.
        mViewModel.getCityLiveData().observe(this, mPoiSearchLiveData::setCity);

        // The arguments outlive a recreation from saved state, so they are read every time.
        mTitle = getArguments().getString("KEY_TITLE", getString(R.string.text_all));
        isSearch = getArguments().getBoolean("KEY_BOOLEAN", false);
        mPoiAdapter = new SelectAddressMapChildPoiAdapter();
        mPoiAdapter.setFragment(this);
        mSuperRefreshManager.setAdapter(mPoiAdapter);

        // This observation is what makes PoiSearchLiveData active and creates its search objects;
        // geo and search need it active, or they reach null objects.
        mPoiSearchLiveData.observe(this, list -> mPoiAdapter.setList(list));
        return view;
    }

    @Override
    public void lazyLoad() {
        // A zero on either axis counts as no target, so a fragment whose target was never set does
        // not query.
        if (latitude == 0 || longitude == 0) return;
        if (isSearch) {
            search();
        } else {
            geo();
        }
    }

    public void geo() {
        mPoiSearchLiveData.reverse(new LatLng(latitude, longitude));
    }

    public void search() {
        // For example, a title equal to the office-building text sends OFFICE_QUERY, while any
        // other title, such as the default "all" text, is sent as typed.
        String key = getString(R.string.text_office_building).equals(mTitle) ? OFFICE_QUERY : mTitle;
        mPoiSearchLiveData.search(key, new LatLng(latitude, longitude));
    }
}
