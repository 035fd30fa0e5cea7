/*
 * Keeps the in-memory state of one delivery-order scan session in a lazily built, process-wide
 * instance. It holds copies of the order detail rows, one list of every scanned barcode, separate
 * normal and exception record lists, and per-item scan counters. AddScancodeOrNot records a scan
 * in all of these and moves one count on the matching detail row; removeItem and
 * removeDuplicateCode undo that. setScanInfoList, setDeliveryCode and setOrderNo should run before
 * scanning, because scan records copy those values when they are made. clear() empties and nulls
 * every list and the instance, so callers must call getInstance() again afterwards.
 */
package com.zenvarix.ui.scancodeoutput.model;

import com.afollestad.ason.AsonArray;
import com.biz.util.Lists;
import com.zenvarix.ui.scancodeoutput.model.entity.DeliveryOrderDetailsInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.ExceptionProductInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.ItemInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.NormalProductInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.ScanedProductInfo;

import java.util.List;

public class SingletonScanProductInfo {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static SingletonScanProductInfo mInstance;//实例
    private List<ScanedProductInfo> mList;//扫码产品列表
    private List<NormalProductInfo> mNormalList;//扫码成功的列表
    private List<ExceptionProductInfo> mExcePtionList;//扫码失败列表
    private List<ItemInfo> mItemInfos = Lists.newArrayList();//ITEM集合
    /**
     * Filled only with clone() copies of the rows given to setScanInfoList, whose counts are then
     * changed by scans and removals.
     */
    private List<DeliveryOrderDetailsInfo.ProductInfo> mScanInfoList;//订单详情集合对象集合（初始数据+变化数据）
    /**
     * Copied into the ymblnr field of both normal and exception records.
     */
    private String mDeliveryCode;//交货单号
    /**
     * Copied into tvbeln on normal records and into orderNo on exception records.
     */
    private String mOrderNo;//提单号
    /**
     * Compared with the status argument of AddScancodeOrNot; any other value records nothing.
     */
    private final String NORMAL = "0";//正常
    private final String EXCEPTION = "1";//异常

    public SingletonScanProductInfo() {
        mList = Lists.newArrayList();
        mNormalList = Lists.newArrayList();
        mExcePtionList = Lists.newArrayList();
        mExcePtionList = Lists.newArrayList();
        mItemInfos = Lists.newArrayList();
        mScanInfoList = Lists.newArrayList();
    }

    //获取单例
    public static SingletonScanProductInfo getInstance() {
        // The first null check skips the lock once an instance exists, and the second stops two
        // threads that both passed it from each building one.
        if (mInstance == null) {
            synchronized (SingletonScanProductInfo.class) {
                if (mInstance == null) {
                    mInstance = new SingletonScanProductInfo();
                }
            }
        }

        return mInstance;
    }

    public List<ScanedProductInfo> getProductInfoList() {
        return mList;
    }

    public void setProductList(List<ScanedProductInfo> list) {
        // This replaces the list reference, so later scans are appended to the caller's own list.
        mList = list;
    }

