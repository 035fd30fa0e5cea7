/*
 * Lists terminals to pick from, building on SearchTableFragment's search table. Its add button
 * opens PriceCheckTerminalAddActivity. A row click converts the row into a TerminalInfo marked
 * "yes" and passes it to PriceCheckAddListActivity with action "add". A static isNeedClose flag
 * lets other code ask this fragment to close its activity with RESULT_OK the next time it resumes.
 */
package com.zenvarix.ui.pricecheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.button.SFASubmitEntity;
import com.biz.sfa.widget.list.MultipleAdapter;
import com.biz.sfa.widget.list.TableAdapter;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.ui.configure.InfoAdapter;
import com.quavivia.app.ui.configure.SearchTableFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;

public class PriceCheckTerminalSelectFragment extends SearchTableFragment {
    /**
     * Static, so the flag is shared by every instance and can be set while this fragment isn't
     * showing.
     */
    private static boolean isNeedClose;

    public static boolean isNeedClose() {
        return isNeedClose;
    }

    public static void setIsNeedClose(boolean isNeedClose) {
        PriceCheckTerminalSelectFragment.isNeedClose = isNeedClose;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached only when the inherited add button exists.
        if (btnAdd != null) {
            btnAdd.setOnSubmitClickListener((SFASubmitEntity entity) -> {
                Intent intent = new Intent(getActivity(), PriceCheckTerminalAddActivity.class);
                startActivity(intent);
            });
        }
    }

    @Override
    protected void initAdapter() {
        // The adapter is built only once, on the first call.
        if (mAdapter == null) {
            if (mViewModel.isSpecialItem()) {
                InfoAdapter adapter = new InfoAdapter(getContext(), mViewModel.getDataKeys(), mViewModel.getDataTitles());
                adapter.setItemStyle(mViewModel.getItemStyle());
                // Rows of the special style open PriceCheckAddNewActivity without passing the
                // clicked row's data.
                adapter.setIteOnClickListener((Ason ason) -> {
                    Intent intent = new Intent(getActivity(), PriceCheckAddNewActivity.class);
                    startActivity(intent);
                });
                setAdapter(adapter);
            } else {

                MultipleAdapter adapter = new MultipleAdapter(getContext(), mViewModel.getDataKeys(), mViewModel.getDataTitles());
                // Sticky section headers are added only when the view model defines a head key.
                if (mViewModel.isHead()) {
                    adapter.setHeadKey(mViewModel.getHeadKey());
                    StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
                    mRecyclerView.addItemDecoration(headersDecoration);
                }
                adapter.setArrow(mViewModel.isItemStyle1Arrow());

                adapter.setItemOnClickListener(new TableAdapter.ItemOnClickListener() {
                    @Override
                    public void onClick(Ason ason) {
                        Intent intent = new Intent(getActivity(), PriceCheckAddListActivity.class);
                        intent.setAction("add");
                        // Gson maps the row's JSON fields onto TerminalInfo by name.
                        TerminalInfo terminalInfo = new Gson().fromJson(ason.toString(), TerminalInfo.class);
                        terminalInfo.setHaveTerminal(getString(R.string.text_yes));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("terminal_key", terminalInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                adapter.setClickable(true);
                setAdapter(adapter);
            }


        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isNeedClose) {
            // Resetting the flag to false before finishing makes the close happen once per
            // request.
            isNeedClose = !isNeedClose;
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
