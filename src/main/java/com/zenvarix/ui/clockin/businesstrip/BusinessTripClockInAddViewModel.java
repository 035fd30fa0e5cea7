/*
 * Backs the business trip clock-in entry screen. Setters fill one BusinessTripClockIn record,
 * photo handling turns a picked or captured image into a watermarked, compressed local file, and
 * saveAdd posts the record. Photos are kept in imageEntityList. saveImage must run before saveAdd,
 * because it queues local images for offline upload and writes the first image's future remote URL
 * into the record's selfie field. Province data is fetched once and cached, and
 * setSelectedProvince reads picker positions from that cache, so province must have delivered its
 * list first. Results reach callers through Action1 callbacks emitted with Observable.just.
 */
package com.zenvarix.ui.clockin.businesstrip;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.picker.Province;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.clockin.model.ClockInModel;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BusinessTripClockInAddViewModel extends BaseViewModel {
    /**
     * The single record that every setter writes into and that saveAdd submits; the employee
     * number is filled in from the logged-in user in the constructor.
     */
    private BusinessTripClockIn businessTripClockIn = new BusinessTripClockIn();
    private List<ImageEntity> imageEntityList;

    /**
     * Plain copies of the region names, kept for the getters; setSelectedProvince changes only
     * these and not the record.
     */
    private String province,city,country;
    /**
     * Cache of the province tree from the server, filled by the first successful province call.
     */
    private List<Province> provinces;
    public BusinessTripClockInAddViewModel(Object objectActivity) {
        super(objectActivity);
        businessTripClockIn.employeeNo = UserModel.getInstance().getUserCode();
        imageEntityList = Lists.newArrayList();
        lastImageEntityList = Lists.newArrayList();
    }

    public int maxPhotoNum = 1;
    /**
     * Opens the offline queue connection before fillImageInfo adds upload jobs to it.
     */
    public void saveImage() {
        OfflineQueueManager.initConnection();
        fillImageInfo();
    }

    private List<String> imageList;

    /**
     * Rebuilds imageList from scratch on each call, so repeated saves do not duplicate entries.
     * Entries with an empty url are skipped, http URLs are kept as they are, and each local file
     * is queued for upload and replaced by the URL it will have once uploaded.
     */
    private void fillImageInfo() {
        if (imageList == null) {
            imageList = Lists.newArrayList();
        }
        imageList.clear();
        for (int i = 0, length = imageEntityList.size(); i < length; i++) {
            String url = imageEntityList.get(i).url;
            if(!TextUtils.isEmpty(url)){
                if (url.startsWith("http")) {
                    imageList.add(url);
                } else {
                    String urlName = WaterMarkUtil.getWaterMarkName(url);
                    // Fall back to a generated name when the image carries no watermark name
                    if (TextUtils.isEmpty(urlName)){
                        urlName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                    }
                    // Remote object name built from the position code, today's date as yyyyMMdd,
                    // the watermark name and an index tag; for the first image the tag is "0-"
                    // followed by the photo tag string, so images from one save differ by index.
                    String locationName = getString(R.string.business_trip_clock_in_image_upload_name, UserModel.getInstance().getPositionCode(), TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd"), urlName, (i) + "-" + getString(R.string.photo_tag_android));
                    OfflineQueueManager.addQueueImage(url, locationName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
                    // Predicted remote URL: the head URL string, then the bucket, a slash and the
                    // object name.
                    imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + locationName);
                }
            }
        }
        // Only the first image becomes the selfie; with no usable image the selfie keeps any
        // earlier value.
        if (!imageList.isEmpty())
        businessTripClockIn.selfie = imageList.get(0);
    }


    /**
     * Stamps locationDate with the current epoch milliseconds as text at submit time, then posts
     * the record. The callback gets true only when the response is OK and its data holds
     * success=true. An OK response without it shows the server message and passes false. A non-OK
     * response shows msg, passes false and then throws HttpErrorException with the response.
     * Request errors go to the error subject.
     */
    public void saveAdd(Action1<Boolean> action) {
        businessTripClockIn.locationDate = System.currentTimeMillis() + "";
        submitRequest(ClockInModel.businessTripClockInAdd(businessTripClockIn), responseAson -> {
            if (responseAson.isOk()) {
                if (responseAson.getData().has("success") && responseAson.getData().getBool("success")) {
                    Observable.just(true).subscribe(action);
                }else{
                    ToastUtils.showShort(getActivity(), "" + responseAson.getData().get("message"));
                    Observable.just(false).subscribe(action);
                }
            } else {
                ToastUtils.showShort(getActivity(), responseAson.msg);
                Observable.just(false).subscribe(action);
                throw new HttpErrorException(responseAson);
            }
        }, throwable -> {
            error.onNext(getError(throwable));
        });
    }


    public List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public List<ImageEntity> getLastImageEntityList() {
        return lastImageEntityList;
    }

    private List<ImageEntity> lastImageEntityList;

    /**
     * Stores the longitude text in the record as given, without parsing.
     */
    public void setLongtitude(String longitude) {
        businessTripClockIn.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        businessTripClockIn.latitude = latitude;
    }

    public void setArea(String area){
        businessTripClockIn.area = area;
    }
    public void setHotelName(String hotel){
        businessTripClockIn.hotel = hotel;
    }
    public void setLocationInfo(String locationInfo) {
        businessTripClockIn.locationInfo = locationInfo;
    }

    /**
     * Updates both the local copy used by getProvince and the record that is submitted; setCity
     * and setCountry follow the same pattern.
     */
    public void setProvince(String province){
        this.province = province;
        businessTripClockIn.province = province;
    }

    public void setCity(String city){
        this.city = city;
        businessTripClockIn.city = city;
    }
    public void setCountry(String country){
        this.country = country;
        businessTripClockIn.country = country;
    }

    /**
     * Returns "" instead of null when no province has been set; getCity and getCountry do the
     * same.
     */
    public String getProvince(){
        return province == null?"":province;
    }
    public String getCity(){
        return city == null?"":city;
    }
    public String getCountry(){
        return country == null?"":country;
    }

    /**
     * Delivers the cached list when it holds at least one entry; otherwise it fetches the list,
     * stores it and then delivers it. An empty cached list is fetched again, and a failed fetch
     * reports through error without calling the action.
     */
    public void province(Action1<List<Province>> action){
        if (provinces!=null && provinces.size()>0){
                Observable.just(provinces).subscribe(action);
        }else{
            submitRequest(ClientModel.getProvince(),provinces1 -> {
                provinces = provinces1;
                Observable.just(provinces).subscribe(action);
            },throwable -> error.onNext(getError(throwable)));
        }
    }

    /**
     * Maps picker positions to names in the cached tree; for example, positions 0, 2 and 1 take
     * the first province, its third city and that city's second district. All three names are read
     * before any is assigned, so an out-of-range position or a null cache changes nothing.
     */
    public void setSelectedProvince(int provincePosition, int cityPosition, int districtyPosition) {
        try {
            String newProvince = provinces.get(provincePosition).getName();
            String newCity = provinces.get(provincePosition).getCities().get(cityPosition).getName();
            String newCountry = provinces.get(provincePosition).getCities().get(cityPosition).getDistricts().get(districtyPosition).getName();
            province = newProvince;
            city = newCity;
            country = newCountry;
        } catch (Exception e) {
            // An invalid selection leaves the previous values in place
        }
    }

    /**
     * Sends the photo either through watermarkPhoto, which compresses afterwards, or straight to
     * compressPhoto; in both cases next receives the final path or "".
     */
    public void handlePhoto(boolean isCamera, boolean isWatermark, String path, Action1<String> next) {
        if (isWatermark) {
            watermarkPhoto(isCamera, path, next);
        } else {
            compressPhoto(isCamera, path, next);
        }
    }

    /**
     * Compresses the photo and passes the resulting path, or "" on failure.
     */
    private void compressPhoto(boolean isCamera, String path, Action1<String> action1){
        // An empty path ends here without calling action1.
        if (!TextUtils.isEmpty(path)) {
            // The time- and address-based name gives this run its own target folder under the app
            // files directory.
            String urlName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            Luban.with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + urlName + File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Falls back to the input path if the returned file does not exist.
                            // Luban's ignoreBy(100) leaves small files uncompressed and hands back
                            // the input file, and in that case compressPath equals path.
                            String compressPath = file.exists() ? file.getPath() : path;
                            Log.e("path_compressPath", compressPath + "");
                            Log.e("size_compressPath", file.length() + "");
                            // Camera originals are removed once a compressed copy exists
                            if (isCamera) {
                                // The equality check keeps the only copy when no separate
                                // compressed file was written.
                                if (!TextUtils.equals(path, compressPath)) {
                                    FileManager.getInstance().delFile(path);
                                }
                            }
                            Observable.just(compressPath).subscribe(action1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression errors produce an empty path, which callers must treat
                            // as failure.
                            Observable.just("").subscribe(action1);
                        }
                    }).launch();
        }
    }

    /**
     * Stamps user name, time and address on the photo, then compresses it.
     */
    private void watermarkPhoto(boolean isCamera, String path, Action1<String> action1) {
        if (!TextUtils.isEmpty(path)) {
            // Glide decodes the file into a Bitmap asynchronously, and all further work runs in
            // its callbacks.
            Glide.with(getActivity())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            List<WatermarkText> watermarkTextList = new ArrayList<>();
                            // First line: full name and system time, placed 5% from the left and
                            // 92% down the image, in opaque green at 8 dp.
                            WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                                    .setPositionY(0.92)
                                    .setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));

                            // Second line sits just below, at 95% of the height, and shows the
                            // cached address, or a fixed fallback text when the address is empty.
                            WatermarkText watermarkText1 = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "\u672a\u83b7\u53d6\u5230\u5730\u5740" : LocationCache.getInstance().getLocationInfo().address)
                                    .setPositionY(0.95)
                                    .setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));

                            watermarkTextList.add(watermarkText);
                            watermarkTextList.add(watermarkText1);
                            // Draws both text lines onto the loaded bitmap and returns a new
                            // output bitmap.
                            Bitmap watermarkBitmap = WatermarkBuilder.create(getActivity(), bitmap)
                                    .loadWatermarkTexts(watermarkTextList)
                                    .getWatermark()
                                    .getOutputImage();

                            // Appends 0 to 99 to the current milliseconds to lower the chance of a
                            // name clash within the same millisecond. For example, 1000 ms and 42
                            // give "100042.jpg". Names are not guaranteed unique.
                            int randomNumber = (int) (Math.random() * 100000 % 100);
                            String name = ("" + System.currentTimeMillis() + randomNumber) + ".jpg";
                            // The watermarked copy is saved under the watermark folder before any
                            // original is removed.
                            String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, name);
                            FileManager.saveBitMapFile(watermarkBitmap, waterMarkPath);
                            Log.e("size_waterMarkPath",new File(waterMarkPath).length()+"");
                            // The camera original is no longer needed once the watermarked copy is saved
                            if (isCamera) {
                                FileManager.getInstance().delFile(path);
                            }
                            // true is passed on, so the watermarked intermediate is also deleted
                            // when compression writes a separate file.
                            compressPhoto(true, waterMarkPath, action1);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A load failure passes "" and skips both watermarking and
                            // compression.
                            Observable.just("").subscribe(action1);
                        }
                    });
        }
    }
}
