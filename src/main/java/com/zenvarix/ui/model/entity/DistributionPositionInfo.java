package com.zenvarix.ui.model.entity;

/**
 * 配送职位
 */
public class DistributionPositionInfo {
    // 创建时间
    public long createDate;
    // 创建岗位编码
    public String createPostionCode;
    // 创建用户
    public String createUser;
    // 配送全称
    public String distributionFullName;
    // 配送所属岗位编码
    public String distributionPosCode;
    // 配送所属岗位名称
    public String distributionPosName;
}
