package com.biz.sfa.widget.image;

/**
 * 表格选择图片方
 */
public enum PhotoFormEnum {

    /**
     * The ordinals 0, 1 and 2 match the int constants CAMERA, GALLERY and BOTH in
     * BaseUploadImageGridAdapter.
     */
    CAMERA,     //照相机
    GALLERY,    //图库
    BOTH        //照相机和图库
}
