/*
 * Lets the user build a list of price-check entries for one terminal and submit them together. The
 * terminal arrives in the "terminal_key" extra and is stored in PriceCheckAddListViewModel, which
 * also owns the entry list that the adapter reads by position. The add button and row taps open
 * PriceCheckAddNewActivity with action "add" or "edit". onActivityResult then appends or replaces
 * the returned entry and hands the list back to the adapter. Submitting calls requestSave, and its
 * completion action flags the terminal-select screen to close and finishes this activity.
 */
package com.zenvarix.ui.pricecheck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.pricecheck.model.entity.PriceCheckDetailSaveReqVo;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.UUID;

public class PriceCheckAddListActivity extends BaseActivity {
    private AppCompatImageView mBackIv;
    private TextView mSubmitTv;
    private RelativeLayout mSubmitRl;
    private TextView mTitleTv;
    private TextView mNoRecordTv;
    private AppCompatButton mAddBtn;
    private RecyclerView mRecyclerView;
    private ProductItemAdapter mAdapter;

    /**
     * Add and edit launches share one request code. The intent action returned with the result,
     * not the code, tells them apart in onActivityResult.
     */
    public static final int PRICE_CHECK_ADD_LIST_REQUEST_CODE = 1;

    private PriceCheckAddListViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_check_add_list);

        mViewModel = new PriceCheckAddListViewModel(this);
        initViewModel(mViewModel);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the empty-list hint once entries exist. Nothing here shows it again, so its
        // initial visibility comes from the layout.
        if(mViewModel.getmPriceCheckList()!=null&&mViewModel.getmPriceCheckList().size()>0) {
            mNoRecordTv.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(){
        mBackIv = findViewById(R.id.price_check_add_list_back);
        mBackIv.setOnClickListener(view->finish());
        mSubmitRl = findViewById(R.id.price_check_add_list_right_rl);
        mSubmitRl.setOnClickListener(click->{
            // Submitting needs at least one entry. The lambda is requestSave's completion action:
            // it hides the progress shown here, sets the static close flag on
            // PriceCheckTerminalSelectFragment and finishes.
            if(mViewModel.getmPriceCheckList()!=null&&mViewModel.getmPriceCheckList().size()>0){
                setProgressVisible(true);
                mViewModel.requestSave(()->{
                    ToastUtils.showLong(getActivity(),getString(R.string.text_add_suc));
                    setProgressVisible(false);
                    PriceCheckTerminalSelectFragment.setIsNeedClose(true);
                    finish();
                });
            }else {
                ToastUtils.showLong(getActivity(),getString(R.string.text_please_add_new_price_check));
            }
        });
        mSubmitTv = findViewById(R.id.price_check_add_list_right_title);
        mSubmitTv.setText(getString(R.string.text_commit));
        mTitleTv = findViewById(R.id.price_check_add_list_title);
        mTitleTv.setText(getString(R.string.text_execute_price_check));
        mNoRecordTv = findViewById(R.id.price_check_no_record_tv);
        mAddBtn = findViewById(R.id.price_check_add_list_add_btn);
        // Only the terminal is sent for a new entry. The filled-in entry comes back through
        // onActivityResult.
        mAddBtn.setOnClickListener((view)->{
            Intent intent = new Intent(getActivity(),PriceCheckAddNewActivity.class);
            intent.setAction("add");
            Bundle bundle = new Bundle();
            bundle.putSerializable("terminal_key", mViewModel.getmTerminalInfo());
            intent.putExtras(bundle);
            startActivityForResult(intent,PRICE_CHECK_ADD_LIST_REQUEST_CODE);
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.price_check_add_list_rcv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both this helper and setAdapter return without effect if the RecyclerView was not found.
        addDefaultItemDecoration();
        mAppBarLayout.setBackgroundResource(R.color.color_transparent);

        mToolbar.setBackgroundResource(R.color.colorPrimary);
        setAdapter(new ProductItemAdapter());
        // The adapter gets the view model's own list instance. Later adds and edits change that
        // same list and call setList again to refresh the rows.
        setList(mViewModel.getmPriceCheckList());
    }

    /**
     * Runs after initView, so the terminal stays unset until here. The click handlers that read it
     * only run later. A null terminal leaves the field unchanged.
     */
    private void initData(){
        TerminalInfo terminalInfo = (TerminalInfo) getIntent().getExtras().getSerializable("terminal_key");
        if(terminalInfo!=null){
            mViewModel.setmTerminalInfo(terminalInfo);
        }
    }

    /**
     * Draws a 1-pixel light-gray divider between rows and after the last one.
     */
    protected void addDefaultItemDecoration() {
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getActivity())
                            .size(1)
                            .color(Color.LTGRAY)
                            .showLastDivider()
                            .build());
        }
    }


    protected void setAdapter(ProductItemAdapter adapter) {
        if (mRecyclerView != null) {
            mAdapter = adapter;
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    protected void setList(List list) {
        if (mAdapter != null) {
            mAdapter.setList(list);
        }
    }


    /**
     * Rows read their data from the view model's list by position. Each text is a label string, a
     * colon and the value, so a null value shows as "null" through string concatenation.
     */
    private class ProductItemAdapter extends BaseRecyclerViewAdapter<PriceCheckDetailSaveReqVo> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = inflater(R.layout.item_price_check_layout, parent);
            return new PriceCheckProductItemHolder(root);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            PriceCheckProductItemHolder itemHolder = (PriceCheckProductItemHolder) holder;
            String str=getString(R.string.text_category);
            itemHolder.mCategoryTv.setText(str+":"+mViewModel.getmPriceCheckList().get(position).getProductTypeDesc());
            itemHolder.mCheckPriceTv.setText(getString(R.string.text_check_price_unit)+":"+mViewModel.getmPriceCheckList().get(position).getCheckPrice());
            itemHolder.mStandardPriceTv.setText(getString(R.string.text_base_price_unit)+":"+mViewModel.getmPriceCheckList().get(position).getBasicPrice());
            itemHolder.mQualifiedTv.setText(getString(R.string.text_degree_title)+":"+mViewModel.getmPriceCheckList().get(position).getDegrees());
            itemHolder.mNoteTv.setText(getString(R.string.text_note)+":"+mViewModel.getmPriceCheckList().get(position).getNote());
            // A row tap sends the terminal and that entry for editing. The entry returned keeps
            // its tempId, which onActivityResult uses to find the slot to replace.
            itemHolder.getView(R.id.item).setOnClickListener(view->{
                Intent intent = new Intent(getActivity(),PriceCheckAddNewActivity.class);
                intent.setAction("edit");
                Bundle bundle = new Bundle();
                bundle.putSerializable("terminal_key", mViewModel.getmTerminalInfo());
                bundle.putSerializable("price_check_detail_key", mViewModel.getmPriceCheckList().get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, PRICE_CHECK_ADD_LIST_REQUEST_CODE);
            });
        }
    }

    /**
     * Looks up the row's TextViews once, when the holder is created, so binding does not search
     * the view tree again.
     */
    public class PriceCheckProductItemHolder extends BaseViewHolder {
        public TextView mCategoryTv;
        public TextView mNameTv;
        public TextView mStandardPriceTv;
        public TextView mCheckPriceTv;
        public TextView mQualifiedTv;
        public TextView mNoteTv;
        public PriceCheckProductItemHolder(View root) {
            super(root);
            mCategoryTv = (TextView) findViewById(R.id.tv_product_category);
            mNameTv = (TextView) findViewById(R.id.tv_product_name);
            mStandardPriceTv = (TextView) findViewById(R.id.tv_product_check_price);
            mCheckPriceTv = (TextView) findViewById(R.id.tv_product_standard_price);
            mQualifiedTv = (TextView) findViewById(R.id.tv_is_qualified);
            mNoteTv = (TextView) findViewById(R.id.tv_note);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for this request code are handled. From here on, data and its
        // extras are assumed non-null.
        if (resultCode == Activity.RESULT_OK && requestCode == PRICE_CHECK_ADD_LIST_REQUEST_CODE) {
            if("add".equals(data.getAction())){
                PriceCheckDetailSaveReqVo priceCheckDetailSaveReqVo = (PriceCheckDetailSaveReqVo) data.getExtras().getSerializable("price_check_detail_key");
                if(priceCheckDetailSaveReqVo!=null){
                    // Each added entry gets a random UUID as its tempId. Edits are matched by this
                    // id later.
                    priceCheckDetailSaveReqVo.setTempId(UUID.randomUUID().toString());
                    mViewModel.getmPriceCheckList().add(priceCheckDetailSaveReqVo);
                    setList(mViewModel.getmPriceCheckList());
                }
            }else if("edit".equals(data.getAction())){
                PriceCheckDetailSaveReqVo priceCheckDetailSaveReqVo = (PriceCheckDetailSaveReqVo) data.getExtras().getSerializable("price_check_detail_key");
                if(priceCheckDetailSaveReqVo!=null){
                    // Removing at i and inserting at i keeps the entry's place: for [A, B, C] and
                    // an edited B' with B's tempId, the list becomes [A, B', C]. The loop keeps
                    // scanning after a match, so every entry with that tempId is replaced.
                    for (int i = 0; i < mViewModel.getmPriceCheckList().size(); i++) {
                        if(mViewModel.getmPriceCheckList().get(i).getTempId().equals(priceCheckDetailSaveReqVo.getTempId())){
                            mViewModel.getmPriceCheckList().remove(i);
                            mViewModel.getmPriceCheckList().add(i,priceCheckDetailSaveReqVo);
                            setList(mViewModel.getmPriceCheckList());
                        }
                    }
                }

            }
        }
    }
}
