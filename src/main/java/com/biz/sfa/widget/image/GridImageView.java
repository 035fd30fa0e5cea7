/*
 * Read-only four-column grid of images whose urls come either from the widget JSON or from a data
 * listener, chosen by sourceType. setJson reads sourceType and, for type 1, the dataSource array.
 * setValue(listener, viewId) fills dataSource for type 2, from a single string or else a JSON
 * array. Both routes end in setValue(Object), which hands the dataSource field to ImageAdapter.
 * Tapping a cell opens the full-screen viewer at that position.
 */
package com.biz.sfa.widget.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFAView;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.Lists;
import com.biz.util.Utils;

import java.util.List;

public class GridImageView extends BaseSFAView {


    public static final String WIDGET = "GridImage";
    /**
     * Used both for the GridView's column count and for the adapter's cell-width division.
     */
    public static final int NUM_COLUMNS = 4;
    public static final String SFA_JSON_SOURCE_TYPE = "sourceType";

    /**
     * 1 means urls come from the JSON dataSource array, 2 means they come from the data listener.
     */
    private int sourceType;
    private GridView mGridView;
    private ImageAdapter mAdapter;
    private List<String> dataSource;

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mAdapter = new ImageAdapter(getContext());
        mView = LayoutInflater.from(context).inflate(R.layout.grid_image_layout, this);
        mTextTitle = (TextView) mView.findViewById(R.id.sfa_title);
        // The title view is hidden for this widget.
        mTextTitle.setVisibility(GONE);
        mViewWidget = mView.findViewById(R.id.sfa_widget);

        mGridView = (GridView) mView.findViewById(R.id.gridview);
        mGridView.setNumColumns(NUM_COLUMNS);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Any exception from opening the viewer is swallowed.
                try {
                    ImageGridAdapter.showImageDialog(v.getContext(), dataSource, position);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    protected void setJson(Ason json) {
        if (json != null) {
            // A missing sourceType reads as "1".
            sourceType = Utils.getInteger(json.get(SFA_JSON_SOURCE_TYPE, "1")).intValue();
            if (sourceType == 1) {
                try {
                    // If the array is missing or malformed, the exception is swallowed and
                    // dataSource keeps its previous value.
                    dataSource = Ason.deserializeList(json.getJsonArray("dataSource"),
                            String.class);
                } catch (Exception e) {
                }
                setValue(dataSource);
            }
        }
    }

    @Override
    public void setValue(Object obj) {
        // The argument is ignored. The adapter is filled from the dataSource field, and a null
        // field leaves the grid unchanged.
        if (dataSource != null) {
            mAdapter.setColumnSize(NUM_COLUMNS);
            mAdapter.setList(dataSource);
        }
    }

    @Override
    public void setValue(SFAView.SFAViewDatListener listener, String viewId) {
        // Only type 2 reads from the listener. For other types this just re-applies the current
        // dataSource.
        if (sourceType == 2) {
            boolean filled = false;
            try {
                // A non-empty string becomes a one-element list. A non-string value throws
                // ClassCastException, which is swallowed, so the array parse below is tried
                // instead.
                String fillData = (String) listener.getValue(viewId);
                if (!TextUtils.isEmpty(fillData)) {
                    this.dataSource = Lists.newArrayList(fillData);
                    filled = true;
                }
            } catch (Exception e) {
            }
            //从json串中解析
            if (!filled) {
                try {
                    this.dataSource = Ason.deserializeList(listener
                            .getAsonArray(viewId), String.class);
                } catch (Exception e) {
                }
            }
            //初始数据
            if (dataSource == null) {
                // The empty list ensures the setValue call below still reaches the adapter.
                dataSource = Lists.newArrayList();
            }
        }
        setValue(dataSource);

    }


    //自定义其他方法
    public void setDataSource(List<String> dataSource) {
        // Only stores the list. setValue must be called afterwards for the grid to show it.
        this.dataSource = dataSource;
    }
}
