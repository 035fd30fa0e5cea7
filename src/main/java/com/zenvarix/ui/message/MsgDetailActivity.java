/*
 * Shows one announcement in full. onCreate inflates the layout, attaches a MsgDetailViewModel and
 * looks up six text views. It then reads a MsgInfo parcelable from the intent under "msg_key" and
 * copies its time, author, department, level, title and content into those views. The steps must
 * run in this order because setData writes to the views that initView finds.
 */
package com.zenvarix.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import com.quavivia.app.R;
import com.quavivia.app.ui.BaseMsgActivity;
import com.zenvarix.ui.message.model.entity.MsgInfo;

public class MsgDetailActivity extends BaseMsgActivity {

    private MsgDetailViewModel mViewModel;

    private TextView mPublishTimeTv;
    private TextView mPublishPeopleTv;
    private TextView mPublishPartmentTv;
    private TextView mAnnouncementLevelTv;
    private TextView mTitleTv;
    private TextView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail_layout);
        initViewModel(mViewModel = new MsgDetailViewModel(this));
        initView();
        getIntentData();
    }

    private void initView(){
        setTitle(getString(R.string.title_msg_detail));
        // A transparent app bar behind a toolbar coloured with the primary colour gives the header
        // a single solid colour.
        mAppBarLayout.setBackgroundResource(R.color.color_transparent);
        mToolbar.setBackgroundResource(R.color.colorPrimary);
        mPublishTimeTv = (TextView)findViewById(R.id.tv_publish_time);
        mPublishPeopleTv = (TextView)findViewById(R.id.tv_publish_people);
        mPublishPartmentTv = (TextView)findViewById(R.id.tv_publish_partment);
        mAnnouncementLevelTv = (TextView)findViewById(R.id.tv_announcement_level);
        mTitleTv = (TextView)findViewById(R.id.tv_announcement_title);
        mContentTv = (TextView)findViewById(R.id.tv_announcement_content);
    }

    private void getIntentData() {
        MsgInfo msgInfo = getIntent().getParcelableExtra("msg_key");
        // With no "msg_key" extra the views keep whatever text the layout gives them.
        if(msgInfo != null){
            setData(msgInfo);
        }
    }

    private void setData(MsgInfo msgInfo){
        mPublishTimeTv.setText(msgInfo.releaseTimestamp);
        mPublishPeopleTv.setText(msgInfo.createUserRealName);
        mPublishPartmentTv.setText(msgInfo.partmentName);
        mAnnouncementLevelTv.setText(msgInfo.level);
        mTitleTv.setText(msgInfo.title);
        mContentTv.setText(msgInfo.content);
    }
}
