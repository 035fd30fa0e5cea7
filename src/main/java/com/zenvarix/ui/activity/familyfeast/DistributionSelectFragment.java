/*
 * Lets the user pick one person from a paged, searchable list and submit that choice through the
 * view model. The view model holds the chosen person in distributionPerson, while the fragment's
 * SparseBooleanArray records which row index is drawn as selected. Both are reset whenever a fresh
 * first page replaces the list. The OK control requires a selection, calls save with that person's
 * positionCode, and closes the screen once save reports back. Typing only updates the keyword; a
 * new request starts when the search icon is tapped.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.DistributionPerson;
import com.zenvarix.ui.activity.familyfeast.viewmodel.DistributionSelectViewModel;

import java.util.List;

public class DistributionSelectFragment extends BaseFragment implements FragmentBackHelper {
  private TextView tvOk;
  private XRecyclerView mXRecyclerView;
  private EditText edSearch;
  private AppCompatImageView iconSearch;
  private TerminalAdapter adapter;
  /**
   * Maps an adapter row position to its checked state. A key that was never put reads as false, so
   * a cleared array marks no row.
   */
  private SparseBooleanArray sparseBooleanArray;
  private DistributionSelectViewModel mViewModel;
  public static final int PERSON_SELECT_SUC = 415;

  public static final String TERMINA = "terminal";

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Created in onAttach so the view model and selection array already exist when onViewCreated
    // binds listeners that use them.
    mViewModel = new DistributionSelectViewModel(this);
    initViewModel(mViewModel);
    sparseBooleanArray = new SparseBooleanArray();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_select_family_feast_terminal, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle("选择分配人员");

    mXRecyclerView = findViewById(R.id.list);
    tvOk = findViewById(R.id.tv_ok);
    edSearch = findViewById(R.id.edit_search);
    edSearch.setHint("请输入人员名称或编码");
    iconSearch = findViewById(R.id.search_button);

    mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new TerminalAdapter();
    mXRecyclerView.setAdapter(adapter);
    // The load-more listener is attached only after setAdapter, and it pages through the same view
    // model that refresh() starts from.
    adapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
    refresh();
    bindUi(RxUtil.click(tvOk), v -> {
      // Guard: without a chosen person there is no positionCode to save, so only a prompt is
      // shown.
      if (null == mViewModel.distributionPerson) {
        ToastUtils.showShort(getActivity(), "请选择人员");
        return;
      }
      setProgressVisible(true);
      mViewModel.save(mViewModel.distributionPerson.positionCode, s -> {
        ToastUtils.showShort(getActivity(), "分配成功！");
        setProgressVisible(false);
        finish();
      });
    });
    // Text changes only store the keyword in the view model; the list is not reloaded until the
    // search icon is tapped.
    bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
    bindUi(RxUtil.click(iconSearch), v -> {
      dismissKeyboard();
      refresh();
    });
  }

  private void refresh() {
    mViewModel.request(s -> {
      notifyAdapter(s);
    });
  }

  private void notifyAdapter(List<DistributionPerson> pageData) {
    // A null page becomes an empty list, so setList still clears the rows and the selection
    // instead of receiving null.
    List<DistributionPerson> dataList = pageData == null ? Lists.newArrayList() : pageData;
    adapter.setList(dataList);
  }

  private void loadMore() {
    // requestMore takes two callbacks: the first reports whether another page exists and ends or
    // completes the load-more footer, and the second appends the page's rows.
    mViewModel.requestMore(hasNext -> {
      if (hasNext) {
        adapter.loadMoreComplete();
      } else {
        adapter.loadMoreEnd();
      }
    }, pageData -> {
      adapter.addMoreData(pageData);
    });
  }

  @Override public boolean onBackPressed() {
    finish();
    return false;
  }

  private class TerminalAdapter extends BaseQuickAdapter<DistributionPerson, BaseViewHolder> {

    TerminalAdapter() {
      super(R.layout.item_family_feast_dist_layout);
    }

    @Override protected void convert(BaseViewHolder holder, final DistributionPerson item) {
      final RelativeLayout rlItem = holder.getView(R.id.rl_item);
      final ImageView ivChoose = holder.getView(R.id.iv_choose);
      holder.setText(R.id.tv_name, "名称:" + item.fullName);
      holder.setText(R.id.tv_no, "岗位编码:" + item.positionCode);
      // The selected state is looked up by layout position. addMoreData appends without touching
      // the array, so indices already stored still point at the same rows.
      if (sparseBooleanArray.get(holder.getLayoutPosition())) {
        ivChoose.setImageResource(R.mipmap.single_select);
      } else {
        ivChoose.setImageResource(R.mipmap.single_unselect);
      }
      rlItem.setOnClickListener(v -> {
        // Single selection: every current row is set to false before this row is set to true, and
        // the full redraw turns off the icon of the previously chosen row.
        for (int i = 0; i < getItemCount(); i++) {
          sparseBooleanArray.put(i, false);
        }
        sparseBooleanArray.put(holder.getLayoutPosition(), true);
        mViewModel.distributionPerson = item;
        notifyDataSetChanged();
      });
    }

    public void setList(List<DistributionPerson> pageData) {
      // Both the index map and the chosen person are cleared before new data arrives. Otherwise,
      // for example, row 2 picked in the old list would show a different person at row 2 as
      // selected, with a stale person still saved.
      sparseBooleanArray.clear();
      mViewModel.distributionPerson = null;
      setNewData(pageData);
      notifyDataSetChanged();
    }

    public void addMoreData(List<DistributionPerson> pageData) {
      addData(pageData);
    }
  }
}
