/*
 * Holds the state and server calls behind one terminal's pages, plus photo handling for them.
 * Setters store the terminal code, name and remark first, and the claim, button and list requests
 * read the stored code. Most requests pass the data of an ok response to the caller's Action1 and
 * throw HttpErrorException on any other response, while the error callbacks forward failures to
 * sendError or the error stream. Fetched lists are also kept in public fields for later reads. A
 * photo path optionally gets watermarked first and is then compressed, and the caller receives the
 * final path, or "" when a step fails.
 */
package com.zenvarix.ui.client.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.GsonUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.BasePaging;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.client.model.TerminalClaim;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.OrgCategory;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MyTerminalViewModel extends BaseViewModel {

    /**
     * requestTerminalContent handles only TYPE_VISIT, TYPE_PRICE_CHECK, TYPE_REPORT and
     * TYPE_ACTIVITY; TYPE_ORDER and TYPE_PROTOCOL fall to its default branch and send no request.
     */
    public static final int TYPE_VISIT          = 1;    //拜访
    public static final int TYPE_ORDER          = 2;    //订单
    public static final int TYPE_PRICE_CHECK    = 3;    //价格检查
    public static final int TYPE_REPORT         = 4;    //报表
    public static final int TYPE_ACTIVITY       = 5;    //营销活动
    public static final int TYPE_PROTOCOL       = 6;    //集成商协议

    public static final String NAME_ACTIVITY_START_TIME     = "sDate";      //活动开始时间name
    public static final String NAME_ACTIVITY_END_TIME       = "eDate";      //活动结束时间name
    public static final String NAME_REPORT_CREAT_TIME       = "createTimestamp";    //活动创建时间/报表申请时间
    public static final String NAME_REPORT_ACTIVITY_NAME    = "activityTypeNameSub";    //活动类型
    public static final String NAME_ACTIVITY_FORM_AMONT     = "amont";          //核销申请/实际申请金额
    public static final String NAME_VISIT_DATE              = "visitDate";      //拜访日期
    public static final String NAME_VISIT_EMPLOYEE_NAME     = "visitEmployeeName";   //拜访员工
    public static final String NAME_FORM_NUMBER             = "formNo";         //核销/报表单号formNo
    public static final String NAME_TERMINAL_CODE           = "terminalCode";   //终端编码

    public static final String   BTN_TYPE_START = "0";      //表单开启
    public static final String   BTN_TYPE_STOP  = "1";      //表单截至
    public static final String   BTN_TYPE_EDIT  = "2";      //表单编辑
    public static final String   BTN_TYPE_CANCEL= "3";      //表单作废

    public static final String   STATUS_AUDIT           = "2";     //代审批
    public static final String   STATUS_AUDIT_PASS      = "3";     //审批已通过
    public static final String   STATUS_AUDIT_REJECT    = "4";     //审批已驳回
    public static final String   STATUS_AUDIT_UN_PASS   = "5";     //审批未通过
    public static final String   STATUS_REVOCATIO_AUDIT = "6";     //撤销审批

    public static final String TERMINAL_RECORD = "terminalRecord";      //终端档案

    public Uri mImageUri;   //照片资源地址
    /**
     * Passed unchanged as the paging cursor to every request made by requestTerminalContent.
     */
    private String lastFlag;    //加载更多标识

    /**
     * Read by claimTerminal, requestOperationButton and requestTerminalContent, so setTerminalCode
     * must be called before them; invitationMemberTerminal and findTerminalIntegratorPage take
     * their own terminalCode argument instead.
     */
    private String terminalCode;
    private String terminalName;
    /**
     * Filled only by the TYPE_VISIT branch of requestTerminalContent, which replaces its whole
     * contents on each ok response; the other types leave it untouched.
     */
    public List<Ason> terminalList = new ArrayList<>();
    private String remark;

    public MyTerminalViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
    }

    /**
     * 设置备注信息
     * @param remark
     */
    public void setRemark(String remark){
        this.remark = remark;
    }

    /**
     * 设置终端名称
     * @param terminalName
     */
    public void setTerminalName(String terminalName){
        this.terminalName = terminalName;
    }

    /**
     * 设置终端Code
     * @param terminalCode
     */
    public void setTerminalCode(String terminalCode){
        this.terminalCode = terminalCode;
    }

    /**
     * 业代邀请终端
     */
    public void invitationMemberTerminal(String terminalCode, String remark, Action1<Ason> action){
        // The action receives the data only when the response is ok; otherwise the error is sent.
        submitRequest(ClientModel.invitationMemberTerminal(terminalCode, remark), (ason)->{
            if(ason.isOk()){
                Observable.just(ason.getData()).subscribe(action);
            }else{
                throw new HttpErrorException(ason);
            }
        }, e->{
            sendError(e);
        });
    }

    /**
     * Replaced by a new list object on each ok response of requestOperationButton, so a reference
     * taken earlier keeps the old buttons.
     */
    public List<Ason> operBtnList = new ArrayList<>();
    /**
     * 申请可认领品项
     * @param action1
     */
    public void claimTerminal(Action0 action1){
        // Collects the categoryCode of each selected category in list order, duplicates included;
        // an empty selection still sends a claim whose categorys list is empty.
        List<String> ids = new ArrayList<>();
        for(int i = 0; i < selectOrgCategoryList.size(); i++){
            ids.add(selectOrgCategoryList.get(i).categoryCode);
        }

        TerminalClaim claim = new TerminalClaim();
        claim.categorys = ids;
        claim.terminalCode = terminalCode;

        // The TerminalClaim is turned into JSON with Gson and parsed back into an Ason to form the
        // request body.
        Ason param = new Ason((GsonUtil.toJson(claim)));
        // On success no data is read, only the ok check; action1 is passed as submitRequest's
        // fourth argument rather than being called from the success lambda.
        submitRequest(ClientModel.claimTerminal(param),
            (ason)->{
                if(!ason.isOk()){
                    throw new HttpErrorException(ason);
                }
            }, (e)->{
                // The failure is mapped by getError and pushed onto the error stream as a value.
                error.onNext(getError(e));
            }, action1);
    }

    /**
     * 请求操作按钮
     */
    public void requestOperationButton(Action1<List<Ason>> action){
        submitRequest(ClientModel.getOperationButton(terminalCode),
            (ason)->{
                if(ason.isOk()){
                    // The response's array data is deserialized into one Ason per button.
                    operBtnList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                    Observable.just(operBtnList).subscribe(action);
                }else{
                    throw new HttpErrorException(ason);
                }
            }, (e)->{
                error.onNext(getError(e));
            });
    }

    /**
     * 我的终端列表
     * @param type
     * @param action
     */
    public void requestTerminalContent(int type, Action1<List<Ason>> action){
        // Every branch sends the same terminalCode and lastFlag and delivers the response's
        // data.list to the caller as a list of Ason.
        switch(type){
            case TYPE_VISIT:    //拜访
                submitRequest(ClientModel.getVisitList(terminalCode, lastFlag),
                    (ason)->{
                        if(ason.isOk()){
                            // Clearing before addAll makes the field hold only the latest page
                            // instead of appending to earlier ones.
                            terminalList.clear();
                            terminalList.addAll(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class));
                            // The list is parsed a second time, so the caller gets a list object
                            // separate from terminalList, and changing one does not change the
                            // other.
                            Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action);
                        }else{
                            throw new HttpErrorException(ason);
                        }
                    }, error::onError);
                break;
            case TYPE_PRICE_CHECK: //价格检查
                submitRequest(ClientModel.getPriceList(terminalCode, lastFlag),
                    (ason)->{
                        if(ason.isOk()){
                            // Unlike the visit branch, the price, report and activity branches
                            // store nothing and only hand the parsed list to the caller.
                            Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action);
                        }else{
                            throw new HttpErrorException(ason);
                        }
                    }, error::onError);
                break;
            case TYPE_REPORT:    //报表
                submitRequest(ClientModel.getReportList(terminalCode, lastFlag),
                    (ason)->{
                        if(ason.isOk()){
                            Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action);
                        }else{
                            throw new HttpErrorException(ason);
                        }
                    }, error::onError);
                break;
            case TYPE_ACTIVITY:    //营销活动
                submitRequest(ClientModel.getActivityList(terminalCode, lastFlag),
                    (ason)->{
                        if(ason.isOk()){
                            Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action);
                        }else{
                            throw new HttpErrorException(ason);
                        }
                    }, error::onError);
                break;
            default:
                break;
        }
    }

    /**
     * Uses only its arguments, not the stored fields; the page data is passed straight to action1
     * by a direct call, and a non-ok response goes to sendError instead of being thrown.
     */
    public void findTerminalIntegratorPage(String terminalCode, String keyword, String lastFlag, Action1<BasePaging<ProtocolEntity>> action1){
        submitRequest(ClientModel.findTerminalIntegratorPage(terminalCode, keyword, lastFlag),
            json->{
                if(json.isOk()){
                    action1.call(json.data);
                }else{
                    sendError(json);
                }
            }, e->{
                sendError(e);
            });
    }

    /**
     * The action only ever receives true, after an ok response; a rejected or failed request
     * reaches sendError and the action is not called.
     */
    public void saveCashApplication(String terminalCode, String integrator, String cash, Action1<Boolean> action){
        submitRequest(ClientModel.saveCashApplication(terminalCode, integrator, cash),
                json->{
                    if(json.isOk()){
                        action.call(true);
                    }else{
                        sendError(json);
                    }
                }, e->{
                    sendError(e);
                });
    }



    public List<ImageEntity> mSelectPhotoList = new ArrayList<>();
    public ArrayList<String> mTempSelectPhotoUrlList = new ArrayList<>();

    private StringBuilder mImagePathSB = new StringBuilder();

    /**
     * 处理获取到得照片
     * @param compress      是否是拍照
     * @param isWaterMark   是否需要加水印
     * @param path          图片路径
     */
    public void handlePhoto(boolean compress, boolean isWaterMark, String path, Action1<String> action1){
        // The compress flag is forwarded as isCamera, which lets the later steps delete the source
        // file once a replacement file has been written.
        if(isWaterMark){
            watermarkPhoto(compress, path, action1);
        }else{
            compressPhoto(compress, path, action1);
        }
    }

    /**
     * 图片压缩
     * @param isCamera      是否是拍照
     * @param url           照片路径
     * @param action1       返回
     */
    private void compressPhoto(boolean isCamera, String url, Action1<String> action1) {
        // When the path is null or empty nothing runs and action1 is never called.
        if (!TextUtils.isEmpty(url)) {
            // The name built from the current millis and the cached address becomes a subfolder
            // under the compress folder, so each compression writes into its own directory.
            String photoName = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(), LocationCache.getInstance().getLocationInfo().address);

            // Luban's ignoreBy(100) skips files smaller than 100 KB, so a small photo may come
            // back without being compressed.
            Luban.with(getActivity()).load(new File(url)).ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(),
                            FileManager.APP_COMPRESS_NAME + photoName + File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            String compressPath;
                            // If the returned file does not exist, the original path is delivered
                            // instead.
                            if (file.exists()) {
                                compressPath = file.getPath();
                            } else {
                                compressPath = url;
                            }

                            // The camera original is deleted only when a different file now
                            // exists, so a skipped or failed compression never removes the only
                            // copy.
                            if (isCamera && !TextUtils.equals(url, compressPath)) {
                                FileManager.getInstance().delFile(url);
                            }

                            Observable.just(compressPath).subscribe(action1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error gives the caller "" in place of a path, so
                            // callers must treat an empty string as failure.
                            Observable.just("").subscribe(action1);
                        }
                    }).launch();
        }
    }
    /**
     * 获取到路径,添加水印
     */
    private void watermarkPhoto(boolean isCamera, String url, final Action1<String> action1) {
        // A null or empty path loads nothing and never calls action1.
        if(!TextUtils.isEmpty(url)){
            // If Glide cannot load the bitmap, action1 gets "".
            Glide.with(getActivity())
                    .load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    List<WatermarkText> watermarkTextList = new ArrayList<>();
                    // Two green 8dp lines are drawn near the bottom of the image: the user's full
                    // name with the time at 92% of the height, and the address at 95%.
                    WatermarkText watermarkNameTime = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format( SysTimeUtil.getSysTime(getActivity()),"yyyy-MM-dd HH:mm:ss"))
                            .setPositionY(0.92)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(com.quavivia.app.R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));

                    // An empty cached address is replaced by a fixed placeholder text, so the
                    // second line is never blank.
                    WatermarkText watermarkAddress = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)
                            ?"未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                            .setPositionY(0.95)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(com.quavivia.app.R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));

                    watermarkTextList.add(watermarkNameTime);
                    watermarkTextList.add(watermarkAddress);
                    final WatermarkBuilder builder = WatermarkBuilder
                            .create(getActivity(), resource)
                            .loadWatermarkTexts(watermarkTextList);

                    Bitmap outputBitmap = builder.getWatermark().getOutputImage();
                    // The millis are joined as text to a draw from 0 to 99 before ".jpg" is
                    // appended. For example, millis 1000 and a draw of 42 give "100042.jpg".
                    String waterMarkFileName = "" + System.currentTimeMillis()+ (int) (Math.random() * 100000 % 100) + ".jpg";
                    // The watermarked bitmap is written to a new file in the watermark folder, and
                    // that file is compressed next.
                    String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, waterMarkFileName);
                    FileManager.saveBitMapFile(outputBitmap, waterMarkPath);
                    Log.e("size_waterMarkPath", "" + new File(waterMarkPath).length());
                    //判断是否是拍照，是则删除拍照后的文件
                    if(isCamera) FileManager.getInstance().delFile(url);
                    // Passing true also lets compressPhoto delete the watermarked copy when
                    // compression produces a new file.
                    compressPhoto(true, waterMarkPath, action1);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed Glide load gives the caller "" instead of a path.
                    Observable.just("").subscribe(action1);
                }
            });
        }
    }

    /**
     * Filled by the caller before claimTerminal, which reads the categoryCode of each entry.
     */
    public List<OrgCategory> selectOrgCategoryList = new ArrayList<>();
}
