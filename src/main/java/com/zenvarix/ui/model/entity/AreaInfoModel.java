package com.zenvarix.ui.model.entity;

import com.quavivia.app.model.entity.RegionInfo;

/**
 * The region library as the server sends it: the same version and regionString as RegionInfo.
 */
public class AreaInfoModel extends RegionInfo {
}
