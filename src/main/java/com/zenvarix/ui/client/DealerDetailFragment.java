/*
 * Shows a dealer's details as label and value rows. On attach it creates a DealerViewModel and
 * gives it the franchiser code from the host activity's KEY_VALUE extra. After the view is created
 * it shows progress, requests the detail record, and adds rows to the LinearLayout when the record
 * arrives. Labels come from dealer_info_array by index, and missing text values show as empty
 * strings.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.client.viewmodel.DealerViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;

public class DealerDetailFragment extends BaseFragment {

    private DealerViewModel mViewModel;
    private LinearLayout mLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new DealerViewModel(getActivity());
        initViewModel(mViewModel);
        // The code comes from the activity intent, not from fragment arguments; DealerInfoFragment
        // opens this screen with KEY_VALUE set to the franchiser code.
        mViewModel.setFranchiserCode(getActivity().getIntent().getStringExtra("KEY_VALUE"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar.setTitle(R.string.text_dealers_detail);
        mLayout = (LinearLayout) findViewById(R.id.layout);

        setProgressVisible(true);
        // Progress is hidden and rows are built only inside the callback, because initView reads
        // every field from the returned record.
        mViewModel.requestDealerDetail(ason -> {
            setProgressVisible(false);
            initView(ason);
        });
    }

    private void initView(Ason ason) {
        // Indices 0 to 9 are read, so the array needs at least ten entries or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] mStrings = getResources().getStringArray(R.array.dealer_info_array);

        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[0], getValue(ason,
                "franchiserName"), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[1], getValue(ason,
                "franchiserType"), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[2], getArrayValue(ason,
                "franchiserBanks", "bankUsername"), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[3], getValue(ason,
                "bankrollLevel"), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[4], getValue(ason,
                "customerTypeName"), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[5], getValue(ason,
                "franchiserCode"), mLayout);

        // The large divider separates the dealer's own fields from the creation fields and
        // contacts below it.
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[6], getValue(ason,
                "createUsername"), mLayout);
        // createDate is read as a long and formatted as yyyy-MM-dd; it has no empty-string
        // fallback like the text rows.
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[7], TimeUtil.format(ason
                .getLong("createDate"), "yyyy-MM-dd"), mLayout);

        // Only the first entry of franchiserContacts is shown, and both the name and the mobile
        // come from that same element.
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[8], getArrayValue(ason,
                "franchiserContacts", "contactName"), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), mStrings[9], getArrayValue(ason,
                "franchiserContacts", "contactMobile"), mLayout);
    }

    /**
     * 判断是否为空
     */
    private String getValue(Ason ason, String key) {
        // Maps a missing or null key to "", so the row still appears with a blank value.
        return ason.getString(key) == null ? "" : ason.getString(key);
    }

    /**
     * 判断是否为空
     */
    private String getArrayValue(Ason ason, String key, String key2) {
        // Returns key2 of the array's first element only when the array exists, is non-empty and
        // that field is non-null; otherwise it returns "". For example, franchiserBanks
        // [{bankUsername:"A"},{bankUsername:"B"}] gives "A", and [] gives "". A non-string value
        // fails the String cast.
        return ason.getJsonArray(key) != null
                && ason.getJsonArray(key).size() > 0
                && ason.getJsonArray(key).getJsonObject(0).get(key2) != null
                ? (String) ason.getJsonArray(key).getJsonObject(0).get(key2) : "";
    }
}
