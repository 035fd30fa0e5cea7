/*
 * Builds a bottom-anchored dialog that spans the full width and 60% of the activity's display
 * height, and fills it with an XRecyclerView using a vertical LinearLayoutManager; callers reach
 * the list through getxRecyclerView to set an adapter.
 */
package com.zenvarix.ui.pricecheck.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;

public class BottomStyleDialog extends Dialog {

    private Context context;
    private XRecyclerView xRecyclerView;

    public BottomStyleDialog(Context context, Activity activity) {
        super(context, R.style.BottomDialog);
        this.context = context;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Window window = getWindow();
        // Zero decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The cast truncates, so a 1920-pixel display gives a height of 1152.
        lp.height=(int)(display.getHeight() * 0.6);
        lp.gravity= Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);

        initView();
    }

    private void initView() {
        setContentView(R.layout.sheet_recycle_layout);
        xRecyclerView =(XRecyclerView) findViewById(R.id.list);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public XRecyclerView getxRecyclerView() {
        return xRecyclerView;
    }

    public void setxRecyclerView(XRecyclerView xRecyclerView) {
        this.xRecyclerView = xRecyclerView;
    }
}
