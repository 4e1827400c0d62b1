/*
 * Posts one topic-list request at a time. On result 1 it puts the first three topics in the bar
 * view and all of them in the list view. Both views must be set before a reply arrives. destroy
 * stops later requests and makes any pending reply ignored.
 */
package com.brabera.chat.biz.input.topic;

import android.app.Activity;

import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.utils.ImageLoader;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Fetches the suggested topics: the first three go to the bar, all to the list.
 */
public class TopicPresenter {
    private InputTopicBarView barView;
    private InputTopicListView listView;
    /**
     * True from sending until success or failure, which blocks overlapping requests.
     */
    private boolean loading;
    private boolean destroyed;

    public static class TopicResponse extends HttpBaseResponse {
        private List<String> data;
    }

    public TopicPresenter(Activity activity) {
    }

    public void setTopicBarView(InputTopicBarView barView) {
        this.barView = barView;
    }

    public void setTopicListView(InputTopicListView listView) {
        this.listView = listView;
    }

    /** A call while a fetch is running is dropped. */
    public void loadTopics() {
        if (loading || destroyed) return;
        loading = true;
        HttpRestClient.postSilently(ApiUrls.getUrl("/social/topic/list"), new RequestParams(ImageLoader.getBaseParams()), new CallbackResponseHandler(TopicResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Cleared on both outcomes, so a later call can fetch again.
                loading = false;
                List<String> topics = ((TopicResponse) response).data;
                if (destroyed || response.getResult() != 1 || topics == null) return;
                // Five topics give the bar items 0 to 2; two topics give both. The sublist is a
                // view of the same list the list view gets.
                barView.setTopics(topics.subList(0, Math.min(3, topics.size())));
                listView.setTopics(topics);
            }

            @Override
            public void onFailure(Throwable e) {
                loading = false;
            }
        });
    }

    public void destroy() {
        // Only sets a flag: a running request still finishes, but its result is dropped.
        destroyed = true;
    }
}
