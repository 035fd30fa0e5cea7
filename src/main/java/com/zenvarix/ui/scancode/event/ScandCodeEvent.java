/*
 * Event carrying a list of scanned code entries, set once at construction and read through a
 * single getter.
 */
package com.zenvarix.ui.scancode.event;

import com.zenvarix.ui.scancode.model.CodeInfo;

import java.util.List;

public class ScandCodeEvent {

    private List<CodeInfo> codeInfos;

    public List<CodeInfo> getCodeInfos() {
        return codeInfos;
    }

    public ScandCodeEvent(List<CodeInfo> codeInfos) {
        this.codeInfos = codeInfos;
    }
}
