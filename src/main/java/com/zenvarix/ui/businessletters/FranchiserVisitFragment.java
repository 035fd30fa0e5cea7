/*
 * Shows one franchiser visit record as a vertical stack of rows that are built in code rather than
 * from a list adapter. The view model is created when the fragment attaches. Once the view exists,
 * the fragment shows progress and asks the view model to fetch the record. On success it clears
 * the container and appends, in order, the header, the sign-in address, an optional summary, an
 * optional photo grid with a divider, and the sign-out address. Each holder's inflateViewHolder
 * appends its own row, so the order of these calls is the order on screen. The video helpers
 * rebuild the view model's shared VideoEntity list and make thumbnails on an IO thread, updating
 * the grid on the main thread as each one arrives.
 */
package com.zenvarix.ui.businessletters;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAConfigureDataManager;
import com.zenvarix.ui.businessletters.model.FranchiserHeadViewHolder;
import com.zenvarix.ui.util.VideoUtil;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FranchiserVisitFragment extends BaseFragment {
    /**
     * Set in onAttach, so it already exists when onViewCreated starts the request.
     */
    private FranchiserVisitViewModel viewModel;
    private FranchiserHeadViewHolder headViewHolder;
    /**
     * Parent for every row that the request callback adds.
     */
    private LinearLayout linearContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model's constructor reads the visit name and id from the host activity's
        // intent, so it is built here, after the fragment is attached.
        viewModel = new FranchiserVisitViewModel(this);
        initViewModel(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visit_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_visit_item_franchise_record);

        linearContainer = (LinearLayout) findViewById(R.id.linear_container);

        // Only the success callback below hides the progress indicator.
        setProgressVisible(true);
        viewModel.request(data -> {
            setProgressVisible(false);
            // Clears any earlier rows so that a repeated delivery rebuilds the page instead of
            // appending a second copy.
            linearContainer.removeAllViews();
            // 首部门店信息
            headViewHolder = FranchiserHeadViewHolder.inflateViewHolder(linearContainer);
            // The header gets the whole response object, not a sub-object.
            headViewHolder.setData(data);

            //动销签到信息
            Ason signInfoAson = data.getJsonObject("signinActionRespVo");
            // 第一部分
            // 标题
            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_one));
            // 签到地址
            ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_signin_address),
                    SFAConfigureDataManager.getAsonValue(signInfoAson, "detailAddress"));


            // 第二部分
            // 标题
            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_franshiser_visit_two));
            // 说明
            String summary = SFAConfigureDataManager.getAsonValue(data, "summary");
            // A null or empty summary adds no row, so the section then has only its title.
            if (!TextUtils.isEmpty(summary)) {
                ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_summary), summary);
            }

            // 照片
            // 标题
            AsonArray<String> imageAsonArray = data.getJsonArray("summaryPhotos");
            // The photo label, grid and divider are added together, and only when the array has at
            // least one entry; otherwise the page has no photo block at all.
            if (imageAsonArray != null && imageAsonArray.size() > 0) {
                ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_photo));
                addImageView(linearContainer, imageAsonArray);
                addLine(linearContainer);
            }

            // 第三部分 -- 签退
            // 动销签退信息
            Ason signOutInfoAson = data.getJsonObject("signoutActionRespVo");
            // The sign-out section is added even when the response has no signoutActionRespVo; the
            // address then comes from whatever getAsonValue returns for a null object.
            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_franshiser_visit_three));
            ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_signin_address),
                    SFAConfigureDataManager.getAsonValue(signOutInfoAson, "detailAddress"));
        });
    }

    /**
     * Copies the AsonArray into a plain List because ImageViewHolder takes a List<String>. A null
     * or empty array shows the empty-image text row instead, and a null container adds nothing.
     */
    private void addImageView(LinearLayout linearLayout, AsonArray<String> data) {
        if (linearLayout != null) {
            if (data != null && data.size() > 0) {
                List<String> imageUrls = Lists.newArrayList();
                for (int i = 0; i < data.size(); ++i) {
                    imageUrls.add(data.get(i));
                }
                if (imageUrls != null && imageUrls.size() != 0) {
                    ImageViewHolder.inflateViewHolder(linearLayout, imageUrls);
                } else {
                    ItemOneViewHolder.inflateViewHolder(linearLayout, getString(R.string.text_empty_image_data));
                }
            } else {
                ItemOneViewHolder.inflateViewHolder(linearLayout, getString(R.string.text_empty_image_data));
            }
        }
    }

    /**
     * Reads the array stored under key as objects whose "key" field holds a URL. If that throws,
     * it re-reads the same array as plain strings. For example, [{"key":"a.mp4"}] yields
     * ["a.mp4"], while an object with no "key" field yields an empty string.
     */
    private void addVideoView(LinearLayout linearLayout, Ason resultData, String key) {
        if (linearLayout != null) {
            if (resultData != null && !TextUtils.isEmpty(key)) {
                List<String> videoUrls = Lists.newArrayList();
                try {
                    AsonArray<Ason> videoAsons = resultData.getJsonArray(key);
                    for (int i = 0; i < videoAsons.size(); i++) {
                        Ason videoAson = videoAsons.get(i);
                        videoUrls.add(videoAson.get("key", ""));
                    }
                } catch (Exception e) {
                    // Fallback path for arrays of bare URL strings. If this also throws, videoUrls
                    // keeps whatever was added before the failure.
                    try {
                        AsonArray<String> videoUrlAsons = resultData.getJsonArray(key);
                        for (int i = 0; i < videoUrlAsons.size(); i++) {
                            videoUrls.add(videoUrlAsons.get(i));
                        }
                    } catch (Exception ex) {

                    }
                }
                // Covers a missing key, an empty array, and both parse attempts failing.
                if (videoUrls.size() == 0) {
                    ItemOneViewHolder.inflateViewHolder(linearLayout, getString(R.string.text_empty_video_data));
                } else {
                    // Rebuilds the view model's shared list with one VideoEntity per URL; each
                    // thumbnail is filled in when it arrives.
                    List<VideoEntity> videoList = viewModel.getVideoEntityList();
                    // Clearing first leaves the shared list holding only this call's videos.
                    videoList.clear();
                    for (String url : videoUrls) {
                        // 填充视频列表
                        VideoEntity entity = new VideoEntity();
                        entity.thumbnailUrl = "";
                        entity.videoUrl = url;
                        videoList.add(entity);
                    }
                    // The holder copies the list but keeps the same VideoEntity objects, so
                    // setting thumbnailUrl on videoList entries changes what the grid draws.
                    VideoViewHolder holder = VideoViewHolder.inflateViewHolder(linearLayout, videoList);
                    // Thumbnails arrive one by one in completion order, not URL order.
                    fillVideoEntityList(videoUrls, videoEntity -> {
                        for (VideoEntity entity : videoList) {
                            // Matches by URL because fillVideoEntityList reports its own entity
                            // objects. If a URL appears twice, every matching entry gets the same
                            // thumbnail.
                            if (TextUtils.equals(entity.videoUrl, videoEntity.videoUrl)) {
                                entity.thumbnailUrl = videoEntity.thumbnailUrl;
                            }
                        }
                        // Forces the grid to call getView again, so VideoAdapter reloads the new
                        // thumbnailUrl.
                        holder.mGridView.invalidateViews();
                    });
                }
            } else {
                ItemOneViewHolder.inflateViewHolder(linearLayout, getString(R.string.text_empty_video_data));
            }
        }
    }

    /**
     * Inflates the divider with attachToRoot false and then adds it, so its layout params come
     * from the container. A null container adds nothing.
     */
    private void addLine(LinearLayout mContainer) {
        if (mContainer != null) {
            LayoutInflater inflater = LayoutInflater.from(mContainer.getContext());
            View lineView = inflater.inflate(R.layout.layout_last_line, mContainer, false);
            mContainer.addView(lineView);
        }
    }

    /**
     * Starts one Observable per URL. Each creates a thumbnail file on Schedulers.io() and delivers
     * the result on the main thread. onNext runs once for each result that is a Uri; any other
     * result type produces no callback.
     */
    private void fillVideoEntityList(List<String> videoUrls, Action1<VideoEntity> onNext) {
        for (int i = 0, size = videoUrls.size(); i < size; ++i) {
            VideoEntity entity = new VideoEntity();
            entity.thumbnailUrl = "";
            entity.videoUrl = videoUrls.get(i);
            Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                // Builds a thumbnail from the video URL and then writes it to a file through
                // VideoUtil; the resulting object is checked for Uri in onNext.
                subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(), VideoUtil.createVideoThumbnail(entity.videoUrl)));
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                            if (o instanceof Uri) {
                                Uri uri = (Uri) o;
                                // Stores the Uri's path, so thumbnailUrl becomes a file path
                                // rather than the URL string.
                                entity.thumbnailUrl = uri.getPath();
                                // Observable.just(...).subscribe runs onNext synchronously on this
                                // main-thread callback.
                                Observable.just(entity).subscribe(onNext);
                            }
                        }
                    });
        }
    }
}
