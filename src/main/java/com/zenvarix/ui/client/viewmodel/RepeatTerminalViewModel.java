/*
 * Shows a list of terminals handed over by the starting Activity's Intent: the JSON array in
 * KEY_VALUE is decoded with Gson into termimalList, and KEY_TITLE is kept as the reason text.
 */
package com.zenvarix.ui.client.viewmodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.ui.configure.SearchViewModel;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.ArrayList;
import java.util.List;

public class RepeatTerminalViewModel extends SearchViewModel{

    public List<TerminalInfo> termimalList = new ArrayList<>();
    public String reason = getActivity().getIntent().getStringExtra("KEY_TITLE");

    public RepeatTerminalViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);

        String data = getActivity().getIntent().getStringExtra("KEY_VALUE");
        // KEY_VALUE must be present, because a null string makes Gson return null and addAll then
        // throws a NullPointerException.
        List<TerminalInfo> list = new Gson().fromJson(data, new TypeToken<List<TerminalInfo>>(){}.getType());
        termimalList.addAll(list);
    }

}
