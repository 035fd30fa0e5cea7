/*
 * Loads the evidence photos for one document item and groups them by photo type for display, and
 * also fetches the related terminal's details and visit records. The caller sets formNo and itemNo
 * before requestForensics. That call fills a flat URL list, a map from photo type to URLs and an
 * ordered list of the types, and the getters then hand these shared collections to the view.
 * requestTerminalInfo and requestTerminalVisitInfo both send terminalCode, so setTerminalCode must
 * come first.
 */
package com.zenvarix.ui.supervise.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.SuperviseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class ForensicsViewModel extends BaseViewModel {

    public static final String EVIDENCE_DESCRIBE = "evidenceDescribe";
    public static final String PHOTO_LIST = "photoList";
    public static final String PHOTO_URL = "photo";
    public static final String PHOTO_TYPE = "photoType";
    public static final String DESCRIBE = "evidenceDescribe";

    private String formNo;
    private String itemNo;
    private String terminalCode;
    private String lastFlag;
    private List<Ason> photoList;
    private ArrayList<String> urlList = Lists.newArrayList();
    private String evidenceDescribe;
    /**
     * Keyed by photo type, with each list holding URLs in response order; photoTypeList keeps the
     * keys in first-seen order, since a HashMap keeps none.
     */
    private Map<String, ArrayList<String>> urlMap = Maps.newHashMap();
    private List<String> photoTypeList = Lists.newArrayList();

    public ForensicsViewModel(Object context) {
        super(context);
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    /**
     * 取证拍照
     */
    public void requestForensics(Action1<String> listener, Action1<String> errListener) {
        // Only element 0 of the array data is read, for both its photoList array and its
        // evidenceDescribe text. On a failed response errListener first gets the server message,
        // then the throw hands the failure to the error handler.
        submitRequest(SuperviseModel.getForensicsInfo(formNo, itemNo), response -> {
            if (!response.isOk()) {
                Observable.just(response.msg).subscribe(errListener);
                throw new HttpErrorException(response);
            }
            photoList = Ason.deserializeList(response.getArrayData().getJsonObject(0).getJsonArray(PHOTO_LIST), Ason.class);
            evidenceDescribe = response.getArrayData().getJsonObject(0).getString(EVIDENCE_DESCRIBE);
            // Both helpers iterate photoList, so it must be assigned before they run; listener is
            // told with an empty string only after both finish.
            setUrlList();
            setUrlMap();
            Observable.just("").subscribe(listener);
        }, error::onError);
    }

    private void setUrlList() {
        for (Ason photo : photoList) {
            urlList.add(photo.getString(PHOTO_URL));
        }
    }

    /**
     * Example: photos typed A, B, A with URLs u1, u2, u3 give urlMap {A:[u1,u3], B:[u2]} and
     * photoTypeList [A, B].
     */
    private void setUrlMap() {
        for (Ason photo : photoList) {
            if (!urlMap.containsKey(photo.getString(PHOTO_TYPE))) {
                urlMap.put(photo.getString(PHOTO_TYPE), Lists.newArrayList());
                photoTypeList.add(photo.getString(PHOTO_TYPE));
            }
            urlMap.get(photo.getString(PHOTO_TYPE)).add(photo.getString(PHOTO_URL));
        }
    }

    /**
     * 获取客户详情
     */
    public void requestTerminalInfo(Action1<Ason> listener) {
        submitRequest(ClientModel.getTerminalDetail(terminalCode), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            Observable.just(response.getData()).subscribe(listener);
        }, error::onError);
    }

    /**
     * 获取客户拜访记录
     */
    public void requestTerminalVisitInfo(Action1<List<Ason>> listener) {
        submitRequest(ClientModel.getVisitList(terminalCode, lastFlag), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            // Only the list array inside the data object is deserialized and passed to listener.
            Observable.just(Ason.deserializeList(response.getData().getJsonArray("list"), Ason.class)).subscribe(listener);
        }, error::onError);
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getDescribe() {
        return evidenceDescribe;
    }

    public Map<String, ArrayList<String>> getUrlMap() {
        return urlMap;
    }

    public List<String> getPhotoTypeList() {
        return photoTypeList;
    }
}
