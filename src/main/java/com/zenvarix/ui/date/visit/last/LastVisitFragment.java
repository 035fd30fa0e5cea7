/*
 * Renders a read-only report of an earlier store visit, built from one server response. The view
 * model is created on attach and reads the launch parameters. onViewCreated picks the title, shows
 * progress and asks the view model for the data. The callback clears the container and appends the
 * header and twelve numbered sections in a fixed order, each built from one key of the response.
 * Image and video lists go through addImageView and addVideoView. Video thumbnails are made on a
 * background thread and written back into the view model's shared VideoEntity list, then the video
 * grid is redrawn.
 */
package com.zenvarix.ui.date.visit.last;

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
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.VideoUtil;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Stateless until attached; every view it shows is added at run time to one LinearLayout from the
 * response callback.
 */
public class LastVisitFragment extends BaseFragment {

    /**
     * Set in onAttach, which runs before onCreateView and onViewCreated, so it is non-null
     * wherever those use it.
     */
    private LastVisitViewModel viewModel;
    /**
     * Parent of every generated row; each callback run starts by emptying it.
     */
    private LinearLayout linearContainer;
    private LastHeadViewHolder lastHeadViewHolder;

    public LastVisitFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The view model's constructor reads the launch intent through getActivity(), so it is
        // built only once the fragment is attached; assigning inside the call keeps the field and
        // the registered instance the same object.
        initViewModel(viewModel = new LastVisitViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_last_visit_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The constant is on the left so a null visit name selects the else branch instead of
        // throwing; the same test later decides how section 11 is built.
        if ("SHOW_LAST_CHECK_VISIT_RECORD".equals(viewModel.getVisitName())) {
            setTitle(R.string.text_visit_item_last_check_record);
        } else {
            setTitle(R.string.text_visit_item_show_last_visit_record);
        }
        linearContainer = (LinearLayout) findViewById(R.id.linear_container);
        // Progress stays visible until the callback below hides it as its first step.
        setProgressVisible(true);
        // The callback gets the response's data object (the view model unwraps it), and every view
        // below is appended in call order, so the on-screen order of sections is the order of
        // these statements.
        viewModel.request(ason -> {
            setProgressVisible(false);
            // Clearing first means a second delivery replaces the report instead of appending a
            // duplicate after it.
            linearContainer.removeAllViews();

            //头信息
            lastHeadViewHolder = LastHeadViewHolder.inflateViewHolder(linearContainer);
            // The header holder gets the whole response, not a sub-object.
            lastHeadViewHolder.setData(ason);
            //第1项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_one));
            // Each two-column row pairs a label string with a field read through getAsonValue.
            LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_signin_address), SFAConfigureDataManager.getAsonValue(ason, "address"));

            //第2项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_two_new));
            // Both photo groups are drawn only when this object exists and has at least one entry;
            // otherwise section 2 shows its title alone.
            Ason clientPhotosAson = ason.getJsonObject("facadeIconCollect");

            if (clientPhotosAson != null && clientPhotosAson.size() > 0) {
                LastItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_shop_photo_new));
                // Shop photos are read from the facadeIcons array; display photos, two calls
                // below, from postImprovePhotos in the same object.
                addImageView(linearContainer, clientPhotosAson, "facadeIcons");

