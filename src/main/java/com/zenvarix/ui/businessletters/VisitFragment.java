/*
 * Shows one visit record as a long vertical list of rows built in code inside a single
 * LinearLayout. onAttach creates the VisitViewModel, which reads the visit name and id.
 * onViewCreated picks the title from that name, shows progress and calls request. The request
 * callback clears the container and appends, in a fixed order: a header, the sign-in address,
 * storefront photos, display entries, product facings, atmosphere items, stock and price tables,
 * an evaluation block that differs for "reviewVisitRecord", and finally photos and videos.
 * addImageView and addVideoView accept an array of objects carrying "key" or an array of plain
 * strings. Videos are added with empty thumbnails first; thumbnails generated on an IO thread are
 * then copied into the view model's list and the grid is redrawn.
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
import com.zenvarix.ui.date.visit.last.LastItemTableViewHolder;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.VideoUtil;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VisitFragment extends BaseFragment {

    /**
     * Created in onAttach, so it exists before onViewCreated reads getVisitName or calls request.
     */
    private VisitViewModel viewModel;
    /**
     * Parent of every generated row; assigned in onViewCreated before the request starts, so the
     * callback and the add helpers find it set.
     */
    private LinearLayout linearContainer;
    /**
     * Holds the header inflated by the most recent callback run; each run replaces it.
     */
    private HeadViewHolder lastHeadViewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must happen before onViewCreated, which reads the visit name at once; the constructor
        // takes the name and id from the activity intent, and a failure there leaves both null.
        viewModel = new VisitViewModel(this);

        initViewModel(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_visit_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The literal is compared first, so a null visit name just falls through; any name other
        // than these two keeps whatever title was already set.
        if ("terminalRecord".equals(viewModel.getVisitName())) {
            setTitle(R.string.text_visit_item_terminal_record);
        } else if ("reviewVisitRecord".equals(viewModel.getVisitName())) {
            setTitle(R.string.text_visit_item_check_record);
        }

        // The cast requires linear_container in the inflated layout to be a LinearLayout.
        linearContainer = (LinearLayout) findViewById(R.id.linear_container);

        // The spinner is turned off only inside the callback below; when the visit name matches
        // neither request case, the view model submits nothing, the callback never runs and the
        // spinner stays on.
        setProgressVisible(true);
        // The callback receives the data part of an OK response, already unwrapped by the view
        // model; a non-OK response is turned into an HttpErrorException there and never reaches
        // this block as data.
        viewModel.request(ason -> {

            setProgressVisible(false);
            // Clearing first means a second delivery rebuilds the page instead of appending a
            // duplicate copy below the first.
            linearContainer.removeAllViews();

            // The header is given the whole payload, not a sub-object.
            lastHeadViewHolder = HeadViewHolder.inflateViewHolder(linearContainer);
            lastHeadViewHolder.setData(ason);

            // 签到信息
            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_one));
            ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_signin_address), SFAConfigureDataManager.getAsonValue(ason, "address"));

            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_two));
            // The section title is always added; the three photo groups follow only when this
            // object exists and has at least one field, so a missing or empty object leaves a bare
            // title.
            Ason facadeIconCollect = ason.getJsonObject("facadeIconCollect");
            if (facadeIconCollect != null && facadeIconCollect.size() > 0) {
                ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_visit_item_facade_icon_collect));
                // Each group reads its own array key; an absent or empty array becomes the
                // empty-image text rather than an empty grid.
                addImageView(linearContainer, facadeIconCollect, "facadeIcons");
                addLine(linearContainer);
                ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_improve_old));
                addImageView(linearContainer, facadeIconCollect, "preImprovePhotos");
                addLine(linearContainer);
                ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_improve_new));
                addImageView(linearContainer, facadeIconCollect, "postImprovePhotos");
            }

            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_three));
            AsonArray exhibitInprovince = ason.getJsonArray("exhibitInprovince");
            if (exhibitInprovince != null && exhibitInprovince.size() > 0) {
                // Each entry yields a type row, a remark row and a photo grid; the divider call is
                // skipped after the last entry, so three entries make two calls.
                for (int i = 0; i < exhibitInprovince.size(); i++) {
                    // Entries must be JSON objects; the cast throws for anything else.
                    Ason jsonObject = (Ason) exhibitInprovince.get(i);
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_inprovince_type), SFAConfigureDataManager.getAsonValue(jsonObject, "displayType"));
                    // 分割线之上的项目
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(jsonObject, "remark"));

                    addImageView(linearContainer, jsonObject, "photos");
                    if (i != exhibitInprovince.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }

            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_four));
            AsonArray exhibitOutprovince = ason.getJsonArray("exhibitOutprovince");
            if (exhibitOutprovince != null && exhibitOutprovince.size() > 0) {
                for (int i = 0; i < exhibitOutprovince.size(); i++) {
                    Ason jsonObject = (Ason) exhibitOutprovince.get(i);
                    // Same layout as the in-province block and reuses its type label, but the type
                    // comes from "saleareaType" and the photos from "photosSource".
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_inprovince_type), SFAConfigureDataManager.getAsonValue(jsonObject, "saleareaType"));
                    // 分割线之上的项目
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(jsonObject, "remark"));

                    addImageView(linearContainer, jsonObject, "photosSource");
                    if (i != exhibitOutprovince.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }

            // 自身产品排面
            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_five));
            AsonArray selfProductCollect = ason.getJsonArray("selfProductCollect");
            if (selfProductCollect != null && selfProductCollect.size() > 0) {
                for (int i = 0; i < selfProductCollect.size(); i++) {
                    Ason jsonObject = (Ason) selfProductCollect.get(i);
                    // Own-product entries show the brand and the "content" text as the note, then
                    // the "productPhotos" grid.
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_brand_name), SFAConfigureDataManager.getAsonValue(jsonObject, "brandName"));
                    // 分割线之上的项目
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(jsonObject, "content"));

                    addImageView(linearContainer, jsonObject, "productPhotos");
                    if (i != selfProductCollect.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }

            // 其他产品排面
            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_six));
            AsonArray otherProductInfoCollect = ason.getJsonArray("otherProductInfoCollect");
            if (otherProductInfoCollect != null && otherProductInfoCollect.size() > 0) {
                for (int i = 0; i < otherProductInfoCollect.size(); i++) {
                    Ason jsonObject = (Ason) otherProductInfoCollect.get(i);
                    // Other-product entries carry promotion details as well: seven label and value
                    // rows per entry, from brand through note, before the photo grid.
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_brand_name), SFAConfigureDataManager.getAsonValue(jsonObject, "brandName"));
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_name), SFAConfigureDataManager.getAsonValue(jsonObject, "promotionTheme"));
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_type), SFAConfigureDataManager.getAsonValue(jsonObject, "promotionTypeDesc"));
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_start_time), SFAConfigureDataManager.getAsonValue(jsonObject, "promotionStartFmt"));
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_end_time), SFAConfigureDataManager.getAsonValue(jsonObject, "promotionEndFmt"));
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_product), SFAConfigureDataManager.getAsonValue(jsonObject, "promotionProducts"));
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(jsonObject, "content"));

                    addImageView(linearContainer, jsonObject, "productPhotos");
                    if (i != otherProductInfoCollect.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }

            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_seven));
            AsonArray atmosphereCounter = ason.getJsonArray("atmosphereCounter");
            if (atmosphereCounter != null && atmosphereCounter.size() > 0) {
                for (int i = 0; i < atmosphereCounter.size(); i++) {
                    Ason jsonObject = (Ason) atmosphereCounter.get(i);
                    // The counter and ambiance blocks use the same labels and keys; they differ
                    // only in which top-level array they read.
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_product_type), SFAConfigureDataManager.getAsonValue(jsonObject, "brandName"));
                    // 分割线之上的项目
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_atmosphere_counter_type), SFAConfigureDataManager.getAsonValue(jsonObject, "atmosphereCounterType"));
                    // 分割线之上的项目
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(jsonObject, "displayText"));

                    addImageView(linearContainer, jsonObject, "photos");
                    if (i != atmosphereCounter.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }

            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_eight));
            AsonArray atmosphereAmbiance = ason.getJsonArray("atmosphereAmbiance");
            if (atmosphereAmbiance != null && atmosphereAmbiance.size() > 0) {
                for (int i = 0; i < atmosphereAmbiance.size(); i++) {
                    Ason jsonObject = (Ason) atmosphereAmbiance.get(i);
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_product_type), SFAConfigureDataManager.getAsonValue(jsonObject, "brandName"));
                    // 分割线之上的项目
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_atmosphere_counter_type), SFAConfigureDataManager.getAsonValue(jsonObject, "atmosphereCounterType"));
                    // 分割线之上的项目
                    ItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(jsonObject, "displayText"));

                    addImageView(linearContainer, jsonObject, "photos");
                    if (i != atmosphereAmbiance.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }

            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_nine));
            AsonArray stockCheckAction = ason.getJsonArray("stockCheckAction");
            // 生成表格
            ItemTableViewHolder.inflateViewHolder(linearContainer, true, "", getString(R.string.products_name), getString(R.string.text_stock_num), getString(R.string.text_inventory_num));
            if (stockCheckAction != null && stockCheckAction.size() > 0) {
                for (int i = 0; i < stockCheckAction.size(); i++) {
                    Ason jsonObject = (Ason) stockCheckAction.get(i);
                    // Row numbers count from one: the first entry gets "1", the third gets "3".
                    ItemTableViewHolder.inflateViewHolder(linearContainer, false, (i + 1) + "", SFAConfigureDataManager.getAsonValue(jsonObject, "productName"), SFAConfigureDataManager.getAsonValue(jsonObject, "lastStock"), SFAConfigureDataManager.getAsonValue(jsonObject, "currentStock"));
                }
            }

            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_ten));
            AsonArray priceCheckAction = ason.getJsonArray("priceCheckAction");
            // 生成表格
            ItemTableViewHolder.inflateViewHolder(linearContainer, true, "", getString(R.string.products_name), getString(R.string.text_company), getString(R.string.text_price));
            if (priceCheckAction != null && priceCheckAction.size() > 0) {
                for (int i = 0; i < priceCheckAction.size(); i++) {
                    Ason jsonObject = (Ason) priceCheckAction.get(i);
                    // Price rows show product name, unit and sale price, numbered the same way as
                    // the stock rows.
                    ItemTableViewHolder.inflateViewHolder(linearContainer, false, (i + 1) + "", SFAConfigureDataManager.getAsonValue(jsonObject, "productName"), SFAConfigureDataManager.getAsonValue(jsonObject, "productUnit"), SFAConfigureDataManager.getAsonValue(jsonObject, "salePrice"));
                }
            }

            // Review visits list one evaluation row per visit item; every other visit shows a
            // fixed header and, when present, the summary text.
            if ("reviewVisitRecord".equals(viewModel.getVisitName())) {
                TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_eleven_));

                // A plain get with a cast; a missing value is swapped for an empty Ason so
                // getRecordKey can read defaults without a null check.
                Ason evaluationAction = (Ason) ason.get("evaluationAction");
                if (evaluationAction == null) {
                    evaluationAction = new Ason();
                }
                // Each row calls getRecordKey twice with the same key, taking the label from index
                // 0 and the stored value, or "", from index 1; rows appear in the order written
                // here, not in the order of getRecordKey's cases.
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "facadeIconCollectEvaluation")[0],
                        getRecordKey(evaluationAction, "facadeIconCollectEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "exhibitPhotoVideoEvaluation")[0],
                        getRecordKey(evaluationAction, "exhibitPhotoVideoEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "selfProductInfoCollectEvaluation")[0],
                        getRecordKey(evaluationAction, "selfProductInfoCollectEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "otherProductInfoCollectEvaluation")[0],
                        getRecordKey(evaluationAction, "otherProductInfoCollectEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "atmosphereCounterEvaluation")[0],
                        getRecordKey(evaluationAction, "atmosphereCounterEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "atmosphereAmbianceEvaluation")[0],
                        getRecordKey(evaluationAction, "atmosphereAmbianceEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "priceCheckEvaluation")[0],
                        getRecordKey(evaluationAction, "priceCheckEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "stockCheckEvaluation")[0],
                        getRecordKey(evaluationAction, "stockCheckEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "summaryEvaluation")[0],
                        getRecordKey(evaluationAction, "summaryEvaluation")[1],
                        linearContainer, true, false);

                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "displayCheckEvaluation")[0],
                        getRecordKey(evaluationAction, "displayCheckEvaluation")[1],
                        linearContainer, true, false);

                // The overall "summary" field is labelled with the evaluation text resource.
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getRecordKey(evaluationAction,
                        "summary")[0],
                        getRecordKey(evaluationAction, "summary")[1],
                        linearContainer, true, false);
            } else {
                TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_eleven));

                // Here the summary comes from the top-level payload, not from an evaluation
                // object.
                String summary = SFAConfigureDataManager.getAsonValue(ason, "summary");

                // This table header uses literal label strings rather than string resources.
                LastItemTableViewHolder.inflateViewHolder(linearContainer, true, "", "拜访项", "", "评价结果");

                // An empty or null summary adds no row under the header.
                if (!TextUtils.isEmpty(summary)) {
                    ItemOneViewHolder.inflateViewHolder(linearContainer, summary);
                }
            }


            TitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_twelve));
            // Same rule as the storefront photos: a missing or empty object leaves only the title.
            Ason exhibitPhotoAndVideo = ason.getJsonObject("exhibitPhotoAndVideo");
            if (exhibitPhotoAndVideo != null && exhibitPhotoAndVideo.size() > 0) {
                ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_photo));
                addImageView(linearContainer, exhibitPhotoAndVideo, "photos");
                addLine(linearContainer);

                ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_video));
                // Videos go through their own helper because each one also needs a generated
                // thumbnail.
                addVideoView(linearContainer, exhibitPhotoAndVideo, "videos");
            }

        });
    }

    /**
     * Collects photo strings from the array under key and shows them as one grid, or as a single
     * empty-image text row when nothing is found. The first pass reads each element as an object
     * and takes its "key" field, with "" when that field is missing; if that pass throws anywhere,
     * a second pass reads the elements as plain strings, and any exception there is dropped.
     */
    private void addImageView(LinearLayout linearContainer, Ason ason, String key) {
        // With no container there is nowhere to add rows, so the call does nothing.
        if (null == linearContainer) {
            return;
        }
        // A null object or empty key skips parsing and shows the empty-image text.
        if (null == ason || TextUtils.isEmpty(key)) {
            ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_empty_image_data));
            return;
        }
        List<String> photos = Lists.newArrayList();
        try {
            AsonArray jsonArray = ason.getJsonArray(key);
            for (int i = 0; i < jsonArray.size(); i++) {
                Ason jsonObject = (Ason) jsonArray.get(i);
                photos.add(jsonObject.get("key", ""));
            }
        } catch (Exception err) {
            // Entries are plain strings rather than objects with a "key"
            try {
                // The list is not cleared before this pass: for [{"key":"a"}, "b"] the first pass
                // adds "a" and then throws on "b", this pass throws on the first element, and the
                // list ends as ["a"].
                AsonArray jsonArray = ason.getJsonArray(key);
                for (int i = 0; i < jsonArray.size(); i++) {
                    photos.add((String) jsonArray.get(i));
                }
            } catch (Exception err1) {

            }
        }

        // Both passes failing, or an empty array, end here with the placeholder text.
        if (photos == null || photos.size() == 0) {
            ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_empty_image_data));
            return;
        }
        // The grid receives the collected list as a whole.
        ImageViewHolder.inflateViewHolder(linearContainer, photos);
    }

    // Dividers are currently not drawn
    private void addLine(LinearLayout linearContainer) {

    }

    /**
     * For each URL builds a separate VideoEntity, generates its thumbnail file on an IO thread
     * and, back on the main thread, sets thumbnailUrl to that file's path and passes the entity to
     * next. The jobs run independently, so next fires in finishing order rather than list order,
     * and once for each URL whose thumbnail comes back as a Uri.
     */
    private void fillVideoEntityList(List<String> videoUrls, Action1<VideoEntity> next) {
        int videoSize = videoUrls.size();
        for (int i = 0; i < videoSize; i++) {
            VideoEntity videoEntity = new VideoEntity();
            // Stays empty until this entity's thumbnail job finishes.
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = videoUrls.get(i);

            // Each job captures its own entity, so concurrent jobs never write into one another's
            // object.
            Observable.create(new Observable.OnSubscribe<Object>() {

                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // The helper's result is emitted as a plain Object; only a Uri is acted on
                    // below.
                    subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(),
                            VideoUtil.createVideoThumbnail(videoEntity.videoUrl)));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        // A failed thumbnail is dropped here, so that video keeps its empty
                        // thumbnail and next is not called for it.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            // Any result that is not a Uri is ignored in the same way.
                            if (o instanceof Uri) {
                                Uri localUri = (Uri) o;
                                videoEntity.thumbnailUrl = localUri.getPath();
                                // Wrapping the entity in just and subscribing calls next at once,
                                // on this main-thread callback.
                                Observable.just(videoEntity).subscribe(next);
                            }
                        }
                    });

        }
    }

    /**
     * Reads video URLs from the array under key with the same two-pass parsing as addImageView,
     * shows them in a VideoViewHolder grid and fills in thumbnails as they are generated.
     */
    private void addVideoView(LinearLayout linearContainer, Ason ason, String key) {
        if (null == linearContainer) {
            return;
        }
        // A null object or empty key shows the empty-video text without parsing.
        if (null == ason || TextUtils.isEmpty(key)) {
            ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_empty_video_data));
            return;
        }
        List<String> videoUrls = Lists.newArrayList();
        try {
            AsonArray jsonArray = ason.getJsonArray(key);
            for (int i = 0; i < jsonArray.size(); i++) {
                Ason jsonObject = (Ason) jsonArray.get(i);
                videoUrls.add(jsonObject.get("key", ""));
            }
        } catch (Exception err) {
            // Entries are plain strings rather than objects with a "key"
            try {
                AsonArray jsonArray = ason.getJsonArray(key);
                for (int i = 0; i < jsonArray.size(); i++) {
                    videoUrls.add((String) jsonArray.get(i));
                }
            } catch (Exception err1) {

            }
        }

        // No URL collected means the placeholder text instead of a grid.
        if (videoUrls.size() == 0) {
            ItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_empty_video_data));
            return;
        }

        // This list is owned by the view model and is rebuilt here on each call. Each call adds
        // one entity per URL, so two URLs add two entries before the holder is inflated.
        List<VideoEntity> videoList = viewModel.getVideoEntityList();
        videoList.clear();
        for (String videoUrl : videoUrls) {
            VideoEntity entity = new VideoEntity();
            entity.thumbnailUrl = "";
            entity.videoUrl = videoUrl;
            videoList.add(entity);
        }

        // The holder gets this same list object, so thumbnail paths written into its entries later
        // appear once the grid is redrawn.
        VideoViewHolder holder = VideoViewHolder.inflateViewHolder(linearContainer, videoList);
        // The entities passed to this callback are separate ones made by fillVideoEntityList; the
        // path is copied onto every list entry with the same URL, so a URL listed twice gets the
        // thumbnail on both entries, and does so twice because two jobs run.
        fillVideoEntityList(videoUrls, (videoEntity) -> {
            for (VideoEntity entity : videoList) {
                if (TextUtils.equals(entity.videoUrl, videoEntity.videoUrl)) {
                    entity.thumbnailUrl = videoEntity.thumbnailUrl;
                }
            }
            // GridView.invalidateViews rebuilds the visible cells so the new path is drawn; this
            // runs once per finished thumbnail.
            holder.mGridView.invalidateViews();
        });
    }

    /**
     * Maps an evaluation key to a pair: index 0 is the localized label and index 1 is the string
     * stored under that key in evaluationAction, or "" when absent. For example,
     * "priceCheckEvaluation" with no such field gives {price-check label, ""}. evaluationAction
     * must not be null; the caller replaces null with an empty Ason.
     */
    private String[] getRecordKey(Ason evaluationAction, String key) {
        switch (key) {
            case "facadeIconCollectEvaluation":
                String facadeIconCollect = getString(R.string.text_visit_item_facade_icon_collect);
                return new String[]{facadeIconCollect, evaluationAction.getString(key, "")};

            case "exhibitPhotoVideoEvaluation":
                String exhibitPhotoVideo = getString(R.string.text_exhibit_video_collect);
                return new String[]{exhibitPhotoVideo, evaluationAction.getString(key, "")};

            case "stockCheckEvaluation":
                String stockCheck = getString(R.string.text_visit_item_stock_check);
                return new String[]{stockCheck, evaluationAction.getString(key, "")};

            case "priceCheckEvaluation":
                String priceCheck = getString(R.string.text_visit_item_price_check);
                return new String[]{priceCheck, evaluationAction.getString(key, "")};

            case "selfProductInfoCollectEvaluation":
                String selfProductInfoCollect = getString(R.string.text_visit_item_self_product_info_collect);
                return new String[]{selfProductInfoCollect, evaluationAction.getString(key, "")};

            case "otherProductInfoCollectEvaluation":
                String otherProductInfoCollectEvaluation = getString(R.string.text_visit_item_other_product_info_collect);
                return new String[]{otherProductInfoCollectEvaluation, evaluationAction.getString(key, "")};

            case "displayCheckEvaluation":
                String displayCheckEvaluation = getString(R.string.text_display_check_evaluation);
                return new String[]{displayCheckEvaluation, evaluationAction.getString(key, "")};

            case "atmosphereCounterEvaluation":
                String atmosphereCounterEvaluation = getString(R.string.text_visit_item_atmosphere_counter);
                return new String[]{atmosphereCounterEvaluation, evaluationAction.getString(key, "")};

            case "atmosphereAmbianceEvaluation":
                String atmosphereAmbianceEvaluation = getString(R.string.text_visit_item_atmosphere_ambiance);
                return new String[]{atmosphereAmbianceEvaluation, evaluationAction.getString(key, "")};

            case "summaryEvaluation":
                String summaryEvaluation = getString(R.string.text_visit_item_visit_summary);
                return new String[]{summaryEvaluation, evaluationAction.getString(key, "")};

            case "summary":
                String summary = getString(R.string.text_evaluation);
                return new String[]{summary, evaluationAction.getString(key, "")};
        }

        // Keys not listed above give two empty strings, which produces a blank row.
        return new String[]{"", ""};
    }
}
