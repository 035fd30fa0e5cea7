/*
 * Lists activities in a paged, pull-to-refresh list, with keyword search and a toolbar entry to
 * the orders screen. Checking a row stores that activity as the view model's
 * currentFamilyFeastActivity and shows the bottom menu. The create-order and created-orders
 * actions read that stored activity. Each full reload (search, pull refresh, a RefreshEvent on the
 * event bus, or an OK activity result) clears the selection and hides the menu when the first page
 * arrives. Each reload also re-queries the permission that shows or hides the row selectors. The
 * fragment registers with EventBus in onAttach and unregisters in onDestroy.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.adapter.FamilyFeastActivityAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastActivity;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastViewModel;
import com.zenvarix.ui.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class FamilyFeastFragment extends BaseFragment {
  private XRecyclerView mXRecyclerView;
  private EditText mSearchEt;
  private AppCompatImageView mSearchIv;
  private FamilyFeastActivityAdapter mActivityAdapter;
  private TextView mCreateOrderTv;
  private TextView mCustomerSelfHelpOrderTv;
  private TextView mHadCreateOrderTv;
  private LinearLayout mBottomLl;
  private FamilyFeastViewModel mViewModel;
  private LocationHelper locationHelper;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mViewModel = new FamilyFeastViewModel(this);
    initViewModel(mViewModel);
    // Registration here is paired with unregister in onDestroy; onMoonEvent only receives events
    // between the two.
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_family_feast_layout, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(R.string.family_feast_activity);
    mBottomLl = findViewById(R.id.ll_bottom_menu);
    mSearchEt = findViewById(R.id.edit_search);
    mSearchIv = findViewById(R.id.search_button);
    mSearchIv.setOnClickListener(view1 -> {
      // A new search replaces the list, so the bottom menu is hidden. The view model's current
      // activity is cleared when the new list arrives.
      mBottomLl.setVisibility(View.GONE);
      mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
      request();
    });
    // The menu is cleared before the item is added, so a second onViewCreated does not add a
    // duplicate entry. Item id 0 is the id the click listener below checks for.
    mToolbar.getMenu().clear();
    MenuItem item = mToolbar.getMenu().add(Menu.NONE, 0, 0, getString(R.string.my_order));
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    mToolbar.setOnMenuItemClickListener(item1 -> {
      if (0 == item1.getItemId()) {
        IntentBuilder.Builder().startParentActivity(getActivity(), FamilyFeastOrdersFragment.class);
      }
      return true;
    });
    mXRecyclerView = findViewById(R.id.rv_activity);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mXRecyclerView.setLayoutManager(layoutManager);
    // The recycler's built-in empty and progress views are hidden; request() uses the fragment's
    // own setProgressVisible instead.
    mXRecyclerView.getEmptyView().setVisibility(View.GONE);
    mXRecyclerView.getProgressView().setVisibility(View.GONE);
    initAdapter();
    request();
    mCreateOrderTv = findViewById(R.id.tv_create_order);
    // Passes the whole stored activity as "KEY_DATA". The menu holding this button is shown only
    // after a row has been checked.
    bindUi(RxUtil.click(mCreateOrderTv), (s) -> IntentBuilder.Builder()
        .putExtra("KEY_DATA", mViewModel.currentFamilyFeastActivity)
        .startParentActivity(getActivity(), FamilyFeastCreateOrderFragment.class));
    mCustomerSelfHelpOrderTv = findViewById(R.id.tv_customer_self_help_order);
    bindUi(RxUtil.click(mCustomerSelfHelpOrderTv), (s) -> {

    });
    mHadCreateOrderTv = findViewById(R.id.tv_has_create_order);
    // Passes only the stored activity's applyNo as "KEY_ID". The toolbar opens the same orders
    // screen without this extra.
    bindUi(RxUtil.click(mHadCreateOrderTv), (s) -> IntentBuilder.Builder()
        .putExtra("KEY_ID", mViewModel.currentFamilyFeastActivity.applyNo)
        .startParentActivity(getActivity(), FamilyFeastOrdersFragment.class));
  }

  private void initAdapter() {
    mActivityAdapter = new FamilyFeastActivityAdapter(getContext());
    mActivityAdapter.setOnItemClickListener(new FamilyFeastActivityAdapter.OnItemClickListener() {
      @Override public void onChecked(FamilyFeastActivity activity, boolean isChecked) {
        // notifyDataSetChanged is posted to the recycler so it runs after the current checked
        // callback returns, not inside the adapter's own handling of the event.
        mXRecyclerView.post(new Runnable() {
          @Override public void run() {
            mActivityAdapter.notifyDataSetChanged();
          }
        });
        if (isChecked) {
          mViewModel.currentFamilyFeastActivity = activity;
          mBottomLl.setVisibility(View.VISIBLE);
        } else {
          mViewModel.currentFamilyFeastActivity = null;
          mBottomLl.setVisibility(View.GONE);
        }
      }

      @Override public void onClick(FamilyFeastActivity activity) {

      }
    });
    mXRecyclerView.setAdapter(mActivityAdapter);
    // Pull-to-refresh reuses request(), so it also clears the selection and re-checks the
    // permission.
    mXRecyclerView.setRefreshListener(this::request);
    mActivityAdapter.setOnLoadMoreListener(this::requestMore, mXRecyclerView.getRecyclerView());
  }

  private void request() {
    setProgressVisible(true);
    // Both requests start together and neither waits for the other, so the list and the selector
    // visibility may update in either order.
    mViewModel.request(s -> {
      setProgressVisible(false);
      // The list is being replaced, so the stored activity and the bottom menu that depends on it
      // are reset before setList.
      mViewModel.currentFamilyFeastActivity = null;
      mBottomLl.setVisibility(View.GONE);
      mActivityAdapter.setList(s);
    });
    mViewModel.getCreateButtonPermissions(permission -> {
      mActivityAdapter.showOrHideSelect(permission);
    });
  }

  private void requestMore() {
    mViewModel.requestMore(hasNext -> {
      if (hasNext) {
        mActivityAdapter.loadMoreComplete();
      } else {
        mActivityAdapter.loadMoreEnd();
      }
    }, pageData -> {
      mActivityAdapter.addMoreData(pageData);
    });
  }

  /**
   * Any RefreshEvent posted on the default bus triggers a full reload on the main thread, even
   * while this screen is not in front.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMoonEvent(RefreshEvent event) {
    request();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // locationHelper exists only after getCurrentLocation has been called, hence the null check.
    if (locationHelper != null) {
      locationHelper.stop();
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK leaves the list as it is.
    if (resultCode == Activity.RESULT_OK) {
      request();
    }
  }

  /**
   * Creates the LocationHelper on first use. Each start() then delivers one fix: the fix is cached
   * in LocationCache, true is passed to action1 synchronously through Observable.just, and the
   * helper stops itself.
   */
  public void getCurrentLocation(Action1<Boolean> action1) {
    if (locationHelper == null) {
      locationHelper = new LocationHelper(getActivity(), location -> {
        LocationCache.getInstance()
            .setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
        Observable.just(true).subscribe(action1);
        locationHelper.stop();
      });
    }
    locationHelper.start();
  }
}