    public void setScanInfoList(List<DeliveryOrderDetailsInfo.ProductInfo> data) {
        // Appends rather than replaces, so a second call keeps the earlier rows. A row whose
        // clone() throws is skipped after its stack trace is printed.
        int len = data.size();
        for (int i = 0; i < len; i++) {
            try {
                mScanInfoList.add((DeliveryOrderDetailsInfo.ProductInfo) data.get(i).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    public List<DeliveryOrderDetailsInfo.ProductInfo> getScanInfoList() {
        return mScanInfoList;
    }

    public List<NormalProductInfo> getNormalList() {
        return mNormalList;
    }

    public List<ExceptionProductInfo> getExcePtionList() {
        return mExcePtionList;
    }

    public void setDeliveryCode(String deliveryCode) {
        mDeliveryCode = deliveryCode;
    }

    public void setOrderNo(String orderNo) {
        mOrderNo = orderNo;
    }

    public List<ItemInfo> getItemInfoList() {
        return mItemInfos;
    }

    /**
     * matnr and status must be non-null. Only the first detail row with the same matnr and a
     * not-scanned count above zero takes the scan. The scan moves one count from not-scanned to scanned.
     * Returns false when no row matches matnr.
     */
    public boolean AddScancodeOrNot(String errorMssage, String barcode, String matnr, String franchiserCode, String status) {
        boolean isAdded = false;
        // Reads through getInstance() rather than its own field, so it works on the current
        // singleton.
        List<DeliveryOrderDetailsInfo.ProductInfo> infoList = SingletonScanProductInfo.getInstance().getScanInfoList();
        int len = infoList.size();
        // A matching row with no not-scanned count left does not end the search. For example, with
        // two rows for matnr M at notScan 0 and 2, the first is passed over and the second goes to
        // notScan 1 and scanned 1, returning true.
        for (int i = 0; i < len; i++) {
            DeliveryOrderDetailsInfo.ProductInfo productInfo = infoList.get(i);
            //匹配产品的商品信息
            if (matnr.equals(productInfo.getMatnr())) {
                //判断未扫该产品的条码数量
                if (productInfo.getNotScanCount() > 0) {
                    // Both branches add a status record, an entry in mList and an item count, then
                    // move one count from not-scanned to scanned.
                    if (status.equals(NORMAL)) {
                        NormalProductInfo info = new NormalProductInfo();
                        setNormalInfoValue(barcode, productInfo, info);
                        //添加扫码成功的为一个条码添加数据
                        SingletonScanProductInfo.getInstance().getNormalList().add(info);
                        addScanedProductInfo(status, barcode, productInfo.getProductName(), productInfo.getItmeNo());
                        //添加ITEM
                        addItemInfo(productInfo.getItmeNo());
                        //修改未扫数量
                        productInfo.setNotScanCount(productInfo.getNotScanCount() - 1);
                        //修改扫成功的数量
                        productInfo.setScanedCount(productInfo.getScanedCount() + 1);
                    } else if (status.equals(EXCEPTION)) {
                        ExceptionProductInfo info = new ExceptionProductInfo();
                        setExceptionInfoValue(errorMssage, barcode, productInfo, info);
                        SingletonScanProductInfo.getInstance().getExcePtionList().add(info);
                        addScanedProductInfo(status, barcode, productInfo.getProductName(), productInfo.getItmeNo());
                        //添加ITEM
                        addItemInfo(productInfo.getItmeNo());
                        //修改未扫数量
                        productInfo.setNotScanCount(productInfo.getNotScanCount() - 1);
                        //修改已扫数量
                        productInfo.setScanedCount(productInfo.getScanedCount() + 1);
                    } else {
                        //未知状态不改变结果
                        continue;
                    }
                    isAdded = true;
                    break;
                } else {
                    isAdded = false;
                }
            }
        }
        return isAdded;
    }

    /**
     * Normal records take orderNo from the detail row and tvbeln from mOrderNo, so they are null
     * if setOrderNo was never called.
     */
    public void setNormalInfoValue(String barcode, DeliveryOrderDetailsInfo.ProductInfo productInfo, NormalProductInfo info) {
        info.setBarcode(barcode);
        info.setKunnr(productInfo.getKunnr());//客户编码
        info.setKunnrName(productInfo.getDealer());//客户名称
        info.setMaktx(productInfo.getProductName());
        info.setMatnr(productInfo.getMatnr());
        info.setTvbeln(mOrderNo);//提单号
        info.setYmblnr(mDeliveryCode);//交货单
        info.setOrderNo(productInfo.getOrderNo());
    }

    /**
     * Unlike normal records, this one carries the error message in mess and takes orderNo from
     * mOrderNo.
     */
    public void setExceptionInfoValue(String errorMssage, String barcode, DeliveryOrderDetailsInfo.ProductInfo productInfo, ExceptionProductInfo info) {
        info.setBarcode(barcode);
        info.setYmblnr(mDeliveryCode);
        info.setKunnrName(productInfo.getDealer());
        info.setMatnr(productInfo.getMatnr());
        info.setMaktx(productInfo.getProductName());
        info.setKunnr(productInfo.getKunnr());
        info.setMess(errorMssage);
        info.setOrderNo(mOrderNo);
    }

    /**
     * 添加扫描产品信息
     */
    public void addScanedProductInfo(String status, String barcode, String productName, String itemNo) {
        // This is the combined scan list in scan order; removeItem and removeScanedProductInfo
        // later read its itemNo and barcode to undo counts.
        ScanedProductInfo productInfo = new ScanedProductInfo();
        productInfo.setBarcode(barcode);
        productInfo.setProductName(productName);
        productInfo.setItemNo(itemNo);
        productInfo.setStatus(status);
        mList.add(productInfo);
    }

    /**
     * @param itemNo 添加ITEM里面的条码数量
     */
    public void addItemInfo(String itemNo) {
        // Counts are kept as decimal strings per item number. The first scan of an item adds "1",
        // and later ones parse the trimmed value and add one, so "4 " becomes "5". A non-numeric
        // count throws NumberFormatException.
        if (mItemInfos != null && mItemInfos.size() > 0) {
            int len = mItemInfos.size();
            for (int i = 0; i < len; i++) {
                ItemInfo info = mItemInfos.get(i);
                if (itemNo.equals(info.getItemNo())) {
                    info.setScanCodeNum("" + (Integer.parseInt(info.getScanCodeNum().trim()) + 1));
                    return;
                }
            }
            ItemInfo info = new ItemInfo();
            info.setItemNo(itemNo);
            info.setScanCodeNum("1");
            mItemInfos.add(info);
        } else {
            ItemInfo info = new ItemInfo();
            info.setItemNo(itemNo);
            info.setScanCodeNum("1");
            mItemInfos.add(info);
        }
    }

    /**
     * Counters drop by item number on the first matching ItemInfo and detail row, which may not be
     * the row the scan was booked on. Then the first record with this barcode is removed from each
     * status list, and the object itself from mList.
     */
    public void removeItem(ScanedProductInfo data) {
        changeScancodeNum(data.getItemNo());//修改ITEM条码数量
        changeProductInfoScancodeNum(data.getItemNo());
        removeExceptionInfo(data.getBarcode());//移除异常表里面的数据
        removeNormalInfo(data.getBarcode());//移除普通表里面的数据
        mList.remove(data);//移除产品信息表里面的数据
    }

    /**
     * 删除与服务器重复的数据
     *
     */
    public void removeDuplicateCode(AsonArray<String> duplicateCodeList) {
        // Barcodes not held here are ignored. Counts are rolled back only when the barcode is
        // found in mList, through removeScanedProductInfo.
        List<String> list = duplicateCodeList.toList();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            String barcode = list.get(i);
            removeNormalInfo(barcode);
            removeExceptionInfo(barcode);
            removeScanedProductInfo(barcode);
        }
    }

    /**
     * Removing inside the index loop works only because it returns at once, since len was read
     * before the removal. Only the first matching record goes.
     */
    public void removeNormalInfo(String barcode) {
        int len = mNormalList.size();
        for (int i = 0; i < len; i++) {
            NormalProductInfo normalProductInfo = mNormalList.get(i);
            if (barcode.equals(normalProductInfo.getBarcode())) {
                mNormalList.remove(normalProductInfo);
                return;
            }
        }
    }

    /**
     * Same single-removal pattern as removeNormalInfo, applied to the exception list.
     */
    public void removeExceptionInfo(String barcode) {
        int len = mExcePtionList.size();
        for (int i = 0; i < len; i++) {
            ExceptionProductInfo exceptionProductInfo = mExcePtionList.get(i);
            if (barcode.equals(exceptionProductInfo.getBarcode())) {
                mExcePtionList.remove(exceptionProductInfo);
                return;
            }
        }
    }

    /**
     * Only the stored barcode is trimmed, not the argument, unlike isContained, which trims both.
     */
    public void removeScanedProductInfo(String barcode) {
        int len = mList.size();
        for (int i = 0; i < len; i++) {
            ScanedProductInfo data = mList.get(i);
            if (barcode.equals(data.getBarcode().trim())) {
                changeScancodeNum(data.getItemNo());
                changeProductInfoScancodeNum(data.getItemNo());
                mList.remove(data);
                return;
            }
        }
    }

    /*
        *  删除某条码后修改ITEM 里面的条码数量
        * */
    public void changeScancodeNum(String itemNo) {
        // The counter never goes below zero: "1" becomes "0" and "0" stays "0". The entry is kept
        // at zero, and only the first trimmed item-number match is touched.
        int len = mItemInfos.size();
        for (int i = 0; i < len; i++) {
            ItemInfo info = mItemInfos.get(i);
            if (itemNo.equals(info.getItemNo().trim())) {
                int scanCodeNum = Integer.parseInt(info.getScanCodeNum().trim());
                if (scanCodeNum > 0) {
                    info.setScanCodeNum("" + (scanCodeNum - 1));
                }
                return;
            }
        }
    }

    /*
        删除某条码后修改DeliveryOrderDetailsInfo.ProductInfo 里面的ScancodeNum
    * */
    public void changeProductInfoScancodeNum(String itemNo) {
        // Moves one count back from scanned to not-scanned on the first row with this trimmed item
        // number. If that row's scanned count is already 0, nothing changes and later rows are not
        // tried.
        int len = mScanInfoList.size();
        for (int i = 0; i < len; i++) {
            DeliveryOrderDetailsInfo.ProductInfo productInfo = mScanInfoList.get(i);
            if (itemNo.equals(productInfo.getItmeNo().trim())) {
                int scanedCount = productInfo.getScanedCount();
                if (scanedCount > 0) {
                    productInfo.setScanedCount(scanedCount - 1);
                    productInfo.setNotScanCount(productInfo.getNotScanCount() + 1);
                }
                return;
            }
        }
    }

    /**
     * @param barcode 判断条码是否已经包含在订单条码中（根据条码进行判断）
     * @return boolean
     */
    public boolean isContained(String barcode) {
        // Both sides are trimmed, so "A1 " matches "A1". A null or empty list gives false.
        boolean isContained = false;
        if (mList != null && mList.size() > 0) {
            int len = mList.size();
            for (int i = 0; i < len; i++) {
                ScanedProductInfo productInfo = mList.get(i);
                if (barcode.trim().equals(productInfo.getBarcode().trim())) {
                    isContained = true;
                    return isContained;
                }
            }
        }
        return isContained;
    }

    //清空缓存
    public void clear() {
        // Each list is emptied before its reference is dropped, so lists that callers got from the
        // getters are emptied too. Nulling mInstance makes the next getInstance() build fresh
        // lists.
        if (mList != null) {
            mList.clear();
            mList = null;
        }

        if (mExcePtionList != null) {
            mExcePtionList.clear();
            mExcePtionList = null;
        }

        if (mNormalList != null) {
            mNormalList.clear();
            mNormalList = null;
        }

        if (mItemInfos != null) {
            mItemInfos.clear();
            mItemInfos = null;
        }

        if (mScanInfoList != null) {
            mScanInfoList.clear();
            mScanInfoList = null;
        }
        mInstance = null;
    }
}
