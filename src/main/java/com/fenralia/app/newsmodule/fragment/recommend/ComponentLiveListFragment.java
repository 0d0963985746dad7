package com.fenralia.app.newsmodule.fragment.recommend;

import com.fenralia.app.model.news.ProgramListItem;

import java.util.List;
import java.util.Map;

/** Live-program list component; hosts receive the fetched programs through {@link GetProgramData}. */
public final class ComponentLiveListFragment {
    private ComponentLiveListFragment() {}

    public interface GetProgramData {
        void getProgram(List<Map<String, List<ProgramListItem>>> programListItems);
    }
}
