/*
 * Shows the prize-card redemption records for one activity, whose code and name arrive as the KEY
 * and KEY_VALUE extras that ActivityListFragment sets. Three inputs feed the view model: search
 * text bound through setSearchValue, the status spinner through setStatus, and the page passed to
 * findReimburseCards. The search button, a spinner choice, refresh and load-more each reset or
 * raise page and then reload. The reimburseData observer fills the total, redeemed and
 * not-redeemed counts and replaces or appends the card list depending on page. Views are looked up
 * in onViewCreated, so initView must run after the layout is inflated.
 */
package com.zenvarix.ui.activityCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.activityCenter.entity.ReimburseEntity;
import com.zenvarix.ui.activityCenter.viewmodel.ReimburseViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.widget.EmptyViewHolder;

public class ReimburseRecordFragment extends BaseFragment {

    private ReimburseViewModel mViewModel;

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ReimburseEntity> mAdapter;

    private String activityCode;
    private String activityName;

    private EditText mEditText;
    private AppCompatImageView btnSearch;
    private TextView tvTotalCard;
    private TextView tvReimburseCard;
    private TextView tvNotReimburseCard;
    private Spinner mSpinner;

    /**
     * Status filter from the spinner: Integer.MAX_VALUE for all, 0 for not redeemed, 1 for
     * redeemed, following the spinner labels.
     */
    private int mStatus = Integer.MAX_VALUE;

    private int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ReimburseViewModel(getBaseActivity());
        activityCode = getIntent().getStringExtra("KEY");
        activityName = getIntent().getStringExtra("KEY_VALUE");
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reimburse_record_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("兑奖记录");
        tvTotalCard = (TextView) findViewById(R.id.tv_total_cards);
        tvReimburseCard = (TextView) findViewById(R.id.tv_reimburse_cards);
        tvNotReimburseCard = (TextView) findViewById(R.id.tv_not_reimburse_cards);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_reimburse_record_layout, (helper, item) -> {
            // Whether the redemption date and its label show depends on whether the status equals
            // 1, which the spinner labels as redeemed. Each card title adds a fixed suffix to the
            // activity name.
            helper.setGone(R.id.tv_reimburse_date_,item.getStatus()==1)
                    .setGone(R.id.tv_reimburse_date,item.getStatus()==1)
                    .setText(R.id.activity_reward_card_name,activityName+"奖卡")
                    .setText(R.id.tv_award_name,item.getAwardProduct())
                    .setText(R.id.tv_terminal_name,item.getTerminalName())
                    .setText(R.id.tv_terminal_code,item.getTerminalCode())
                    .setText(R.id.tv_consumer_phone,item.getPhone())
                    .setText(R.id.tv_is_reimburse,item.getStatusDesc())
                    .setText(R.id.tv_reimburse_date,item.getExchangeTime());
        }));
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        // onViewCreated makes no initData call. The first load comes from the spinner listener set
        // up in initView, since an Android Spinner normally reports its first selection, position
        // 0, after layout.
        initView();
        mViewModel.reimburseData.observe(this,entity -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // The three counts are overwritten on every response, whichever page it is for.
            tvTotalCard.setText(String.valueOf(entity.getTotal()));
            tvReimburseCard.setText(String.valueOf(entity.getUsedNum()));
            tvNotReimburseCard.setText(String.valueOf(entity.getNoUsedNum()));
            // Page 1 turns load-more back on, because an earlier short page may have turned it
            // off. Later pages keep it on only when exactly 10 cards arrive. For example, 10 cards
            // leave it on and 4 turn it off.
            if (page == 1) {
                mAdapter.setNewData(entity.getprizeCardInfo());
                mSuperRefreshManager.setEnableLoadMore(true);
            } else {
                mAdapter.addData(entity.getprizeCardInfo());
                mSuperRefreshManager.setEnableLoadMore(entity.getprizeCardInfo() != null && entity.getprizeCardInfo().size() == 10);
            }
        });
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.edit_search);
        mEditText.setHint("搜索终端名称");
        btnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        initSpinner();

        setListener();
    }

    private void initData() {
        setProgressVisible(true);
        mViewModel.findReimburseCards(activityCode,page);
    }

    private void search() {
        initData();
    }

    public void setListener() {
        // Typing only updates the search value in the view model. The list reloads only when the
        // search button is clicked.
        bindData(RxUtil.textChangePrice(mEditText), mViewModel.setSearchValue());

        // A new search goes back to page 1, so its results replace the rows already shown.
        bindUi(RxUtil.click(btnSearch), empty -> {
            page = 1;
            search();
        });

        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            page = 1;
            search();
            refreshLayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshLayout -> {
            page++;
            search();
            refreshLayout.finishLoadmore();
        });
    }

    private void initSpinner() {
        String[] statusNames = {"全部","未兑奖","已兑奖"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, statusNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow statusNames: 全部 (all) maps to Integer.MAX_VALUE, the same value
                // as the starting mStatus and the one onNothingSelected uses.
                if (position == 0) {
                    mStatus = Integer.MAX_VALUE;
                } else if (position == 1) {
                    mStatus = 0;
                } else if (position == 2) {
                    mStatus = 1;
                }
                mViewModel.setStatus(mStatus);
                // Any status change restarts from page 1, so rows from the old filter are replaced
                // rather than appended to.
                page = 1;
                search();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // This resets only the view model's status. It leaves mStatus and page as they are
                // and does not reload.
                mViewModel.setStatus(Integer.MAX_VALUE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
