package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;

import com.brabera.chat.bean.VideoVerifyRewardData;

/** Shows the reward unlocked by video verification. */
public class RewardDialog extends BaseTextDialog {
    /**
     * reward must not be null; its title and content become the two texts.
     */
    public RewardDialog(Context context, VideoVerifyRewardData.AfterOpenBean reward) {
        super(context);
        addText(reward.title, 18);
        addText(reward.content, 14);
        addButton("知道了", null);
    }
}
