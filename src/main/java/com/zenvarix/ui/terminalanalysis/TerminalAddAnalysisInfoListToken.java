/*
 * Subclasses TypeToken so that Gson can read the element type of List<TerminalAddAnalysisInfo> at
 * runtime when the fragment parses the analysis list.
 */
package com.zenvarix.ui.terminalanalysis;

import com.google.gson.reflect.TypeToken;
import com.zenvarix.ui.terminalanalysis.model.entity.TerminalAddAnalysisInfo;

import java.util.List;

/**
 * Gson 解析终端新增分析列表所用的类型
 */
class TerminalAddAnalysisInfoListToken extends TypeToken<List<TerminalAddAnalysisInfo>> {
    final TerminalAddAnalysisFragment fragment;

    TerminalAddAnalysisInfoListToken(final TerminalAddAnalysisFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