                addLine(linearContainer);
                LastItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_display_photo));
                addImageView(linearContainer, clientPhotosAson, "postImprovePhotos");
            }

            //第3项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_three));

            // Each list section follows one pattern: per entry, label rows, then its images, then
            // addLine between entries but not after the last, so three entries produce two
            // separator calls; a missing or empty array leaves only the title.
            AsonArray exhibitProvinceArr = ason.getJsonArray("exhibitInprovince");
            if (exhibitProvinceArr != null && exhibitProvinceArr.size() > 0) {
                for (int i = 0; i < exhibitProvinceArr.size(); i++) {
                    // Each element must be a JSON object; an element of another type makes this
                    // cast throw inside the callback and stops the rest of the report.
                    Ason exhibitorAson = (Ason) exhibitProvinceArr.get(i);
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_inprovince_type), SFAConfigureDataManager.getAsonValue(exhibitorAson, "displayType"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(exhibitorAson, "remark"));
                    addImageView(linearContainer, exhibitorAson, "photos");
                    if (i != exhibitProvinceArr.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }

            //第4项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_four));

            // Out-of-province entries read saleareaType and photosSource but reuse the in-province
            // type label and the shared note label.
            AsonArray exhibitOutprovinceArr = ason.getJsonArray("exhibitOutprovince");
            if (exhibitOutprovinceArr != null && exhibitOutprovinceArr.size() > 0) {
                for (int i = 0; i < exhibitOutprovinceArr.size(); i++) {
                    Ason exhibitorAson = (Ason) exhibitOutprovinceArr.get(i);
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_inprovince_type), SFAConfigureDataManager.getAsonValue(exhibitorAson, "saleareaType"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(exhibitorAson, "remark"));
                    addImageView(linearContainer, exhibitorAson, "photosSource");
                    if (i != exhibitOutprovinceArr.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }

            //第5项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_five));

            // Self-product entries show brand and note, with images from productPhotos.
            AsonArray prodInfoArr = ason.getJsonArray("selfProductCollect");
            if (prodInfoArr != null && prodInfoArr.size() > 0) {
                for (int i = 0; i < prodInfoArr.size(); i++) {
                    Ason exhibitorAson = (Ason) prodInfoArr.get(i);
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_brand_name), SFAConfigureDataManager.getAsonValue(exhibitorAson, "brandName"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(exhibitorAson, "content"));
                    addImageView(linearContainer, exhibitorAson, "productPhotos");
                    if (i != prodInfoArr.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }
            //第6项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_six));

            // Other-product entries carry seven label rows (brand, promotion name, type, start,
            // end, products, note) before their images.
            AsonArray otherProdInfoArr = ason.getJsonArray("otherProductInfoCollect");
            if (otherProdInfoArr != null && otherProdInfoArr.size() > 0) {
                for (int i = 0; i < otherProdInfoArr.size(); i++) {
                    Ason exhibitorAson = (Ason) otherProdInfoArr.get(i);
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_brand_name), SFAConfigureDataManager.getAsonValue(exhibitorAson, "brandName"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_name), SFAConfigureDataManager.getAsonValue(exhibitorAson, "promotionTheme"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_type), SFAConfigureDataManager.getAsonValue(exhibitorAson, "promotionTypeDesc"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_start_time), SFAConfigureDataManager.getAsonValue(exhibitorAson, "promotionStartFmt"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_end_time), SFAConfigureDataManager.getAsonValue(exhibitorAson, "promotionEndFmt"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_promotion_product), SFAConfigureDataManager.getAsonValue(exhibitorAson, "promotionProducts"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(exhibitorAson, "content"));
                    addImageView(linearContainer, exhibitorAson, "productPhotos");
                    if (i != otherProdInfoArr.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }
            //第7项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_seven));

            // Counter entries and the ambiance entries of section 8 read the same three field
            // names and the photos array, differing only in the source array.
            AsonArray counterArr = ason.getJsonArray("atmosphereCounter");
            if (counterArr != null && counterArr.size() > 0) {
                for (int i = 0; i < counterArr.size(); i++) {
                    Ason exhibitorAson = (Ason) counterArr.get(i);
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_product_type), SFAConfigureDataManager.getAsonValue(exhibitorAson, "brandName"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_atmosphere_counter_type), SFAConfigureDataManager.getAsonValue(exhibitorAson, "atmosphereCounterType"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(exhibitorAson, "displayText"));
                    addImageView(linearContainer, exhibitorAson, "photos");
                    if (i != counterArr.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }
            //第8项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_eight));

            AsonArray ambianceArr = ason.getJsonArray("atmosphereAmbiance");
            if (ambianceArr != null && ambianceArr.size() > 0) {
                for (int i = 0; i < ambianceArr.size(); i++) {
                    Ason exhibitorAson = (Ason) ambianceArr.get(i);
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_product_type), SFAConfigureDataManager.getAsonValue(exhibitorAson, "brandName"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_atmosphere_counter_type), SFAConfigureDataManager.getAsonValue(exhibitorAson, "atmosphereCounterType"));
                    LastItemTwoViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_note), SFAConfigureDataManager.getAsonValue(exhibitorAson, "displayText"));
                    addImageView(linearContainer, exhibitorAson, "photos");
                    if (i != ambianceArr.size() - 1) {
                        addLine(linearContainer);
                    }
                }
            }
            //第9项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_nine));

            // The table header row is added even when the array is missing or empty, so the
            // section always shows its column titles.
            AsonArray stockCheckArr = ason.getJsonArray("stockCheckAction");
            // The header passes true and an empty first cell where data rows put their index.
            LastItemTableViewHolder.inflateViewHolder(linearContainer, true, "", getString(R.string.products_name), getString(R.string.text_stock_num), getString(R.string.text_inventory_num));
            if (stockCheckArr != null && stockCheckArr.size() > 0) {
                for (int i = 0; i < stockCheckArr.size(); i++) {
                    Ason exhibitorAson = (Ason) stockCheckArr.get(i);
                    // The index column is 1-based and built as a string: i = 0 gives "1", i = 4
                    // gives "5".
                    LastItemTableViewHolder.inflateViewHolder(linearContainer, false, (i + 1) + "", SFAConfigureDataManager.getAsonValue(exhibitorAson, "productName"), SFAConfigureDataManager.getAsonValue(exhibitorAson, "lastStock"), SFAConfigureDataManager.getAsonValue(exhibitorAson, "currentStock"));
                }
            }

            //第10项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_ten));

            AsonArray priceCheckArr = ason.getJsonArray("priceCheckAction");
            // Same table layout as section 9, with unit and sale price as the value columns.
            LastItemTableViewHolder.inflateViewHolder(linearContainer, true, "", getString(R.string.products_name), getString(R.string.text_company), getString(R.string.text_price));
            if (priceCheckArr != null && priceCheckArr.size() > 0) {
                for (int i = 0; i < priceCheckArr.size(); i++) {
                    Ason exhibitorAson = (Ason) priceCheckArr.get(i);
                    LastItemTableViewHolder.inflateViewHolder(linearContainer, false, (i + 1) + "", SFAConfigureDataManager.getAsonValue(exhibitorAson, "productName"), SFAConfigureDataManager.getAsonValue(exhibitorAson, "productUnit"), SFAConfigureDataManager.getAsonValue(exhibitorAson, "salePrice"));
                }
            }

            //第11项
            if ("SHOW_LAST_CHECK_VISIT_RECORD".equals(viewModel.getVisitName())) {
                // Check-record view: one labelled row for each evaluation field in
                // evaluationAction.
                LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_eleven_));
                // The cast needs evaluationAction to be an object when present; when it is absent
                // an empty Ason is used, so every row still shows its label with an empty value.
                Ason evaluationAson = (Ason) ason.get("evaluationAction");
                if (evaluationAson == null) {
                    evaluationAson = new Ason();
                }
                // getRecordKey returns {label, value}; rows appear in the order of these calls,
                // not the order of its switch cases.
                String[] key = getRecordKey(evaluationAson, "facadeIconCollectEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "exhibitPhotoVideoEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "selfProductInfoCollectEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "otherProductInfoCollectEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "atmosphereCounterEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "atmosphereAmbianceEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "priceCheckEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "stockCheckEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "summaryEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "displayCheckEvaluation");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
                key = getRecordKey(evaluationAson, "summary");
                HorizontalViewHolder.addTextWithVerticalLine(getActivity(), key[0], key[1], linearContainer, true, false);
            } else {
                // Last-visit view: a fixed header row with literal column texts, then the
                // top-level summary as one text row only when it is non-empty.
                LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_eleven));
                LastItemTableViewHolder.inflateViewHolder(linearContainer, true, "", "拜访项", "", "评价结果");
                String summary = SFAConfigureDataManager.getAsonValue(ason, "summary");
                if (!TextUtils.isEmpty(summary)) {
                    LastItemOneViewHolder.inflateViewHolder(linearContainer, summary);

                }
            }

            //第12项
            LastTitleViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_last_twelve));

            // As in section 2, photos and videos appear only when the object exists and has at
            // least one entry.
            Ason videoAson = ason.getJsonObject("exhibitPhotoAndVideo");
            if (videoAson != null && videoAson.size() > 0) {
                LastItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_photo));
                addImageView(linearContainer, videoAson, "photos");

                addLine(linearContainer);
                LastItemOneViewHolder.inflateViewHolder(linearContainer, getString(R.string.text_video));
                // Videos come from the videos array of the same object that supplied the photos.
                addVideoView(linearContainer, videoAson, "videos");
            }
        });
    }

    // Divider lines are currently not drawn.
    private void addLine(LinearLayout container) {
    }

    /**
     * Returns without adding anything when there is no container. A null object or blank key gets
     * a "no image data" row. Otherwise URLs are collected and shown together in one image holder,
     * or the same placeholder row when none were found.
     */
    private void addImageView(LinearLayout container, Ason ason, String key) {
        if (container == null) {
            return;
        }
        if (ason == null || TextUtils.isEmpty(key)) {
            LastItemOneViewHolder.inflateViewHolder(container, getString(R.string.text_empty_image_data));
        } else {
            List<String> images = Lists.newArrayList();
            try {
                // First pass treats entries as objects and takes their key field; any exception,
                // such as a string entry failing the cast, falls through to the second pass.
                AsonArray jsonArray = ason.getJsonArray(key);
                for (int i = 0; i < jsonArray.size(); i++) {
                    Ason jsonObjet = (Ason) jsonArray.get(i);
                    // An object without a key field still contributes an entry, the empty string.
                    String url = jsonObjet.get("key", "");
                    images.add(url);
                }
            } catch (Exception ex) {
                // Entries may also be plain URL strings instead of objects with a key
                try {
                    // The second pass appends to the same list, so URLs gathered before the first
                    // pass failed stay in it; a failure here too is swallowed and only what was
                    // already collected is shown.
                    AsonArray<String> jsonArray = ason.getJsonArray(key);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        images.add(jsonArray.get(i));
                    }
                } catch (Exception er) {
                }
            }
            // The placeholder is used when neither pass produced an entry, including when the key
            // is absent or the array is empty.
            if (images == null || images.size() == 0) {
                LastItemOneViewHolder.inflateViewHolder(container, getString(R.string.text_empty_image_data));
            } else {
                LastImageViewHolder.inflateViewHolder(container, images);
            }
        }
    }


    /**
     * Parses the array exactly as addImageView does, then shows a video grid whose thumbnails are
     * filled in later.
     */
    private void addVideoView(LinearLayout container, Ason ason, String key) {
        if (container == null) {
            return;
        }
        if (ason == null || TextUtils.isEmpty(key)) {
            LastItemOneViewHolder.inflateViewHolder(container, getString(R.string.text_empty_video_data));
        } else {
            List<String> videos = Lists.newArrayList();
            try {
                AsonArray jsonArray = ason.getJsonArray(key);
                for (int i = 0; i < jsonArray.size(); i++) {
                    Ason jsonObjet = (Ason) jsonArray.get(i);
                    String url = jsonObjet.get("key", "");
                    videos.add(url);
                }
            } catch (Exception ex) {
                // Entries may also be plain URL strings instead of objects with a key
                try {
                    AsonArray<String> jsonArray = ason.getJsonArray(key);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        videos.add(jsonArray.get(i));
                    }
                } catch (Exception er) {
                }
            }
            // No URL from either pass gives a "no video data" row and no thumbnail work is
            // started.
            if (videos.size() == 0) {
                LastItemOneViewHolder.inflateViewHolder(container, getString(R.string.text_empty_video_data));
            } else {
                // Rebuilds the view model's list with one VideoEntity per URL. The list belongs to
                // the view model, so it outlives this call.
                List<VideoEntity> videoList = viewModel.getVideoEntityList();
                // Cleared before refilling so a repeated render keeps one entry per URL rather
                // than adding to the previous set.
                videoList.clear();
                for (String videoUrl : videos) {
                    VideoEntity entity = new VideoEntity();
                    // Thumbnails start empty and are set one by one as fillVideoEntityList
                    // delivers them.
                    entity.thumbnailUrl = "";
                    entity.videoUrl = videoUrl;
                    videoList.add(entity);
                }
                // The holder gets this same list instance, so changing an entry's thumbnail and
                // invalidating the grid is enough to show it.
                LastVideoViewHolder holder = LastVideoViewHolder.inflateViewHolder(container, videoList);
                // Results are matched back by video URL, so duplicate URLs in the array all
                // receive the same thumbnail; each delivery triggers its own grid redraw.
                fillVideoEntityList(videos, videoEntity -> {
                    for (VideoEntity entity : videoList) {
                        if (TextUtils.equals(entity.videoUrl, videoEntity.videoUrl)) {
                            entity.thumbnailUrl = videoEntity.thumbnailUrl;
                        }
                    }
                    // Runs on the main thread because fillVideoEntityList observes on it, so
                    // touching the grid here is allowed.
                    holder.mGridView.invalidateViews();
                });
            }
        }
    }

    /**
     * Starts one independent background job per URL and hands each result to action1. The entity
     * passed on is a separate copy carrying only the URL and the thumbnail path, which is why the
     * caller matches by URL. Jobs finish in any order.
     */
    private void fillVideoEntityList(List<String> videos, Action1<VideoEntity> action1) {
        for (int i = 0, size = videos.size(); i < size; i++) {
            VideoEntity entity = new VideoEntity();
            entity.thumbnailUrl = "";
            entity.videoUrl = videos.get(i);
            // Thumbnail creation runs on the io scheduler and its result is delivered on the
            // Android main thread.
            Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                // The result is typed as Object; only a Uri is used, and anything else is dropped
                // in onNext.
                subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(), VideoUtil.createVideoThumbnail(entity.videoUrl)));
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are ignored, so a video whose thumbnail cannot be made keeps its
                        // empty thumbnail and no redraw happens for it.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object obj) {
                            // The instanceof test also filters a null result, since null is not an
                            // instance of Uri.
                            if (obj instanceof Uri) {
                                Uri uri = (Uri) obj;
                                // Stores the Uri's path component, not its full string form.
                                entity.thumbnailUrl = uri.getPath();
                                // Observable.just with no scheduler runs action1 at once on the
                                // current thread, which is already the main thread here.
                                Observable.just(entity).subscribe(action1);
                            }
                        }
                    });
        }
    }


    /**
     * Maps an evaluation key to {display label, that field's string from subAson, or "" when
     * absent}; for example "summary" gives the text_evaluation string paired with subAson's
     * summary. A key not listed yields {"", ""}.
     */
    private String[] getRecordKey(Ason subAson, String subRecordKey) {
        switch (subRecordKey) {
            case "facadeIconCollectEvaluation":
                return new String[]{getString(R.string.text_visit_item_facade_icon_collect), subAson.getString(subRecordKey, "")};
            case "exhibitPhotoVideoEvaluation":
                return new String[]{getString(R.string.text_exhibit_video_collect), subAson.getString(subRecordKey, "")};
            case "stockCheckEvaluation":
                return new String[]{getString(R.string.text_visit_item_stock_check), subAson.getString(subRecordKey, "")};
            case "priceCheckEvaluation":
                return new String[]{getString(R.string.text_visit_item_price_check), subAson.getString(subRecordKey, "")};
            case "selfProductInfoCollectEvaluation":
                return new String[]{getString(R.string.text_visit_item_self_product_info_collect), subAson.getString(subRecordKey, "")};
            case "otherProductInfoCollectEvaluation":
                return new String[]{getString(R.string.text_visit_item_other_product_info_collect), subAson.getString(subRecordKey, "")};
            case "displayCheckEvaluation":
                return new String[]{getString(R.string.text_display_check_evaluation), subAson.getString(subRecordKey, "")};
            case "atmosphereCounterEvaluation":
                return new String[]{getString(R.string.text_visit_item_atmosphere_counter), subAson.getString(subRecordKey, "")};
            case "atmosphereAmbianceEvaluation":
                return new String[]{getString(R.string.text_visit_item_atmosphere_ambiance), subAson.getString(subRecordKey, "")};
            case "summaryEvaluation":
                return new String[]{getString(R.string.text_visit_item_visit_summary), subAson.getString(subRecordKey, "")};
            case "summary":
                return new String[]{getString(R.string.text_evaluation), subAson.getString(subRecordKey, "")};
        }

        // Reached only for keys outside the switch; every call in this class passes a listed key.
        return new String[]{"", ""};
    }

}
