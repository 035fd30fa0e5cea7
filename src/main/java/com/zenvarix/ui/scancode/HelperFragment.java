/*
 * Shows a static help screen that explains the inbound scan categories. onCreateView inflates a
 * layout with one text view. onViewCreated then sets the title, looks up that view and fills it
 * with an HTML fragment rendered through Html.fromHtml. The fragment keeps no state beyond that
 * view and makes no requests.
 */
package com.zenvarix.ui.scancode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.app.R;
import com.zenvarix.ui.base.BaseLiveDataFragment;

public class HelperFragment extends BaseLiveDataFragment {

    private TextView text;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.item_one_text_h1_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("入库类型释义");
        text = (TextView) findViewById(R.id.text);
        // Left gravity is set here so the multi-line help reads as a left-aligned block, whatever
        // gravity the inflated layout gives this view.
        text.setGravity(Gravity.LEFT);
        // The HTML holds three blocks. Each has a coloured, numbered heading (inbound that earns
        // rights, ordinary inbound, exceptions) followed by an indented line saying which
        // case-code scans it counts. How much of the inline CSS takes effect depends on what
        // Html.fromHtml supports.
        text.setText(Html.fromHtml("<div style=\"\n" +
                "    padding: 22px;\n" +
                "    font-size: 12px;\n" +
                "\">\n" +
                "    <div style=\"\n" +
                "    margin-top: 22px;\n" +
                "\">\n" +
                "        <p style=\"\n" +
                "    color: #009900;\n" +
                "\">\n" +
                "            1、权益入库\n" +
                "        </p>\n" +
                "\n" +
                "        <p style=\"line-height: 22px;text-indent: 18px;\">\n" +
                "            产生权益的洋河产品扫码（箱码）数量；\n" +
                "        </p>\n" +
                "    </div>\n" +
                "\n" +
                "    <div style=\"\n" +
                "    margin-top: 22px;\n" +
                "\">\n" +
                "        <p style=\"color: #0066CC;\">\n" +
                "            2、普通入库\n" +
                "        </p>\n" +
                "\n" +
                "        <p style=\"\n" +
                "    line-height: 22px;\n" +
                "    text-indent: 18px;\n" +
                "\">\n" +
                "            验证无误且不产生权益的洋河产品扫码（箱码）数量；\n" +
                "        </p>\n" +
                "    </div>\n" +
                "\n" +
                "    <div style=\"\n" +
                "    margin-top: 22px;\n" +
                "\">\n" +
                "        <p style=\"\n" +
                "    color: #E3BE55;\n" +
                "\">\n" +
                "            3、异常\n" +
                "        </p>\n" +
                "\n" +
                "        <p style=\"\n" +
                "    line-height: 22px;\n" +
                "    text-indent: 18px;\n" +
                "\">\n" +
                "            跨区域、跨渠道、跨经销商等疑似异常的洋河产品扫码（箱码）数量；\n" +
                "        </p>\n" +
                "    </div>\n" +
                "</div>"));
    }
}
